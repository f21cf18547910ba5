/*
 * Relays mouse drag motion to the dialog's static onTableMouseDrag handler together with the
 * dialog supplied at construction.
 */
package lorvadex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class TableMouseDragRelay extends MouseMotionAdapter
{
	private LorvaDexConfigurationDialog owner;

	TableMouseDragRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void mouseDragged(final MouseEvent e)
	{LorvaDexConfigurationDialog.onTableMouseDrag(owner, e);}
}
