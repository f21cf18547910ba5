/*
 * Adapts the dialog's static onHelp handler to ActionListener, passing the stored dialog and the
 * event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	HelpActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onHelp(owner, e);}
}
