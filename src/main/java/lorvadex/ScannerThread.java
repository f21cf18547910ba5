/*
 * Background worker that runs one scan in two passes. The first pass pings each address from the
 * start field's value to the end field's, and appends a ScanRecord plus a placeholder table row
 * for each host that answers. The second pass opens an IpmiSession per record, reads FRU data and
 * fills in that record's row. The dialog's scanning flag is set at the start and cleared when the
 * run ends. A stop request from doStop is checked before each address and before each record.
 */
package lorvadex;

import app.log.DebugLog;

final class ScannerThread extends Thread {
  private MchScannerDialog dialog;
  /**
   * Written by doStop and cleared by acknowledgeStop on the worker; volatile so each thread sees
   * the other's write.
   */
  private volatile boolean stopRequested = false;
  /**
   * Set when the loops in run end, normally or after a stop, so doStop stops waiting even without
   * an acknowledgement.
   */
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
    dialog.scanRecords.clear();

    // Records and rows are emptied together so both restart at index 0. record.row, taken from
    // pongCount, then equals the index of the row added with it.
    dialog.tableModel.setRowCount( 0 );
    dialog.tableModel.fireTableDataChanged();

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

    // Both ends are inclusive: if end is 9 above start, count runs from 1 to 10 against a
    // totalCount of 10 and the bar reaches 100%.
    while ( addr <= end ) {
      // Checked before each address; acknowledging clears the flag so a waiting doStop can return.
      if ( dialog.scannerThread != null && dialog.scannerThread.shouldStop() ) {
        dialog.scannerThread.acknowledgeStop();
        abort = true;
        break;
      }

      count++;

      dialog.updateProgress( 0, totalCount, count );

      String pingAddr = Toolbox.intToIpv4( addr );
      if ( dialog.pingHost( pingAddr ) ) {
        final ScanRecord record = new ScanRecord();
        record.row = pongCount;
        record.address = addr;
        dialog.scanRecords.addLast(record);

        String s = Toolbox.intToIpv4( record.address );
        // Placeholder row: unchecked, with a zero ID and *searching* texts until the second pass
        // overwrites columns 1 to 5.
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

    // Closed and nulled before either exit path, so the next scan's initSocket creates a fresh
    // socket.
    if ( dialog.socket != null ) {
      dialog.socket.close();
      dialog.socket = null;
    } // if

    // A stop during pinging skips the FRU pass, so the rows found so far keep their placeholder
    // text.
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
    for ( int index = 0; index < dialog.scanRecords.size(); index++ ) {
      if ( dialog.scannerThread != null && dialog.scannerThread.shouldStop() ) {
        dialog.scannerThread.acknowledgeStop();
        break;
      } // if

      // Each record takes four progress steps: with 3 records the maximum is 12, and record 1
      // reports 4, 5, 6 and 7.
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, index << 2 );

      // gefundene MCH adresse auslesen & init Session
      ScanRecord record = (ScanRecord) dialog.scanRecords.get( index );
      String s2 = Toolbox.intToIpv4( record.address );
      // A failed init skips the record, and its row keeps the placeholder values.
      if ( !session.init( s2 ) )
        continue;
      LorvaDexMainFrame.sendMcmcDeviceId(session);
      Fru fru253;
      fru253 = session.getFru253();

      // Without valid FRU 253 data the ID becomes 0x0000/0x0000 and both chassis names become n/a.
      if ( fru253.isValid() ) {
        // message- buffer zurueck setzen
        ipmiMsg.resetMessage();
        // FRU Daten holen
        session.sendFruDataReq( fru253, ipmiMsg );
        record.hubKeyHigh = fru253.getHubKeyHigh();
        record.hubKeyLow = fru253.getHubKeyLow();
        record.firmwareVersion = fru253.firmwareRevision;
        record.chassisManufacturer = fru253.getManufacturerName();
        record.chassisProduct = fru253.getProductName();
      } else {
        record.hubKeyHigh = 0;
        record.hubKeyLow = 0;
        record.firmwareVersion = new Version(0,0,null );
        record.chassisManufacturer = "n/a";
        record.chassisProduct = "n/a";
      } // if fru253
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, (index << 2) + 1 );

      // MCH description from FRU 3
      Fru fru = session.getFru(3);
      // message- buffer zurueck setzen
      ipmiMsg.resetMessage();
      // FRU Daten holen
      session.sendFruDataReq( fru, ipmiMsg );
      record.mchManufacturer = fru.getManufacturerName();
      record.mchProduct = fru.getProductName();
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, (index << 2) + 2 );

      session.terminate();
      dialog.updateProgress( 0, dialog.scanRecords.size() << 2, (index << 2) + 3 );

      // Daten fuer die Tabellenzeile vorbereiten
      int row = record.row;
      String ia = Toolbox.intToIpv4( record.address );
      int am = record.hubKeyHigh;
      int bm = record.hubKeyLow;
      Version v = record.firmwareVersion;
      String x = record.mchManufacturer + "-" + record.mchProduct;
      String chassis = record.chassisManufacturer + "-" + record.chassisProduct;
      dialog.tableModel.setValueAt( ia, row, 1 );
      // Keys print as four-digit hex; for example, 0x12 and 0x3456 give 0x0012/0x3456.
      dialog.tableModel.setValueAt( String.format( "0x%04x/0x%04x", am, bm), row, 2 );
      dialog.tableModel.setValueAt( v.toString(), row, 3 );
      dialog.tableModel.setValueAt( x, row, 4 );
      dialog.tableModel.setValueAt( chassis, row, 5 );
      dialog.tableModel.fireTableDataChanged();

    } // for record

    // workDone is set before the scanning flag is cleared, so a caller looping in doStop also
    // returns once this pass is over.
    workDone = true;
    dialog.setScanning(false);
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
    // Runs on the caller's thread, which for the start button is the event dispatch thread, so the
    // dialog does not repaint while it waits.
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
