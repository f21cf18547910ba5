/*
 * Adapts the dialog's static onOpen handler to ActionListener, passing the stored dialog and the
 * event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	OpenActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onOpen(owner, e);}
}
