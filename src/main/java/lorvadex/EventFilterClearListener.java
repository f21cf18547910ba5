package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the clear filters button, which passes the event to handleClearFilters
 */
final class EventFilterClearListener implements ActionListener
{
	/**
	 * Keeps the dialog for the static handler, which is given no instance of its own.
	 */
	EventFilterClearListener(final LorvaDexEventFilterDlg dialog) { this.dialog = dialog; }

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Clears the filters through the dialog's static handler.
		LorvaDexEventFilterDlg.handleClearFilters(dialog, e);
	}

	private LorvaDexEventFilterDlg dialog;
}
