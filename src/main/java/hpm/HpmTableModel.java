/*
 * Table model with two columns that both report String as their class, so a JTable draws both
 * cells as text.
 */
package hpm;

import javax.swing.table.DefaultTableModel;

final class HpmTableModel
    extends DefaultTableModel {
  private Class columnClasses[] = {
      String.class,
      String.class
  };

  HpmTableModel(final HpmMainFrame frame,
                Object[][] data,
                Object[] columnNames) {
    super(data, columnNames);
  } // HpmTableModel

  public final Class getColumnClass(int col) {
    // Any column index above 1 throws ArrayIndexOutOfBoundsException, because the array has two
    // entries.
    return (columnClasses[col]);
  } // getColumnClass
} // class HpmTableModel
