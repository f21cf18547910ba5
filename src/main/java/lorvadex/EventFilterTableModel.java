/*
 * Table model for filter rows: an editable Boolean column, shown as a check box, followed by three
 * integer columns and one text column, all read-only.
 */
package lorvadex;

import javax.swing.table.DefaultTableModel;

final class EventFilterTableModel extends DefaultTableModel
{
	EventFilterTableModel(final LorvaDexEventFilterDlg dialog, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
	}

	/**
	 * Both lookup arrays hold five entries, so any column index above four throws.
	 */
	public final Class getColumnClass(int columnIndex) { return columnClasses[columnIndex]; }

	public final boolean isCellEditable(int rowIndex, int colIndex) { return cellEditable[colIndex]; }
	//Column classes
	private Class[] columnClasses = {
		Boolean.class,
		Integer.class,
		Integer.class,
		Integer.class,
		String.class
	};
	//Cell editability
	private boolean[] cellEditable = {true, false, false, false, false};
}
