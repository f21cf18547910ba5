/*
 * Models and paints one connection between two endpoints, each given as an address int (AMC or
 * MCH, see isAmc/isMch) plus a port number. The owner sets the two ends through the inherited x/y
 * and setEndX/setEndY, attaches an AmcP2pConnection for each side, and sets a status of 0..2 that
 * picks the base color. draw paints according to the class-wide drawStyle and animType. While
 * status is 2, isInteractive advances the animation state that the next draw reads.
 * consumeMouseOver keeps the hover flag that switches to brighter colors, and describe builds
 * readable text for the link, optionally as HTML.
 */
package lanlevan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.security.InvalidParameterException;

import app.log.DebugLog;
import lorvadex.AmcP2pConnection;
import lorvadex.LinkTypeColors;

public final class ArcConnection extends ViewElement {

  private static final int logTag = DebugLog.indexOfModule("BPV");
  private static final Stroke thinStroke = new BasicStroke(1);
  private static final Stroke mediumStroke = new BasicStroke(2);
  private static final Stroke thickStroke = new BasicStroke(3);
  private int endX;
  private int endY;
  /**
   * Indexed by status (0..2); these are also the fallback colors when a link has no link-type
   * color.
   */
  private Color[] linkColors;
  /**
   * Hover variants of linkColors, filled once in the constructor; setColors does not refresh them.
   */
  private Color[] brighterColors;
  private int sourceType;
  private int sourcePort;
  private int targetType;
  private int targetPort;
  /**
   * Bit field: flip swaps bits 0 and 1, and hasFabricPorts reads bits 0, 1 and 2.
   */
  private int flags;
  /**
   * Index into linkColors and brighterColors; setStatus keeps it within 0..2, and only 2 turns the
   * animations on.
   */
  private int status;
  private boolean flipped;
  private AmcP2pConnection sourceLink;
  private AmcP2pConnection targetLink;
  /**
   * Static, so setDrawStyle changes every connection at once: 0 is a single line, 1 is two halves
   * colored per link, 2 is two thin parallel lines.
   */
  private static int drawStyle = 1;
  /**
   * Static: 1 moves a dot along the line, 2 cycles dashed overlays.
   */
  private static int animType = 2;
  /**
   * 1-based index into dashStrokes, advanced by isInteractive.
   */
  private int animStep;
  /**
   * Distance of the moving dot from the start point, bounced between 0 and the line length.
   */
  private int animOffset;
  private static int animSpeed = 1;
  private int animDirection;
  private boolean initialized = false;
  private Color highlightColor;
  /**
   * Each pattern and phase pair builds the stroke at the same index of dashStrokes.
   */
  private float[][] dashPatterns;
  private int[] dashPhases;
  private Stroke[] dashStrokes;

  public ArcConnection(int fabricNumber, int channelNumber, int amcNumber, int portNumber, int sourceType, int sourcePort, int targetType, int targetPort, int flags, int x0, int y0) {
    // Both ends start at 0,0 with no label until the owner places them.
    super(0, 0, null);
    this.linkColors = new Color[] { new Color(150, 150, 150), new Color(80, 80, 80), new Color(0, 200, 0)};
    this.brighterColors = new Color[3];
    this.flipped = false;
    this.sourceLink = null;
    this.targetLink = null;
    this.animStep = 1;
    this.animOffset = 0;
    this.animDirection = 1;
    this.highlightColor = new Color(0);
    this.dashPatterns = new float[][] { new float[] { 3.0F, 6.0F, 0.0F, 0.0F}, new float[] { 0.0F, 3.0F, 3.0F, 3.0F}, new float[] { 0.0F, 6.0F, 3.0F, 0.0F}};
    this.dashPhases = new int[] { 0, 0, 1};
    this.dashStrokes = new Stroke[] { new BasicStroke(3.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0F, this.dashPatterns[0], this.dashPhases[0]), new BasicStroke(3.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0F, this.dashPatterns[1], this.dashPhases[1]), new BasicStroke(3.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0F, this.dashPatterns[2], this.dashPhases[2])};
    this.sourceType = sourceType;
    this.sourcePort = sourcePort;
    this.endX = 0;
    this.endY = 0;
    this.targetType = targetType;
    this.targetPort = targetPort;
    this.flags = flags;
    this.status = 0;
    // initialized is a fresh instance field, so this branch runs for every new instance.
    if (!initialized) {
      initialized = true;
      this.initBrighterColors();
    }

  }

  private void initBrighterColors() {
    for (int i = 0; i < this.brighterColors.length; ++i) {
      this.brighterColors[i] = this.linkColors[i].brighter();
    }

  }

  /**
   * Replaces the three status colors and the color of the moving dot; brighterColors keep the
   * values derived from the constructor defaults.
   */
  public final void setColors(Color c1, Color c2, Color c3, Color c4) {
    this.linkColors[0] = c1;
    this.linkColors[1] = c2;
    this.linkColors[2] = c3;
    this.highlightColor = c4;
  }

  /**
   * Builds "first endpoint (link type) <-> second endpoint (link type)". With html set, the text
   * is prefixed for HTML rendering and the arrow's '<' is escaped. The font is green when both
   * links report the same link type, otherwise red and bold.
   */
  public final String describe(boolean html) {
    StringBuilder sb = new StringBuilder();
    int p;
    int t;
    int pg;
    int pp;
    AmcP2pConnection link;
    AmcP2pConnection peerLink;
    // an endpoint on MCH 2 is always listed second
    if (isMch(this.sourceType) && getMchNumber(this.sourceType) == 2) {
      t = this.targetType;
      p = this.targetPort;
      pg = this.sourceType;
      pp = this.sourcePort;
      link = this.targetLink;
      peerLink = this.sourceLink;
    } else {
      t = this.sourceType;
      p = this.sourcePort;
      pg = this.targetType;
      pp = this.targetPort;
      link = this.sourceLink;
      peerLink = this.targetLink;
    }

    if (html) {
      sb.append("<html>");
    }

    // Also false when either link is missing, which gives the red form.
    boolean sameLinkType = this.sourceLink != null && this.targetLink != null && this.sourceLink.getLinkType() == this.targetLink.getLinkType();
    if (html) {
      if (sameLinkType) {
        sb.append("<font color=#008800>");
      } else {
        sb.append("<font color=#aa0000><bold>");
      }
    }

    // When the first endpoint is an AMC, it is always shown with its raw port number.
    if (isAmc(t)) {
      sb.append("AMC ");
      sb.append(getAmcNumber(t));
      sb.append(", Port ");
      sb.append(p);
    } else {
      sb.append("MCH ");
      sb.append(getMchNumber(t));
      // When hasFabricPorts is true, the port is shown by its clock port name; otherwise it is
      // shown as a fabric letter and fabric port number.
      if (this.hasFabricPorts()) {
        sb.append(" / ");
        sb.append(ClockView.getClockPortName(p));
      } else {
        sb.append(" / Fabric ");
        sb.append(fabricLetter(t));
        sb.append(", Fabricport ");
        sb.append(p);
      }
    }

    sb.append(" (");
    if (link != null) {
      sb.append(link.getLinkTypeName());
    }

    sb.append(")");
    if (html) {
      sb.append(" &lt;-> ");
    } else {
      sb.append(" <-> ");
    }

    if (isAmc(pg)) {
      sb.append("AMC ");
      sb.append(getAmcNumber(pg));
      if (this.hasFabricPorts()) {
        sb.append(" / ");
        sb.append(ClockView.getClockPortName(pp));
      } else {
        sb.append(", ");
        sb.append(AmcView.getPortName(pp));
      }
    } else {
      sb.append("MCH ");
      sb.append(getMchNumber(pg));
      if (this.hasFabricPorts()) {
        sb.append(" / ");
        sb.append(ClockView.getClockPortName(pp));
      } else {
        sb.append(" / Fabric ");
        sb.append(fabricLetter(pg));
        sb.append(", Fabricport ");
        sb.append(pp);
      }
    }

    sb.append(" (");
    if (peerLink != null) {
      sb.append(peerLink.getLinkTypeName());
    }

    sb.append(")");
    if (DebugLog.isDebugEnabled(logTag)) {
      DebugLog.info("makeConnectionInfo: %s\n", sb.toString());
    }

    return sb.toString();
  }

  /**
   * Hovering switches to the brighter variant of the status color.
   */
  private Color getColor() {
    return this.isMouseOver() ? this.brighterColors[this.status] : this.linkColors[this.status];
  }

  /**
   * Falls back to the status color when there is no link or LinkTypeColors has no color for it.
   */
  private Color colorFor(AmcP2pConnection link) {
    if (link == null) {
      return this.getColor();
    } else {
      Color c = LinkTypeColors.linkTypeColor(link);
      if (c == null) {
        return this.getColor();
      } else {
        if (DebugLog.isDebugEnabled(logTag)) {
          DebugLog.info("Connection.getColorForLinkType(%s) => %s\n", link.getLinkTypeName(), c.toString());
        }

        return c;
      }
    }
  }

  /**
   * Mouse coordinates are divided by zoom to get model coordinates. Returns true only when the
   * hover state changes, which tells the caller a repaint is needed.
   */
  @Override
  public final boolean consumeMouseOver(MouseEvent me, double zoom) {
    boolean rv = false;
    int x = (int) (me.getX() / zoom);
    int y = (int) (me.getY() / zoom);
    // hit test on the horizontal line between both ends, with a tolerance of 2
    boolean nowInBounds = x >= this.x - 2 && x <= this.endX + 2 || x >= this.endX - 2 && x <= this.x + 2;
    // Only the start row is tested, giving a 5-pixel-high band. Example: with x=100 and endX=40,
    // only the second clause matches, for x from 38 to 102.
    nowInBounds &= y >= this.y + this.offsetY - 2 && y <= this.y + this.offsetY + 2;
    if (nowInBounds != this.isMouseOver()) {
      rv = true;
      if (DebugLog.isDebugEnabled(logTag)) {
        DebugLog.info("Connection.didChange\n", new Object[0]);
      }
    }

    this.setMouseOver(nowInBounds);
    return rv;
  }

  @Override
  public final void draw(Graphics2D g2) {
    // The caller's stroke is restored at the end; the color is left as last set.
    Stroke oldStroke = g2.getStroke();
    int midX;
    switch (drawStyle) {
      case 0:
        g2.setStroke(thickStroke);
        g2.setColor(this.getColor());
        g2.drawLine(this.x, this.y + this.offsetY, this.endX, this.endY + this.offsetY);
        break;
      case 1:
        // The source half takes the source link's color, and the target half takes the target
        // link's color.
        midX = (this.x + this.endX) / 2;
        g2.setStroke(thickStroke);
        g2.setColor(this.colorFor(this.sourceLink));
        g2.drawLine(this.x, this.y + this.offsetY, midX, this.endY + this.offsetY);
        g2.setColor(this.colorFor(this.targetLink));
        g2.drawLine(midX, this.y + this.offsetY, this.endX, this.endY + this.offsetY);
        // While active, a darker dashed stroke chosen by animStep is painted over both halves.
        if (this.status == 2 && animType == 2 && this.animStep > 0 && this.animStep <= 3) {
          g2.setStroke(this.dashStrokes[this.animStep - 1]);
          g2.setColor(this.colorFor(this.sourceLink).darker());
          g2.drawLine(this.x, this.y + this.offsetY, midX, this.endY + this.offsetY);
          g2.setColor(this.colorFor(this.targetLink).darker());
          g2.drawLine(midX, this.y + this.offsetY, this.endX, this.endY + this.offsetY);
        }
        break;
      case 2:
        g2.setStroke(thinStroke);
        g2.setColor(this.colorFor(this.sourceLink));
        g2.drawLine(this.x, this.y + this.offsetY, this.endX, this.endY + this.offsetY);
        g2.setColor(this.colorFor(this.targetLink));
        // The target line is shifted one pixel down so both colors show.
        g2.drawLine(this.x, this.y + this.offsetY + 1, this.endX, this.endY + this.offsetY + 1);
        break;
      default:
        // An unknown style paints no line, but the endpoint dots below are still drawn.
        DebugLog.warning("Connection.draw: unsupported drawing style 0x%x\n", drawStyle);
    }

    g2.setStroke(mediumStroke);
    g2.setColor(this.getColor());
    // 6x6 dots centered on each end, in the status color.
    g2.fillOval(this.x - 3, this.y + this.offsetY - 3, 6, 6);
    g2.fillOval(this.endX - 3, this.endY + this.offsetY - 3, 6, 6);
    if (animType == 1 && this.status == 2) {
      g2.setStroke(mediumStroke);
      g2.setColor(this.highlightColor);
      // animOffset is measured from the start toward endX, and to the left when endX is smaller.
      midX = this.endX - this.x < 0 ? this.x - 3 - this.animOffset : this.x - 3 + this.animOffset;
      g2.fillOval(midX, this.y + this.offsetY - 3, 6, 6);
    }

    g2.setStroke(oldStroke);
  }

  public final int getSourceType() {
    return this.sourceType;
  }

  public final int getSourcePort() {
    return this.sourcePort;
  }

  public final int getTargetType() {
    return this.targetType;
  }

  public final int getTargetPort() {
    return this.targetPort;
  }

  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final int getFlags() {
    return this.flags;
  }

  public final void setEndX(int x) {
    this.endX = x;
  }

  public final void setEndY(int y) {
    this.endY = y;
  }

  /**
   * Out-of-range values are ignored, which keeps status a valid color index.
   */
  public final void setStatus(int status) {
    if (status >= 0 && status <= 2) {
      this.status = status;
    }
  }

  // AMC addresses carry bit 0x80, MCH addresses have neither 0x80 nor 0x40 set
  public static boolean isAmc(int n) {
    return (n & 128) == 128;
  }

  /**
   * True when bits 0 and 1 are both set, or when bit 2 is set. For example, flags 3 or 4 give
   * true, and flags 1 or 2 give false.
   */
  private boolean hasFabricPorts() {
    return (this.flags & 3) == 3 || (this.flags & 4) == 4;
  }

  public static boolean isMch(int n) {
    return (n & 192) == 0;
  }

  /**
   * Bit 0x08 selects MCH 2, and any non-MCH address gives -1. Example: 0x0B gives 2.
   */
  public static int getMchNumber(int n) {
    return isMch(n) ? ((n & 8) != 0 ? 2 : 1) : -1;
  }

  /**
   * Clears bit 0x80 of any non-MCH address; for example, 0x85 gives 5.
   */
  public static int getAmcNumber(int n) {
    return isMch(n) ? -1 : n & -129;
  }

  /**
   * Low three bits of an MCH address, -1 otherwise.
   */
  public static int getFabricNumber(int n) {
    return isMch(n) ? n & 7 : -1;
  }

  /**
   * Reads bit 0x08 without checking the kind of address.
   */
  public static int getChannel(int n) {
    return (n & 8) != 0 ? 2 : 1;
  }

  /**
   * For MCH addresses, the low three bits 0..7 map to 'A'..'H'; other addresses give 'X'. Example:
   * 0x0B gives 'D'.
   */
  private static char fabricLetter(int portType) {
    char fabricLetter = 88;
    if (isMch(portType)) {
      fabricLetter = (char) (65 + (portType & 7));
    }

    return fabricLetter;
  }

  private static String describeAddress(int addr) {
    StringBuilder sb = new StringBuilder();
    if (isMch(addr)) {
      sb.append("MCH");
      sb.append(getMchNumber(addr));
    } else {
      sb.append("AMC");
      sb.append(getAmcNumber(addr));
    }

    return sb.toString();
  }

  /**
   * Letters 'A'..'H' become 0..7, and fabric 2 adds bit 0x08. Example: toAddress(2, 'C') = 8 | 2 =
   * 10, which fabricLetter maps back to 'C' and getMchNumber to 2. Any other fabric number or
   * letter gives -1.
   */
  public static int toAddress(int fabricNumberg, char fabricLetter) {
    if (fabricNumberg > 0 && fabricNumberg <= 2) {
      int fabricPortNumber;
      switch (fabricLetter) {
        case 65:
          fabricPortNumber = 0;
          break;
        case 66:
          fabricPortNumber = 1;
          break;
        case 67:
          fabricPortNumber = 2;
          break;
        case 68:
          fabricPortNumber = 3;
          break;
        case 69:
          fabricPortNumber = 4;
          break;
        case 70:
          fabricPortNumber = 5;
          break;
        case 71:
          fabricPortNumber = 6;
          break;
        case 72:
          fabricPortNumber = 7;
          break;
        default:
          return -1;
      }

      return makeAddress(fabricNumberg, fabricPortNumber);
    } else {
      return -1;
    }
  }

  /**
   * No range check here: any fabricNumber other than 2 yields the MCH 1 form, and fabricPortNumber
   * is OR-ed in unchanged.
   */
  public static int makeAddress(int fabricNumber, int fabricPortNumber) {
    return (fabricNumber == 2 ? 8 : 0) | fabricPortNumber;
  }

  /**
   * Returns 1 or 2 unchanged for valid fabric numbers, -1 otherwise.
   */
  public static int getFabricBits(int fabricNumber) {
    return fabricNumber > 0 && fabricNumber <= 2 ? fabricNumber & 7 : -1;
  }

  /**
   * AMC 1..12 maps to 0x80 | n (for example, 5 gives 133); other numbers give -1.
   */
  public static int makeAmcAddress(int amcNumber) {
    return amcNumber > 0 && amcNumber <= 12 ? '\u0080' | amcNumber : -1;
  }

  public static void setDrawStyle(int style) {
    drawStyle = style;
  }

  /**
   * Swaps the two endpoints and toggles flipped; sourceLink and targetLink stay on the same sides.
   */
  public final void flip() {
    this.flipped = !this.flipped;
    int t = this.sourceType;
    this.sourceType = this.targetType;
    this.targetType = t;
    t = this.sourcePort;
    this.sourcePort = this.targetPort;
    this.targetPort = t;
    // Bits 0 and 1 trade places when only one of them is set. When both are set, the first branch
    // runs and leaves only bit 0, so 3 becomes 1.
    if ((this.flags & 2) == 2) {
      this.flags &= -3;
      this.flags |= 1;
    } else if ((this.flags & 1) == 1) {
      this.flags &= -2;
      this.flags |= 2;
    }

  }

  /**
   * True when the other connection has the same endpoints in either direction; flags and links are
   * not compared.
   */
  public final boolean sameEndpoints(ArcConnection other) {
    if (other.sourceType == this.sourceType && other.sourcePort == this.sourcePort && other.targetType == this.targetType && other.targetPort == this.targetPort) {
      return true;
    } else {
      return other.sourceType == this.targetType && other.sourcePort == this.targetPort && other.targetType == this.sourceType && other.targetPort == this.sourcePort;
    }
  }

  public final void setSourceLink(AmcP2pConnection sourceLink) {
    this.sourceLink = sourceLink;
  }

  public final AmcP2pConnection getSourceLink() {
    return this.sourceLink;
  }

  public final void setTargetLink(AmcP2pConnection targetLink) {
    this.targetLink = targetLink;
  }

  public final AmcP2pConnection getTargetLink() {
    return this.targetLink;
  }

  /**
   * Produces "<source=ADDR/port LINK --- target=ADDR/port LINK>", with "(null)" for a missing
   * link, e.g. "<source=AMC3/2 (null) --- ...>".
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("<source=");
    sb.append(describeAddress(this.sourceType));
    sb.append("/");
    sb.append(this.sourcePort);
    sb.append(" ");
    if (this.sourceLink != null) {
      sb.append(this.sourceLink.toString());
    } else {
      sb.append("(null)");
    }

    sb.append(" --- ");
    sb.append("target=");
    sb.append(describeAddress(this.targetType));
    sb.append("/");
    sb.append(this.targetPort);
    sb.append(" ");
    if (this.targetLink != null) {
      sb.append(this.targetLink.toString());
    } else {
      sb.append("(null)");
    }

    sb.append(">");
    return sb.toString();
  }

  /**
   * Each call advances the animation by one step and returns true while status is 2, so the caller
   * keeps redrawing; other statuses leave the animation state untouched.
   */
  @Override
  public final boolean isInteractive() {
    if (this.status == 2) {
      int len;
      switch (animType) {
        case 1:
          // Ping-pong example: with len 10 and speed 4, the offsets run 4, 8, 10 (reversing), 6,
          // 2, 0 (forward again).
          len = Math.abs(this.endX - this.x);
          this.animOffset += this.animDirection * animSpeed;
          if (this.animOffset >= len) {
            this.animOffset = len;
            this.animDirection = -1;
          }

          if (this.animOffset <= 0) {
            this.animOffset = 0;
            this.animDirection = 1;
          }
          break;
        case 2:
          // Cycles animStep through 1, 2, 1, ...
          ++this.animStep;
          if (this.animStep > 2) {
            this.animStep = 1;
          }
          break;
        default:
          throw new InvalidParameterException("invalid parameter animType = " + animType);
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Non-positive speeds become 1, so the dot keeps moving.
   */
  public static void setAnimSpeed(int speed) {
    if (speed <= 0) {
      animSpeed = 1;
    } else {
      animSpeed = speed;
    }

  }

  /**
   * Only 1 and 2 are accepted; any other value leaves animType unchanged.
   */
  public static void setAnimType(int type) {
    if (type > 0 && type <= 2) {
      animType = type;
    }

  }
}
