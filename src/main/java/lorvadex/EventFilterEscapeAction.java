/*
 * As a Swing action, it calls the dialog's static cancel handler with its stored dialog, the same
 * path the cancel button takes.
 */
package lorvadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//Action that cancels the dialog
final class EventFilterEscapeAction extends AbstractAction
{
	private LorvaDexEventFilterDlg dialog;

	EventFilterEscapeAction(final LorvaDexEventFilterDlg dialog) {
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(final ActionEvent event) {
		LorvaDexEventFilterDlg.handleCancel(dialog, event);
	}
}
