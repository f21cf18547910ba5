/*
 * Passes the Search button's action event unchanged to the license request dialog's
 * searchButtonActionPerformed, which holds the handling.
 */
package lorvadex;

final class LicenseRequestSearchListener implements java.awt.event.ActionListener {
  private LorvaDexNewLicenseRequestDlg dialog;

  LicenseRequestSearchListener( final LorvaDexNewLicenseRequestDlg dialog ) {
    super();
    this.dialog = dialog;
  } // LicenseRequestSearchListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    dialog.searchButtonActionPerformed( event );
  } // actionPerformed
} // LicenseRequestSearchListener
