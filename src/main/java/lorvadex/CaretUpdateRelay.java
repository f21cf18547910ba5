/*
 * Relays each caret update to the dialog's static onCaretUpdate handler, along with the dialog
 * supplied at construction.
 */
package lorvadex;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretUpdateRelay implements CaretListener
{
	private LorvaDexConfigurationDialog owner;

	CaretUpdateRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void caretUpdate(final CaretEvent e)
	{LorvaDexConfigurationDialog.onCaretUpdate(owner, e);}
}
