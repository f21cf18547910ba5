package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menu actions to the owning dialog.
 */
final class MenuActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	MenuActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onMenuAction(owner, e);}
}
