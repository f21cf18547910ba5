package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes table edits to the dialog's handler.
 */
final class EventFilterTableListener implements ActionListener
{
	private LorvaDexEventFilterDlg dialog;

	EventFilterTableListener(final LorvaDexEventFilterDlg dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		LorvaDexEventFilterDlg.handleTableEdit(dialog, e);
	}
}
