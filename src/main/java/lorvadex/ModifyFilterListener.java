/*
 * Opens a filter dialog seeded with the viewer's current filter and, when it is confirmed, updates
 * the status label and reapplies that filter to the displayer.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifyFilterListener implements ActionListener {

	private EventViewerDialog dialog;

	ModifyFilterListener(EventViewerDialog owner) {
		dialog = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {

		LorvaDexEventFilterDlg fdlg = new LorvaDexEventFilterDlg(dialog.session, dialog.repository);
		fdlg.applyFilter(dialog.filter);
		if (fdlg.showDialog()) {
			// With no part set, the label shows "-- no filter --" rather than the "-- none --"
			// that describeFilter would return.
			if(dialog.filter.hasCategories() || dialog.filter.hasFrus() || dialog.filter.hasSensors())
				dialog.filterStatusLabel.setText(dialog.describeFilter());
			else 
				dialog.filterStatusLabel.setText("-- no filter --");
			
			dialog.eventDisplayer.setFilter(dialog.filter);
		}
	}

}
