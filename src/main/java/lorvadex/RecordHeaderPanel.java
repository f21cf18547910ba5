/*
 * Paints the column titles of the SEL panel header through the shared SelEventRenderer and sizes
 * the header to one or two text lines. setLayoutMode picks the layout and sets the preferred
 * height. paintComponent then draws the titles for that mode on each repaint.
 */
package lorvadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class draws the SEL panel header row.
 */
final class RecordHeaderPanel extends JPanel
{

	private SelEventRenderer cellPainter = null;
	/**
	 * Starts in the two-line layout, but the preferred height is only set once setLayoutMode is
	 * called.
	 */
	private int layoutMode = 1;

	public RecordHeaderPanel(SelEventRenderer renderer)
	{
		super();
		cellPainter = renderer;
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
	}


	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if (layoutMode == 1)
		{
			// Row 0 holds the first line of titles, and row 1 adds second-line titles under
			// columns 2 to 5 only.
			cellPainter.drawCell(g, 0, 0, null, null, "Category");
			cellPainter.drawCell(g, 0, 1, null, null, "Rec #");
			cellPainter.drawCell(g, 0, 2, null, null, "Date");
			cellPainter.drawCell(g, 0, 3, null, null, "FRU-ID/i2c");
			cellPainter.drawCell(g, 0, 4, null, null, "Sens#/LUN/Name");
			cellPainter.drawCell(g, 0, 5, null, null, "Optional Data");

			cellPainter.drawCell(g, 1, 2, null, null, "Time");
			cellPainter.drawCell(g, 1, 3, null, null, "Fru Name");
			cellPainter.drawCell(g, 1, 4, null, null, "Sensortype");
			cellPainter.drawCell(g, 1, 5, null, null, "Description");
		} else
		{
			cellPainter.drawCell(g, 0, 0, null, null, "Category");
			cellPainter.drawCell(g, 0, 1, null, null, "Rec #");
			cellPainter.drawCell(g, 0, 2, null, null, "Date/Time");
			cellPainter.drawCell(g, 0, 3, null, null, "FRU ID");
			cellPainter.drawCell(g, 0, 4, null, null, "Sens#/LUN/Name");
			cellPainter.drawCell(g, 0, 5, null, null, "Description");
		}
	}

	/**
	 * Set the layout mode of the header row.
	 * 
	 * @param mode	1 for the two-line layout, any other value for the single-line layout
	 */
	public final void setLayoutMode(int mode)
	{
		layoutMode = mode;

		Dimension prefeSize = getPreferredSize();
		
		// getGraphics() returns null while the panel is not displayable, so the height then falls
		// back to 16 pixels per line.
		Graphics g = getGraphics();
		int em_height = 16;

		if (g != null )
		{
			FontMetrics fm = g.getFontMetrics();
			
			if ( fm != null)
				em_height = fm.getHeight();
		}

		// Two-line mode doubles the line height with a shift, so 16 becomes 32 pixels, and the
		// width is kept as it was.
		if (mode == 1)
			prefeSize.setSize(prefeSize.getWidth(), em_height << 1);
		else
			prefeSize.setSize(prefeSize.getWidth(), em_height);

		setPreferredSize(prefeSize);

		// Lets the enclosing layout pick up the new preferred height.
		this.revalidate();
	}

}
