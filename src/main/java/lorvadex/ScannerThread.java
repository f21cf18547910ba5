package lorvadex;

import app.log.DebugLog;

/**
 * Worker that pings every address in the range, then queries each responder over IPMI and fills
 * the table.
 */
final class ScannerThread extends Thread {
  private MchScannerDialog dialog;
  private volatile boolean stopRequested = false;
  private volatile boolean workDone = false;

  ScannerThread( final MchScannerDialog dialog ) {
    super();
    this.dialog = dialog;
  } // ScannerThread

  public final void run() {
    if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
      DebugLog.info( "mchDetection\n" );

    dialog.setScanning(true);

    dialog.updateProgress( 0, 254, 0 );
    // Records and table rows are reset together, keeping list index and row index aligned.
    dialog.scanRecords.clear();

    dialog.tableModel.setRowCount( 0 );
    dialog.tableModel.fireTableDataChanged();

    // The range is inclusive and ascending; when end is below start, the loop does not run.
    int iptmp = Toolbox.ipv4ToInt(dialog.startAddressField.getText());
    int end   = Toolbox.ipv4ToInt(dialog.endAddressField.getText());
    int addr  = iptmp;
    int count = 0;
    // Anzahl der Adressen im Bereich (einschliesslich Start- und Endadresse)
    int totalCount = end - iptmp + 1;
    boolean abort = false;

    int pongCount = 0;
    dialog.initSocket();
    dialog.statusText = "Scanning network";

    // If end equals Integer.MAX_VALUE, addr++ wraps around and the loop never ends.
    while ( addr <= end ) {
      // Checked once per address, so a stop takes effect within one ping timeout.
      if ( dialog.scannerThread != null && dialog.scannerThread.shouldStop() ) {
        dialog.scannerThread.acknowledgeStop();
        abort = true;
        break;
      }

      count++;

      dialog.updateProgress( 0, totalCount, count );

      String pingAddr = Toolbox.intToIpv4( addr );
      if ( dialog.pingHost( pingAddr ) ) {
        final ItemInfo ii = new ItemInfo();
        // Stores the table row number and the address as an int; later code relies on these two
        // fields.
        ii.row = pongCount;
        ii.column = addr;
        dialog.scanRecords.addLast(ii);

        String s = Toolbox.intToIpv4( ii.column );
        dialog.tableModel.addRow( new Object[] {
            false, // check box
            s, // IP address
            String.format( "0x%04x/0x%04x", 0, 0), // Carrier Manager ID
            null, // Version
            "*searching*", // MCH description
            "*searching*" // Chassis description
        } );

        dialog.tableModel.fireTableDataChanged();
        pongCount++;
      } // if MCH PingHost/Pong detected
      addr++;

    } // while

    // Closed after the ping pass so the next scan opens a fresh socket through initSocket.
    if ( dialog.socket != null ) {
      dialog.socket.close();
      dialog.socket = null;
    } // if

    // After an abort the examine pass is skipped and the table keeps its placeholder values.
    if ( abort ) {
      workDone = true;
      dialog.setScanning(false);
      DebugLog.info("mchDetection: -break-\n");
      return;
    } // if

    dialog.statusText = "Examine detected systems";
    dialog.updateProgress( 0, 254, 0 );

    // Session aufmachen
    IpmiSession session = new IpmiSession(LorvaDexMainFrame.getConfiguration());
    IpmiMessage ipmiMsg = new IpmiMessage();

    // MCH Info's besorgen
    for ( int ii = 0; ii < dialog.scanRecords.size(); ii++ ) {
      if ( dialog.scannerThread != null && dialog.scannerThread.shouldStop() ) {
        dialog.scannerThread.acknowledgeStop();
        break;
      } // if

      // Four progress steps per record; for record 2 of 5 the value runs 8 to 11 out of 20.
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, ii << 2 );

      // gefundene MCH adresse auslesen & init Session
      ItemInfo ii2 = (ItemInfo) dialog.scanRecords.get( ii );
      String s2 = Toolbox.intToIpv4( ii2.column );
      // Hosts whose session fails to open keep their placeholder row.
      if ( !session.init( s2 ) )
        continue;
      LorvaDexMainFrame.sendMcmcDeviceId(session);
      Fru fru253;
      fru253 = session.getFru253();

      if ( fru253.isValid() ) {
        // message- buffer zurueck setzen
        ipmiMsg.resetMessage();
        // FRU Daten holen
        session.sendFruDataReq( fru253, ipmiMsg );
        ii2.width = fru253.getHubKeyHigh();
        ii2.height = fru253.getHubKeyLow();
        ii2.device = fru253.firmwareRevision;
        ii2.text = fru253.getManufacturerName();
        ii2.tooltip = fru253.getProductName();
      } else {
        ii2.width = 0;
        ii2.height = 0;
        // Fallback values keep the formatting below from dereferencing null.
        ii2.device = new Version(0,0,null );
        ii2.text = "n/a";
        ii2.tooltip = "n/a";
      } // if fru253
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, (ii << 2) + 1 );

      // MCH description from FRU 3
      Fru fru = session.getFru(3);
      // message- buffer zurueck setzen
      ipmiMsg.resetMessage();
      // FRU Daten holen
      session.sendFruDataReq( fru, ipmiMsg );
      ii2.title = fru.getManufacturerName();
      ii2.description = fru.getProductName();
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, (ii << 2) + 2 );

      session.terminate();
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, (ii << 2) + 3 );

      // Daten fuer die Tabellenzeile vorbereiten
      int row = ii2.row;
      String ia = Toolbox.intToIpv4( ii2.column );
      int am = ii2.width;
      int bm = ii2.height;
      Version v = ii2.device;
      // Cells are joined as "manufacturer-product".
      String x = ii2.title + "-" + ii2.description;
      String chassis = ii2.text + "-" + ii2.tooltip;
      dialog.tableModel.setValueAt( ia, row, 1 );
      dialog.tableModel.setValueAt( String.format( "0x%04x/0x%04x", am, bm), row, 2 );
      dialog.tableModel.setValueAt( v.toString(), row, 3 );
      dialog.tableModel.setValueAt( x, row, 4 );
      dialog.tableModel.setValueAt( chassis, row, 5 );
      dialog.tableModel.fireTableDataChanged();

    } // for ii2

    workDone = true;
    dialog.setScanning(false);
   // Runs after scanning is cleared, so the thread lingers briefly but no longer blocks the
   // buttons.
   Toolbox. sleepSeconds( 100 );
    if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
      DebugLog.info( "mchDetection: -done-\n" );
  } // run

  /**
   * Worker Thread stoppen und auf die Bestaetigung warten
   */
  public final void doStop() {
    // The loop below keeps running until acknowledgeStop clears the flag from the worker thread
    // or the worker has finished its scan loops.
    stopRequested = true;
    while ( stopRequested && !workDone ) {
      if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
        DebugLog.info( "doStop: wait 4 stop\n" );
     Toolbox. sleepSeconds( 100 );
    }
   } // doStop

  /**
   * Abfrage, ob der Worker Thread stoppen soll
   * @return boolean
   */
  public final boolean shouldStop() {
    if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
      DebugLog.info( "ScannerWorkThread: shouldStop()\n" );

    return stopRequested;
  } // shouldStop

  /**
   * Worker Thread stoppen acknoledge
   */
  public final void acknowledgeStop() {
    if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
      DebugLog.info( "ScannerWorkThread: acknowledgeStop()\n" );

    stopRequested = false;
  } // acknowledgeStop

} // ScannerThread
