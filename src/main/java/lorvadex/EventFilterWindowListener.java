/*
 * Sends the window-closing event, raised when the user closes the dialog from its window controls,
 * to the dialog's static closing handler.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//Entry windowClosing is used from window controls
final class EventFilterWindowListener extends WindowAdapter
{
	private LorvaDexEventFilterDlg dialog;

	EventFilterWindowListener(final LorvaDexEventFilterDlg dialog) {
		super();
		this.dialog = dialog;
	}

	public final void windowClosing(final WindowEvent event) {
		LorvaDexEventFilterDlg.handleWindowClosing(dialog, event);
	}
}
