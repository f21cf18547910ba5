package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog.
 */
final class ActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	ActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onAction(owner, e);}
}
