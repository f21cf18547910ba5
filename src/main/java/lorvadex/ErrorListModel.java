/*
 * List model that always holds a single blank string, so a list using it shows exactly one row.
 */
package lorvadex;

import javax.swing.AbstractListModel;

//The Model for error list
final class ErrorListModel extends AbstractListModel
{
	private String[] items = {" "};

	ErrorListModel(final LorvaDexErrorSolver solver) { }

	public final int    getSize() { return items.length; }

	public final Object getElementAt(int index) { return items[index]; }
}
