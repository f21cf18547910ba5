/*
 * Table model for ten columns whose class and editability come from two fixed arrays indexed by
 * column. Only the two leading Boolean columns can be edited, and column 4 holds the Integer
 * progress state.
 */
package hpm;

import javax.swing.table.DefaultTableModel;

final class UpdateTableModel
    extends DefaultTableModel {
  private Class columnClasses[] = {
      Boolean.class,
      Boolean.class,
      Integer.class,
      String.class,
      Integer.class, // upgrade progress, shown as icon
      String.class,
      String.class,
      String.class,
      String.class,
      String.class
  };
  private boolean cellEditable[] = {
      true, true, false, false, false, false, false, false, false, false
  };

  UpdateTableModel(final HpmMainFrame frame,
                   Object[][] data,
                   Object[] columnNames) {
    super(data, columnNames);
  } // UpdateTableModel

  public final Class getColumnClass(int col) {
    return (columnClasses[col]);
  } // getColumnClass

  /**
   * The row is ignored, so each column has the same editability in every row.
   */
  public final boolean isCellEditable(int row, int col) {
    return (cellEditable[col]);
  } // isCellEditable
} // class UpdateTableModel
