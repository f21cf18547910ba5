/*
 * Table model whose first column holds editable Boolean cells, shown as checkboxes, and whose
 * second holds read-only strings; the owner argument is not kept.
 */
package lorvadex;

import javax.swing.table.DefaultTableModel;

final class BooleanStringTableModel extends DefaultTableModel
{
	private Class columnClasses[] =
	{Boolean.class, String.class};

	private boolean cellEditable[] =
	{true, false};

	BooleanStringTableModel(final LorvaDexConfigurationDialog owner, final Object data[][], final Object headers[])
	{
		super(data, headers);
	}

	public final Class getColumnClass(final int column)
	{
		return(columnClasses[column]);
	}

	final public boolean isCellEditable(final int row, final int column)
	{
		return(cellEditable[column]);
	}
}
