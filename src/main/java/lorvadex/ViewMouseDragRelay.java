/*
 * Relays mouse drag motion to the dialog's static onViewMouseDrag handler together with the dialog
 * supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ViewMouseDragRelay extends MouseMotionAdapter
{
	private LorvaDexConfigurationDialog owner;

	ViewMouseDragRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mouseDragged(final MouseEvent e)
	{LorvaDexConfigurationDialog.onViewMouseDrag(owner, e);}
}
