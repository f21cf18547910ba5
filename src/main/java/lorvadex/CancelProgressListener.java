package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Stop button of the progress dialog to its handler.
 */
final class CancelProgressListener implements ActionListener
{
	private ProgressDialog dialog;

	CancelProgressListener(ProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// All Stop handling lives in the dialog, and this class only adapts the listener
		// interface.
		dialog.stopButtonActionPerformed(e);
	}
}
