/*
 * Draws each table cell with the default renderer's look and selection colours, then centres its
 * content horizontally before handing back the single shared renderer component.
 */
package lorvadex;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class CenteredCellRenderer extends DefaultTableCellRenderer
{
	private CenteredCellRenderer(LorvaDexEventFilterDlg dialog) { }

	CenteredCellRenderer(LorvaDexEventFilterDlg dialog, byte ignored) { this(dialog); }

	@Override
	public final Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, col);
		setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		return this;
	}
}
