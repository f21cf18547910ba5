/*
 * Relays mouse clicks to the dialog's static onMouseClick handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay extends MouseAdapter
{
	private LorvaDexConfigurationDialog owner;

	MouseClickRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mouseClicked(final MouseEvent e)
	{LorvaDexConfigurationDialog.onMouseClick(owner, e);}
}
