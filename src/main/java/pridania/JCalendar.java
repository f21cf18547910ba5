/*
 * Draws a calendar grid panel sized from its font: cells are measured once in the constructor,
 * computeCellOrigin maps a cell to its pixel corner, and paintComponent uses the two draw helpers
 * to render the row of day names. The graphics context is kept in a field that paintComponent
 * replaces on each paint and the helpers read, so the helpers draw with whatever context the
 * latest paint supplied. main shows the panel in a frame with no layout manager, so the bounds set
 * in the constructor hold.
 */
package pridania;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class JCalendar extends JPanel
{
    
    private int cellWidth = 0;
    private int cellHeight = 0;
    private int totalWidth = 0;
    private int totalHeight = 0;
    
    private static final String[] dayNames = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};
    
    private Graphics graphics = null;
    private FontMetrics fontMetrics = null;
    private int ascent = 0;
    
    private final Color foregroundColor = new Color (0, 0, 0);
    private final Color backgroundColor = new Color (255, 255, 255);
    
    /* ------------------------------------------------------------------------------------------------------------ */
    // constructors
    /* ------------------------------------------------------------------------------------------------------------ */
    
    public JCalendar ()
    {
        this (null);
    }
    
    private JCalendar (Date date)
    {
        Date d = new Date();
        d.setTime (System.currentTimeMillis());

        graphics = getGraphics();
		fontMetrics = getFontMetrics (getFont());
        ascent = fontMetrics.getAscent();
        Rectangle2D sbounds = fontMetrics.getStringBounds ("99", getGraphics());

        // Each cell is the size of a two-digit string plus 15 pixels, and the panel is 7 columns
        // by 6 rows of such cells.
        cellWidth = (int)sbounds.getWidth() + 15;
        cellHeight = (int)sbounds.getHeight() + 15;
        totalWidth = cellWidth * 7;
        totalHeight = cellHeight * 6;
        setBounds (0, 0, totalWidth, totalHeight);
        setBorder (BorderFactory.createBevelBorder (BevelBorder.LOWERED));
        setVisible (true);
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    

    private boolean computeCellOrigin (int row, int col, Point edge)
    {
        // compute location of 1-pixel edge of specified (row,col) -- specifically the upper-left
        // corner of the pixel at the upper-left corner of the cell
        edge.y = row * cellHeight;
        // Example: column 3 with cellWidth 30 gives x = 90; the return value is always true.
        edge.x = col * cellWidth;
        
        return true;
    }
    
    @Override
    public void paintComponent (Graphics g)
    {
        Point origin = new Point();
        
        /* remember graphics context for future use */
        graphics = g;
        graphics.setColor (foregroundColor);
        
        for (int i = 0; i < 7; ++i)
        {
            computeCellOrigin (0, i, origin);
            // Prints each header cell's origin to standard output on every paint.
            System.out.format ("[%d] %s => (%d,%d)\n", i, dayNames[i], origin.x, origin.y);
            drawGridRect (foregroundColor,  i, 0);
    		// backgroundColor is passed as the text color and foregroundColor as the fill, so each
    		// header cell is filled black with white text.
    		drawGridText (dayNames[i], backgroundColor, foregroundColor,  i, 0);
        }
    }
    
    private boolean drawGridRect (Color color, int column, int row)
	{
        Point origin = new Point();
        // The origin is taken for row 0, so the rectangle lands in the top row whatever row is
        // passed.
        computeCellOrigin (0, column, origin);
        graphics.setColor (color);

        graphics.drawRect (origin.x, origin.y, cellWidth, cellHeight);
		return true;
	}


	private boolean drawGridText (String string, Color textColor, Color backColor, int column, int row)
	{
        Point origin = new Point();
        computeCellOrigin (0, column, origin);
        graphics.setColor (backColor);

        graphics.fillRect (origin.x, origin.y, cellWidth, cellHeight);
		graphics.setColor (textColor);

		Rectangle2D stringBounds = fontMetrics.getStringBounds (string, graphics);

		// Centers the text using integer halves; e.g. a 40-pixel cell and a 14-pixel string start
		// 13 pixels in, and the baseline adds the ascent to the vertical offset.
		graphics.drawString (string,
			origin.x +  (cellWidth / 2 - (int)stringBounds.getWidth() / 2),
			origin.y + ascent + (cellHeight / 2 - (int)stringBounds.getHeight() / 2));

		return true;
	}


    /* ------------------------------------------------------------------------------------------------------------ */
    
    public static void main (String[] args)
    {
        JFrame frame = new JFrame ("JCalendar Test");
        frame.setBounds (100, 100, 600, 400);
        
        JCalendar calendar = new JCalendar();
        frame.getContentPane().add (calendar);
        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
        // With a null layout the panel keeps the bounds set in its constructor instead of being
        // resized by the frame.
        frame.setLayout(null);
        frame.setVisible(true);
    }
    
}
