/*
 * Adapts the dialog's static onPrint handler to ActionListener, passing the stored dialog and the
 * event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	PrintActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onPrint(owner, e);}
}
