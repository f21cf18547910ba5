/*
 * Carries one progress bar snapshot (range, value and label text), so a worker thread can pass it
 * to SwingUtilities.invokeLater and have the event dispatch thread apply it to the dialog's bar.
 */
package lorvadex;

final class ProgressUpdater implements Runnable {
  private MchScannerDialog dialog;
  private int maximum;
  private int minimum;
  private int value;
  private String text;

  ProgressUpdater( final MchScannerDialog dialog, final int minimum, final int maximum, final int value, final String text ) {
    super();
    this.dialog = dialog;
    this.minimum = minimum;
    this.maximum = maximum;
    this.value = value;
    this.text = text;
  } // ProgressUpdater

  public final void run() {
    dialog.progressBar.setMinimum( minimum );
    dialog.progressBar.setMaximum( maximum );
    dialog.progressBar.setValue( value );
    dialog.progressBar.setString( text );
  } // run
} // ProgressUpdater
