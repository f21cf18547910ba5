package lorvadex;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import app.log.DebugLog;

/**
 * Colors each history cell by the threshold classification of its row's value. It formats column 0
 * as a date and time.
 */
final class HistoryCellRenderer extends DefaultTableCellRenderer {
  //------------------------------------------------------------------------
  // fields
  private float lastValue = 0;
  private LorvaDexSdrHistoryViewer viewer;

  //------------------------------------------------------------------------
  // constructors
  private HistoryCellRenderer(LorvaDexSdrHistoryViewer viewer) {
    super();
    this.viewer = viewer;
  }

  // package-level constructor used by the history viewer classes
  HistoryCellRenderer(LorvaDexSdrHistoryViewer viewer, byte ignored) {
    this(viewer);
  }

  //------------------------------------------------------------------------
  // overridden methods [DefaultTableCellRenderer]
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // lastValue is the reading value associated with a specific row of the table
    // so that threshold classification can be done correctly
    Object valueObj;
    if ((valueObj = table.getModel().getValueAt(row, 2)) instanceof Float) {
      lastValue = (Float)valueObj;
    }

    Object cellValue = table.getModel().getValueAt(row, column);
    if (DebugLog.isDebugEnabled(LorvaDexSdrHistoryViewer.debugViewer)) {
      // cellValue must not be null when debug logging is on, or toString throws.
      DebugLog.info("[%d,%d] %s\n", row, column, cellValue.toString());
    }

    int classification;

    // first reset default color
    setForeground(this.viewer.defaultColor);

    // color the cell by the threshold classification of the row's value
    classification = LorvaDexSdrHistoryViewer.classify(this.viewer, lastValue);
    // Classes 1 to 3 use the warning color and 4 to 6 the alert color. Any other value, including
    // 0 and negatives, keeps the default color.
    if ((classification > 0)
      && (classification <= 3)) {
      setForeground(this.viewer.warnColor);
    }
    if ((classification >= 4)
      && (classification <= 6)) {
      setForeground(this.viewer.alertColor);
    }

    if (column == 0) {
      // Column 0 must hold a Date, otherwise this cast throws ClassCastException.
      Date dateObj = (Date)cellValue;
      setText(this.viewer.dateFormat.format(dateObj) + " " + this.viewer.timeFormat.format(dateObj));
    } else {
      setText(cellValue.toString());
    }

    return this;
  }
}
