package lorvadex;

/**
 * Holds the link type, link type extension and four lane flags of one AMC link descriptor. The
 * type, groupId and channelId constructor arguments are not stored.
 */
final class AmcLinkEntry
{
  private int linkTypeExtension = 0;
  private int linkType = 0;
  /**
   * There are always four lanes, and setLaneFlag checks its index against this length.
   */
  private final boolean[] laneFlags = new boolean[4];
  

  public AmcLinkEntry(int type, int groupId, int linkTypeExtension, int linkType, int channelId)
  {
    this.linkTypeExtension = linkTypeExtension;
    this.linkType = linkType;
    
    // A new boolean array already holds false, so this loop only restates the default.
    for (int ii = 0; ii < 4; ii++) {
      laneFlags[ii] = false;
    }
  }
  


  /**
   * Indexes outside 0..3 are ignored without error.
   */
  public final void setLaneFlag(int nr, boolean flag)
  {
    if ((nr < 0) || (nr >= laneFlags.length)) {
      return;
    }
    laneFlags[nr] = flag;
  }
  
  public final int getLinkType() {
    return linkType;
  }
  
  public final int getLinkTypeExtension() {
    return linkTypeExtension;
  }
}
