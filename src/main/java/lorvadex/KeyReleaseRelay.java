/*
 * Relays key releases to the dialog's static onKeyRelease handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseRelay extends KeyAdapter
{
	private LorvaDexConfigurationDialog owner;

	KeyReleaseRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void keyReleased(final KeyEvent e)
	{LorvaDexConfigurationDialog.onKeyRelease(owner, e);}
}
