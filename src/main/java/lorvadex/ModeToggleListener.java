/*
 * Mode button handler. It flips the dialog between assembling and separating, relabels the button
 * with the new mode and refreshes the arrows.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeToggleListener implements ActionListener {
	private FruCutterDialog dialog;
	
	// constructor
	ModeToggleListener(FruCutterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (dialog.assembleMode == true) {
			dialog.assembleMode = false;
			dialog.modeButton.setText("Separate");
		}
		else {
			dialog.assembleMode = true;
			dialog.modeButton.setText("Assemble");
		}
		dialog.updateArrows();
	}
}
