/*
 * Sends the cancel button's action to the dialog's static cancel handler, passing along the dialog
 * it was built for and the event.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button; does the same as EventFilterEscapeAction.
 */
final class EventFilterCancelListener implements ActionListener
{
	private LorvaDexEventFilterDlg dialog;

	EventFilterCancelListener(final LorvaDexEventFilterDlg dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		LorvaDexEventFilterDlg.handleCancel(dialog, e);
	}
}
