/*
 * Relays every list selection change to the dialog's static onListSelection handler, passing along
 * the dialog captured at construction.
 */
package lorvadex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionRelay implements ListSelectionListener
{
	private LorvaDexConfigurationDialog owner;

	ListSelectionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void valueChanged(final ListSelectionEvent e)
	{LorvaDexConfigurationDialog.onListSelection(owner, e);}
}
