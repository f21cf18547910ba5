/*
 * Relays key presses to the dialog's static onViewKeyPress handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ViewKeyPressRelay extends KeyAdapter
{
	private LorvaDexConfigurationDialog owner;

	ViewKeyPressRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void keyPressed(final KeyEvent e)
	{LorvaDexConfigurationDialog.onViewKeyPress(owner, e);}
}
