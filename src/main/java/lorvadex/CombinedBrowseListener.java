/*
 * Browse button handler for the combined image path. It opens the dialog's file chooser at the
 * current text and writes the chosen path back into the field.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CombinedBrowseListener implements ActionListener {
	private FruCutterDialog dialog;
	
	// constructor
	CombinedBrowseListener(FruCutterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		String inp = dialog.combinedFileField.getText();
		dialog.combinedFileField.setText(dialog.chooseFile(inp));
	}
}
