package lorvadex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import app.log.DebugLog;

public final class MonospaceFont extends Font {

	/**
	 * Diagnostics from the width check only appear when the GENERAL module is enabled.
	 */
	private static final int debugChannel = DebugLog.indexOfModule("GENERAL");
	
	private boolean monospaced = true;
	
	/* ----------------------------------- constructor and initialization --------------------------------------- */
	
	/**
	 * This constructor accepts the parameters of the Java Font constructor and
	 * checks whether the resulting font is monospaced.
	 * 
	 * @param name The name of this font, e.g. "Fixed".
	 * @param style The style constant of this font; ignored, the font is always plain.
	 * @param size  The point size of the Font.
	 */
	
	public MonospaceFont(String name, int style, int size) {
		// The style argument is ignored and PLAIN is always used.
		super(name, Font.PLAIN, size);
		this.checkMonospaced();
	}

	private void checkMonospaced() {

		if (DebugLog.isDebugEnabled(debugChannel)) {
			DebugLog.info("testMonospaced\n");
		}
		
		// A 1x1 off-screen image exists only to supply a Graphics for reading font metrics;
		// nothing is drawn on it.
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = bi.getGraphics();
		FontMetrics fm = graphics.getFontMetrics(this);
		
		/* Assume a monospaced font, unless a letter or digit of another width is found */
		monospaced = true;

		int width = 0;
		boolean hasWidth = false;
			
		int thisWidth;
		
		StringBuilder widths = new StringBuilder();
		
		// Only ASCII letters and digits are compared; punctuation and spaces do not affect the
		// result.
		for (int i = 0; i < 128; i++) {

			if (Character.isValidCodePoint(i)) {
				
				// assume that they are all the same, unless proven wrong
				if (Character.isLetter(i) || Character.isDigit(i)) {
					thisWidth = fm.charWidth((char) i);
					
					widths.append(String.format("%d ", thisWidth));
					
					if (hasWidth) {
						if (thisWidth != width) {
							// this character has a different width => not monospaced
							monospaced = false;
							// Stops at the first width that differs; the logged widths then end at
							// the mismatching character.
							break;
						}
					} else {
						width = thisWidth;
						hasWidth = true;
					}
				}
				
				
			}
			
		}
		
		if (DebugLog.isDebugEnabled(debugChannel)) {
			DebugLog.info("testMonospaced: widths = %s\n", widths.toString());
			DebugLog.info("testMonospaced: monospaced = %s\n", (monospaced ? "true" : "false"));
		}
		
	}
	
}
