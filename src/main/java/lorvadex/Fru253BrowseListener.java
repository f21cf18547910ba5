/*
 * Browse button handler for the FRU 253 path. It opens the dialog's file chooser at the current
 * text and writes the chosen path back into the field.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Fru253BrowseListener implements ActionListener {
	private FruCutterDialog dialog;
	
	// constructor
	Fru253BrowseListener(FruCutterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		String inp = dialog.fru253FileField.getText();
		dialog.fru253FileField.setText(dialog.chooseFile(inp));
	}
}
