/*
 * Wraps another Swing icon and shows it turned by a quarter turn either way, by a half turn, or by
 * a free angle. The constructor's mode goes through RotationLookup to a case number. Both size
 * methods and paintIcon switch on that case number, so the reported size and the drawing follow
 * the same case. For free rotation the size grows to the bounding box of the turned icon, so
 * setAngleDegrees should be called before layout and painting. Mode 0 gives a 0 by 0 icon that
 * paints nothing.
 */
package lorvadex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class RotatedIcon implements Icon {
	private Icon icon;
	/**
	 * A RotationMode constant or 0; the lookup is one-based, so 0 is tested before indexing and
	 * values outside 0 to 4 make the lookup throw.
	 */
	private int rotationMode;
	private double angleDegrees;

	public RotatedIcon(Icon icon, int rotationMode) {
		this.icon = icon;
		this.rotationMode = rotationMode;
	}

	public final void setAngleDegrees(double angleDegrees) {
		this.angleDegrees = angleDegrees;
	}

	@Override
	public final int getIconWidth() {
		if (this.rotationMode != 0) {
			double sin;
			double cos;
			switch (RotationLookup.rotationMap[this.rotationMode - 1]) {
			case 1:
				// Free rotation reports the width of the turned icon's bounding box: a 40x20 icon
				// at 30 degrees gives floor(0.866*40 + 0.5*20) = floor(44.64) = 44.
				sin = Math.abs(Math.sin(Math.toRadians(this.angleDegrees)));
				cos = Math.abs(Math.cos(Math.toRadians(this.angleDegrees)));
				return (int) Math.floor((cos * this.icon.getIconWidth()) + (this.icon.getIconHeight() * sin));
			case 2:
				return this.icon.getIconWidth();
			default:
				// Quarter turns swap the sides, so the width is the wrapped icon's height.
				return this.icon.getIconHeight();
			}
		}
		return 0;
	}

	@Override
	public final int getIconHeight() {
		double sin;
		double cos;
		if (this.rotationMode == 0) {
			return 0;
		}
		switch (RotationLookup.rotationMap[this.rotationMode - 1]) {
		case 1:
			sin = Math.abs(Math.sin(Math.toRadians(this.angleDegrees)));
			cos = Math.abs(Math.cos(Math.toRadians(this.angleDegrees)));
			// Same bounding-box formula with the sides swapped: the 40x20 icon at 30 degrees gives
			// floor(0.866*20 + 0.5*40) = 37.
			return (int) Math.floor((cos * this.icon.getIconHeight()) + (this.icon.getIconWidth() * sin));
		case 2:
			return this.icon.getIconHeight();
		default:
			return this.icon.getIconWidth();
		}
	}

	@Override
	public final void paintIcon(Component component, Graphics graphics, int x, int y) {
		// The translate, rotate and clip go to a copy of the caller's Graphics, which is disposed
		// at the end, so they do not carry over to the caller.
		Graphics2D graphics2D = (Graphics2D) graphics.create();
		int xt = this.icon.getIconWidth() / 2;
		int yt = this.icon.getIconHeight() / 2;
		// cx and cy are -1 for an odd side, where halving rounds down (5 gives 2); they adjust the
		// paint origin after the rotations below.
		int cx = this.icon.getIconWidth() % 2 == 0 ? 0 : -1;
		int cy = this.icon.getIconHeight() % 2 == 0 ? 0 : -1;
		if (this.rotationMode != 0) {
			switch (RotationLookup.rotationMap[this.rotationMode - 1]) {
			case 1:
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// Clip to the enlarged bounding box, then shift by half the growth so the original
				// icon sits centred in it; the rotation pivots on the original icon's centre.
				graphics2D.setClip(x, y, this.getIconWidth(), this.getIconHeight());
				graphics2D.translate((this.getIconWidth() - this.icon.getIconWidth()) / 2,
						(this.getIconHeight() - this.icon.getIconHeight()) / 2);
				graphics2D.rotate(Math.toRadians(this.angleDegrees), (double) (x + xt), (double) (y + yt));
				this.icon.paintIcon(component, graphics2D, x, y);
				break;
			case 2:
				graphics2D.translate(x + xt, y + yt);
				graphics2D.rotate(Math.toRadians(180.0D));
				this.icon.paintIcon(component, graphics2D, cx - xt, cy - yt);
				break;
			case 3:
				// For a quarter turn the origin moves by the half sizes in swapped order, since
				// the turned icon is height wide and width tall.
				graphics2D.translate(x + yt, y + xt);
				graphics2D.rotate(Math.toRadians(90.0D));
				this.icon.paintIcon(component, graphics2D, -xt, cy - yt);
				break;
			case 4:
				graphics2D.translate(x + yt, y + xt);
				graphics2D.rotate(Math.toRadians(-90.0D));
				this.icon.paintIcon(component, graphics2D, cx - xt, -yt);
				break;
			default:
				break;
			}
		}
		graphics2D.dispose();
	}
}
