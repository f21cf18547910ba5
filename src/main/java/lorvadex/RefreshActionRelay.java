/*
 * Adapts the dialog's static onRefresh handler to ActionListener, passing the stored dialog and
 * the event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	RefreshActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onRefresh(owner, e);}
}
