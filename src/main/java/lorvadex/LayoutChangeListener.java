/*
 * Maps the layout combo selection to a displayer font size: index 0 gives 1, any other index gives
 * 2, and no selection (-1) changes nothing.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayoutChangeListener implements ActionListener {

	private EventViewerDialog dialog;
	
	LayoutChangeListener(EventViewerDialog owner) {
		dialog = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {

		int index = dialog.layoutCombo.getSelectedIndex();
		if (index != -1) 
			dialog.eventDisplayer.setFontSize(index == 0 ? 1 : 2);
	}

}
