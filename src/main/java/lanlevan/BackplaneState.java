/*
 * Carries one backplane state record: a slot number, an array of port numbers, a link type and an
 * array of BpvColor entries, with getters and setters over them. Its static color methods pass
 * straight through to the shared BpvColor table, so a value stored through setColorValue is what
 * getColorValue later returns to any caller.
 */
package lanlevan;

import app.log.DebugLog;

public final class BackplaneState
{
	
  private static final int bpvModule = DebugLog.indexOfModule("BPV");
  
  /**
   * The no-argument form marks slot and link type as -1 and leaves both arrays null; these
   * constructor assignments replace the field initializers 12 and 1.
   */
  public BackplaneState()
  {
    slot = -1;
    ports = null;
    linkType = -1;
    connections = null;
  }  
  
  public BackplaneState(int slot, int ports[], int linkType, BpvColor colors[])
  {
    this.slot = slot;
    this.ports = ports;
    this.linkType = linkType;
    this.connections = colors;
  }   

  public final int getSlot() { return slot; }
  public final void setSlot(int slot) { this.slot = slot; }
  
  
  public final int getPortCount()
  {
    if ( ports != null )
      return ports.length;
    else
      return 0;
  }

  public final int getPort(int i) 
  {
    // A null array or an index outside 0 to length-1 yields 0 rather than throwing, so getPort(3)
    // on a two-port array returns 0.
    if ( ports == null || i < 0 || i >= ports.length)
      return 0;
    else
      return ports[i]; 
  }
  public final void setPorts(int[] ports)  { this.ports = ports; }
  
  
  public final int getLinkType() { return linkType; }
  public final void setLinkType(int linkType) { this.linkType = linkType; }
  
  
  public final BpvColor[] getConnections() { return connections; }
  public final void setConnections(BpvColor[] connections) { this.connections = connections; }
  
  
  public static String getColorKey(int colIdx) { return BpvColor.getKey(colIdx); }
  public static int getColorRgb(int colIdx) { return BpvColor.getRgb(colIdx); }
  public static int getColorCount()  { return BpvColor.count(); }
    
  public static int getColorValue(String colName)  { return BpvColor.getValueByKey(colName); }
  
  
  public static void setColorValue(int colIdx, int rgbColor) { BpvColor.setValue(colIdx, rgbColor); }
  
  // ---------- private objects -----------------------------------------------------------------------------------------
  
  private int slot =12;

  private int ports[] = null;
  private int linkType = 1;
  
  private BpvColor connections[] = null;
}
