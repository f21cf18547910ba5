/*
 * Turns MeterTest's range setting on whenever the manual scale control fires, the opposite of the
 * auto scale listener.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the manual scale button's action to MeterTest.
 */
final class MeterTestManualScaleListener implements ActionListener {
    private MeterTest meterTest;

    MeterTestManualScaleListener(MeterTest meterTest) {
        this.meterTest = meterTest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        meterTest.setRangeEnabled(true);
    }
}
