/*
 * Holds the position, size, offsets, text and hover state of a drawable element whose own draw
 * paints nothing and which reports itself non-interactive, leaving painting and input handling to
 * subclasses. Static Swing helpers sit alongside: centerTextX centers a string in a span, and
 * fitColumnsToContent asks measureColumnWidth for each column's widest header or cell and applies
 * the results as preferred widths. getBuildDate reorders a fixed twelve-character stamp into a
 * readable form. getClassLastModified follows an object's class to its code location and returns
 * that file's modification time.
 */
package lanlevan;

import app.log.DebugLog;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import lorvadex.Toolbox;

public class ViewElement {
	
	/**
	 * Top-left corner; getBounds combines it with width and height.
	 */
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	
	/**
	 * Offsets start at zero; only offsetY has a setter here.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;
	
	protected String text;
	
	private boolean mouseOver = false;

	public ViewElement(int x, int y, String text) {
		this(x, y, 0, 0, null);
	}

	public ViewElement(int x, int y, int width, int height, String text) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
	}

	public void draw(Graphics2D g2) {
	}
	
	/**
	 * A fresh Rectangle is built on every call, so a caller that changes it does not move the
	 * element.
	 */
	public final Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}
	
	public boolean isInteractive() {
		return false;
	}
	
	public final void setMouseOver(boolean f) {
		this.mouseOver = f;
	}

	public final boolean isMouseOver() {
		return mouseOver;
	}

	// Clears the mouse-over state and reports whether it was set before
	protected boolean consumeMouseOver(MouseEvent e, double scaleFactor) {
		boolean wasMouseOver = mouseOver;
		mouseOver = false;
		return wasMouseOver;
	}

	public final void setX(int x) {
		this.x = x;
	}
	
	public final void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Returns the x at which s must start so that its width, measured with g's current font, is
	 * centered between left and left + width. Example: left 10, width 100 and a 40-pixel string
	 * give 10 + 50 - 20 = 40. Both halves use integer division, so odd sizes round down.
	 */
	public static int centerTextX(Graphics g, String s, int left, int width) {
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D sr= fm.getStringBounds(s, g);
		return left + width / 2 - ((int) sr.getWidth()) / 2;
	}
	
	/**
	 * Sets each column's preferred width to its widest header or cell plus a 5-pixel margin, lays
	 * the table out again and returns the summed width, or 0 when the table has no columns.
	 */
	public static int fitColumnsToContent(JTable table, boolean optimalHeightFlag) {
        final int MARGIN = 5;
        JTable t = table;
        int totalWidth = 0;
        int viewportWidth = 0;
        int columncount = t.getColumnCount();
        viewportWidth = t.getWidth();
        
        // Cache spacing
        Dimension spacing = t.getIntercellSpacing();
        Dimension headerSize = null;

        if ( columncount > 0 ) {

            // Find widths of columns

            int[] colwidths = new int[ columncount ];

            for ( int col = 0; col < columncount; col++ ) {
                colwidths[ col ] = measureColumnWidth(t, col, true, MARGIN);
                totalWidth += colwidths[ col ];
            }
            // The gap between neighbouring columns counts once per pair: widths 50, 60 and 70 with
            // a spacing of 1 give 180 + 2 = 182.
            totalWidth += (columncount - 1) * spacing.width;
            if (optimalHeightFlag) {
	            JTableHeader header = t.getTableHeader();
	            headerSize = header.getPreferredSize();
	            // header size is used for the table height below
	            headerSize.width = totalWidth;
            }       	

            spacing = t.getIntercellSpacing();
            Dimension tableSize = new Dimension();
            int rowHeight = t.getRowHeight();
            if (rowHeight == 0) {
            	// default height of a table row
            	rowHeight = 16;
            }
            if ((headerSize != null) && (optimalHeightFlag == true)) {
            	tableSize.height = headerSize.height + (rowHeight + spacing.height) * t.getRowCount();	
            } else {
            	tableSize.height =(rowHeight + spacing.height) * t.getRowCount();
            }
            tableSize.width = totalWidth;
            Container container = t.getParent();
            if (container instanceof JViewport) {
            	JViewport viewport = (JViewport) container;
            	viewportWidth = viewport.getExtentSize().width;
            }
            
            // Set the widths
            TableColumnModel cm = t.getColumnModel();
            // Only preferred widths are set; the table's auto-resize mode decides the final widths
            // during doLayout.
            for ( int col = 0; col < columncount; col++ ) {

                TableColumn column = cm.getColumn( col );
                column.setPreferredWidth( colwidths[ col ] );
            }
            // Layout the table.
            t.invalidate();
    		t.doLayout();
    		// Repaint it
    		t.repaint();
        }
        return(totalWidth);
    }
	
	
	/**
	 * Starts from the bare margin, raises it to the header width plus margin, then to the widest
	 * rendered cell plus margin. Example with margin 5: a 40-pixel header gives 45, then cells of
	 * 30 and 55 give max(45, 35) = 45 and max(45, 60) = 60.
	 */
	private static int measureColumnWidth(JTable t, int col, boolean includeColumnHeader, int margin) {
        final JTable table = t;
        final TableColumn column = table.getColumnModel().getColumn( col );
        int v = margin;
        // Measure column header
        TableCellRenderer r = column.getHeaderRenderer();
        if ( r != null ) {

            // The TableCellRenderer has been set for this column, so render it.
            final Component component = r.getTableCellRendererComponent( table, column.getHeaderValue(), false, false, 0, col );
            int cw = 0;
            // Text components are measured by the width of their actual text rather than by their
            // preferred size.
            if (component instanceof JTextComponent) {
            	JTextComponent tc = (JTextComponent) component;
            	String s = tc.getText();
            	FontMetrics fm = tc.getFontMetrics(tc.getFont());
            	cw = SwingUtilities.computeStringWidth(fm, s);
            } else {
            	cw = component.getPreferredSize().width;
            }
            v = cw + margin;
        } else {

            // Get preferred width of text.
            try {
            	String s = (String) column.getHeaderValue();
            	JLabel l = new JLabel(s);
            	Font f = l.getFont();
            	FontMetrics fm = l.getFontMetrics(f);
            	int cw = SwingUtilities.computeStringWidth(fm, s);
                v = cw + margin;
            } catch (ClassCastException e) {
            	// header value is not a string: header adds no width
            }
        }

        // Apply rows
        for (int row = 0; row < table.getRowCount(); row++ ) {

            // Get the cell renderer and component
            r = table.getCellRenderer( row, col );
            // Each cell is rendered with the table's own renderer, unselected and without focus,
            // so the width matches the normal display; cost grows with the row count.
            final Component component = r.getTableCellRendererComponent( table, table.getValueAt( row, col ), false, false, row, col );
            int cw = 0;
            if (component instanceof JTextComponent) {
            	JTextComponent tc = (JTextComponent) component;
            	String s = tc.getText();
            	FontMetrics fm = tc.getFontMetrics(tc.getFont());
            	cw = SwingUtilities.computeStringWidth(fm, s);
            	v = Math.max( v, cw + margin );            	
            } else {
            	cw = component.getPreferredSize().width;
            	v = Math.max( v, cw + margin );
            }
        }
        return(v);
	}
	
	/**
	 * Rearranges the fixed stamp by position: the two-character groups at 4, 2 and 0 are joined
	 * with dots, then the groups at 6, 8 and 10 with colons, so a stamp shaped aabbccddeeff
	 * becomes cc.bb.aa dd:ee:ff.
	 */
	public static String getBuildDate() {
		String buildDateString = "221124165828";

		StringBuilder sb = new StringBuilder();
		try {
			sb.append(buildDateString.substring(4, 6));
			sb.append(".");
			sb.append(buildDateString.substring(2, 4));
			sb.append(".");
			sb.append(buildDateString.substring(0, 2));
			sb.append(" ");
			sb.append(buildDateString.substring(6, 8));
			sb.append(":");
			sb.append(buildDateString.substring(8, 10));
			sb.append(":");
			sb.append(buildDateString.substring(10, 12));
		} catch(java.lang.IndexOutOfBoundsException e) {
			buildDateString = "buildDateString invalid";
			return(buildDateString);
		}
		return(sb.toString());
	}


	/**
	 * Walks from the object's class to its protection domain, code source and location URL, and
	 * returns the last-modified time of the file or directory there; each missing link is logged
	 * and yields null.
	 */
	public static Date getClassLastModified(final Object mainobject) {
		Date d = null;
		final Object ro = mainobject;
		Class c = ro.getClass();
		if (c == null) {
			DebugLog.error("Cannot get class object for main class\n");
			return(null);
		}
		ProtectionDomain pd = c.getProtectionDomain();
		if (pd == null) {
			DebugLog.error("Cannot get domain object for main class\n");
			return(null);
		}
		CodeSource cs = pd.getCodeSource();
		if (cs == null) {
			DebugLog.error("Cannot get code source for main class\n");
			return(null);
		}
		URL loc = cs.getLocation();
		if (loc == null) {
			DebugLog.error("Cannot get class object\n");
			return(null);
		}
		try {
			// toURI throws for a malformed URL, and new File(uri) throws IllegalArgumentException
			// for a URI that is not a hierarchical file URI or that has an authority part, as a
			// UNC share does.
			URI uri = loc.toURI();
			DebugLog.info("Application class URI = %s\n", uri.toString());
			File f = new File(uri);
			// File.lastModified returns 0 when the path does not exist, which gives a Date at the
			// epoch rather than null.
			d = new Date(f.lastModified());	
		} catch (URISyntaxException | IllegalArgumentException | NullPointerException e) {
				    		// On failure the error is logged and shown to the user, and d stays
				    		// null, so the caller receives null.
				    		String message = String.format("Cannot use URI: %s", e.getMessage());
				    		DebugLog.error("%s\n", message);
				    		Toolbox.showErrorDialog(null,
				    				"Application class name error",
				    				String.format("The application cannot find out the class name of its main class.\n"
				    						+ "When running on the Windows platform one of the reasons for this behaviour might be\n"
				    						+ "that the application has been started from a UNC-path directory. UNC-path directories\n"
				    						+ "look like this: \\\\servername\\path\\to\\my\\directory. Java cannot handle this as it\n"
				    						+ "expects an old-fashioned directory path that starts with a drive letter, like this:\n"
				    						+ "n:\\sharename\\path\\to\\directory.\n"
				    						+ "Mount your network share to a drive letter and access the application directory through\n"
				    						+ "this path. Then all should work as expected.\n"
				    						+ "\n"
				    						+ "This is the message of the Java runtime environment:\n"
				    						+ "%s\n", message));
		}		
		return(d);
	}


}
