/*
 * Collects a requester's name, company, e-mail, phone and target directory in a modal dialog, then
 * writes them as a UTF-8 text file into that directory. The file name is derived from the company
 * and name fields and shown read-only; the same method enables OK only when a name and a directory
 * are given. OK builds the text, adds the carrier's board data when the session supplies a FRU
 * with a board serial, and writes the file. The written file is kept in requestFile for the caller
 * to read after the modal dialog returns.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import app.log.DebugLog;

/**
 * Collects the data of a license request and writes it as a plain-text file into a chosen
 * directory, to be sent to the supplier. It only writes the request; no license key is made or
 * read here.
 */
public final class LorvaDexNewLicenseRequestDlg extends JDialog
{
	/**
	 * Used only by OK to look up the carrier FRU; null leaves the carrier lines out.
	 */
	private IpmiSession session;

	JTextField nameField;
	JTextField companyField;
	JTextField emailField;
	JTextField phoneField;
	JTextField directoryField;
	JTextField fileNameField;
	JButton searchButton;
	JButton okButton;
	JButton cancelButton;

	/** The request file written by OK, or null. */
	File requestFile = null;

	/**
	 * @param owner   the parent frame, may be null
	 * @param session the connected session whose carrier is named in the request, may be null
	 */
	public LorvaDexNewLicenseRequestDlg(Frame owner, IpmiSession session)
	{
		super(owner, "New license request", true);
		this.session = session;
		initComponents();
		// Must run after initComponents because it uses okButton; with all fields empty it sets
		// "LicenseRequest.txt" and disables OK until a name is typed.
		updateFileName();
		setLocationRelativeTo(owner);
	}

	private void initComponents()
	{
		setName("LorvaDexNewLicenseRequest");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel fieldPanel = new JPanel(new GridBagLayout());
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		nameField = new JTextField(28);
		companyField = new JTextField(28);
		emailField = new JTextField(28);
		phoneField = new JTextField(28);
		// The directory starts as the user's home directory, so only a name is needed before OK is
		// enabled.
		directoryField = new JTextField(System.getProperty("user.home"), 28);
		fileNameField = new JTextField(28);
		fileNameField.setEditable(false);
		searchButton = new JButton("...");
		searchButton.addActionListener(new LicenseRequestSearchListener(this));

		// The labels and fields arrays are parallel: index i becomes grid row i, with the label in
		// column 0 and the field in column 1.
		String labels[] = {"Name:", "Company:", "E-Mail:", "Phone:", "Directory:", "Request file:"};
		JTextField fields[] = {nameField, companyField, emailField, phoneField, directoryField, fileNameField};
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		for (int i = 0; i < labels.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			fieldPanel.add(new JLabel(labels[i]), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			fieldPanel.add(fields[i], c);
			// The derived file name field is read-only, so it gets no change listener.
			if (fields[i] != fileNameField)
				fields[i].getDocument().addDocumentListener(new DialogTextChangeListener(this));
		}
		// Row 4 is the directory row, so the browse button sits in a third column beside the
		// directory field.
		c.gridy = 4;
		c.gridx = 2;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		fieldPanel.add(searchButton, c);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton("OK");
		okButton.addActionListener(new LicenseRequestOkListener(this));
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new LicenseRequestCancelListener(this));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter activates OK, but only while updateFileName leaves it enabled.
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * Builds the request file name from the company and name fields.
	 */
	void updateFileName()
	{
		String company = companyField.getText().trim();
		String name = nameField.getText().trim();
		StringBuilder sb = new StringBuilder("LicenseRequest");
		if (!company.isEmpty())
			sb.append('_').append(company);
		if (!name.isEmpty())
			sb.append('_').append(name);
		// Every character outside letters, digits, '_', '.' and '-' becomes '_'. For example,
		// company "R&D Lab" and name "A. B" give "LicenseRequest_R&D Lab_A. B", which becomes
		// "LicenseRequest_R_D_Lab_A._B.txt".
		fileNameField.setText(sb.toString().replaceAll("[^A-Za-z0-9_.-]", "_") + ".txt");
		okButton.setEnabled(!name.isEmpty() && !directoryField.getText().trim().isEmpty());
	}

	void searchButtonActionPerformed(ActionEvent evt)
	{
		// The chooser opens at the directory currently typed in the field.
		JFileChooser chooser = new JFileChooser(directoryField.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The field changes only when the user approves and a directory is selected; cancelling
		// keeps the old value.
		if (chooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
			directoryField.setText(chooser.getSelectedFile().getPath());
	}

	/**
	 * Writes the request file and closes the dialog.
	 */
	void okButtonActionPerformed(ActionEvent evt)
	{
		// The directory text is trimmed here, but the file name is taken as shown, since
		// updateFileName already produced it without spaces.
		File file = new File(directoryField.getText().trim(), fileNameField.getText());
		StringBuilder sb = new StringBuilder();
		sb.append("LorvaDex license request\n");
		sb.append("Date: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).append('\n');
		sb.append("Name: ").append(nameField.getText().trim()).append('\n');
		sb.append("Company: ").append(companyField.getText().trim()).append('\n');
		sb.append("E-Mail: ").append(emailField.getText().trim()).append('\n');
		sb.append("Phone: ").append(phoneField.getText().trim()).append('\n');
		// Carrier lines are written only when a session exists, it returns a carrier FRU, and that
		// FRU has a board serial.
		Fru carrier = (session != null) ? session.getFru253() : null;
		if (carrier != null && carrier.getBoardSerial() != null)
		{
			sb.append("Carrier: ").append(carrier.getBoardManufacturer()).append(' ')
				.append(carrier.getBoardProduct()).append('\n');
			sb.append("Carrier serial number: ").append(carrier.getBoardSerial()).append('\n');
		}
		try
		{
			// With no open options, Files.write creates the file or truncates an existing one of
			// the same name.
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			// On failure the dialog stays open and requestFile keeps its old value, so the user
			// can change the directory and try again.
			DebugLog.error("LorvaDexNewLicenseRequestDlg: cannot write %s: %s\n", file.getPath(), e.toString());
			JOptionPane.showMessageDialog(this, "Cannot write " + file.getPath(), "License request",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Set only after a successful write, so a caller that finds it null knows nothing was
		// written.
		requestFile = file;
		DebugLog.info("license request written to %s\n", file.getPath());
		dispose();
	}

	void cancelButtonActionPerformed(ActionEvent evt)
	{
		dispose();
	}

	public static void main(String[] args)
	{
		EventQueue.invokeLater(new LicenseRequestLauncher());
	}
}
