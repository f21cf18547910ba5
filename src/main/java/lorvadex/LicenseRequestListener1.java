package lorvadex;

/**
 * Forwards the action event to the dialog's search handler.
 */
final class LicenseRequestListener1 implements java.awt.event.ActionListener {
  private LorvaDexNewLicenseRequestDlg dialog;

  LicenseRequestListener1( final LorvaDexNewLicenseRequestDlg dialog ) {
    super();
    this.dialog = dialog;
  } // LicenseRequestListener1

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.searchButtonActionPerformed( event );
  } // actionPerformed
} // LicenseRequestListener1
