/*
 * Applies MeterTest's settings when its window opens; every other window event falls through to
 * WindowAdapter's empty handlers.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MeterTestWindowListener extends WindowAdapter {
    private MeterTest meterTest;

    MeterTestWindowListener(MeterTest meterTest) {
        super();
        this.meterTest = meterTest;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        meterTest.applySettings();
    }
}
