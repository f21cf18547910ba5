/*
 * Applies MeterTest's current settings each time the control it is registered on fires an action.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MeterTestUpdateListener implements ActionListener {
    private MeterTest meterTest;

    MeterTestUpdateListener(MeterTest meterTest) {
        this.meterTest = meterTest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        meterTest.applySettings();
    }
}
