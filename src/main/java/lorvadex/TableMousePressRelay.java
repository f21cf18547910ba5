/*
 * Relays mouse presses to the dialog's static onTableMousePress handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMousePressRelay extends MouseAdapter
{
	private LorvaDexConfigurationDialog owner;

	TableMousePressRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mousePressed(final MouseEvent e)
	{LorvaDexConfigurationDialog.onTableMousePress(owner, e);}
}
