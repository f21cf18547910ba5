/*
 * Leaves threshold edit mode without writing anything: the six fields become read-only, the button
 * goes back to its Edit label, and the panel reloads from the sensor.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Cancel button.
 */
final class CancelListener implements ActionListener {

    private ThresholdSensorDisplayer displayer;

    CancelListener(ThresholdSensorDisplayer thresholdSensorDisplayer) {
        this.displayer = thresholdSensorDisplayer;
    }

    @Override public final void actionPerformed(ActionEvent evt) {
        displayer.setEditable(false);
        displayer.editButton.setText("Edit thresholds");
        displayer.cancelButton.setEnabled(false);

        // Passing true also resets all six field borders to the neutral status-0 look.
        displayer.refreshView(true);
    }
}
