package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards dialog actions to the owning dialog.
 */
final class DialogActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	DialogActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onDialogAction(owner, e);}
}
