/*
 * Shows a save dialog limited to an HTML filter and a text filter, then passes the chosen path to
 * the owning dialog's matching save method, adding a default extension when the name lacks one.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class SaveEventsListener implements ActionListener {

	private EventViewerDialog dialog;
	
	SaveEventsListener(EventViewerDialog owner) {
		dialog = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {

		final String[] htmlExtensions = { "htm", "html" };
		final String[] txtExtensions = { "txt" };
		JFileChooser chooser;
		String filename;
		int outcome;
		ExtensionFileFilter filter;

		chooser = new JFileChooser();
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setDialogTitle("Save events to file");
		chooser.setMultiSelectionEnabled(false);
		// With the accept-all filter turned off, the selected filter is one of the two added
		// below, which the cast after approval relies on.
		chooser.setAcceptAllFileFilterUsed(false);

		/**************************************************************
		 * Configure the available file filters.
		 **************************************************************/
		filter = new ExtensionFileFilter(htmlExtensions, "HTML",
				"HTML Files (*.htm, *.html)");
		chooser.addChoosableFileFilter(filter);
		filter = new ExtensionFileFilter(txtExtensions, "TXT",
				"Ascii Text Files (*.txt)");
		chooser.addChoosableFileFilter(filter);

		/**************************************************************
		 * Execute the dialog and dispatch to the save-functionality
		 * depending the file-type (=file filter) that was choosen by 
		 * the user.
		 **************************************************************/
		outcome = chooser.showSaveDialog(dialog);
		// Cancelling the dialog, or any other outcome, saves nothing.
		if (outcome == JFileChooser.APPROVE_OPTION) {
			filename = chooser.getSelectedFile().getPath();
			// The chosen filter, not the typed name, decides the format, so "report.txt" saved
			// under the HTML filter becomes "report.txt.html".
			filter = (ExtensionFileFilter) chooser.getFileFilter();
			String selectedType = filter.typeLabel;
			// The suffix tests are case-sensitive and accept only the spellings listed. For
			// example, "events" becomes "events.html" and "events.htm" stays as it is, and under
			// the text filter "notes" becomes "notes.txt".
			if (selectedType.equals("HTML")) {
				// HTML
				if (!filename.endsWith("html") && !filename.endsWith("HTML")
						&& !filename.endsWith("htm")
						&& !filename.endsWith("HTM"))
					filename += ".html";
				dialog.saveEventsToHtml(filename);
			} else if (selectedType.equals("TXT")) {
				// TXT
				if (!filename.endsWith("txt") && !filename.endsWith("TXT"))
					filename += ".txt";
				dialog.saveEventsToTxt(filename);
			}
		}
	}

}
