/*
 * Modal dialog that lets the user enter an IP address range, scan it for systems, and pick found
 * systems from a check box table. The constructor builds the layout and attaches the listener
 * classes. The Start button launches a ScannerThread, which uses initSocket and pingHost to find
 * hosts that answer, fills scanRecords and tableModel row by row, and reports its state through
 * updateProgress and setScanning. Element i of scanRecords and table row i always describe the
 * same host, and getSelectedSystems relies on this to map checked rows back to records. Hiding the
 * dialog leaves these fields in place.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import app.log.DebugLog;

/**
 * <p>Diese Klasse implementiert den IPMI MCH Scanner Dialog<br>
 * <ol>
 * <li>offene MCHs im Netz aufsuchen und in einer Table anzeigen,
 * <li>die selektierten Systeme an das Hauptfenster zurueckgeben
 * </ol>
 */
public final class MchScannerDialog extends JDialog {
  /**
   * Debug category index that ScannerThread and StartButtonListener pass to
   * DebugLog.isDebugEnabled before logging.
   */
  static final int logCategory = DebugLog.indexOfModule("GENERAL");

  /**
   * Die Tabelle mit den gefundenen offenen MCH-IPs
   */
  DefaultTableModel tableModel = null;

  /**
   * Merker, ob gerade ein Scan laeuft
   */
  boolean scanning = false;

  /**
   * Scanner thread controller
   */
  ScannerThread scannerThread = null;

  /**
   * Socket fuerdie Ping Pruefungen
   */
  DatagramSocket socket = null;

  /**
   * Liste der PingPong-Treffer
   */
  final LinkedList scanRecords = new LinkedList();

  private LorvaDexMainFrame mainFrame = null;

  /**
   * WorkThread Progeress Bar Info Message
   */
  String statusText = null;

  private javax.swing.JButton selectAllButton;
  private javax.swing.JButton clearAllButton;
  private javax.swing.JButton addSelectedButton;
  /**
   * This field and the other non-private components below are package-visible so the listener and
   * worker classes can reach them directly.
   */
  JButton startButton;
  JProgressBar progressBar;
  JTextField endAddressField;
  JTextField startAddressField;
  private javax.swing.JLabel startAddressLabel;
  private javax.swing.JLabel endAddressLabel;
  private javax.swing.JPanel tableFooterPanel;
  private javax.swing.JPanel progressPanel;
  private javax.swing.JSeparator firstSeparator;
  private javax.swing.JSeparator lastSeparator;
  private JPanel addressRangePanel;
  private JPanel buttonPanel;
  private JPanel centerPanel;
  private JPanel selectButtonsPanel;
  private JPanel tablePanel;
  private JPanel topPanel;
  private JScrollPane tableScrollPane;
  /**
   * Package-visible so TableTooltipListener can map mouse points to rows and columns.
   */
  JTable detectedTable;

  /**
   * MCH Scanner Dialog Konstruktor
   * @param mFrame LorvaDexMainFrame
   * @param startAddress String
   * @param endAddress String
   */
  public MchScannerDialog(final LorvaDexMainFrame mFrame, final String startAddress, final String endAddress) {
    super();

    final ImageIcon playIcon = new ImageIcon(getClass().getResource("/icons/play_blue.png"));
    final ImageIcon stopIcon = new ImageIcon(getClass().getResource("/icons/stop_hand.png"));
    this.mainFrame = mFrame;

    /**
     * Instantiate beans.
     */
    buttonPanel = new JPanel();
    addSelectedButton = new JButton();
    centerPanel = new JPanel();
    tablePanel = new JPanel();
    tableScrollPane = new JScrollPane();
    detectedTable = new JTable();
    tableFooterPanel = new JPanel();
    selectButtonsPanel = new JPanel();
    selectAllButton = new JButton();
    clearAllButton = new JButton();
    progressPanel = new JPanel();
    progressBar = new JProgressBar();
    firstSeparator = new JSeparator();
    lastSeparator = new JSeparator();
    topPanel = new JPanel();
    addressRangePanel = new JPanel();
    startAddressLabel = new JLabel();
    startAddressField = new JTextField();
    endAddressLabel = new JLabel();
    endAddressField = new JTextField();
    startButton = new JButton();

    setTitle("MCH Scanner");
    setMinimumSize(new Dimension(500, 340));

    buttonPanel.setBackground(new Color(204, 204, 204));
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 10));

    addSelectedButton.setText("Add selected systems to configuration");

    // The add button only hides the dialog. Because the dialog is modal, the code that called
    // setVisible(true) then continues and can read the checked rows through getSelectedSystems.
    CloseDialogListener addSystemActionListener = new CloseDialogListener(this);
    addSelectedButton.addActionListener(addSystemActionListener);

    buttonPanel.add(addSelectedButton);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    centerPanel.setLayout(new BorderLayout());

    tablePanel.setBorder(BorderFactory.createTitledBorder("Detected systems"));
    tablePanel.setPreferredSize(new Dimension(484, 470));
    tablePanel.setLayout(new BorderLayout());

    // The four empty rows exist only to satisfy the model constructor, and clearTable removes them
    // further down. The six column names must match the six column classes in ScanTableModel.
    detectedTable.setModel(new ScanTableModel(this,
        new Object[][] {
            {null, null, null, null, null, null},
            {null, null, null, null, null, null},
            {null, null, null, null, null, null},
            {null, null, null, null, null, null}
        },
        new String[] {"Select", "IP Address", "Carrier Manager ID", "Firmware Version", "MCH", "Chassis"}));
    // Width changes are shared among all columns, so the table fits the scroll pane without a
    // horizontal scroll bar.
    detectedTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Lets an empty table still cover the whole scroll pane area.
    detectedTable.setFillsViewportHeight(true);
    detectedTable.setGridColor(new Color(204, 204, 255));
    detectedTable.setOpaque(false);

    TableTooltipListener tableToolTipListener = new TableTooltipListener(this);
    detectedTable.addMouseMotionListener(tableToolTipListener);

    tableScrollPane.setViewportView(detectedTable);

    tablePanel.add(tableScrollPane, BorderLayout.CENTER);

    tableFooterPanel.setLayout(new BorderLayout(5, 5));

    selectButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    selectAllButton.setText("Select All");
    // Select All and Clear All start disabled while the table is empty; updateButtons enables them
    // once a scan ends.
    selectAllButton.setEnabled(false);

    SelectAllListener selectAllListener = new SelectAllListener(this);
    selectAllButton.addActionListener(selectAllListener);

    selectButtonsPanel.add(selectAllButton);

    clearAllButton.setText("Clear All");
    clearAllButton.setEnabled(false);

    ClearAllListener clearAllListener = new ClearAllListener(this);
    clearAllButton.addActionListener(clearAllListener);

    selectButtonsPanel.add(clearAllButton);

    tableFooterPanel.add(selectButtonsPanel, BorderLayout.WEST);

    progressPanel.setPreferredSize(new Dimension(146, 20));
    progressPanel.setLayout(new BorderLayout(5, 5));

    // The painted string shows the statusText and percentage that updateProgress sets, or the
    // bar's default percentage when that string is null.
    progressBar.setStringPainted(true);

    progressPanel.add(progressBar, BorderLayout.CENTER);

    firstSeparator.setOrientation(SwingConstants.VERTICAL);
    firstSeparator.setPreferredSize(new Dimension(0, 0));

    progressPanel.add(firstSeparator, BorderLayout.PAGE_START);

    lastSeparator.setOrientation(SwingConstants.VERTICAL);
    lastSeparator.setPreferredSize(new Dimension(0, 0));

    progressPanel.add(lastSeparator, BorderLayout.PAGE_END);

    tableFooterPanel.add(progressPanel, BorderLayout.CENTER);

    tablePanel.add(tableFooterPanel, BorderLayout.PAGE_END);

    centerPanel.add(tablePanel, BorderLayout.CENTER);

    topPanel.setMinimumSize(new Dimension(100, 90));
    topPanel.setPreferredSize(new Dimension(596, 110));

    addressRangePanel.setBorder(BorderFactory.createTitledBorder("IP Address Range"));

    startAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    startAddressLabel.setText("Start address:");

    endAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    endAddressLabel.setText("End address:");

    GroupLayout groupLayout = new GroupLayout(addressRangePanel);
    addressRangePanel.setLayout(groupLayout);

    groupLayout.setHorizontalGroup(
        groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(groupLayout.createSequentialGroup()
                      .addGap(41, 41, 41)
                      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(endAddressLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(startAddressLabel))
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(startAddressField, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                                .addComponent(endAddressField))
                      .addContainerGap()));

    groupLayout.setVerticalGroup(
        groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(groupLayout.createSequentialGroup()
                      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(startAddressLabel)
                                .addComponent(startAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                      .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(endAddressLabel)
                                .addComponent(endAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

    URL icon = this.getClass().getResource("/icons/play_blue.png");
    ImageIcon pIcon = new ImageIcon(icon);
    startButton.setIcon(pIcon);
    startButton.setText("Start detection");
    startButton.setActionCommand("<html><img src=\"icons/play_blue.png\"><br>Start detection");
    startButton.setHorizontalTextPosition(SwingConstants.CENTER);
    startButton.setVerticalTextPosition(SwingConstants.BOTTOM);

    // The same button serves to start and to stop a scan; StartButtonListener chooses between the
    // two by the scanning flag.
    StartButtonListener scanActionListener = new StartButtonListener(this);
    startButton.addActionListener(scanActionListener);

    GroupLayout groupLayout1 = new GroupLayout(topPanel);
    topPanel.setLayout(groupLayout1);

    groupLayout1.setHorizontalGroup(
        groupLayout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, groupLayout1.createSequentialGroup()
                      .addContainerGap(536, Short.MAX_VALUE).addComponent(startButton).addContainerGap())
            .addGroup(groupLayout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addGroup(groupLayout1.createSequentialGroup()
                                .addComponent(addressRangePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 325, Short.MAX_VALUE))));

    groupLayout1.setVerticalGroup(
        groupLayout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(groupLayout1.createSequentialGroup()
                      .addContainerGap()
                      .addComponent(startButton, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE).addContainerGap())
            .addGroup(groupLayout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addComponent(addressRangePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    centerPanel.add(topPanel, BorderLayout.NORTH);

    getContentPane().add(centerPanel, BorderLayout.CENTER);

    // Setting the size and calling setLocationRelativeTo(null) centres the dialog on the screen
    // first. The setLocation call below then recentres it over the main frame using this size.
    setSize(new Dimension(660, 395));
    setLocationRelativeTo(null);

    /*---------------------------------------------------------------------------------
      * Instance stuff
      *--------------------------------------------------------------------------------*/
    // Set start and end IP Parameter
    startAddressField.setText(startAddress);
    // ScannerThread reads these two texts and converts them with Toolbox.ipv4ToInt each time a
    // scan starts.
    endAddressField.setText(endAddress);

    // Set table attributes
    tableModel = (DefaultTableModel) detectedTable.getModel();
    // Removes the four placeholder rows, so a new dialog opens with an empty table and row indices
    // start at 0.
    clearTable();
    // Hidden until setScanning(true) shows it for a running scan.
    progressBar.setVisible(false);

    // Modal, so setVisible(true) blocks its caller until the dialog is hidden, for example by the
    // add button.
    setModal( true );
    // zentriert ueber dem Hauptfenster
    setLocation( mFrame.getX() + mFrame.getWidth()  / 2 - getWidth()  / 2,
		 mFrame.getY() + mFrame.getHeight() / 2 - getHeight() / 2 );

  } // MchScannerDialog Konstruktor

  //----------------------------------------------------------------------------

  /*------------------------------------------------------------------------------
    * public methods
    *----------------------------------------------------------------------------*/
  /**
   * <p> Liefert die in der Tabelle selektierten Systeme.
   * @return ScanRecord[]
   */
  public final ScanRecord[] getSelectedSystems() {
    // Builds the result in three passes. First it clears every record's selected mark; then it
    // marks the record of each row whose Select cell holds Boolean true; finally it copies the
    // marked records, in list order, into an array sized by that count.
    ScanRecord[] records;

    int rowCount = tableModel.getRowCount();
    int itemCount = 0;
    for ( final ListIterator it = scanRecords.listIterator(); it.hasNext(); ) {
      ScanRecord record = (ScanRecord) it.next();
      if ( record != null )
        record.selected = false;
    }
    for ( int row = 0; row < rowCount; row++ ) {
      // A row is selected only by a Boolean true in column 0; null and non-Boolean values are
      // skipped.
      Object object = tableModel.getValueAt( row, 0 );
      if ( object == null )
        continue;
      if ( !(object instanceof Boolean) )
        continue;

      boolean b = ( (Boolean) object ).booleanValue();
      if ( !b )
        continue;
      // The row index also serves as the scanRecords index. This holds because ScannerThread
      // appends a record and its row together; for example, checked rows 0 and 2 mark the first
      // and third records.
      itemCount++;
      // den Eintrag zur Zeile als selektiert markieren
      ScanRecord record = (ScanRecord) scanRecords.get(row);
      // Marks are cleared at the start of each call, so only rows checked now stay selected.
      record.selected = true;
    } // for row
    // itemCount equals the number of marked records because every mark was cleared first. With no
    // checked rows the result is an empty array, not null.
    records = new ScanRecord[itemCount];
    // ii walks through the array. List order matches table order, so the result is sorted by row.
    int ii = 0;
    for ( final ListIterator it = scanRecords.listIterator(); it.hasNext(); ) {
      ScanRecord record = (ScanRecord) it.next();
      if ( record != null && record.selected ) {
        records[ii++] = record;
      }
    }
    // zum Schluss returnen
    return records;
  } // getSelectedSystems

  /**
   * Die IP addresse- Methode um die Scan start address direkt uebernehmen zu koennen
   * @return String
   */
  public final String getStartAddress() {
    // Returns the field's current text, which the user may have edited since the constructor set
    // it.
    return this.startAddressField.getText();
  } // getStartAddress

  /**
   * Die IP addresse- Methode um die Scan end address direkt uebernehmen zu koennen
   * @return String
   */
  public final String getEndAddress() {
    // Returns the end field's current text in the same way.
    return this.endAddressField.getText();
  } // getEndAddress

  /*------------------------------------------------------------------------------
  * private methods
  *-----------------------------------------------------------------------------*/
  /**
   * Die Tabelle wird bereinigt
   */
  private void clearTable() {
    // Removes row 0 until no rows remain, which empties the model one row at a time with a removal
    // event per row.
    while ( tableModel.getRowCount() > 0 ) {
      tableModel.removeRow(0);
    }
  }//clearTable

  /**
   * Scan-Zustand setzen und die Schalter an dem Scanner Dialog freischalten/sperren
   */
  final void setScanning( final boolean b ) {
    // The flag is stored before updateButtons reads it, so the controls always follow the new
    // state.
    scanning = b;
    updateButtons();
  } // setScanning

  /**
   * While scanning, disables the start, select, clear and add buttons and both address fields, and
   * shows the progress bar; otherwise it reverses all of these.
   */
  final void updateButtons() {
    if ( scanning ) {
      startButton.setEnabled( false );
      selectAllButton.setEnabled( false );
      clearAllButton.setEnabled( false );
      addSelectedButton.setEnabled( false );
      progressBar.setVisible( true );
      startAddressField.setEnabled( false );
      endAddressField.setEnabled( false );
    } else {
      startButton.setEnabled( true );
      selectAllButton.setEnabled( true );
      clearAllButton.setEnabled( true );
      addSelectedButton.setEnabled( true );
      progressBar.setVisible( false );
      startAddressField.setEnabled( true );
      endAddressField.setEnabled( true );
    } // if
  } // updateButtons

  /**
   * Die Methode wir von Working Threads aufgerufen zur
   * Aktualisierung der Progress Bar
   */
  final void updateProgress( final int minval, final int maxval, final int value ) {
    // The percentage uses integer arithmetic and truncates: value 3 of maxval 8 gives 300 / 8 =
    // 37. The bar's minimum is set to 0 whatever minval holds.
    int percent = value * 100 / maxval;

    // Without a statusText the bar string stays null, and JProgressBar then paints its own
    // percentage text.
    String s = null;
    if ( statusText != null ) {
      s = statusText + ": " + percent + "%";
    } // if

    // Swing components must be changed on the event dispatch thread. Calls from the worker are
    // therefore queued as a ProgressUpdater that carries the same values.
    if ( SwingUtilities.isEventDispatchThread() ) {
      progressBar.setMinimum( 0 );
      progressBar.setMaximum( maxval );
      progressBar.setValue( value );
      progressBar.setString( s );
    } else {
      SwingUtilities.invokeLater( new ProgressUpdater( this, 0, maxval, value, s ) );
    } // if
  } // updateProgress

  /**
   * Ein Socket fuer die Ping Pruefungen initialiseren
   */
  final boolean initSocket() {
    // Reuses an existing socket and creates one, bound to any free local port, only when the field
    // is null. ScannerThread closes the socket and nulls this field after pinging, so each scan
    // gets a new socket.
    try {
      if ( socket == null )
        socket = new DatagramSocket();
    } catch (SocketException se) {
      // Both kinds of failure are logged and reported as false, and the socket stays null.
      DebugLog.error("LorvaDexMchScanner.initPingPong: socket exception: %s\n", se.toString());
      return false;
    } catch (SecurityException se) {
      DebugLog.error("LorvaDexMchScanner.initPingPong: security exception: %s\n", se.toString());
      return false;
    } // try
		// Also returns true when a socket already existed from an earlier call.
		return true;
  } // initSocket

  /**
   * Pingtest durchfuehren: UDP Paket an Port 623 senden und auf die Antwort warten
   */
  final boolean pingHost( final String ipAddress ) {
    DatagramPacket pingpacket;
    DatagramPacket pongpacket;

    // The request is built in a 128-byte buffer, but only its first 12 bytes are sent, as the
    // packet length below sets.
    final byte[] asfbuf = new byte[128];
    asfbuf[0] = 0x06;
    asfbuf[1] = 0x00;
    asfbuf[2] = 0x01;
    asfbuf[3] = 0x06;
    asfbuf[4] = 0x45;
    asfbuf[5] = 0x42;
    asfbuf[6] = 0x00;
    asfbuf[7] = 0x00;
    asfbuf[8] = -(int) 0x80;
    asfbuf[9] = 0x00;
    asfbuf[10] = 0x00;
    asfbuf[11] = 0x00;

    final InetAddress iadr;
    try {
      // A failed host name lookup and a failed send both raise IOException here, and either makes
      // the host count as not answering.
      iadr = InetAddress.getByName( ipAddress );
      pingpacket = new DatagramPacket( asfbuf, 12, iadr, 623);
      socket.send(pingpacket);
    } catch (IOException e) {
      return false;
    } // try

    byte PONGBuf[] = new byte[128];
    pongpacket = new java.net.DatagramPacket( PONGBuf, PONGBuf.length );
    int size;
    // Packets from other senders are discarded and the receive repeats; this includes late replies
    // to earlier pings on this shared socket. Only a non-empty datagram from the pinged address
    // ends the loop.
    do {
      size = 0;
      try {
        if ( socket != null ) {
          // Each receive waits at most 20 milliseconds, and a timeout ends the ping as no answer.
          // A silent address therefore costs about 20 ms of the scan.
          socket.setSoTimeout( 20 );
          socket.receive( pongpacket );
          size = pongpacket.getLength();
        } // if
      } catch ( SocketTimeoutException ste ) {
        return false;
      } catch ( IOException ioe ) {
        return false;
      } // try
    } while ( ! pongpacket.getAddress().equals( iadr ) || size == 0 );
    // A true result only means the address answered on port 623; the reply's content is not
    // inspected.
    return true;
  } // pingHost

} // MchScannerDialog class
