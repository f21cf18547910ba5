package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the apply button, which passes the event to handleApply
 */
final class EventFilterApplyListener implements ActionListener
{
	EventFilterApplyListener(final LorvaDexEventFilterDlg dialog) { this.dialog = dialog; }

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Applies the filter changes through the dialog's static handler.
		LorvaDexEventFilterDlg.handleApply(dialog, e);
	}

	private LorvaDexEventFilterDlg dialog;
}
