package lanlevan;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import app.log.DebugLog;
import lorvadex.AmcP2pConnection;
import lorvadex.Fru;
import lorvadex.LinkTypeColors;

/** Presentation details of an AMC carrier slot. There is one instance
 *  of this class per AMC carrier slot. Additional there is a fixed
 *  number of additional ports which represent the clock ports (FCLK etc.).
 */
public final class AmcView extends ViewElement
{

  // ---------- interface ----------------------------------------------------------------------------------------

  /** Create an instance of the class.
   *
   *  @param x the x coordinate of the graphical representation of the AMC.
   *  @param y The y coordinate of the graphical representation of the AMC.
   *  @param slotId AMC slot identifier.
   *  @param label Human readable label of the represented AMC.
   *  @param textColor Color used for drawing text representing the slot.
   *  @param lineColor Color used for drawing a line representing the slot.
   *  @param emphasis The color used to emphasis representation elements such as the line at every 5-th port.
   *  @param auxColor The color used for auxilliary representation elements. This color is used for
   *                  backup fabric and MCH elements.
   *  @param clockColor The color used for elements representing the clock ports.
   */
  public AmcView(int x, int y, int slotId, String label, Fru fru, int portCount, Color textColor,
                 Color lineColor, Color emphasis, Color auxColor, Color clockColor)
  {
    super(x, y, null);
    this.slot = slotId;
    this.text = label;

    this.textColor = textColor;
    this.lineColor = lineColor;
    this.emphasisColor = emphasis;
    this.auxColor = auxColor;
    this.clockColor = clockColor;


    // portCount is 20 here, so the width is (20 - 1 + 5) * 5 = 120: 20 port lines and 4 backup
    // fabric stripes, 5 pixels apart.
    width = (this.portCount - 1 + 5) * 5;

    // Port links are initialized to null. When drawing the view element,
    // the color for drawing the links is calculated from the link.
    for (int i = 0; i < 24; i++)
    {
      // There are 24 entries: ports 0 to 19 and the clock ports 20 to 23.
      portLinks[i] = null;
    }

    this.module = fru;

  }

  /** Get the width of the graphical representation of the AMC module.
  *
  *  @return This function returns with the width of the graphical representation of the AMC module.
  */
  @Override
  public final int getWidth()
  {
    return width;
  }

  /** Get the index of the first port in the range whose links are represented by the AMC view element.
  *
  *  @return This function returns always with zero.
  */
  public static int firstPortIndex()
  {
    return 0;
  }

  /** Get the index of the last port in the range whose links are represented by the AMC view element.
  *
  *  @return This function returns always with 19.
  */
  public static int lastPortIndex()
  {
    return 19;
  }

  /** Get the x coordinate at which a specific port is drawn.
  *
  *  @param portId Specifies the port for which the drawing coordinate should be returned.
  *
  *  @return The horizontal coordinate of the specified port is returned.
  */
  public final int getPortX(int portId)
  {
    // Ports are 5 pixels apart; for example port 4 is drawn at x + 20.
    return x + (5 * portId);
  }

  /** Get the x coordinate at which the footer (label) of the amc slot is drawn.
  *
  *  @param portCount The number of ports representing the amc stripe.
  *
  *  @return The horizontal coordinate of the specified port is returned.
  */
  public final int getFooterX(int portCount)
  {
    return x + (5 * (portCount - 1 + this.portCount));
  }

  /** Set the information about a specific port to the elements. These information are used
  *  internally draw the elements.
  *
  *  @param portId The port index identifying a specific port. Valid value of portId are
  *                // 0 - 19 --> AMC ports
  *                // 20 - 23 --> TCLK-A to TCLK-D
  *
  *  @param linkInfo Pointer to the information on the link connected to the port.
  */
  public final void setPortLinkInfo(int portId, AmcP2pConnection linkInfo)
  {
    // Indexes outside 0 to 23 are logged and dropped instead of throwing.
    if (portId < 0 || portId >= 24)
    {
      DebugLog.warning("Amc.setAmcPortLinkInfo(): invalid port Id %d -- ignored!\n", portId);
    }
    else
    {
        portLinks[portId] = linkInfo;
    }
  }

  /** Set the color used to draw the specific elements of the view.
  *
  *  @param textColor The color used for drawing text representing the slot.
  *  @param lineColor The color used for drawing a line representing the slot.
  *  @param emphasis The color used to emphasis representation elements such as the line at every 5-th port.
  *  @param auxColor The color used for auxilliary representation elements. This color is used for
  *                  backup fabric and MCH elements.
  *  @param clockColor The color used for elements representing the clock ports.
  */
  public final void setColors(Color textColor, Color lineColor, Color emphasis, Color auxColor, Color clockColor)
  {
    this.textColor = textColor;
    this.lineColor = lineColor;
    this.emphasisColor = emphasis;
    this.auxColor = auxColor;
    this.clockColor = clockColor;
  }

  /** Check if the mouse is floating over the view and update the element state if necessary.
  *
  *  @param e Mouse event describing the mouse motion to be checked.
  *
  *  @param scale Factor by which the coordinates of the mouse event have to be corrected
  *               by which the screen representation is scaled to the logical size.
  *
  *  @return This function returns with 'true', if the port index under the mouse cursor changed and 'false' otherwise.
  */
  @Override
  public final boolean consumeMouseOver(MouseEvent e, double scale)
  {
    // Updates the hovered port index and the change flag, then sets the hover state.
    int mouseX = (int)(e.getX() / scale);
    int mouseY = (int)(e.getY() / scale);
    int idx = -1;

    boolean isMouseOver = false;

    int x1 = this.x;
    // hitWidth is (20 + 5) * 5 = 125 pixels from the left edge of the view.
    int x2 = x1 + this.hitWidth;

    // A 2 pixel margin on each side makes a line easier to hit; the second condition covers x2
    // lying left of x1.
    if (((x1 - 2 <= mouseX) && (mouseX <= x2 + 2)) ||
           (( x2 - 2 <= mouseX) && (mouseX <= x1 + 2)))
    {
      // The 2 pixel shift rounds to the nearest line: with the view at x = 100, a mouse at 107
      // gives (107 + 2 - 100) / 5 = port 1.
      int x = mouseX + 2 - this.x;

      if (x >= 0)
      {
        idx = x / 5;
      }
    }

    // The change flag is set before mouseOverIndex is updated so that the result compares against
    // the previous index.
    if (idx != this.mouseOverIndex)
    {
      this.hoverIndexChanged = true;
    }
    else
    {
      this.hoverIndexChanged = false;
    }

    // When the mouse leaves, mouseOverIndex keeps the last port, and only the hover state becomes
    // false.
    if (idx >= 0)
    {
      this.mouseOverIndex = idx;
      isMouseOver = true;
    }

    if (hoverIndexChanged)
    {
      setMouseOver(isMouseOver);
      return true;
    }
    else
    {
      setMouseOver(isMouseOver);
      return false;
    }
  }

  /** Draw the parts of the backplane view graphical representation of the amc slot.
   *
   * @param g part of the graphical representation of the amc slot that has to be draw
   */
  @Override
  public final void draw(Graphics2D g)
  {
    if (DebugLog.isDebugEnabled(bpvModule))
    {
      DebugLog.info("Amc.draw: ---------entered---------\n");
    }

    int i;
    // Drawing position only; it shadows the element's y, which stays where it was placed.
    int y;
    for (i = 0; i < portCount; i++)
    {
      Font fnt = FontCache.getFont(10);
      FontMetrics fm = g.getFontMetrics(fnt);

      g.setFont(fnt);
      g.setColor(textColor);

      // The header text is drawn again for every port at the same place, so the drawing y is reset
      // each time round the loop.
      y=10;
      g.drawString(text, x, y);

      y += fm.getHeight();

      // print manufacturer and product name of the module
      if (module != null && module.isValid())
      {
        if (module.getManufacturerName() != null)
        {
          g.drawString(module.getManufacturerName(), x, y);
        }
        y += fm.getHeight();

        if (module.getProductName() != null)
        {
          g.drawString(module.getProductName(), x, y);
        }
      }
      else
      {
        g.drawString("*** EMPTY ***", x, y);
      }

      y = 60;

      // label every 5th port with its number
      if ((i % 5) == 0)
      {
        g.setColor(emphasisColor);
        g.setFont(FontCache.getFont(8));
        // The 3 pixel shift moves the number to the left of its line.
        g.drawString(String.format("%d", i), x + (i * 5) - 3, y);
      }

      if (portLinks[i] != null)
      {
        // color the line by the type of the connected link
        if (DebugLog.isDebugEnabled(bpvModule))
        {
          DebugLog.info("idx=%d mouseOverIdx=%d hasMouseOver=%s\n", i, mouseOverIndex, isMouseOver() ? "y" : "n");
        }

        Color c;
        // Only a known link color under the mouse is brightened; otherwise c is used as returned,
        // which may be null.
        if ((c = LinkTypeColors.linkTypeColor(portLinks[i])) != null && isMouseOver() && i == mouseOverIndex)
        {
          // highlight line over which the mouse is floating
          g.setColor(c.brighter());
        }
        else
        {
          g.setColor(c);
        }
      }
      else if ((i % 5) == 0)
      {
        g.setColor(emphasisColor);
      }
      else
      {
        g.setColor(lineColor);
      }

      y = 65;
      // Each line runs 2500 pixels down from y = 65.
      g.drawLine(x + (i * 5), y, x + (i * 5), y +2500);
    }
    // draw backup fabric stripes (duplicate of ports, use different color)
    for (int mch = 0; mch < 4; mch++)
    {
      g.setColor(auxColor);
      g.setFont(FontCache.getFont(8));
      g.drawString(FABRIC_LABELS[mch], x + (i * 5) - 3, 60);

      y = 65;
      g.drawLine(x + (i * 5), y, x + (i * 5), y + 2500);
      i++;
    }
    // The single FCLK stripe comes after the backup stripes and reuses label "A" in the clock
    // color.
    for (int mch = 0; mch <= 0; mch++)
    {
      // draw fclk stripes
      g.setColor(clockColor);
      g.setFont(FontCache.getFont(8));
      g.drawString(FABRIC_LABELS[0], x + (i * 5) - 3, 60);

      y= 65;
      g.drawLine(x + (i * 5), y, x + (i * 5), y + 2500);
    }
  }

  /** Get the slot ID of the slot represented by the amc instance.
  *
  *  @return The slot identifier is returned.
  */
  public final int getSlot()
  {
    return slot;
  }

  /** Get the name a a specific port 
  *  @return The port name is returned or null if the port ID is invalid.
  */
  public static String getPortName(int portId)
  {
    // Indexes 0 to 24 are valid: 20 ports, 4 TCLKs and FCLKA.
    if (portId < 0 || portId >= PORT_NAMES.length)
    {
      return null;
    }

    return PORT_NAMES[portId];
  }


  /** Clear all port links registrations.
  */
  public final void clearPortLinks()
  {
	for (int i = 0; i < 24; i++)
	{
	   portLinks[i] = null;
	}
  }


  // ----------- private objects ---------------------------------------------------------------------------------


  /** Labels of the four fabric stripes. */
  private static final String[] FABRIC_LABELS = { "A", "B", "C", "D" };
  /**
   * Looked up by name, so this stays valid even if the order of the module names changes.
   */
  private static final int bpvModule = DebugLog.indexOfModule("BPV");

  /** Arrays of strings announcing the channels names of the AMC view element.
  */
  private static String[] PORT_NAMES =
  {
    "Port 0", "Port 1", "Port 2", "Port 3", "Port 4",
    "Port 5", "Port 6", "Port 7", "Port 8", "Port 9",
    "Port 10", "Port 11", "Port 12", "Port 13", "Port 14",
    "Port 15", "Port 16", "Port 17", "Port 18", "Port 19",
    "TCLKA", "TCLKB", "TCLKC", "TCLKD", "FCLKA",
  };

  /** Number of ports drawn for the AMC.
  */
  private int portCount = 20;

  /** Color to use when drawing text */
  private Color textColor;

  /**
  *  Color to use when drawing port lines
  */
  private Color lineColor;

  /**
  *  Color to use for drawing auxilliary elements such as the line every 5th port.
  */
  private Color emphasisColor;

  /** Color to use for drawing elements representing auxiliary elements such as the clock stripes of the MCHs and the backup fabrics.
  */
  private Color auxColor;

  /** Color to use for drawing elements representing clocks such as the clock stripes of the MCHs.
  */
  private Color clockColor;

  /** The index of the port the mouse was last hovering over or near.
  */
  private int mouseOverIndex = 0;

  /** Whether the port index under the mouse changed at the last mouse motion.
  */
  private boolean hoverIndexChanged;

  /** The width of the area in which the mouse counts as hovering over the AMC.
  */
  private final int hitWidth = (portCount + 5) * 5;

  /** The slot identifier of the card represented by the amc view element.
  */
  private int slot = 0;

  /** The FRU instance of the AMC port.
   */
  private Fru module = null;

  /** The links connected to the ports of the AMC. The entries 0 to 19 hold the
  *  AMC ports, the entries 20 to 23 the clock ports.
  */
  private final AmcP2pConnection[] portLinks = new AmcP2pConnection[24];

}
