/*
 * Each action event goes, with the dialog captured at construction, to the static onEditMenu
 * handler; the relay keeps no other state.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Edit menu actions to the owning dialog.
 */
final class EditMenuActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	EditMenuActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onEditMenu(owner, e);}
}
