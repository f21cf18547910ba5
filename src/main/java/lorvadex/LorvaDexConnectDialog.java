/*
 * Modal dialog for choosing or typing the address of a system to connect to. The constructor
 * builds the components and wires in the cell renderer, the document listener and the Escape
 * action. It also reads two config flags and creates a SystemScanner only when scanning is
 * enabled. showAndSelect loads saved addresses from config into the list, centres the dialog on
 * the caller and starts the scanner. It then blocks in setVisible(true) until dispose, and returns
 * the field text if accept ran or null otherwise. Accept, Cancel and Escape each stop a live
 * scanner before disposing. The package-private fields are shared with the renderer, listener,
 * action and scanner.
 */
package lorvadex;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import app.log.DebugLog;

/**
 * Dialog to enter the IP address of a system to connect to.
 */
public final class LorvaDexConnectDialog extends JDialog {

    static final int debugIpmi = DebugLog.indexOfModule("IPMI_SESSION");
    private final JFrame frame;
    final ConfigurationDB config;
    /**
     * Only accept sets this. showAndSelect reads it after the modal call returns.
     */
    private boolean accepted = false;
    private int heightOffset = -1;
    /**
     * The list model and systems hold the same NamedEntry objects. The scanner walks systems and
     * changes those entries, and the list repaints them from the model.
     */
    private final DefaultListModel systemListModel = new DefaultListModel();
    final LinkedList systems = new LinkedList();
    /**
     * Shared row size of 250×20 that AddressCellRenderer returns as its preferred size.
     */
    final Dimension entrySize = new Dimension(250, 20);
    /**
     * Stays null unless SCAN_SYSTEMS is set, so every use checks it for null first.
     */
    SystemScanner scanner = null;
    private boolean scanSystems = false; // if true, check the listed systems in the background

    public LorvaDexConnectDialog( JFrame callerFrame, ConfigurationDB config ) {
	// The dialog is modal, which makes setVisible(true) in showAndSelect block until dispose.
	super(callerFrame, "", true);
	this.frame = callerFrame;
	this.config = config;
	
        // Only the exact value "Y" enables background scanning; the default is "N".
        scanSystems = config.getString("Gui", "SCAN_SYSTEMS", "N").equals("Y");

	initComponents();
        
        systemList.setModel(systemListModel);
        systemList.setCellRenderer(new AddressCellRenderer(this));
        this.addressField.getDocument().addDocumentListener(new AddressDocumentListener(this));
        
	// Enter triggers Connect, but the button stays disabled while the address field is empty.
	this.getRootPane().setDefaultButton(this.connectButton);
	
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        ConnectDialogEscapeAction action = new ConnectDialogEscapeAction(this);
                
        // The binding uses WHEN_IN_FOCUSED_WINDOW so that Escape works whichever child has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE" );
        this.getRootPane().getActionMap().put("ESCAPE", action );
        
        heightOffset += optionsPanel.getHeight();
        
        // The checkbox is preset from DISCOVER_RESOURCES, which defaults to checked, and is saved
        // back only in accept.
        scanCheckBox.setSelected(config.getString("Ipmi", "DISCOVER_RESOURCES", "Y").equals("Y"));
        
	if(scanSystems) {
	    scanner = new SystemScanner( this );
	}
	// The dialog stays hidden until showAndSelect has filled the list and positioned it.
	setVisible(false);
    }

    public final String showAndSelect() {
	// Keys MTCA_SYSTEM_0, MTCA_SYSTEM_1 and so on are read until the first missing one. For
	// example, if keys 0, 1 and 3 exist, only 0 and 1 are loaded.
	for(int i = 0;; i++) {
	    String str = config.getString("Network", "MTCA_SYSTEM_" + i, null );
	    if ( str == null ) {
		break;
	    }
	    addSystem( str );
	}
	// Centres the dialog on the caller frame. A frame at x=100 with width 800 and this 459-wide
	// dialog gives x = 100 + 400 - 229 = 271.
	setLocation(
		frame.getX() + frame.getWidth()/2 - this.getWidth()/2,
		frame.getY() + frame.getHeight()/2 - this.getHeight()/2 );
	
	// The scanner thread is started here rather than in the constructor, so probing begins only
	// once the list has been filled.
	if( scanSystems && (scanner != null) ) {
	    scanner.doStart();
	}
	// Blocks until accept, Cancel, Escape or closing the window calls dispose.
	setVisible(true);
	if ( accepted ) {
	    return addressField.getText();
	} else {
	    return null;
	}
    }
    
    /**
     * Stops a live scanner, saves the checkbox, marks the dialog accepted and then disposes it,
     * which releases the blocked showAndSelect.
     */
    final void accept()
    {
	if( (scanner != null) && scanner.isAlive() ) {
	    scanner.doStop();
	}
        // The checkbox state is saved only on acceptance, so cancelling discards any change to it.
        config.setString("Ipmi", "DISCOVER_RESOURCES", scanCheckBox.isSelected() ? "Y" : "N");
        
	accepted = true;
	dispose();
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents

        mainPanel = new javax.swing.JPanel();
        infoLabel = new javax.swing.JLabel();
        optionsPanel = new javax.swing.JPanel();
        scanCheckBox = new javax.swing.JCheckBox();
        scrollPane = new javax.swing.JScrollPane();
        systemList = new javax.swing.JList();
        addressField = new javax.swing.JTextField();
        bottomPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        connectButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        westPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Connect");
        setModal(true);
        setResizable(false);
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                formKeyTyped(evt);
            }
        });

        // The main panel uses absolute bounds for every child instead of a layout manager.
        mainPanel.setLayout(null);

        infoLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        infoLabel.setText("<html>Please enter the IP address of the N.A.T. MCH you want to connect to:");
        infoLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        mainPanel.add(infoLabel);
        infoLabel.setBounds(20, 10, 265, 31);
        infoLabel.getAccessibleContext().setAccessibleName("<html>Please enter the IP address of the MTCA system<p>you want to connect to: ");

        optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(javax.swing.UIManager.getDefaults().getColor("activeCaptionBorder"), 1, true), "Options"));
        optionsPanel.setLayout(null);

        scanCheckBox.setText("Scan for MicroTCA resources");
        scanCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        optionsPanel.add(scanCheckBox);
        scanCheckBox.setBounds(20, 20, 370, 22);

        mainPanel.add(optionsPanel);
        optionsPanel.setBounds(20, 220, 410, 60);

        systemList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        systemList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                systemListMouseClicked(evt);
            }
        });
        scrollPane.setViewportView(systemList);

        mainPanel.add(scrollPane);
        scrollPane.setBounds(20, 80, 410, 130);

        addressField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addressFieldActionPerformed(evt);
            }
        });
        addressField.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                addressFieldInputMethodTextChanged(evt);
            }
        });

        mainPanel.add(addressField);
        addressField.setBounds(20, 50, 410, 30);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        bottomPanel.setBackground(new java.awt.Color(204, 204, 204));
        bottomPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setBackground(new java.awt.Color(204, 204, 204));
        connectButton.setText("Connect");
        // The button starts disabled because the address field starts empty.
        connectButton.setEnabled(false);
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(connectButton);

        cancelButton.setText("Cancel");
        // Cancel is not default-capable, so Enter stays bound to Connect.
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        bottomPanel.add(buttonPanel, java.awt.BorderLayout.EAST);

        westPanel.setBackground(new java.awt.Color(204, 204, 204));
        bottomPanel.add(westPanel, java.awt.BorderLayout.WEST);

        getContentPane().add(bottomPanel, java.awt.BorderLayout.SOUTH);

        setSize(new java.awt.Dimension(459, 381));
        // This centres the dialog on the screen; showAndSelect later moves it over the caller
        // frame.
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    private void formKeyTyped( KeyEvent evt )//GEN-FIRST:event_formKeyTyped
    {//GEN-HEADEREND:event_formKeyTyped
        if( DebugLog.isDebugEnabled(debugIpmi) )
            DebugLog.info("LorvaDexConnectDlg.formKeyTyped: 0x%x\n", (int) evt.getKeyChar());
    }//GEN-LAST:event_formKeyTyped

    private void addressFieldInputMethodTextChanged(java.awt.event.InputMethodEvent evt)//GEN-FIRST:event_addressFieldInputMethodTextChanged
    {//GEN-HEADEREND:event_addressFieldInputMethodTextChanged
	// Applies the same non-empty rule as AddressDocumentListener when input-method text changes.
	connectButton.setEnabled( addressField.getText().length() > 0 );
    }//GEN-LAST:event_addressFieldInputMethodTextChanged

    private void addressFieldActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addressFieldActionPerformed
    {//GEN-HEADEREND:event_addressFieldActionPerformed
    }//GEN-LAST:event_addressFieldActionPerformed

    private void cancelButtonActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
	if( (scanner != null) && scanner.isAlive() ) {
	    scanner.doStop();
	}
	dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void connectButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_connectButtonActionPerformed
    {//GEN-HEADEREND:event_connectButtonActionPerformed
	accept();
    }//GEN-LAST:event_connectButtonActionPerformed

    /**
     * A single click copies the selected entry's name into the field, and the document listener
     * then enables Connect. A double click also accepts at once.
     */
    private void systemListMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_systemListMouseClicked
    {//GEN-HEADEREND:event_systemListMouseClicked
	Object obj = systemList.getSelectedValue();
	if (obj instanceof NamedEntry) {
	    NamedEntry entry = (NamedEntry) obj;
	    addressField.setText( entry.getName() );
	}
	// The first click of a double click has already filled the field, so accept returns that
	// address.
	if (evt.getClickCount() == 2) {
	    accept();
	}
    }//GEN-LAST:event_systemListMouseClicked

    /**
     * Null addresses are skipped. Each entry goes into both systems and the list model, and
     * duplicates are not filtered.
     */
    private void addSystem( String ipAddress ) {
	
	if (ipAddress != null) {
	    NamedEntry e = new NamedEntry( ipAddress );
	    systems.add(e);
	    systemListModel.addElement(e);
	}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    javax.swing.JButton connectButton;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JCheckBox scanCheckBox;
    private javax.swing.JPanel mainPanel;
    javax.swing.JTextField addressField;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel westPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel infoLabel;
    javax.swing.JList systemList;
    private javax.swing.JPanel optionsPanel;
    // End of variables declaration//GEN-END:variables
}
