package lorvadex;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;

import app.log.DebugLog;

/**
 * Reads the backplane EEPROM image (the carrier FRU, FRU 253) of the connected system into a file,
 * or writes a file back to it, through the session's FRU read and write calls. The transfer runs
 * in an {@link EepromProgressThread}; the bar follows the FRU data offset.
 */
public final class LorvaDexReadWriteEeprom extends JDialog
{
	/** Size of the backplane EEPROM. */
	static final int EEPROM_SIZE = 8192;

	private IpmiSession session;

	JProgressBar progressBar;
	/** Read EEPROM into the file. */
	JButton readButton;
	/** Write the file to the EEPROM. */
	JButton writeButton;
	/** Browse for the file. */
	JButton browseButton;
	JTextField fileField;
	JLabel fileLabel;
	JLabel statusLabel;
	/** Controls switched by setControlEnabled: Read, Write, Browse, progress bar. */
	private JComponent controls[];

	/** True while a write runs, false while a read runs. */
	boolean writeMode = false;
	/** The running or last transfer, null before the first one. */
	EepromProgressThread transferThread = null;
	private Fru transferFru = null;
	/**
	 * Fires on the event thread every 100 ms while a transfer runs and mirrors the FRU data
	 * offset; transferDone stops it.
	 */
	private final Timer progressTimer = new Timer(100, e -> updateProgress());

	/**
	 * @param session the connected session, or null (Read and Write then only report that there is
	 *                no connection)
	 */
	public LorvaDexReadWriteEeprom(IpmiSession session)
	{
		super((java.awt.Frame) null, "Read/Write EEPROM", false);
		this.session = session;
		initComponents();
		setLocationRelativeTo(LorvaDexMainFrame.getMainFrame());
	}

	private void initComponents()
	{
		setName("LorvaDexReadWriteEeprom");
		// windowClosing decides itself, so the dialog cannot be closed during a transfer.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new EepromWindowCloseListener(this));

		JPanel filePanel = new JPanel(new BorderLayout(6, 6));
		filePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
		fileLabel = new JLabel("Image file:");
		fileField = new JTextField(32);
		fileField.addCaretListener(new EepromCaretListener(this));
		browseButton = new JButton("Browse...");
		browseButton.addActionListener(new EepromBrowseListener(this));
		filePanel.add(fileLabel, BorderLayout.WEST);
		filePanel.add(fileField, BorderLayout.CENTER);
		filePanel.add(browseButton, BorderLayout.EAST);
		getContentPane().add(filePanel, BorderLayout.NORTH);

		JPanel progressPanel = new JPanel(new BorderLayout(4, 4));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));
		// This maximum only holds until updateProgress sees a FRU data length above zero.
		progressBar = new JProgressBar(0, EEPROM_SIZE);
		progressBar.setStringPainted(true);
		progressBar.setEnabled(false);
		statusLabel = new JLabel(" ");
		progressPanel.add(progressBar, BorderLayout.NORTH);
		progressPanel.add(statusLabel, BorderLayout.SOUTH);
		getContentPane().add(progressPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		readButton = new JButton("Read EEPROM to file");
		readButton.addActionListener(new EepromReadListener(this));
		writeButton = new JButton("Write file to EEPROM");
		writeButton.addActionListener(new EepromWriteListener(this));
		buttonPanel.add(readButton);
		buttonPanel.add(writeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Indexes for setControlEnabled: 0 Read, 1 Write, 2 Browse, 3 progress bar.
		controls = new JComponent[] {readButton, writeButton, browseButton, progressBar};
		// Off until caretUpdate sees a file name.
		readButton.setEnabled(false);
		writeButton.setEnabled(false);
		pack();
	}

	void setControlEnabled(int idx, boolean enabled)
	{
		controls[idx].setEnabled(enabled);
	}

	/** Enables or disables the file name controls. */
	void setControlsEnabled(boolean enabled)
	{
		fileLabel.setEnabled(enabled);
		fileField.setEnabled(enabled);
	}

	/** Read: EEPROM into the file. */
	void readButtonActionPerformed(ActionEvent evt)
	{
		startTransfer(false);
	}

	/** Write: file into the EEPROM. */
	void writeButtonActionPerformed(ActionEvent evt)
	{
		startTransfer(true);
	}

	/** Browse for the image file. */
	void browseButtonActionPerformed(ActionEvent evt)
	{
		JFileChooser chooser = new JFileChooser();
		if (!fileField.getText().trim().isEmpty())
			chooser.setSelectedFile(new File(fileField.getText().trim()));
		if (chooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
			fileField.setText(chooser.getSelectedFile().getPath());
	}

	/** Read and Write need a file name. */
	void caretUpdate(CaretEvent e)
	{
		// While a transfer runs, a caret move must not re-enable Read or Write.
		if (isTransferRunning())
			return;
		boolean hasName = !fileField.getText().trim().isEmpty();
		readButton.setEnabled(hasName);
		writeButton.setEnabled(hasName);
	}

	void windowClosing(WindowEvent e)
	{
		if (isTransferRunning())
		{
			Toolkit.getDefaultToolkit().beep();
			statusLabel.setText("Please wait until the transfer has finished.");
			return;
		}
		dispose();
	}

	final boolean isTransferRunning()
	{
		// False before the first transfer and once the worker thread has ended.
		return transferThread != null && transferThread.isAlive();
	}

	private void startTransfer(boolean write)
	{
		if (isTransferRunning())
			return;
		if (session == null || session.getFru253() == null)
		{
			statusLabel.setText("Not connected to a system.");
			return;
		}
		// Both fields are set before the thread starts, because transfer reads them on the worker
		// thread.
		writeMode = write;
		transferFru = session.getFru253();
		readButton.setEnabled(false);
		writeButton.setEnabled(false);
		setControlEnabled(2, false);
		setControlEnabled(3, true);
		// The file field is disabled because transfer reads its text on the worker thread.
		setControlsEnabled(false);
		progressBar.setValue(0);
		statusLabel.setText(write ? "Writing the EEPROM..." : "Reading the EEPROM...");
		progressTimer.start();
		// A new thread for each transfer, since a Java thread cannot be started twice.
		transferThread = new EepromProgressThread(this);
		transferThread.start();
	}

	private void updateProgress()
	{
		Fru fru = transferFru;
		if (fru == null)
			return;
		// Keeps the previous maximum while the length is still 0.
		if (fru.getFruDataLength() > 0)
			progressBar.setMaximum(fru.getFruDataLength());
		progressBar.setValue(fru.getFruDataOffset());
	}

	/**
	 * Runs the transfer on the calling (worker) thread.
	 *
	 * @return the text for the status line
	 */
	final String transfer()
	{
		Fru fru = transferFru;
		File file = new File(fileField.getText().trim());
		try
		{
			if (writeMode)
			{
				// A failing file read throws before anything is sent, so the EEPROM stays
				// unchanged.
				byte image[] = Files.readAllBytes(file.toPath());
				// the FRU inventory area size the device reports (Get FRU Inventory Area Info)
				IpmiMessage info = new IpmiMessage();
				session.buildRequest(info, fru, 10, 16, 0, null, 2);
				if (!session.send(info, true))
					return "Reading the EEPROM size failed.";
				// An empty file and a file longer than the FRU data length are both refused. For
				// example, a 9000-byte file against a length of 8192 fails here.
				if (image.length == 0 || image.length > fru.getFruDataLength())
					return "The file size does not fit the EEPROM: " + image.length + " bytes.";
				System.arraycopy(image, 0, fru.getFruData(), 0, image.length);
				// The length is cut to the image size, so only the file's bytes are written.
				fru.setFruDataLength(image.length);
				int result = session.writeFruData(null, fru);
				if (result != 0)
				{
					DebugLog.error("LorvaDexReadWriteEeprom: write failed, code 0x%x\n", result);
					// For example, code 5 reads "code 0x05".
					return String.format("Writing the EEPROM failed (code 0x%02x).", result);
				}
				return "Wrote " + image.length + " bytes to the EEPROM.";
			}
			int length = session.requestFruData(fru, new IpmiMessage());
			if (length <= 0)
				return "Reading the EEPROM failed.";
			// Only the first length bytes of the FRU buffer go into the file.
			Files.write(file.toPath(), Arrays.copyOf(fru.getFruData(), length));
			return "Read " + length + " bytes into " + file.getName() + ".";
		}
		catch (IOException e)
		{
			DebugLog.error("LorvaDexReadWriteEeprom: %s\n", e.toString());
			return "File error: " + e.getMessage();
		}
	}

	/** Called on the event thread when the transfer has ended. */
	final void transferDone(String message)
	{
		progressTimer.stop();
		statusLabel.setText(message);
		// Re-enables Read and Write from the file name; the null event is not used by caretUpdate.
		caretUpdate(null);
	}

	public static void main(String[] args)
	{
		EventQueue.invokeLater(new EepromLauncher());
	}
}
