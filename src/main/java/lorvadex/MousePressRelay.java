/*
 * Relays mouse presses to the dialog's static onMousePress handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressRelay extends MouseAdapter
{
	private LorvaDexConfigurationDialog owner;

	MousePressRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mousePressed(final MouseEvent e)
	{LorvaDexConfigurationDialog.onMousePress(owner, e);}
}
