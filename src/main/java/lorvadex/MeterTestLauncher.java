/*
 * Creates a new MeterTest window and shows it each time it runs.
 */
package lorvadex;

final class MeterTestLauncher implements Runnable {

    @Override
    public final void run() {
        MeterTest meterTest = new MeterTest();

        meterTest.setVisible(true);
    }
}
