/*
 * Draws a viewer's history graph and gives hover tooltips for it, keeping no data of its own.
 * Painting goes to the viewer's static drawGraph, mouse moves reach the viewer's handleMouseMove
 * through HistoryMouseMotionListener, and the tooltip reads the viewer's hoverIndex, history and
 * date and time formats. After each paint, if the viewer's scrollToEnd flag is set, the scroll
 * pane's horizontal scrollbar is moved to its end.
 */
package lorvadex;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import app.log.DebugLog;

final class HistoryGraphPanel extends JPanel {
    //------------------------------------------------------------------------
    // fields
    private LorvaDexSdrHistoryViewer viewer;

    //------------------------------------------------------------------------
    // constructors
    public HistoryGraphPanel(LorvaDexSdrHistoryViewer viewer) {
        super();
        this.viewer = viewer;
        addMouseMotionListener(new HistoryMouseMotionListener(viewer, (byte)0));
        // Without this registration Swing never calls getToolTipText on this panel, so no tooltip
        // would show.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    //------------------------------------------------------------------------
    // overridden methods [JPanel]
    @Override
    public final String getToolTipText(MouseEvent e) {
        int hoverIndex = this.viewer.hoverIndex;
        // -1 means nothing is hovered, and the size check keeps the history lookups within the
        // stored entries; returning null shows no tooltip.
        if ((hoverIndex != -1) && (hoverIndex < this.viewer.history.getSize())) {
            // value text depends on the stored value type (1 = int, 2 = float)
            String valueText;
            // Type 1 prints with %d and type 2 with %f, so 2.5 shows as 2.500000; any other type
            // shows three asterisks.
            switch (this.viewer.history.getType(hoverIndex)) {
                case 1:
                    valueText = String.format("%d", this.viewer.history.getIntValue(hoverIndex));
                    break;
                case 2:
                    valueText = String.format("%f", this.viewer.history.getFloatValue(hoverIndex));
                    break;
                default:
                    valueText = "***";
                    break;
            }
            return String.format(
                    "<html><table><tr><td><b>Date/Time:</b></td><td>%s %s</td></tr>"
                            + "<tr><td><b>Value:</b></td><td>%s</td></tr></table>",
                    // date and time
                    this.viewer.dateFormat.format(this.viewer.history.getTime(hoverIndex)),
                    this.viewer.timeFormat.format(this.viewer.history.getTime(hoverIndex)),
                    // value
                    valueText);
        }
        return null;
    }

    @Override
    public final void paintComponent(Graphics gr) {
        super.paintComponent(gr);
        LorvaDexSdrHistoryViewer.drawGraph(this.viewer, gr);
        // keep the horizontal scrollbar at its maximum when requested
        boolean scrollToEnd = this.viewer.scrollToEnd;
        boolean hScrollVisible = this.viewer.autoScroll;
        JScrollPane scrollPane = this.viewer.scrollPane;
        // The scrollbar moves only after the current paint finishes; asking for the maximum lands
        // at the far right because the scrollbar keeps value plus visible extent within the
        // maximum.
        SwingUtilities.invokeLater(() -> {
            if (scrollToEnd) {
                JScrollBar bar = this.viewer.scrollPane.getHorizontalScrollBar();
                bar.setValue(bar.getMaximum());
                if (DebugLog.isDebugEnabled(LorvaDexSdrHistoryViewer.debugViewer)) {
                    DebugLog.info("updateViewer: set horizontal scrollbar value to bar.getMaximum() = %d\n", bar.getMaximum());
                }
            }
        });
    }
}
