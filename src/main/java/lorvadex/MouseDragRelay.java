/*
 * Relays mouse drag motion to the dialog's static onMouseDrag handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseDragRelay extends MouseMotionAdapter
{
	private LorvaDexConfigurationDialog owner;

	MouseDragRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mouseDragged(final MouseEvent e)
	{LorvaDexConfigurationDialog.onMouseDrag(owner, e);}
}
