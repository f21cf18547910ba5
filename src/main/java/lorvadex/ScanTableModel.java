/*
 * Table model for the scanner table with six fixed columns. Column 0 holds a Boolean, shown as a
 * check box, and is the only editable cell; columns 1 to 5 are read-only Strings.
 */
package lorvadex;

import javax.swing.table.DefaultTableModel;

final class ScanTableModel extends DefaultTableModel {
  private Class[] columnClasses = new Class[] {
      java.lang.Boolean.class,
      java.lang.String.class,
      java.lang.String.class,
      java.lang.String.class,
      java.lang.String.class,
      java.lang.String.class
  };
  private boolean[] cellEditable = new boolean[] {
      true, false, false, false, false, false
  };
  ScanTableModel( final MchScannerDialog myDialog,
			       final Object[][] data,
			       final Object[] columnNames ) {
    super( data, columnNames );
  } // ScanTableModel

  /**
   * Indexes the six-entry array directly, so the model must keep exactly six columns.
   */
  public final Class getColumnClass( final int columnIndex ) {
    return columnClasses[columnIndex];
  } //getColumnClass

  public final boolean isCellEditable( final int rowIndex, final int columnIndex ) {
    return cellEditable[columnIndex];
  } //isCellEditable
} // ScanTableModel
