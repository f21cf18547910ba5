/*
 * Relays key presses to the dialog's static onKeyPress handler together with the dialog supplied
 * at construction.
 */
package lorvadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressRelay extends KeyAdapter
{
	private LorvaDexConfigurationDialog owner;

	KeyPressRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void keyPressed(final KeyEvent e)
	{LorvaDexConfigurationDialog.onKeyPress(owner, e);}
}
