/*
 * Draws SelEvent entries for a JList as fixed-width text columns. One panel instance serves as the
 * stamp for every cell: getListCellRendererComponent stores the row index, selection flag and
 * event, and returns itself, and paintComponent then draws from that state. Six column widths and
 * offsets are measured lazily from sample strings with the list's font metrics, on the first call
 * to any entry point. layoutMode picks a two-row cell (1) or a one-row cell (2), and this choice
 * sets both the preferred height and which fields are drawn.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/** List cell renderer that draws one SelEvent in fixed-width columns. */
final class SelEventRenderer extends JPanel
        implements ListCellRenderer {

    private static final int eventsCategory = DebugLog.indexOfModule("EVENTS");
    private JList list = null;
    private int index;       // needed to distinguish odd/even lines
    private boolean isSelected;
    private SelEvent event;
    /** Column x offsets in pixels. */
    private final int[] columnOffsets = new int[6];
    /** Column widths in pixels. */
    private final int[] columnWidths = new int[6];
    private final Font font = null;
    private FontMetrics fontMetrics = null;
    /**
     * 1 = show entry in two lines, 2 = show entry in one line.
     */
    private int layoutMode = 1;
    /**
     * A single instance is reused and returned by getPreferredSize, so each call hands back the
     * same object.
     */
    private final Dimension boxSize = new Dimension();

    public SelEventRenderer(JList list) {
        super();

        this.list = list;

    }

    /**
     * Measures the column widths from sample texts, using the list's graphics.
     */
    private void initColumns() {
        // The list must already be displayable, because getGraphics is null before that. The
        // metrics taken here fix all column sizes for the renderer's lifetime.
        this.fontMetrics = this.list.getGraphics().getFontMetrics();
        // Column widths come from these sample strings and never from real data. Longer values run
        // into the next column.
        this.setColumn(0, " NONRECOVER  "); // Category
        this.setColumn(1, " 0000  "); // EventId
        this.setColumn(2, " 01-MMM-2008 00:00:00  "); // Date
        this.setColumn(3, " AMC SKELETON DEVICE  "); // FRU
        this.setColumn(4, " [0/000] Primary hyperspace sensor  "); // Sensor
        this.setColumn(5, " Upper recoverable threshold went down but I do not know what to do to change it.");
    }

    /**
     * Offsets accumulate with +=, so this relies on each index being set once, in order, starting
     * from zero. Example: widths 80 and 40 give offset 1 for column 0, 80 for column 1 and 120 for
     * column 2; the extra pixel applies only to column 0.
     */
    private void setColumn(int idx, String string) {
        this.columnWidths[idx] = this.fontMetrics.stringWidth(string);
        if (idx > 0) {
            for (int j = idx - 1; j >= 0; j--) {
                this.columnOffsets[idx] += this.columnWidths[j];
            }
        }
        if (idx == 0) {
            this.columnOffsets[idx] += 1;
        }
        if (DebugLog.isDebugEnabled(eventsCategory)) {
            DebugLog.info(
                    "setColumnOffsetAndSize: idx=%d offset=%d width=%d\n",
                    idx, this.columnOffsets[idx], this.columnWidths[idx]);
        }
    }

    /**
     * Indexes of 6 or more return -1. A negative index throws ArrayIndexOutOfBoundsException.
     */
    private int getColumnOffset(int index) {
        if (index >= 6) {
            return -1;
        }
        return this.columnOffsets[index];
    }

    /**
     * The sum of the six widths. The one-pixel shift of column 0 is not included.
     */
    private int getLineWidth() {
        int returnVal = 0;
        for (int i = 0; i < 6; i++) {
            returnVal += this.columnWidths[i];
        }
        return returnVal;
    }

    public final Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected,
            boolean cellHasFocus) {

        // The first render call measures columns if no other entry point has done so yet.
        if (this.fontMetrics == null) {
            this.initColumns();
        }
        this.index = index;
        this.isSelected = isSelected;
        this.event = (SelEvent) value;
        // The same panel is returned for every cell, so the state set above is valid only until
        // the next call.
        return this;
    }

    /**
     * Selects one-line or two-line display.
     * @param layoutMode mode.
     */
    public final void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Called by JList to decide the size of cells.
     * @return size vector.
     */
    public final Dimension getPreferredSize() {
        if (fontMetrics == null) {
            initColumns();
        }
        switch (layoutMode) {
            case 1:
                // The shift doubles the font height, giving two text rows per cell.
                boxSize.setSize(getLineWidth(), fontMetrics.getHeight() << 1);
                break;
            case 2:
                boxSize.setSize(getLineWidth(), fontMetrics.getHeight());
                break;
            default:
                // Any mode other than 1 or 2 gives a zero size.
                boxSize.setSize(0, 0);
        }
        if (DebugLog.isDebugEnabled(eventsCategory)) {
            DebugLog.info("SelEventDisplayerRenderer.getPreferredSize: displayBoxSize=%f,%f\n",
                    boxSize.getWidth(),
                    boxSize.getHeight());
        }
        return boxSize;
    }

    /**
     * Draws text into one cell.
     * @param graphics p.
     * @param row p.
     * @param column p.
     * @param foreground null or text color.
     * @param background null or fill color.
     * @param cellText string to write.
     */
    public final void drawCell(Graphics graphics, int row, int column, Color foreground, Color background, String cellText) {
        if (fontMetrics == null) {
            initColumns();
        }
        // The fill always starts at y 0 and is one font height tall, whatever row is passed.
        if (background != null) {
            graphics.setColor(background);
            graphics.fillRect(
                    getColumnOffset(column),
                    0,
                    (column >= 6) ? -1 : columnWidths[column],
                    fontMetrics.getHeight());
        }
        if (foreground != null) {
            graphics.setColor(foreground);
        } else {
            graphics.setColor(Color.BLACK);
        }
        // The baseline is the ascent plus row times height. With ascent 12 and height 15, row 1
        // draws at y 27.
        graphics.drawString(cellText, getColumnOffset(column),
                fontMetrics.getAscent() + row * fontMetrics.getHeight());
    }

    /**
     * Called by JList, for one SelEvent object.
     * @param graphics p.
     */
    public final void paintComponent(Graphics graphics) {
        Color background = null;
        Color foreground = null;
        super.paintComponent(graphics);
        if (fontMetrics == null) {
            initColumns();
        }
        // The selected row takes the list's selection color. Otherwise odd indexes use the
        // displayer's stripe color and even ones the list background.
        graphics.setColor(isSelected ? list.getSelectionBackground() // Selected entry
                : ((index & 0x01) != 0) ? SelEventDisplayer.listBackground // odd entry
                : list.getBackground()); // even entry

        // Leaves the bottom row of pixels unfilled.
        graphics.fillRect(0, 0, getWidth(), getHeight() - 1);

        graphics.setColor(isSelected ? list.getSelectionForeground() : list.getForeground());
        Font defaultFont = graphics.getFont();
        graphics.setFont(null);

        String categoryName = event.getCategoryName();

        // Each category sets the label's color. Only category 4 also fills its cell; category 0
        // gets neither, so it is drawn in black.
        switch (this.event.getCategory()) {
            case 1:
                foreground = SelEventDisplayer.greenColor;
                break;
            case 2:
                foreground = SelEventDisplayer.redColor;
                break;
            case 3:
                foreground = SelEventDisplayer.magentaColor;
                break;
            case 4:
                background = SelEventDisplayer.magentaColor;
                foreground = Color.WHITE;
        }
        // In layout 1 the category and id appear only on the first row. Any layoutMode other than
        // 1 or 2 draws only the background.
        switch (this.layoutMode) {
            case 1:

                // line 0
                drawCell(graphics, 0, 0, foreground, background, categoryName);
                drawCell(graphics, 0, 1, null, null, String.format("%5d", event.getEventId()));
                drawCell(graphics, 0, 2, null, null, event.getDateText());
                drawCell(graphics, 0, 3, null, null, String.format("%03d / 0x%02x", event.getFruId(), event.getI2cAddress()));
                drawCell(graphics, 0, 4, null, null, String.format("%d/%d \"%s\"", event.getSensorNumber(), event.getSensorLun(), event.getSensorName()));
                drawCell(graphics, 0, 5, null, null, String.format("0x%x 0x%x 0x%x", event.getData(1), event.getData(2), event.getData(3)));

                // line 1
                drawCell(graphics, 1, 2, null, null, event.getTimeText());
                // The precision caps the FRU name at 20 characters.
                drawCell(graphics, 1, 3, null, null, String.format("%-1.20s", event.getFruName()));
                drawCell(graphics, 1, 4, null, null, String.format("%s (0x%x)", event.getSensorTypeName(), event.getSensorType()));
                drawCell(graphics, 1, 5, null, null, event.getText());
                break;

            case 2:
                // line 0
                drawCell(graphics, 0, 0, foreground, background, categoryName);
                drawCell(graphics, 0, 1, null, null, String.format("%5d", event.getEventId()));
                // In one-row mode, date and time share column 2.
                drawCell(graphics, 0, 2, null, null, event.getDateText()
                        + " " + event.getTimeText());
                drawCell(graphics, 0, 3, null, null, String.format("%d", event.getFruId()));
                drawCell(graphics, 0, 4, null, null, String.format("%d/%d \"%s\"", event.getSensorNumber(), event.getSensorLun(), event.getSensorName()));
                drawCell(graphics, 0, 5, null, null, event.getText());
                break;
        }
        // Puts back the font captured before drawing.
        graphics.setFont(defaultFont);
    }
}
