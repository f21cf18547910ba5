package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the update button's action to MeterTest.
 */
final class MeterTestActionListener3 implements ActionListener {
    private MeterTest meterTest;

    MeterTestActionListener3(MeterTest meterTest) {
        this.meterTest = meterTest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        meterTest.setRangeEnabled(true);
    }
}
