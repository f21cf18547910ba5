package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards option actions to the owning dialog.
 */
final class OptionActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	OptionActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onOption(owner, e);}
}
