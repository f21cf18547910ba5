package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the disconnect button's action to MeterTest.
 */
final class MeterTestActionListener2 implements ActionListener {
    private MeterTest meterTest;

    MeterTestActionListener2(MeterTest meterTest) {
        this.meterTest = meterTest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        meterTest.setRangeEnabled(false);
    }
}
