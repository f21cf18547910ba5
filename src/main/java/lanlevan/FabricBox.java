/*
 * Draws a filled box for one fabric, with its name centered near the top and a column of twelve
 * small port circles numbered 0 to 11 along the right or left edge. getFabricPortPos returns the
 * point where a connection attaches to a port, using the same portY layout that draw uses.
 */
package lanlevan;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import app.log.DebugLog;

public final class FabricBox extends ViewElement {

  private int portColumnX;
  private int fabricNumber;
  private boolean labelOnRight;
  private Color textColor;
  private Color bgColor;
  private static final int logTag = DebugLog.indexOfModule("BPV");

  public FabricBox(int x, int y, int fabricNumber, String fabricName, Color textColor, Color bgColor, boolean labelOnRight) {
    super(x, y, getDefaultWidth(), getDefaultHeight(), fabricName);
    this.labelOnRight = true;
    this.fabricNumber = fabricNumber;
    this.textColor = textColor;
    this.bgColor = bgColor;
    this.labelOnRight = labelOnRight;
    if (labelOnRight) {
      // The port column sits 10 px in from the right edge or 5 px in from the left, fixed at
      // construction from x and the default width.
      this.portColumnX = x + this.width - 10;
    } else {
      this.portColumnX = x + 5;
    }

  }

  /**
   * Rows start 10 px below the top and are 7 px apart; for example, port 3 is at y + 31.
   */
  private int portY(int fabricPortNumber) {
    return this.y + 10 + fabricPortNumber * 7;
  }

  public final Point getFabricPortPos(int fabricPortNumber) {
    // The +2 moves to the middle of the 4x4 port circle; offsetY is not added here, unlike in
    // draw.
    Point p = new Point(this.portColumnX + 2, this.portY(fabricPortNumber) + 2);
    if (DebugLog.isDebugEnabled(logTag)) {
      DebugLog.info("Fabric #%d getFabricPortPos(fabricPortNumber=%d) -> (%d,%d)\n", this.fabricNumber, fabricPortNumber, p.x, p.y);
    }

    return p;
  }

  public static int getDefaultWidth() {
    return 100;
  }

  public static int getDefaultHeight() {
    return 100;
  }

  public final void setColors(Color textColor, Color bgColor) {
    this.textColor = textColor;
    this.bgColor = bgColor;
  }

  @Override
  public final void draw(Graphics2D g2) {
    // The numbers go left of the column when it is on the right, and right of it otherwise.
    int textX = this.labelOnRight ? this.portColumnX - 10 : this.portColumnX + 5;
    g2.setFont(FontCache.getFont(10));
    g2.setColor(this.bgColor);
    g2.fillRect(this.x, this.y + this.offsetY, this.width, this.height);
    if (this.text != null) {
      g2.setColor(this.textColor);
      g2.drawString(this.text, centerTextX(g2, this.text, this.x, this.width), this.y + this.offsetY + 10);
    }

    g2.setFont(FontCache.getFont(7));
    g2.setColor(this.textColor);

    for (int i = 0; i < 12; ++i) {
      g2.drawOval(this.portColumnX, this.portY(i) + this.offsetY, 4, 4);
      g2.drawString(String.format("%2d", i), textX, this.portY(i) + this.offsetY + 5);
    }

  }

  public final int getFabricNumber() {
    return this.fabricNumber;
  }
}
