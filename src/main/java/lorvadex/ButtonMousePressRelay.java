/*
 * Relays mouse presses to the dialog's static onButtonMousePress handler, together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonMousePressRelay extends MouseAdapter
{
	private LorvaDexConfigurationDialog owner;

	ButtonMousePressRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mousePressed(final MouseEvent e)
	{LorvaDexConfigurationDialog.onButtonMousePress(owner, e);}
}
