/*
 * Done button handler. It stores the three file paths in the configuration and then disposes the
 * dialog, so the paths are reloaded the next time the dialog is created.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DoneListener implements ActionListener {
	private FruCutterDialog dialog;
	
	// constructor
	DoneListener(FruCutterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		dialog.saveSettings();
		dialog.dispose();
	}
}
