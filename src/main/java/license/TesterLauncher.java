/*
 * Builds and shows the LicenseTester frame when run on the event thread.
 */
package license;

final class TesterLauncher implements Runnable
{
    @Override
    public final void run() {
        new LicenseTester().setVisible(true);
    }
}
