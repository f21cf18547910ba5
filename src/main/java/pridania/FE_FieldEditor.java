package pridania;

import app.log.DebugLog;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

/**
 * this class is responsible for showing the different data types in a matching
 * way. it is also responsible to show variable info to the user and to enable
 * her/him to edit the variable values. finally, the results of the changes made
 * to the variable data are returned to the calling editor.
 * 
 *
 */
public class FE_FieldEditor extends javax.swing.JDialog {

    private static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");
    
    /**
     * Set true only by the Save button. Each edit method resets it to false before showing the
     * dialog, so closing the window counts as cancel.
     */
    boolean confirmed = false;
    private final javax.swing.JFormattedTextField integerField = new javax.swing.JFormattedTextField(0);
    private final pridania.MaxLenTextField stringField = new MaxLenTextField(0);
    private final javax.swing.JCheckBox booleanBox = new javax.swing.JCheckBox();
    private final javax.swing.JFormattedTextField dateField = new javax.swing.JFormattedTextField(new java.util.Date());
    private final javax.swing.JFormattedTextField[] ipFields = new javax.swing.JFormattedTextField[4];
    private final pridania.FE_P2pClockConnectionDescrEditor clockConnectionEditor = new FE_P2pClockConnectionDescrEditor();
    private final pridania.FE_P2pAmcPortDescrEditor amcPortEditor = new FE_P2pAmcPortDescrEditor();
    private final pridania.MultipleChoiceList choiceList = new MultipleChoiceList();
    private final pridania.FE_DateTimeEditor dateTimeEditor = new FE_DateTimeEditor();
    private final pridania.FE_PmVoltageEditor voltageEditor = new FE_PmVoltageEditor();
    private final pridania.FE_Zone3InterfaceCompatibilityEditor zone3Editor = new FE_Zone3InterfaceCompatibilityEditor();

    /**
     * constructor. this one sets up all the controls. on default, they are
     * invisible. later, using one of the methods below, only the necessary
     * controls are made visible.
     * 
     */
    public FE_FieldEditor() {
        if (DebugLog.isDebugEnabled(debugFlag)){
            DebugLog.info("PridaNiaDataEditor: constructor has been called\n");
        }
        initComponents();
        placeComponent(integerField, 0, 0, 200, 20);
        // by default, number fields use grouping, i.e. numbers over 1000 will be shown with thousand groups.
        // this is not desired here, so we reset the grouping.
        JFormattedTextField.AbstractFormatter formatter = integerField.getFormatter();
        
        // The integer field is built from an Integer value, so its formatter is normally a
        // NumberFormatter; the check keeps a different formatter from causing a
        // ClassCastException.
        if (formatter instanceof NumberFormatter){
            NumberFormatter nf = (NumberFormatter)formatter;
            NumberFormat format = (NumberFormat) nf.getFormat();
            // This changes the format the field uses directly, so it takes effect without
            // reinstalling the formatter. For example, 12345 is shown as "12345" instead of
            // "12,345", which parseInt in editInteger can read.
            format.setGroupingUsed(false);
        }
        placeComponent(stringField, 0, 0, 200, 20);
        placeComponent(booleanBox, 0, 0, 200, 20);
        placeComponent(dateField, 0, 0, 200, 20);
        placeComponent(choiceList, 0, 0, 200, 100);
        // Four octet fields, each 40 px wide and spaced 42 px apart, leaving a 2 px gap: x = 0,
        // 42, 84, 126.
        for (int i = 0; i < 4; i++) {
            ipFields[i] = new JFormattedTextField();
            placeComponent(ipFields[i], 0 + i * 42, 0, 40, 20);
        }
        // All sub-editors share position (0,0) in the null-layout editorPanel and start hidden;
        // each edit method makes exactly one of them visible and hides it again afterwards.
        amcPortEditor.setBounds(0, 0, 500, 160);
        amcPortEditor.setVisible(false);
        editorPanel.add(amcPortEditor);
        clockConnectionEditor.setBounds(0, 0, 500, 160);
        clockConnectionEditor.setVisible(false);
        editorPanel.add(clockConnectionEditor);
        dateTimeEditor.setBounds(0, 0, 500, 160);
        dateTimeEditor.setVisible(false);
        editorPanel.add(dateTimeEditor);
        voltageEditor.setBounds(0, 0, 350, 100);
        voltageEditor.setVisible(false);
        editorPanel.add(voltageEditor);
        zone3Editor.setBounds(0, 0, 500, 160);
        zone3Editor.setVisible(false);
        editorPanel.add(zone3Editor);
    }

    /**
     * place a component at the passed position and give it the also passed
     * size. the component is hidden until it is needed.
     * 
     * @param component
     *            component to be placed on the editor panel
     * @param x
     *            component x coordinate
     * @param y
     *            component y coordinate (not used, the component is always
     *            placed at y = 0)
     * @param width
     *            component width
     * @param height
     *            component height
     */
    private void placeComponent(javax.swing.JComponent component, int x, int y,
	    int width, int height) {
	// Every control starts hidden, because they all overlap at the same spot in editorPanel.
	component.setVisible(false);
	// The y argument is ignored; every control is placed at y = 0.
	component.setBounds(x, 0, width, height);
	editorPanel.add(component);
    }

    /**
     * show the extended/descriptive information to the current variable, if any
     * information is available. the information is shown as html.
     * 
     * @param var
     *            variable that has to be described on the screen
     * @param rebuild
     *            not used
     */
    private void showInfo(InfoVar var, boolean rebuild) {
	// Both a null variable and a null description clear the label, so text from a previous
	// variable does not linger.
	if (var == null) {
	    descriptionLabel.setText("");
	    return;
	}
	String varInfo = var.getDescription();
	if (varInfo == null) {
	    descriptionLabel.setText("");
	    return;
	}
	// varInfo not null:
	// first check whether the default html struct has been added before
	if (!varInfo.startsWith("<html>")) {
	    // add html specification to enable html tags in the info (e.g. for
	    // formatting it)
	    varInfo = new StringBuilder().append("<html>").append(varInfo)
		    .toString();
	}
	descriptionLabel.setText(varInfo);
    }

    /**
     * this method handles any integer data editing.
     * 
     * @param integer
     *            pridania.InfoVarInteger that is to be edited
     * @return boolean, true, if the user confirmed the change, false if it was
     *         cancelled.
     */
    final boolean editInteger(InfoVarInteger integer) {
	confirmed = false;
	showInfo(integer, true);
	integerField.setText(integer.toString());
	integerField.setVisible(true);
	nameLabel.setText(integer.getName());
	setTitle(new StringBuilder().append("Edit \"").append(integer.getName())
		.append("\" (Integer)").toString());
	// The modal setVisible(true) blocks until Save or Cancel hides the dialog, so confirmed is
	// read only after the user has chosen.
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    // parseInt reads the raw text; since grouping is turned off in the constructor, the text
	    // holds no thousand separators. Text that is not an integer throws NumberFormatException.
	    integer.setValue(Integer.parseInt(integerField.getText()));
	}
	// The field is cleared and hidden so the dialog can be reused for another variable type.
	integerField.setText("");
	integerField.setVisible(false);
	return confirmed;
    }

    /**
     * this method is able to edit the passed String variable. The extended
     * String variable is explained to the user, too.
     * 
     * @param string
     *            pridania.InfoVarString that has to be edited.
     * @return boolean, true, if the changes by the user have been confirmed,
     *         false if they have been cancelled.
     */
    final boolean editString(InfoVarString string) {
	confirmed = false;
	showInfo(string, true);
	// The limit is always 63 here, regardless of the length that InfoVarString was built with (10
	// and 25 in main).
	stringField.setMaxLength(63);
	stringField.setText(string.getText());
	stringField.setVisible(true);
	nameLabel.setText(string.getName());
	setTitle(new StringBuilder().append("Edit \"").append(string.getName())
		.append("\" (String)").toString());
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    string.setText(stringField.getText());
	}
	stringField.setText("");
	stringField.setVisible(false);
	return confirmed;
    }

    /**
     * this method handles the editing of the boolean values. the described
     * value is adopted by this editor. no name is shown, just the description
     * and the info label.
     * 
     * @param boolValue
     *            pridania.InfoVarBoolean to be edited
     * @return boolean, true, if the changes have been confirmed, false if they
     *         have been cancelled.
     */
    final boolean editBoolean(InfoVarBoolean boolValue) {
	confirmed = false;
	showInfo(boolValue, true);
	// For booleans the checkbox text carries the name, so nameLabel is cleared to avoid showing it
	// twice.
	booleanBox.setSelected(boolValue.getValue());
	booleanBox.setText(boolValue.getName());
	booleanBox.setVisible(true);
	nameLabel.setText("");
	setTitle(new StringBuilder().append("Edit \"")
		.append(boolValue.getName()).append("\" (Boolean)").toString());
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    boolValue.setValue(booleanBox.isSelected());
	}
	booleanBox.setText("");
	booleanBox.setVisible(false);
	return confirmed;
    }

    /**
     * this method is responsible for editing the IP address. For IP4 it is
     * mandatory that four bytes characterize an address, four numbers should
     * thus be able to be entered.
     * 
     * @param ip
     *            The InfoVarIP to be edited.
     * @return boolean, true, if the changes made by the user have been
     *         confirmed, false if not.
     */
    final boolean editIp(InfoVarIP ip) {
	confirmed = false;
	showInfo(ip, true);
	// The loop bound comes from ip.octets, but only four ipFields exist, so more than four octets
	// would throw ArrayIndexOutOfBoundsException.
	for (int i = 0; i < ip.octets.length; i++) {
	    ipFields[i].setText(Integer.toString(ip.octets[i]));
	    ipFields[i].setHorizontalAlignment(SwingConstants.RIGHT);
	    ipFields[i].setVisible(true);
	}
	nameLabel.setText(ip.getName());
	setTitle(new StringBuilder().append("Edit \"").append(ip.getName())
		.append("\" (IP4 address)").toString());
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    // The result array always has four entries; if ip.octets is shorter, the remaining entries
	    // stay 0. Each field must hold an integer or parseInt throws.
	    int[] octets = new int[4];
	    for (int i = 0; i < ip.octets.length; i++) {
		octets[i] = Integer.parseInt(ipFields[i].getText());
	    }
	    ip.setOctets(octets);
	}
	for (int i = 0; i < ip.octets.length; i++) {
	    ipFields[i].setText("");
	    ipFields[i].setVisible(false);
	}
	return confirmed;
    }

    final boolean editAmcPortDescriptor(InfoVarAmcP2pPortDescriptor port) {
	confirmed = false;
	showInfo(port, true);
	nameLabel.setText(port.getName());
	setTitle(new StringBuilder().append("Edit \"").append(port.getName())
		.append("\" (P2P Amc Port Descriptor)").toString());
	amcPortEditor.setLocalPort(port.getLocalPort());
	amcPortEditor.setAmcSelected(port.isAmc());
	amcPortEditor.setDeviceIndex(port.getRemoteId());
	amcPortEditor.setRemotePort(port.getRemotePort());
	amcPortEditor.updateControls();
	amcPortEditor.setVisible(true);
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    port.setLocalPort(amcPortEditor.getLocalPort());
	    port.setAmc(amcPortEditor.isAmcSelected());
	    // The remote id stored is the editor's device index plus one when AMC is selected, e.g.
	    // index 2 with AMC selected is stored as 3. The editor's updateControls takes the same one
	    // off when it selects the stored id, so a save without changes keeps the id.
	    port.setRemoteId(amcPortEditor.getDeviceIndex()
		    + (amcPortEditor.isAmcSelected() ? 1 : 0));
	    port.setRemotePort(amcPortEditor.getRemotePort());
	}
	amcPortEditor.setVisible(false);
	return confirmed;
    }

    final boolean editClockConnection(InfoVarClockConnection descr) {
	confirmed = false;
	showInfo(descr, true);
	nameLabel.setText(descr.getName());
	setTitle(new StringBuilder().append("Edit \"").append(descr.getName())
		.append("\" (P2P Clock Connection Descriptor)").toString());
	clockConnectionEditor.setLocalClockResourceType(descr
		.getLocalType());
	// Only the device id and the index are written back; the local resource type is kept.
	clockConnectionEditor.setLocalClockDeviceId(descr
		.getLocalId());
	clockConnectionEditor.setLocalClockId(descr
		.getLocalIndex());
	clockConnectionEditor.setRemoteClockResourceType(descr
		.getRemoteType());
	clockConnectionEditor.setRemoteClockDeviceId(descr
		.getRemoteId());
	clockConnectionEditor.setRemoteClockId(descr
		.getRemoteIndex());
	clockConnectionEditor.setVisible(true);
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    descr.setLocalId(clockConnectionEditor
		    .getLocalClockDeviceId());
	    descr.setLocalIndex(clockConnectionEditor.getLocalClockId());
	    // resource type in bits 6-7, device id in bits 0-3
	    descr.setRemoteDescriptor((clockConnectionEditor
		    .getRemoteClockResourceType() & 3) << 6
		    | (clockConnectionEditor.getRemoteClockDeviceId() & 0xf));
	    descr.setRemoteIndex(clockConnectionEditor.getRemoteClockId());
	}
	clockConnectionEditor.setVisible(false);
	return confirmed;
    }

    /**
     * this method lets the user select one of the choices of the passed
     * variable.
     * 
     * @param choice
     *            the pridania.InfoVarMultipleChoice which is to be edited by
     *            the user
     * @return boolean. true if the user has changed any value/corresponding
     *         value has been confirmed or false if the changes have been
     *         cancelled.
     */
    final boolean editMultipleChoice(InfoVarMultipleChoice choice) {
	confirmed = false;
	showInfo(choice, true);
	nameLabel.setText(choice.getName());
	setTitle(new StringBuilder().append("Edit \"")
		.append(choice.getName()).append("\" (Multiple Choice)")
		.toString());
	choiceList.clear();
	for (int i = 0; i < choice.size(); i++) {
	    choiceList.add(choice.describeChoice(i));
	}
	// The stored index is passed as is; the list is filled in choice order first, so index i
	// selects describeChoice(i).
	choiceList.setSelectedIndex(choice.getCurrentIndex());
	choiceList.setVisible(true);
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    // A selected index of -1 (nothing selected) is passed through unchanged.
	    choice.setCurrentIndex(choiceList.getSelectedIndex());
	}
	choiceList.setVisible(false);
	return confirmed;
    }

    /**
     * this method handles the editing of date and time.
     * 
     * @param dateTime
     *            the pridania.InfoVarDateTime that consists a FRU date/time
     *            entry
     * @return boolean, true, if the user has confirmed the changes, false if
     *         they have been cancelled.
     */
    final boolean editDateTime(InfoVarDateTime dateTime) {
	confirmed = false;
	showInfo(dateTime, true);
	nameLabel.setText(dateTime.getName());
	setTitle(new StringBuilder().append("Edit \"")
		.append(dateTime.getName()).append("\" (Date/Time)")
		.toString());
	dateTimeEditor.setDate(dateTime.getDate());
	dateTimeEditor.setVisible(true);
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    dateTime.setDate(dateTimeEditor.getDate());
	}
	dateTimeEditor.setVisible(false);
	return confirmed;
    }

    /**
     * this method is able to edit Power Module voltages.
     * 
     * @param voltage
     *            the pridania.InfoVarPmVoltage whose value is to be changed by
     *            the user
     * @return boolean, true, if the user has confirmed the changes made to the
     *         voltage, false if not.
     */
    final boolean editPmVoltage(InfoVarPmVoltage voltage) {
	confirmed = false;
	showInfo(voltage, true);
	nameLabel.setText("");
	setTitle(new StringBuilder().append("Edit ").append(voltage.getName())
		.toString());
	if (voltage.isNegative()) {
	    voltageEditor.setSignNegative();
	} else {
	    voltageEditor.setSignPositive();
	}
	if (voltage.isVariable()) {
	    voltageEditor.setTypeVariable();
	} else {
	    voltageEditor.setTypeFixed();
	}
	// A fixed voltage always shows "0" as its upper value, whatever high voltage is stored.
	if (voltage.isVariable()) {
	    voltageEditor.setUpperField(String
		    .valueOf(voltage.getHighVoltage()));
	} else {
	    voltageEditor.setUpperField("0");
	}
	voltageEditor.setLowerField(String.valueOf(voltage.getLowVoltage()));
	voltageEditor.setVisible(true);
	setModal(true);
	setVisible(true);
	if (confirmed) {
	    if (voltageEditor.isSignPositive()) {
		voltage.clearNegative();
	    } else {
		voltage.setNegative();
	    }
	    if (voltageEditor.isTypeVariable()) {
		voltage.setVariable();
		// An empty upper or lower field keeps the stored value instead of writing zero; a
		// non-numeric entry makes new Float throw NumberFormatException.
		if (!voltageEditor.getUpperField().isEmpty()) {
		    voltage.setHighVoltage(new Float(voltageEditor
			    .getUpperField()));
		}
		if (!voltageEditor.getLowerField().isEmpty()) {
		    voltage.setLowVoltage(new Float(voltageEditor
			    .getLowerField()));
		}
	    } else {
		// A fixed voltage always has its high voltage forced to 0.0, matching the "0" shown in the
		// upper field.
		voltage.setFixed();
		voltage.setHighVoltage(0.0f);
		if (!voltageEditor.getLowerField().isEmpty()) {
		    voltage.setLowVoltage(new Float(voltageEditor
			    .getLowerField()));
		}
	    }
	}
	voltageEditor.setVisible(false);
	return confirmed;
    }

    public static void main(String args[]) {
	javax.swing.JFrame frame = new javax.swing.JFrame(
		"PridaNia Data Editor Test");
	String[] editables = { "Integer", "String (10 characters)",
		"String (25 characters)", "Boolean" };
	javax.swing.JComboBox<String> select = new javax.swing.JComboBox<String>(
		editables);
	// Test harness: each selection creates a fresh dialog that is disposed on close. Only indices
	// 0 to 3 are handled.
	select.addActionListener(l -> {
	    Object source = l.getSource();
	    if (source instanceof javax.swing.JComboBox) {
		FE_FieldEditor editor = new FE_FieldEditor();
		editor.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		javax.swing.JComboBox<?> box = (javax.swing.JComboBox<?>) source;
		switch (box.getSelectedIndex()) {
		case 0:
		    editor.editInteger(new InfoVarInteger("Testinteger", 0, 0,
			    true, true,
			    "This is the extended info that might be used or not",
			    42));
		    break;
		case 1:
		    editor.editString(new InfoVarString("Teststring", 3, 3,
			    true, true, 10,
			    "This is the extended string info of the InfoVarString",
			    "test value"));
		    break;
		case 2:
		    editor.editString(new InfoVarString("Teststring2", 3, 3,
			    true, true, 25,
			    "This is the extended string info of the InfoVarString infoString2",
			    "This is a test string value"));
		    break;
		case 3:
		    editor.editBoolean(new InfoVarBoolean(
			    "Testboolean",
			    true,
			    "This is a test boolean value. A boolean value states if something has happened or not. Its only values are true or false.",
			    true));
		    break;
		default:
		    System.out
			    .println(new StringBuilder("Selection #")
				    .append(box.getSelectedIndex())
				    .append(" not yet supported.").toString());
		}
	    }
	});
	javax.swing.JLabel label = new javax.swing.JLabel(
		"Select control type to test:");
	frame.setLayout(new java.awt.BorderLayout());
	frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	frame.getContentPane().add(label, java.awt.BorderLayout.NORTH);
	frame.getContentPane().add(select, java.awt.BorderLayout.CENTER);
	frame.setBounds(100, 100, 250, 70);
	frame.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        descriptionScroll = new javax.swing.JScrollPane();
        descriptionLabel = new javax.swing.JLabel();
        editorPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setTitle("PridaNia");
        setName("frameDataEditor"); // NOI18N

        nameLabel.setText("VarName:");

        descriptionScroll.setBorder(javax.swing.BorderFactory.createTitledBorder("Description"));

        descriptionLabel.setFont(descriptionLabel.getFont());
        descriptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        descriptionScroll.setViewportView(descriptionLabel);

        editorPanel.setPreferredSize(new java.awt.Dimension(450, 100));
        editorPanel.setRequestFocusEnabled(false);
        // A null layout lets the placeComponent and setBounds coordinates take effect directly.
        editorPanel.setLayout(null);

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameLabel)
                    .addComponent(descriptionScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE)
                    .addComponent(editorPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editorPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(descriptionScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBackground(new java.awt.Color(204, 204, 204));
        buttonPanel.setFocusable(false);
        buttonPanel.setRequestFocusEnabled(false);
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(saveButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        setSize(new java.awt.Dimension(531, 384));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hiding the dialog ends the modal setVisible call in the waiting edit method.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        confirmed = true;
        setVisible(false);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        confirmed = false;
        setVisible(false);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JScrollPane descriptionScroll;
    private javax.swing.JPanel editorPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton saveButton;
    // End of variables declaration//GEN-END:variables
}
