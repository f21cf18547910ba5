/*
 * Runs one assemble or separate pass when Start is pressed, with the path controls disabled
 * meanwhile. Assembling reads both FRU files and takes the FRU 254 region from the PICMG record in
 * FRU 253. It then writes an image holding FRU 253 from its start and FRU 254 at that region.
 * Separating finds both regions in the combined image and writes each to its own file. The outcome
 * shows as the success or fail icon.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartListener implements ActionListener {
	private FruCutterDialog dialog;
	
	// constructor
	StartListener(FruCutterDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		boolean ok = true;

		// Passing true disables the controls, and the call with false at the end turns them back
		// on.
		dialog.setControlsEnabled(true);

		// The paths are saved before the run, so they persist even if the run fails.
		dialog.saveSettings();

		if (dialog.assembleMode) {
			String fru253FileName = dialog.fru253FileField.getText();
			String fru254FileName = dialog.fru254FileField.getText();
			String combinedFileName = dialog.combinedFileField.getText();
			
			byte[] fru253 = dialog.readFile(fru253FileName);
			if(fru253 == null) {
				ok = false;
			}
			else {
				byte[] fru254 = dialog.readFile(fru254FileName);
				if(fru254 == null) {
					ok = false;
				}
				else {
					byte[] combined = null;
					boolean regionsFound = dialog.locateRegions(fru253);
					// The FRU 254 copy length is the smallest of three values: the room left in
					// the image after the region start, the declared region length and the file
					// size. For example, with an image size of 0x2000, a region at 0x1800 of
					// length 0x0800 and a 0x0600-byte file, 0x0600 bytes are copied.
					int combinedMaxSize = ProdFruGeneratorFrame.IMAGE_SIZE - dialog.fruRegions[1][0];
					if(dialog.fruRegions[1][1] < combinedMaxSize) {
						combinedMaxSize = dialog.fruRegions[1][1];
					}

					if(fru254.length < combinedMaxSize) {
						combinedMaxSize = fru254.length;
					}
				
					// extend FRU 253 size to full 8k
					combined = new byte[ProdFruGeneratorFrame.IMAGE_SIZE];        // combined FRU image is 0x2000 bytes
					System.arraycopy(fru253, 0, combined, 0, fru253.length);
						
					// fill the rest of the range required for FRU 254 data with its data
					System.arraycopy(fru254, 0, combined, dialog.fruRegions[1][0], combinedMaxSize);
				
					// Without a PICMG record the regions are all zero and nothing is copied. The
					// && then skips the write, so no file is produced and the run fails.
					ok = regionsFound && dialog.writeFile(combined, 0, combined.length, dialog.combinedFileField.getText());
				}
			}
		}
		else {
			String fru253FileName = dialog.fru253FileField.getText();
			String fru254FileName = dialog.fru254FileField.getText();
			String combinedFileName = dialog.combinedFileField.getText();

			byte[] combined = dialog.readFile(combinedFileName);
			if(combined == null) {
				ok = false;
			}
			else {
				// Here the regions come from the PICMG record inside the combined image itself.
				boolean regionsFound = dialog.locateRegions(combined);
				
				// Each output gets exactly its declared region length. If a region extends past
				// the combined file, the run is reported as failed.
				try {
				byte fru253[] = new byte[dialog.fruRegions[0][1]];
				
				System.arraycopy(combined, dialog.fruRegions[0][0], fru253, 0, dialog.fruRegions[0][1]);
				ok = regionsFound && dialog.writeFile(fru253, 0, fru253.length, dialog.fru253FileField.getText());
				// FRU 254 is extracted only after FRU 253 has been written successfully.
				if(ok) {
					byte fru254[] = new byte[dialog.fruRegions[1][1]];
					System.arraycopy(combined, dialog.fruRegions[1][0], fru254, 0, dialog.fruRegions[1][1]);
					ok = dialog.writeFile(fru254, 0, fru254.length, dialog.fru254FileField.getText());
				}
				}
				catch (IndexOutOfBoundsException e) {
					ok = false;
				}
			}
		}

		if (ok) {
			dialog.failIcon.setVisible(false);
			dialog.successIcon.setVisible(true);
		}
		else {
			dialog.failIcon.setVisible(true);
			dialog.successIcon.setVisible(false);
		}
		dialog.setControlsEnabled(false);
	}
}
