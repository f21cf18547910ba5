package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK button actions to the owning dialog.
 */
final class OkActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	OkActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * Hands the owner given at construction and the event to the dialog's static OK handler.
	 */
	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onOk(owner, e);}
}
