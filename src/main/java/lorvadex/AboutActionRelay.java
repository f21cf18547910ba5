/*
 * Adapts the dialog's static onAbout handler to ActionListener, passing the dialog given at
 * construction and the unchanged event.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	AboutActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onAbout(owner, e);}
}
