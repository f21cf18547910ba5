package lorvadex;

/**
 * Holds a base position and four boolean flags. The x, y and moduleSlot constructor arguments are
 * not stored.
 */
final class OffsetState
{
  private int baseX = 0;
  private int baseY = 0;
  private final boolean[] flags = new boolean[4];
  

  public OffsetState(int x, int y, int baseX, int baseY, int moduleSlot)
  {
    this.baseX = baseX;
    this.baseY = baseY;
    
    for (int ii = 0; ii < 4; ii++) {
      flags[ii] = false;
    }
  }
  


  /**
   * Indexes outside 0..3 are ignored without error.
   */
  public final void setFlag(int nr, boolean flag)
  {
    if ((nr < 0) || (nr >= flags.length)) {
      return;
    }
    flags[nr] = flag;
  }
  
  public final int getBaseY() {
    return baseY;
  }
  
  public final int getBaseX() {
    return baseX;
  }
}
