/*
 * Handles the Start button as a toggle. While a scan runs, it asks the live ScannerThread to stop
 * and waits; otherwise it creates and starts a new ScannerThread. In both cases it then refreshes
 * the buttons from the scanning flag.
 */
package lorvadex;

import app.log.DebugLog;

final class StartButtonListener implements java.awt.event.ActionListener {
  private MchScannerDialog dialog;

  StartButtonListener( final MchScannerDialog myDialog ) {
    super();
    this.dialog = myDialog;
  } // StartButtonListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.startButton.setEnabled( false );

    if ( dialog.scanning ) {
      if ( dialog.scannerThread != null && dialog.scannerThread.isAlive() ) {
        // doStop blocks this event handler until the worker acknowledges the stop or finishes.
        dialog.scannerThread.doStop();
      }
    } else {
      if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
        DebugLog.info( "Start scanner handler\n" );

      // Worker Thread starten ...
      dialog.scannerThread = new ScannerThread(dialog);
      dialog.scannerThread.start();

      if ( DebugLog.isDebugEnabled(MchScannerDialog.logCategory) )
        DebugLog.info( "Start scanner handler -done-\n" );
    } // if scanning
    dialog.updateButtons();

  } // actionPerformed
} // StartButtonListener
