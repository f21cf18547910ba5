package lorvadex;

/**
 * Forwards the action event to the dialog's cancel handler.
 */
final class LicenseRequestListener3 implements java.awt.event.ActionListener {
  private LorvaDexNewLicenseRequestDlg dialog;

  LicenseRequestListener3( final LorvaDexNewLicenseRequestDlg dialog ) {
    super();
    this.dialog = dialog;
  } // LicenseRequestListener3

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.cancelButtonActionPerformed( event );
  } // actionPerformed
} // LicenseRequestListener3
