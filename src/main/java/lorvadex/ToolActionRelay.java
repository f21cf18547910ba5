/*
 * Adapts the dialog's static onToolAction handler to ActionListener, passing the stored dialog and
 * the event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	ToolActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onToolAction(owner, e);}
}
