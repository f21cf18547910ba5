/*
 * Turns MeterTest's range setting off whenever the auto scale control fires.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the auto scale button's action to MeterTest.
 */
final class MeterTestAutoScaleListener implements ActionListener {
    private MeterTest meterTest;

    MeterTestAutoScaleListener(MeterTest meterTest) {
        this.meterTest = meterTest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Always passes false, the counterpart of the manual scale listener.
        meterTest.setRangeEnabled(false);
    }
}
