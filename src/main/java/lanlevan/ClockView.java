/*
 * Draws a clock block as a filled rectangle with an optional centered title and, for each of its
 * eight named clock lanes, a column of small port circles, and it hands out attachment points on
 * those lanes. Lanes are stacked rowHeight apart, and each lane has portCount slots 4 pixels
 * apart. getClockPortPos returns the next unused slot of a lane and advances that lane's counter,
 * so the order of calls decides which slot each caller gets. Nothing here resets the counters.
 */
package lanlevan;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import app.log.DebugLog;

public final class ClockView extends ViewElement
{
  private boolean           leftAligned          = true;
  private int               clockId;
  private int               portCount;
  private Color             fgColor;
  private Color             bgColor;
  private int               rowHeight;
  private int[]             portUsage;
  private int               portX;

  static
  {
    DebugLog.indexOfModule("BPV");
  }

  private static final String[] CLOCK_PORT_NAMES = 
    {"CLK1",
     "CLK2",
     "CLK3",
     "TCLKA",
     "TCLKB",
     "TCLKC",
     "TCLKD",
     "FCLKA"};

  private static final int CLOCK_PORT_COUNT = CLOCK_PORT_NAMES.length;

  public ClockView(int px, int py, int id, int portCount, Color fg, Color bg, boolean rightAlign)
  {
    super(px, py, 100, 100, null);
    clockId = id;
    this.portCount = portCount;
    fgColor = fg;
    bgColor = bg;

    // leftAligned takes the rightAlign argument as it is. When true, the circles sit 10 pixels in
    // from the right edge, and draw puts the lane names 25 pixels to their left.
    leftAligned = rightAlign;

    // Each slot takes 4 pixels, plus 3 pixels of spacing per lane. With portCount 3, rowHeight is
    // 15 and height is 20 + 15·8 = 140.
    rowHeight = (portCount << 2) + 3;
    portUsage = new int[CLOCK_PORT_COUNT];
    for (int i = 0; i < portUsage.length; i++)
      portUsage[i] = 0;

    height = 20 + (rowHeight * CLOCK_PORT_COUNT);
    if (rightAlign == true)
      portX = px + width - 10;
    else
      portX = px + 5;
  }

  private int portY(int laneId, int portUsage)
  {
    return y + 10 + laneId * rowHeight + (portUsage << 2);
  }

  public final Point getClockPortPos(int clockPortNumber)
  {
    if (clockPortNumber < portUsage.length)
    {
      // The +2 points at the middle of the 4-pixel circle that draw places at this slot.
      final Point pos = new Point(portX + 2, portY(clockPortNumber, portUsage[clockPortNumber]) + 2);
      portUsage[clockPortNumber]++;
      return pos;
    }
    else
    {
      DebugLog.error("Clock.getClockPortPos(clockPortNumber=%d) [] clockPortCount has only %d items!\n",
          clockPortNumber,
          portUsage.length);
    }
    return new Point(0, 0);
  }

  public final void setColors(Color fg, Color bg)
  {
    fgColor = fg;
    bgColor = bg;
  }

  @Override
  public final void draw(Graphics2D g)
  {
    int portNameX = portX + 5;

    if (leftAligned == true)
      portNameX = portX - 25;

    g.setFont(FontCache.getFont(10));
    g.setColor(bgColor);
    g.fillRect(x, y + offsetY, width, height);

    if (text != null)
    {
      g.setColor(fgColor);
      g.drawString(text, ViewElement.centerTextX(g, text, x, width), y + offsetY + 10);
    }

    g.setFont(FontCache.getFont(7));
    g.setColor(fgColor);

    for (int i = 0; i < CLOCK_PORT_COUNT; i++)
    {
      for (int j = 0; j < portCount; j++)
      {
        g.drawOval(portX, portY(i, j) + offsetY, 4, 4);
        if (j == 0)
          g.drawString(String.format("%s", CLOCK_PORT_NAMES[i]), portNameX, portY(i, j) + offsetY + 5);
      }
    }
  }

  public final int getClockId()
  {
    return clockId;
  }

  public static String getClockPortName(int portId)
  {
    // Ids 0-2 give CLK1-CLK3, 3-6 give TCLKA-TCLKD and 7 gives FCLKA. Any other id is logged as an
    // error and yields null.
    if ((portId >= 0) && (portId < CLOCK_PORT_COUNT))
      return CLOCK_PORT_NAMES[portId];
    DebugLog.error("Clock.getClockPortName(portId=%d) clockPortName as only %d items!!!\n",
        portId,
        CLOCK_PORT_COUNT);
    return null;
  }

}
