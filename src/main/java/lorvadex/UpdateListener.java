/*
 * Routes Update button clicks to requestUpdate, which resets the field borders, re-reads the
 * sensor when allowed and repaints.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener implements ActionListener {

    private ThresholdSensorDisplayer displayer;

    UpdateListener(ThresholdSensorDisplayer thresholdSensorDisplayer) {
        this.displayer = thresholdSensorDisplayer;
    }

    @Override public final void actionPerformed(ActionEvent evt) {
        displayer.requestUpdate();
    }
}
