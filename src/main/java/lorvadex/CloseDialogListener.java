/*
 * Hides the scanner dialog when its button fires; the dialog object is not disposed, so its table
 * and records stay readable.
 */
package lorvadex;

final class CloseDialogListener implements java.awt.event.ActionListener {
  private MchScannerDialog dialog;

  CloseDialogListener( final MchScannerDialog myDialog ) {
    super();
    this.dialog = myDialog;
  } // CloseDialogListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.setVisible( false );
  } //actionPerformed
} // CloseDialogListener
