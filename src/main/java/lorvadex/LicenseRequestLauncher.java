/*
 * Runnable that creates and shows a new license request dialog, passing null for both arguments.
 */
package lorvadex;

final class LicenseRequestLauncher implements Runnable {
  public final void run() {
    ( new LorvaDexNewLicenseRequestDlg( null, null)).setVisible(true);
  } // run
} // LicenseRequestLauncher
