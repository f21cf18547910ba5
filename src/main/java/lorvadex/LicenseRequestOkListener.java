/*
 * Passes the OK button's action event unchanged to the license request dialog's
 * okButtonActionPerformed, which holds the handling.
 */
package lorvadex;

final class LicenseRequestOkListener implements java.awt.event.ActionListener {
  private LorvaDexNewLicenseRequestDlg dialog;

  LicenseRequestOkListener( final LorvaDexNewLicenseRequestDlg dialog ) {
    super();
    this.dialog = dialog;
  } //LicenseRequestOkListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.okButtonActionPerformed( event );
  } // actionPerformed
} // LicenseRequestOkListener
