package lorvadex;

/**
 * Forwards the action event to the dialog's OK handler.
 */
final class LicenseRequestListener2 implements java.awt.event.ActionListener {
  private LorvaDexNewLicenseRequestDlg dialog;

  LicenseRequestListener2( final LorvaDexNewLicenseRequestDlg dialog ) {
    super();
    this.dialog = dialog;
  } //LicenseRequestListener2

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.okButtonActionPerformed( event );
  } // actionPerformed
} // LicenseRequestListener2
