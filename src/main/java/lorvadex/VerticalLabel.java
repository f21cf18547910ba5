package lorvadex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public final class VerticalLabel extends JPanel {

	private String text;
	private final Font font;
	
	/**
	 * This constructor creates a label whose text is drawn vertically. 
	 * 
	 * @param str Text to be displayed by the label.
	 */
	
	public VerticalLabel(String str) {
		super();
		this.text = str;
		this.font = new Font(Font.SANS_SERIF, Font.BOLD, 16);
	}

	
	/**
	 * This constructor creates a vertical label without text.
	 *
	 * @see VerticalLabel(String)
	 * 
	 */
	
	public VerticalLabel() {
		
		this(null);
		
	}
	
	/**
	 * Overridden paintComponent method to draw vertical text.
	 * 
	 * @param g Graphics context to paint into
	 */
	
	@Override
	public final void paintComponent(Graphics g) {
		
		super.paintComponent( g );
		
		Graphics2D g2d = (Graphics2D) g;     // Convert Graphics object to Graphics2D object
        
		if (this.text != null) {
			
			FontMetrics fm = g2d.getFontMetrics();    // Get font metrics
			// The height is taken from the current font, before the bold 16-point font is set
			// below, so placement can differ from the text actually drawn.
			final int TEXT_HEIGHT = fm.getAscent() + fm.getLeading() + fm.getDescent();
			g2d.setFont(this.font);    // Set the new font
			// Drawing starts near the bottom edge, and the rotation makes the text read upwards.
			final int orig = this.getHeight() - TEXT_HEIGHT/2;
			g2d.translate( TEXT_HEIGHT, orig);    // Go to appropriate origin (rotation center)
			g2d.rotate(-Math.PI / 2d);    // Rotate the graphical coordinate system
			g2d.drawString(this.text, 0, 0);    // Output rotated text (respective to last origin translation)
			// The rotation and translation are undone in reverse order so the Graphics is returned
			// with its coordinate system unchanged.
			g2d.rotate(Math.PI / 2d);     // Undo rotation  
			g2d.translate(-TEXT_HEIGHT, -orig);    // Go back to the original coordinate system
			
		}
		
	}
	
}
