package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the connect button's action to MeterTest.
 */
final class MeterTestActionListener implements ActionListener {
    private MeterTest meterTest;

    MeterTestActionListener(MeterTest meterTest) {
        this.meterTest = meterTest;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        meterTest.applySettings();
    }
}
