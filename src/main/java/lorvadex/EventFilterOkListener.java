package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the OK button's events to the dialog's handler.
 */
final class EventFilterOkListener implements ActionListener
{
	private LorvaDexEventFilterDlg dialog;

	EventFilterOkListener(final LorvaDexEventFilterDlg dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * The handler is static, so the dialog instance travels with the event.
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		LorvaDexEventFilterDlg.handleOk(dialog, e);
	}
}
