/*
 * Relays every list selection change to the dialog's static onSelectionChange handler, passing
 * along the dialog captured at construction.
 */
package lorvadex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeRelay implements ListSelectionListener
{
	private LorvaDexConfigurationDialog owner;

	SelectionChangeRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void valueChanged(final ListSelectionEvent e)
	{LorvaDexConfigurationDialog.onSelectionChange(owner, e);}
}
