/*
 * Read-only table model in which column 0 reports Object and the other two columns report String.
 */
package lorvadex;

import javax.swing.table.DefaultTableModel;

final class HistoryTableModel extends DefaultTableModel {
    private Class[] columnClasses = {
        java.lang.Object.class, java.lang.String.class, java.lang.String.class
    };
    private boolean[] cellEditable = new boolean[]{
        false, false, false
    };

    HistoryTableModel(LorvaDexSdrHistoryViewer viewer, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Both lookups index three-entry arrays, so a column index of 3 or more throws an exception.
     */
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return cellEditable[columnIndex];
    }
}
