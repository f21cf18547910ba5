/*
 * Adapts the dialog's static onSave handler to ActionListener, passing the stored dialog and the
 * event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	SaveActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onSave(owner, e);}
}
