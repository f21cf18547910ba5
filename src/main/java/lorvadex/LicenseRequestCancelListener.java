/*
 * Passes the Cancel button's action event unchanged to the license request dialog's
 * cancelButtonActionPerformed, which holds the handling.
 */
package lorvadex;

final class LicenseRequestCancelListener implements java.awt.event.ActionListener {
  private LorvaDexNewLicenseRequestDlg dialog;

  LicenseRequestCancelListener( final LorvaDexNewLicenseRequestDlg dialog ) {
    super();
    this.dialog = dialog;
  } // LicenseRequestCancelListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.cancelButtonActionPerformed( event );
  } // actionPerformed
} // LicenseRequestCancelListener
