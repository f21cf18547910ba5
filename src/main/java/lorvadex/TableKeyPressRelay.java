/*
 * Relays key presses to the dialog's static onTableKeyPress handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableKeyPressRelay extends KeyAdapter
{
	private LorvaDexConfigurationDialog owner;

	TableKeyPressRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void keyPressed(final KeyEvent e)
	{LorvaDexConfigurationDialog.onTableKeyPress(owner, e);}
}
