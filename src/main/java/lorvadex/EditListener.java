/*
 * Handles the displayer's Edit/Write button as a two-state toggle that is keyed only on the
 * button's label. In Edit state it unlocks the six threshold fields. In Write state it does the
 * following: parses each field into the matching sensor threshold; converts that value to raw form
 * with SDR factors loaded from the same sensor; writes all thresholds back; refreshes the view;
 * and reports an outcome code through writeResult. Fields that fail get a status-1 border, and
 * that border survives the refresh because refreshView is called with false.
 */
package lorvadex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import app.log.DebugLog;

/**
 * Listener for the Edit/Write button.
 */
final class EditListener implements ActionListener {

    private ThresholdSensorDisplayer displayer;

    EditListener(ThresholdSensorDisplayer thresholdSensorDisplayer) {
        this.displayer = thresholdSensorDisplayer;
    }

    @Override public final void actionPerformed(ActionEvent evt) {
        ThresholdSensorDisplayer displayer = this.displayer;

        // setEditable(true) changes the label to "Write thresholds", so the next click falls
        // through to the write path below.
        if (displayer.editButton.getText().equals("Edit thresholds")) {
            displayer.setEditable(true);
            displayer.clearStatus();
            return;
        }

        // Write changes
        displayer.setEditable(false);

        // Initialize SDR factors from the sensor
        SdrFactors sdrFactors = new SdrFactors();
        // The factors are loaded once for each write and reused for all six conversions.
        sdrFactors.loadFromSdr(displayer.dataSource);

        String scrMsg = "";
        String threshName = "";
        // Reset before the loop. Later steps only raise it: 1 for a field problem, and 2 for a
        // failed write, which overrides an earlier 1.
        displayer.writeResult = 0;

        // Index i must match both the threshold array and the field picked in the switch. Indexes
        // 0-2 are the min thresholds and 3-5 the max thresholds, each group in non-critical,
        // critical, non-recoverable order.
        for (int i = 0; i < 6; ++i) {
            // A field whose text is exactly "n/a" is skipped, and its threshold is left as it was.
            scrMsg = "n/a";

            // Select affected field
            threshName = "<invalid threshold>";
            JTextField textField = null;
            switch (i) {
                case 0:
                    textField = displayer.minNonCriticalField;
                    threshName = "min non-critical";
                    break;
                case 1:
                    threshName = "min critical";
                    textField = displayer.minCriticalField;
                    break;
                case 2:
                    threshName = "min non-recoverable";
                    textField = displayer.minNonRecoverableField;
                    break;
                case 3:
                    threshName = "max non-critical";
                    textField = displayer.maxNonCriticalField;
                    break;
                case 4:
                    threshName = "max critical";
                    textField = displayer.maxCriticalField;
                    break;
                case 5:
                    threshName = "max non-recoverable";
                    textField = displayer.maxNonRecoverableField;
                    break;
            }

            if (textField != null) {
                scrMsg = textField.getText();
            }

            // Read value  ...
            if (!scrMsg.equals("n/a")) {
                // Set value
                try {
                    // The parsed value is stored before conversion. Text such as "abc" throws
                    // here; the field then gets a status-1 border and the loop moves on without
                    // converting.
                    displayer.dataSource.thresholds[i].setFloatValue(Float.valueOf(scrMsg));
                } catch (NumberFormatException e) {
                    displayer.setFieldBorder(textField, 1);
                    displayer.writeResult = 1;
                    continue;
                }

                if (DebugLog.isDebugEnabled(ThresholdSensorDisplayer.logSensors)) {
                    DebugLog.info("LorvaDexThresholdSensorDisplayer.btnEditActionPerfomed: set threshold to %s\n",
                            scrMsg);
                }

                // Convert from nice value back to vanilla raw value
                boolean ok;
                // A false result marks the field and sets the outcome to 1, but it does not stop
                // the write that follows the loop.
                ok = sdrFactors.convertToRaw(
                        0,
                        displayer.dataSource.thresholds[i],
                        false,
                        false);

                if (DebugLog.isDebugEnabled(ThresholdSensorDisplayer.logSensors)) {
                    DebugLog.info("LorvaDexThresholdSensorDisplayer.btnEditActionPerfomed: current vanilla value = %f\n",
                            displayer.dataSource.thresholds[i].getFloatValue());
                }

                if (ok) {
                    // Value successfully converted to raw
                    displayer.setFieldBorder(textField, 0);
                } else {
                    if (DebugLog.isDebugEnabled(ThresholdSensorDisplayer.logSensors)) {
                        DebugLog.info("LorvaDexThresholdSensorDisplayer.btnEditActionPerfomed: cannot set value %s for %s\n",
                                scrMsg, threshName);
                    }

                    displayer.setFieldBorder(textField, 1);
                    displayer.writeResult = 1;
                }
            }
        }

        // Write modified values to the SDR repository
        if (!displayer.dataSource.writeThresholds()) {
            // A failed write outranks per-field problems, so the outcome becomes 2 whatever the
            // loop set.
            displayer.writeResult = 2;
        }

        // False keeps the borders set above. The refresh leaves edit mode and clears the status,
        // so the message has to be set after this call.
        displayer.refreshView(false);

        // Status message for altered thresholds
        scrMsg = "";
        // Outcome 0 is shown in black, while 1 and 2 reuse levelColors entries; only outcome 2
        // beeps.
        switch (displayer.writeResult) {
            case 0:
                displayer.statusLabel.setForeground(Color.BLACK);
                scrMsg = "Thresholds successfully written.";
                displayer.statusLabel.setText(scrMsg);
                break;

            case 1:
                displayer.statusLabel.setForeground(displayer.levelColors[1]);
                scrMsg = "Not all thresholds could be changed!";
                displayer.statusLabel.setText(scrMsg);
                break;

            case 2:
                displayer.statusLabel.setForeground(displayer.levelColors[2]);
                scrMsg = "ERROR: Thresholds have not been written!";
                displayer.statusLabel.setText(scrMsg);
                Toolbox.beep();
                break;
        }

        // The same text goes to the main frame's status bar. It stays empty if writeResult is
        // outside 0-2.
        LorvaDexMainFrame.setStaticStatus(scrMsg);
    }
}
