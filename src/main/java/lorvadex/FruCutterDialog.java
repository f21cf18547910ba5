/*
 * Dialog that merges a FRU 253 file and a FRU 254 file into one combined FRU image, or splits such
 * an image back into the two files. The three paths live in text fields that are loaded from
 * section "FFC" of the configuration and saved back there. The separate listener classes handle
 * the buttons and read or change the package-private fields directly. locateRegions fills
 * fruRegions from the PICMG record of an image, and the start handler uses those offsets and
 * lengths with the static readFile and writeFile helpers. assembleMode picks the direction, and
 * updateArrows must follow any change to it so the arrows match.
 */
package lorvadex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import app.log.DebugLog;

public final class FruCutterDialog extends JDialog {

	/**
	 * True means two input files are assembled into one image, false means a combined image is
	 * separated. The mode button flips it and the start handler reads it.
	 */
	boolean assembleMode = true;

	/**
	 * The constructor reads the stored paths from it without a null check, so it must be non-null
	 * there. Afterwards saveSettings skips saving when it is null.
	 */
	private ConfigurationDB configDb = null;
	
	/**
	 * Holds two regions, each as {start byte offset, length in bytes}. Index 0 is the FRU 253 part
	 * and index 1 the FRU 254 part, as the start handler uses them. The values are valid only
	 * after the latest locateRegions call and are all zero when that call found no PICMG record.
	 */
	final int fruRegions[][] = new int [2][2];
	
	/**
	 * Creates new form FruCutterDialog
	 */
	public FruCutterDialog(JFrame frame, ConfigurationDB cfd) {
		// The components must exist before the fields are filled below, so initComponents has to
		// run first. Missing keys leave a field empty.
		configDb = cfd;
		initComponents();
		fru253FileField.setText(cfd.getString("FFC", "FRU253FILENAME", ""));
		fru254FileField.setText(cfd.getString("FFC", "FRU254FILENAME", ""));
		combinedFileField.setText(cfd.getString("FFC", "COMBINEDFRUFILENAME","" ));
		// Excluded from application modality, so an application-modal dialog opened elsewhere does
		// not block this window.
		this.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		// Shows the down arrows to match the initial assemble mode. Both status icons stay hidden
		// until the first run finishes.
		updateArrows();
		failIcon.setVisible(false);
		successIcon.setVisible(false);
		WindowLayout.centerWindow(this, frame);
	}
	
	/**
	 * Each arrow label sits at the same spot as its opposite, so this switches exactly one label
	 * of each of the three pairs on. Down arrows mean assemble, with the two files flowing into
	 * the combined image. Up arrows mean separate.
	 */
	final void updateArrows() {
		if(assembleMode) {
			// display down arrows
			downArrowLabel.setVisible(true);
			upArrowLabel.setVisible(false);
			downRightArrowLabel.setVisible(true);
			upLeftArrowLabel.setVisible(false);
			downLeftArrowLabel.setVisible(true);
			upRightArrowLabel.setVisible(false);
		}
		else {
			// display up arrows
			downArrowLabel.setVisible(false);
			upArrowLabel.setVisible(true);
			downRightArrowLabel.setVisible(false);
			upLeftArrowLabel.setVisible(true);
			downLeftArrowLabel.setVisible(false);
			upRightArrowLabel.setVisible(true);
		}
	}
	
	/**
	 * Writes the current text of all three fields, empty or not, under the same keys the
	 * constructor reads. Done calls it before disposing the dialog, and Start calls it before each
	 * run.
	 */
	final void saveSettings() {
		if (this.configDb == null) return;

		this.configDb.setString("FFC", "FRU253FILENAME", fru253FileField.getText());
		this.configDb.setString("FFC", "FRU254FILENAME", fru254FileField.getText());
		this.configDb.setString("FFC", "COMBINEDFRUFILENAME", combinedFileField.getText());
	}
	
	/**
	 * Passing true disables the three path fields and the Browse and Done buttons, and false
	 * enables them again. The Start and mode buttons are not touched.
	 */
	final void setControlsEnabled(boolean busy) {
		if  (busy)	{
			// set disabled
			browse253Button.setEnabled(false);
			browse254Button.setEnabled(false);
			browseCombinedButton.setEnabled(false);
			doneButton.setEnabled(false);
			fru253FileField.setEnabled(false);
			fru254FileField.setEnabled(false);
			combinedFileField.setEnabled(false);
		}
		else {
			// set enabled
			browse253Button.setEnabled(true);
			browse254Button.setEnabled(true);
			browseCombinedButton.setEnabled(true);
			doneButton.setEnabled(true);
			fru253FileField.setEnabled(true);
			fru254FileField.setEnabled(true);
			combinedFileField.setEnabled(true);
		}
	}
	
	/**
	 * Opens a modal Open dialog preset to the given path and returns the absolute path of the
	 * chosen file. The return value of showOpenDialog is not checked, so the result follows
	 * whatever getSelectedFile reports. When that is null, the input string comes back unchanged,
	 * so callers can assign the result to the field without a check.
	 */
	final String chooseFile(String filename) {
		File initialFilename = new File(filename);
		JFileChooser fileChooser = new JFileChooser(initialFilename.getAbsolutePath());
		fileChooser.setSelectedFile(initialFilename);

		fileChooser.showOpenDialog(FruCutterDialog.this);
		File fruInputFile = fileChooser.getSelectedFile();
		if(fruInputFile == null) return filename;
		return fruInputFile.getAbsolutePath();
	}
	
	/**
	 * Walks the multirecord list to find the PICMG record (type 0xC0 with 0x20 at byte 8 of the
	 * record) and decodes two region entries from it into fruRegions. The array must hold at least
	 * 6 bytes, otherwise reading index 5 throws. Returns false when there is no PICMG record.
	 */
	final boolean locateRegions(byte fruData[]) {
		// end is set once the last header has been read. An offset of -1 after the loop means no
		// PICMG record was found.
		boolean end = false;
		int offset = 0;
		// Byte 5 gives the start of the record list in 8-byte units. For example, 0x02 becomes
		// byte offset 16, while 0 and 0xFF both mean there is no list at all.
		if(fruData[5] == 0 || fruData[5] == (byte)0xff) {
			// no record area present
			offset = -1;
			end = true;
		}
		else {
			// traverse list of record headers and stop when
			// we find the PICMG record (type 0xC0, id 0x20)
			offset = Toolbox.unsignedByte(fruData[5]) << 3;      // multiply by 8 to get bytes
		}

		while(!end) {
			// get the length of this section first
			int secLen = Toolbox.unsignedByte(fruData[offset + 2]) + 5;      	// length of section with this header (plus the length of the header itself)
			end = (Toolbox.unsignedByte(fruData[offset+1]) & 0x80) != 0;			// last MSbit in header is set to one if this is the last area

			// A secLen of 5 means the length byte was zero. Otherwise, for example, a length byte
			// of 0x1B gives secLen 32 and the next header at offset + 32. A section that ends
			// exactly at the array end, or past it, also ends the walk with offset -1.
			if(secLen == 5 || (offset + secLen) >= fruData.length) {
				DebugLog.warning("Fru.findRecord: fru data looks invalid. record length == 0 or next record past end of fru data array.\n");
				end = true;
				offset = -1;
				break;
			}

			DebugLog.info("fruData[%d] = 0x%x len = %d last = %s\n", offset+1, fruData[offset+1], secLen, end==true?"true":" false");

			if(end == false) {
				// not at end of regions
				DebugLog.info("Fru.findRecord: Record Type ID=0x%02x, Record ID=0x%02x, length=%d, offset=%d\n", fruData[offset], fruData[offset+8], secLen, offset);
			}

			// PICMG record format will have an OEM record 
			// type id of 0xC0 in the record header.
			if ((Toolbox.unsignedByte(fruData[offset]) == 0xC0) && (Toolbox.unsignedByte(fruData[offset + 8]) == 0x20)) {
				// got one
				break;
			}

			if(end) {
				// last record reached without a match
				offset = -1;
				break;
			}

			// go to next record
			offset += secLen;
		}
		
		if(offset == -1) {
			// no PICMG record: no regions to decode from the header bytes
			DebugLog.warning("FruCutterDialog.locateRegions: no PICMG region record found\n");
			// Zeroing stops regions left over from an earlier call from being used. With all zeros
			// the start handler copies nothing.
			fruRegions[0][0] = fruRegions[0][1] = fruRegions[1][0] = fruRegions[1][1] = 0;
			return false;
		}

		 // OK the encoding of this record is a little tricky. Start
		 // address in first two bytes, then length, then ...
		offset += 11;
		fruRegions[0][0] = (Toolbox.unsignedByte(fruData[offset]) | (Toolbox.unsignedByte(fruData[offset + 1]) << 8)) << 4;
		fruRegions[0][1] = Toolbox.unsignedByte(fruData[offset + 2]) | (Toolbox.unsignedByte(fruData[offset + 3]) << 8);
		fruRegions[1][0] = (Toolbox.unsignedByte(fruData[offset + 4]) | (Toolbox.unsignedByte(fruData[offset + 5]) << 8)) << 4;
		fruRegions[1][1] = Toolbox.unsignedByte(fruData[offset + 6]) | (Toolbox.unsignedByte(fruData[offset + 7]) << 8);

		DebugLog.info("[0] = %x %x\n", fruRegions[0][0], fruRegions[0][1]);
		DebugLog.info("[1] = %x %x\n", fruRegions[1][0], fruRegions[1][1]);
		return true;
	}

	// writes the first length bytes of data; offset is not used
	static boolean writeFile(byte data[], int offset, int length, String filename) {
		// Creates or truncates the file and writes length bytes from index 0. Any failure is
		// reported as false instead of being thrown, and a null filename ends in the
		// NullPointerException branch.
		try {
			File fruOutputFile = new File(filename);
			BufferedOutputStream fostream = new BufferedOutputStream(new FileOutputStream(fruOutputFile));
			fostream.write(data, 0, length);
			fostream.close();
		}
		catch (NullPointerException ex) {
			return false;
		}
		catch (FileNotFoundException ex) {
			return false;
		}
		catch (IOException ex) {
			return false;
		}
		return true;
	}
	
	static byte[] readFile(String filename) {
		byte data[];
		// The buffer is sized from the file's length before reading. It returns null for a null
		// name, a missing or unreadable file, or an I/O error.
		try {
			File fruInputFile = new File(filename);
			data = new byte[(int) fruInputFile.length()];
			BufferedInputStream fguistream = new BufferedInputStream(new FileInputStream(fruInputFile));
			fguistream.read(data);
			fguistream.close();
		}
		catch (NullPointerException ex) {
			return null;
		}
		catch (FileNotFoundException ex) {
			return null;
		}
		catch (IOException ex) {
			return null;
		}
		return data;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		placeholderLabel = new javax.swing.JLabel();
		scrollPane = new javax.swing.JScrollPane();
		contentPanel = new javax.swing.JPanel();
		combinedBorderPanel = new javax.swing.JPanel();
		combinedPanel = new javax.swing.JPanel();
		combinedLabel = new javax.swing.JLabel();
		combinedFileField = new javax.swing.JTextField();
		browseCombinedButton = new javax.swing.JButton();
		fru254BorderPanel = new javax.swing.JPanel();
		fru254Panel = new javax.swing.JPanel();
		fru254Label = new javax.swing.JLabel();
		fru254FileField = new javax.swing.JTextField();
		browse254Button = new javax.swing.JButton();
		separatorLabel = new javax.swing.JLabel();
		downRightArrowLabel = new javax.swing.JLabel();
		downLeftArrowLabel = new javax.swing.JLabel();
		upLeftArrowLabel = new javax.swing.JLabel();
		upRightArrowLabel = new javax.swing.JLabel();
		downArrowLabel = new javax.swing.JLabel();
		upArrowLabel = new javax.swing.JLabel();
		modeButton = new javax.swing.JButton();
		fru253BorderPanel = new javax.swing.JPanel();
		fru253Panel = new javax.swing.JPanel();
		fru253Label = new javax.swing.JLabel();
		fru253FileField = new javax.swing.JTextField();
		browse253Button = new javax.swing.JButton();
		doneButton = new javax.swing.JButton();
		startButton = new javax.swing.JButton();
		successIcon = new javax.swing.JLabel();
		failIcon = new javax.swing.JLabel();

		placeholderLabel.setText("jLabel3");

		// Closing the window disposes the dialog without going through DoneListener.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Fru File Cutter");

		// The fixed layout sits in a scroll pane so it can still be reached when the window is
		// smaller than the content.
		scrollPane.setPreferredSize(new java.awt.Dimension(800, 200));

		// Every component below is placed at fixed coordinates with AbsoluteConstraints. A width
		// or height of -1 keeps the component's preferred size.
		contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		combinedBorderPanel
				.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Combined FRU Image",
						javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.ABOVE_TOP));
		combinedBorderPanel.setLayout(new java.awt.BorderLayout());

		// The input panes take their background colour from the look and feel's "inactiveCaption"
		// entry.
		combinedPanel.setBackground(javax.swing.UIManager.getDefaults().getColor("inactiveCaption"));

		combinedLabel.setText("Filename:");

		browseCombinedButton.setText("Browse...");
		// Each listener receives this dialog and reaches its package-private fields through it.
		browseCombinedButton.addActionListener(new CombinedBrowseListener(this));

		// Stacks the label, field and button vertically. The field stretches across the pane,
		// while the flexible gap lets the label and button keep their preferred width.
		javax.swing.GroupLayout combinedPanelLayout = new javax.swing.GroupLayout(combinedPanel);
		combinedPanel.setLayout(combinedPanelLayout);
		combinedPanelLayout.setHorizontalGroup(combinedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				combinedPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						combinedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(combinedFileField).addGroup(
								combinedPanelLayout.createSequentialGroup().addGroup(
										combinedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(combinedLabel)
												.addComponent(browseCombinedButton)).addGap(0, 241, Short.MAX_VALUE)))
						.addContainerGap()));
		combinedPanelLayout.setVerticalGroup(combinedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				combinedPanelLayout.createSequentialGroup().addContainerGap().addComponent(combinedLabel).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(combinedFileField, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(browseCombinedButton).addContainerGap(
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		combinedBorderPanel.add(combinedPanel, java.awt.BorderLayout.CENTER);

		// The combined pane sits below and between the two FRU panes. FRU 253 is at top left and
		// FRU 254 at top right, each 350 by 110.
		contentPanel.add(combinedBorderPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 310, 350, 110));

		fru254BorderPanel
				.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1),
						"FRU 254: Shelf Manager FRU", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.ABOVE_TOP));
		fru254BorderPanel.setLayout(new java.awt.BorderLayout());

		fru254Panel.setBackground(javax.swing.UIManager.getDefaults().getColor("inactiveCaption"));

		fru254Label.setText("Filename:");

		browse254Button.setText("Browse...");
		browse254Button.addActionListener(new Fru254BrowseListener(this));

		javax.swing.GroupLayout fru254PanelLayout = new javax.swing.GroupLayout(fru254Panel);
		fru254Panel.setLayout(fru254PanelLayout);
		fru254PanelLayout.setHorizontalGroup(fru254PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				fru254PanelLayout.createSequentialGroup().addContainerGap().addGroup(
						fru254PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(fru254FileField).addGroup(
								fru254PanelLayout.createSequentialGroup().addGroup(
										fru254PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(fru254Label).addComponent(
												browse254Button)).addGap(0, 241, Short.MAX_VALUE)))
						.addContainerGap()));
		fru254PanelLayout.setVerticalGroup(fru254PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				fru254PanelLayout.createSequentialGroup().addContainerGap().addComponent(fru254Label).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(fru254FileField, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(browse254Button).addContainerGap(
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		fru254BorderPanel.add(fru254Panel, java.awt.BorderLayout.CENTER);

		contentPanel.add(fru254BorderPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, 350, 110));
		contentPanel.add(separatorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 180, -1, -1));

		// Opposite arrows share coordinates at (290,120), (380,120) and (340,230), so updateArrows
		// can swap them in place without moving anything.
		downRightArrowLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Arrows-Down-Right-icon.png")));
		contentPanel.add(downRightArrowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 120, -1, -1));

		downLeftArrowLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Arrows-Down-Left-icon.png")));
		contentPanel.add(downLeftArrowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 120, -1, -1));

		upLeftArrowLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Arrows-Up-Left-icon.png")));
		contentPanel.add(upLeftArrowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 120, -1, -1));

		upRightArrowLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Arrows-Up-Right-icon.png")));
		contentPanel.add(upRightArrowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 120, -1, -1));

		downArrowLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Arrows-Down-icon.png")));
		contentPanel.add(downArrowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 230, -1, -1));

		upArrowLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Arrows-Up-icon.png")));
		contentPanel.add(upArrowLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 230, -1, -1));

		// The button starts labelled Assemble to match the initial value of assembleMode.
		// ModeToggleListener keeps the label in step with the mode afterwards.
		modeButton.setText("Assemble");
		modeButton.addActionListener(new ModeToggleListener(this));
		contentPanel.add(modeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 190, -1, -1));

		fru253BorderPanel
				.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1),
						"FRU 253: Carrier Manager FRU", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.ABOVE_TOP));
		fru253BorderPanel.setLayout(new java.awt.BorderLayout());

		fru253Panel.setBackground(javax.swing.UIManager.getDefaults().getColor("inactiveCaption"));

		fru253Label.setText("Filename:");

		browse253Button.setText("Browse...");
		browse253Button.addActionListener(new Fru253BrowseListener(this));

		javax.swing.GroupLayout fru253PanelLayout = new javax.swing.GroupLayout(fru253Panel);
		fru253Panel.setLayout(fru253PanelLayout);
		fru253PanelLayout.setHorizontalGroup(fru253PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				fru253PanelLayout.createSequentialGroup().addContainerGap().addGroup(
						fru253PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(fru253FileField).addGroup(
								fru253PanelLayout.createSequentialGroup().addGroup(
										fru253PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(fru253Label).addComponent(
												browse253Button)).addGap(0, 241, Short.MAX_VALUE)))
						.addContainerGap()));
		fru253PanelLayout.setVerticalGroup(fru253PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				fru253PanelLayout.createSequentialGroup().addContainerGap().addComponent(fru253Label).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(fru253FileField, javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(browse253Button).addContainerGap(
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		fru253BorderPanel.add(fru253Panel, java.awt.BorderLayout.CENTER);

		contentPanel.add(fru253BorderPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 350, 110));

		doneButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/black_cross.png")));
		doneButton.setText("Done");
		doneButton.addActionListener(new DoneListener(this));
		contentPanel.add(doneButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 375, -1, 40));

		startButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/arrow_right.png")));
		startButton.setText("Start");
		startButton.addActionListener(new StartListener(this));
		contentPanel.add(startButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 175, -1, 60));

		// The success and fail icons overlap next to the Start button, and the start handler shows
		// only one of them after a run.
		successIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/greencheck_32x32.png")));
		contentPanel.add(successIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 190, -1, -1));

		failIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/button_cancel.png")));
		contentPanel.add(failIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 190, -1, -1));

		scrollPane.setViewportView(contentPanel);

		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

		// Sets the initial size only, because the constructor then centres the dialog over its
		// frame.
		setBounds(0, 0, 755, 509);
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton browse253Button;
	private javax.swing.JButton browse254Button;
	private javax.swing.JButton browseCombinedButton;
	private javax.swing.JPanel combinedBorderPanel;
	/**
	 * The path fields, status icons and mode button are package-private because the listener
	 * classes read or change them.
	 */
	javax.swing.JTextField combinedFileField;
	private javax.swing.JLabel combinedLabel;
	private javax.swing.JPanel combinedPanel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JLabel downArrowLabel;
	private javax.swing.JLabel downLeftArrowLabel;
	private javax.swing.JLabel downRightArrowLabel;
	private javax.swing.JButton doneButton;
	javax.swing.JLabel failIcon;
	private javax.swing.JPanel fru253BorderPanel;
	javax.swing.JTextField fru253FileField;
	private javax.swing.JLabel fru253Label;
	private javax.swing.JPanel fru253Panel;
	private javax.swing.JPanel fru254BorderPanel;
	javax.swing.JTextField fru254FileField;
	private javax.swing.JLabel fru254Label;
	private javax.swing.JPanel fru254Panel;
	javax.swing.JButton modeButton;
	private javax.swing.JLabel placeholderLabel;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JLabel separatorLabel;
	private javax.swing.JButton startButton;
	javax.swing.JLabel successIcon;
	private javax.swing.JLabel upArrowLabel;
	private javax.swing.JLabel upLeftArrowLabel;
	private javax.swing.JLabel upRightArrowLabel;
	// End of variables declaration//GEN-END:variables

}
