/*
 * Asks the user to confirm clearing the whole event log, then empties the owning dialog's event
 * database and schedules a refresh of its displayer. If no confirmation dialog can be shown
 * because the environment is headless, it beeps and disables the clear button for good, with a
 * tooltip explaining why.
 */
package lorvadex;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ClearLogListener implements ActionListener {

	private EventViewerDialog dialog;
	
	ClearLogListener(EventViewerDialog owner) {
		dialog=owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		int answer;
		try {
			answer = JOptionPane.showConfirmDialog(dialog, 
						"Clear the complete event log?", "Clear Log Warning",
						JOptionPane.YES_NO_OPTION);
			if (answer==JOptionPane.YES_OPTION) {
				if (dialog.eventDb != null)
					dialog.eventDb.clear();
				if (dialog.eventDisplayer != null)
					dialog.eventDisplayer.scheduleUpdate(0, 5);
			}
		} catch (HeadlessException ex) {
			Toolbox.beep();
			dialog.clearButton.setEnabled(false);
			dialog.clearButton.setToolTipText("This funtionality has been disabled due to some unrecoverable failure");
		}
	}

}
