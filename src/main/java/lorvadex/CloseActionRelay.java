/*
 * Adapts the dialog's static onClose handler to ActionListener, passing the stored dialog and the
 * event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	CloseActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onClose(owner, e);}
}
