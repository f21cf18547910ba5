/*
 * Browse button handler for the FRU 254 path. It opens the dialog's file chooser at the current
 * text and writes the chosen path back into the field.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Fru254BrowseListener implements ActionListener {
	private FruCutterDialog dialog;
	
	// constructor
	Fru254BrowseListener(FruCutterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		String inp = dialog.fru254FileField.getText();
		dialog.fru254FileField.setText(dialog.chooseFile(inp));
	}
}
