/*
 * Holds only the dialog reference, so one relay serves one dialog; each event goes to the static
 * onApply handler with that dialog.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Apply button actions to the owning dialog.
 */
final class ApplyActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	ApplyActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onApply(owner, e);}
}
