/*
 * Displays one threshold sensor in a panel: a meter shows the current reading against six
 * thresholds, and six text fields hold the lower and upper non-critical, critical and
 * non-recoverable limits. setData fixes the unit text and the meter's starting range. refreshView
 * can reset field borders, and it re-reads the reading and thresholds through refreshState only
 * when the sensor's FRU has state 4. It always ends in repaintDisplay, which copies the cached
 * values into the fields, meter, header and buttons. The package-visible components, levelColors
 * and writeResult are shared with EditListener, CancelListener and UpdateListener, which drive
 * editing and refreshing from their buttons.
 */
package lorvadex;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.log.DebugLog;

/**
 * Threshold index 0-5 maps to min non-critical, min critical, min non-recoverable, max
 * non-critical, max critical and max non-recoverable, both here and in EditListener.
 */
public final class ThresholdSensorDisplayer extends DisplayerPanel {
    //--------------------------------------------------------------------------
    // CONSTANTS
    //--------------------------------------------------------------------------

    /** Debug log module */
    static final int logSensors = DebugLog.indexOfModule("SENSORS");

    //--------------------------------------------------------------------------
    // ATTRIBUTES
    //--------------------------------------------------------------------------
    private final Meter meter;
    /**
     * Unit text shown after the reading in the header; it is chosen in setData.
     */
    private String unitName;
    /**
     * Meter bounds chosen in setData. When they come from non-integer hysteresis values, they are
     * scaled by 100.
     */
    private int minValue;
    private int maxValue;

    //--------------------------------------------------------------------------
    // COMPONENTS
    //--------------------------------------------------------------------------
    JButton cancelButton;
    /**
     * Its label also serves as the edit-mode flag that EditListener reads.
     */
    JButton editButton;
    private JButton updateButton;
    /**
     * Shows the outcome written by EditListener; clearStatus empties it on every repaint.
     */
    JLabel statusLabel;
    private JLabel minLabel;
    private JLabel maxLabel;
    private JLabel nonCriticalLabel;
    private JLabel criticalLabel;
    private JLabel nonRecoverableLabel;
    private JPanel thresholdPanel;
    /**
     * These fields are package-visible so that EditListener can read the typed values and set
     * their borders.
     */
    JTextField maxCriticalField;
    JTextField maxNonCriticalField;
    JTextField maxNonRecoverableField;
    JTextField minCriticalField;
    JTextField minNonCriticalField;
    JTextField minNonRecoverableField;

    //--------------------------------------------------------------------------
    // LOCALS
    //--------------------------------------------------------------------------

    final Color[] levelColors = new Color[3];

    // Write thresholds result:
    //   0 - success
    //   1 - some thresholds were not written
    //   2 - critical error
    int writeResult = 0;

    //--------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------
    public ThresholdSensorDisplayer(LorvaDexMainFrame mainFrame) {
        // buttonPanel and historyButton, used below, are inherited from DisplayerPanel.
        super(mainFrame);

        // Placeholder header until a sensor is shown and repaintDisplay replaces it.
        setHeader("(no sensor selected)");

        updateButton = new JButton();
        thresholdPanel = new JPanel();
        maxNonRecoverableField = new JTextField();
        maxCriticalField = new JTextField();
        maxNonCriticalField = new JTextField();
        minNonCriticalField = new JTextField();
        minCriticalField = new JTextField();
        minNonRecoverableField = new JTextField();
        maxLabel = new JLabel();
        minLabel = new JLabel();
        nonRecoverableLabel = new JLabel();
        criticalLabel = new JLabel();
        nonCriticalLabel = new JLabel();
        statusLabel = new JLabel();
        editButton = new JButton();
        cancelButton = new JButton();
        // Null layout, so every component is placed only by the setBounds calls that follow.
        setLayout(null);
        updateButton.setText("Update");
        buttonPanel.add(updateButton);
        buttonPanel.setBounds(10, 240, 135, 40);
        updateButton.setSize(100, 23);
        updateButton.addActionListener(new UpdateListener(this));
        thresholdPanel.setLayout(null);
        thresholdPanel.setBorder(BorderFactory.createEtchedBorder());
        maxNonRecoverableField.setEditable(false);
        // Placeholder text until the first repaintDisplay fills in threshold values.
        maxNonRecoverableField.setText("***");
        thresholdPanel.add(maxNonRecoverableField);
        // The max column sits at x=200 and the min column at x=130. Rows at y=50, 80 and 110 hold
        // non-critical, critical and non-recoverable.
        maxNonRecoverableField.setBounds(200, 110, 60, 22);
        maxCriticalField.setEditable(false);
        maxCriticalField.setText("***");
        thresholdPanel.add(maxCriticalField);
        maxCriticalField.setBounds(200, 80, 60, 22);
        maxNonCriticalField.setEditable(false);
        maxNonCriticalField.setText("***");
        thresholdPanel.add(maxNonCriticalField);
        maxNonCriticalField.setBounds(200, 50, 60, 22);
        minNonCriticalField.setEditable(false);
        minNonCriticalField.setText("***");
        thresholdPanel.add(minNonCriticalField);
        minNonCriticalField.setBounds(130, 50, 60, 22);
        minCriticalField.setEditable(false);
        minCriticalField.setText("***");
        thresholdPanel.add(minCriticalField);
        minCriticalField.setBounds(130, 80, 60, 22);
        minNonRecoverableField.setEditable(false);
        minNonRecoverableField.setText("***");
        thresholdPanel.add(minNonRecoverableField);
        minNonRecoverableField.setBounds(130, 110, 60, 22);
        maxLabel.setText("MAX");
        thresholdPanel.add(maxLabel);
        maxLabel.setBounds(200, 30, 34, 14);
        minLabel.setText("MIN");
        thresholdPanel.add(minLabel);
        minLabel.setBounds(130, 30, 34, 14);
        nonRecoverableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nonRecoverableLabel.setText("non-recoverable");
        nonRecoverableLabel.setForeground(ColorPalette.getColor("nonRecoverableColor"));
        thresholdPanel.add(nonRecoverableLabel);
        nonRecoverableLabel.setBounds(10, 112, 110, 14);
        criticalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        criticalLabel.setText("critical");
        criticalLabel.setForeground(ColorPalette.getColor("criticalColor"));
        thresholdPanel.add(criticalLabel);
        criticalLabel.setBounds(10, 82, 110, 14);
        nonCriticalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nonCriticalLabel.setText("non-critical");
        nonCriticalLabel.setForeground(ColorPalette.getColor("nonCriticalColor"));
        thresholdPanel.add(nonCriticalLabel);
        nonCriticalLabel.setBounds(10, 52, 110, 14);
        statusLabel.setText("");
        statusLabel.setBounds(5, 160, 290, 14);
        thresholdPanel.add(statusLabel);
        statusLabel.setForeground(Color.RED);
        editButton.setText("Edit thresholds");
        thresholdPanel.add(editButton);
        editButton.setBounds(5, 193, 135, 22);
        editButton.addActionListener(new EditListener(this));
        cancelButton.setText("Cancel");
        // Cancel stays disabled until setEditable(true) enters edit mode.
        cancelButton.setEnabled(false);
        thresholdPanel.add(cancelButton);
        cancelButton.setBounds(140, 193, 135, 22);
        cancelButton.addActionListener(new CancelListener(this));
        thresholdPanel.setBounds(145, 40, 300, 220);
        thresholdPanel.setVisible(true);
        add(thresholdPanel);

        // Indexed by status: setFieldBorder uses entries 0-2 for border colors, and EditListener
        // uses 1 and 2 for status text.
        levelColors[0] = Color.LIGHT_GRAY;
        levelColors[1] = ColorPalette.getColor("criticalColor");
        levelColors[2] = ColorPalette.getColor("nonRecoverableColor");

        // Initial meter settings; setData replaces the title, gradient flag and range for each
        // sensor.
        meter = new Meter("Temperature (deg C)", 20, 80, 10, 40, 120, 200);
        meter.setGradient(true);
        add(meter);

        this.setVisible(false);
    }

    //--------------------------------------------------------------------------
    // METHODS
    //--------------------------------------------------------------------------

    /**
     * Checks if given object is a threshold sensor.
     *
     * @return
     *   true if given object is a threshold sensor, false otherwise
     */
    public static boolean isThresholdSensor(Object sensor) {
        // Null and non-SdrSensor objects fail instanceof and give false; only readingType 1
        // returns true.
        if (sensor instanceof SdrSensor) {
            int readingType = ((SdrSensor) sensor).readingType;
            if (readingType == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks unit text and a default meter range from baseUnit, then widens that range with the
     * sensor's hysteresis values and thresholds when they are present.
     */
    @Override public final void setData(SdrSensor sensor) {
        super.setData(sensor);

        String unitTitle;
        // Base units not listed fall to the default case with a 0-100 range.
        switch (sensor.baseUnit) {
        case 1:
            unitTitle = "Temperature (deg C)";
            unitName = "degree Celsius";
            minValue = 0;
            maxValue = 60;
            break;
        case 2:
            unitTitle = "Temperature (deg F)";
            unitName = "degree Fahrenheit";
            minValue = 10;
            maxValue = 180;
            break;
        case 3:
            unitTitle = "Temperature (deg K)";
            unitName = "degree Kelvin";
            minValue = 253;
            maxValue = 353;
            break;
        case 4:
            unitTitle = "Voltage (V)";
            unitName = "V";
            minValue = 0;
            maxValue = 15;
            break;
        case 5:
            unitTitle = "Current (A)";
            unitName = "A";
            minValue = 0;
            maxValue = 4;
            break;
        case 6:
            unitTitle = "Wattage (W)";
            unitName = "W";
            minValue = 0;
            maxValue = 1000;
            break;
        case 18:
            unitTitle = "Fan Speed (rpm)";
            unitName = "RPM";
            minValue = 0;
            maxValue = 500;
            break;
        case 19:
            unitTitle = "Speed (Hz)";
            unitName = "Hz";
            minValue = 0;
            maxValue = 255;
            break;
        default:
            unitTitle = "(something else)";
            unitName = "<no available>";
            minValue = 0;
            maxValue = 100;
            break;
        }
        meter.setTitle(unitTitle);
        // The gradient is on only for base units 1-3, the three temperature cases above.
        meter.setGradient((sensor.baseUnit > 0) && (sensor.baseUnit <= 3));

        // When present, positiveHysteresis replaces the default lower bound, and thresholds 0-2
        // can then only lower it further.
        if (sensor.positiveHysteresis.hasValue()) {
            if (sensor.positiveHysteresis.getKind() == 1) {
                minValue = sensor.positiveHysteresis.getIntValue();
                minValue = Math.min(minValue, sensor.thresholds[2].getIntValue());
                minValue = Math.min(minValue, sensor.thresholds[1].getIntValue());
                minValue = Math.min(minValue, sensor.thresholds[0].getIntValue());
            } else {
                // Here the threshold floats are truncated before scaling. For example, hysteresis
                // 1.5 gives 150 and threshold 2.7 gives 100*2 = 200, so minValue stays 150.
                minValue = (int) (100.0F * sensor.positiveHysteresis.getFloatValue());
                minValue = Math.min(minValue, 100 * (int) sensor.thresholds[2].getFloatValue());
                minValue = Math.min(minValue, 100 * (int) sensor.thresholds[1].getFloatValue());
                minValue = Math.min(minValue, 100 * (int) sensor.thresholds[0].getFloatValue());
            }
        }
        // Mirrors the lower bound: negativeHysteresis and thresholds 3-5 set the upper bound with
        // max.
        if (sensor.negativeHysteresis.hasValue()) {
            if (sensor.negativeHysteresis.getKind() == 1) {
                maxValue = sensor.negativeHysteresis.getIntValue();
                maxValue = Math.max(maxValue, sensor.thresholds[5].getIntValue());
                maxValue = Math.max(maxValue, sensor.thresholds[4].getIntValue());
                maxValue = Math.max(maxValue, sensor.thresholds[3].getIntValue());
            } else {
                maxValue = (int) (100.0F * sensor.negativeHysteresis.getFloatValue());
                maxValue = Math.max(maxValue, 100 * (int) sensor.thresholds[5].getFloatValue());
                maxValue = Math.max(maxValue, 100 * (int) sensor.thresholds[4].getFloatValue());
                maxValue = Math.max(maxValue, 100 * (int) sensor.thresholds[3].getFloatValue());
            }
        }
        meter.setRange(minValue, maxValue);
    }

    /**
     * Updates sensor state. Reads sensor reading value and sensor thresholds.
     */
    @Override public final void refreshState() {
        // If the reading fails, thresholds are not re-read either, and the previously cached
        // values stay.
        if (dataSource.readSensorReading()) {
            if (dataSource.reading.getKind() == 1) {
                // Integer readings are unscaled. A reading above the meter maximum makes the
                // maximum twice the reading; for example, 600 against 500 sets 1200.
                meter.setScaleFactor(1);
                if (dataSource.reading.getIntValue() > meter.getMaxValue()) {
                    meter.setMaxValue(dataSource.reading.getIntValue() << 1);
                }
            } else {
                // Other readings are in hundredths: 7.8 gives 780, and if that exceeds the
                // maximum, the new maximum is 100*(7<<1) = 1400.
                meter.setScaleFactor(100);
                if (100.0F * dataSource.reading.getFloatValue() > meter.getMaxValue()) {
                    meter.setMaxValue(100 * ((int) dataSource.reading.getFloatValue() << 1));
                }
            }
            DebugLog.info("LorvaDexThresholdSensorDisplayer.getData: read sensor FRU #%d, sensor #%d, sensor type 0x%x, completion_code %d: value type = %s value = %s raw = 0x%x scaleFactor = %d\n",
                    dataSource.fru.getFruId(),
                    dataSource.number,
                    dataSource.type,
                    dataSource.fru.getSensorNumberB(),
                    dataSource.reading.getKind() == 1 ? "int" : (dataSource.reading.getKind() == 2 ? "float" : "???"),
                    dataSource.reading.toString(),
                    dataSource.reading.getBaseValue(),
                    meter.getScaleFactor()
            );

            // Let SDR sensor read the thresholds
            DebugLog.info("LorvaDexThresholdSensorDisplayer.getData: >>> read sensor thresholds >>>\n");
            // Thresholds are refreshed only after a successful reading.
            dataSource.readThresholds();
            if (DebugLog.isDebugEnabled(logSensors)) {
                DebugLog.info("LorvaDexThresholdSensorDisplayer.getData: <<< read sensor thresholds done <<<\n");
            }
        }
    }

    /**
     * Sets border of the specified text field. Color of the border depends on
     * parameter <code>status</code>.
     * @param textField text field component
     * @param status <code>0</code>, <code>1</code> or <code>2</code>
     */
    final void setFieldBorder(JTextField textField, int status) {
        // Null fields are ignored, and a status outside 0-2 leaves the border unchanged.
        if (textField == null) {
            return;
        }
        // Status picks both color and width: 0 gives a 1-pixel light gray line, 1 a 2-pixel
        // critical-color line, and 2 a 3-pixel non-recoverable-color line.
        if ((status >= 0) && (status <= 2)) {
            // New border
            textField.setBorder(BorderFactory.createLineBorder(levelColors[status], status + 1));
        }
    }

    /**
     * Repaints sensor display with current values.
     */
    @Override public final void repaintDisplay() {
        // Display all our params
        if (DebugLog.isDebugEnabled(logSensors)) {
            // Debug dump of the cached values. Any reading kind other than 1 is labelled FLOAT.
            DebugLog.info("Value type=%s\n", (dataSource.reading.getKind() == 1) ? "INTEGER" : "FLOAT");
            DebugLog.info("Thresholds: ");
            for (int i = 0; i < 6; i++) {
                DebugLog.info("#%d=%s ", i, dataSource.thresholds[i].toString());
            }
            DebugLog.info("\n");
            DebugLog.info("MinValue=%d MaxValue=%d\n", minValue, maxValue);
            if (dataSource.positiveHysteresis.getKind() == 1) {
                DebugLog.info("MinReading=%d MaxReading=%d\n",
                        dataSource.positiveHysteresis.getIntValue(),
                        dataSource.negativeHysteresis.getIntValue());
            } else {
                DebugLog.info("MinReading=%f MaxReading=%f\n",
                        dataSource.positiveHysteresis.getFloatValue(),
                        dataSource.negativeHysteresis.getFloatValue());
            }
        }

        // Hide disabled thresholds
        int numActiveFields = 0;

        // Each field is visible only when its threshold has a value, and numActiveFields counts
        // the visible ones.
        if (dataSource.thresholds[0].hasValue()) {
            minNonCriticalField.setVisible(true);
            numActiveFields++;
        } else {
            minNonCriticalField.setVisible(false);
        }

        if (dataSource.thresholds[1].hasValue()) {
            minCriticalField.setVisible(true);
            numActiveFields++;
        } else {
            minCriticalField.setVisible(false);
        }

        if (dataSource.thresholds[2].hasValue()) {
            minNonRecoverableField.setVisible(true);
            numActiveFields++;
        } else {
            minNonRecoverableField.setVisible(false);
        }

        if (dataSource.thresholds[3].hasValue()) {
            maxNonCriticalField.setVisible(true);
            numActiveFields++;
        } else {
            maxNonCriticalField.setVisible(false);
        }

        if (dataSource.thresholds[4].hasValue()) {
            maxCriticalField.setVisible(true);
            numActiveFields++;
        } else {
            maxCriticalField.setVisible(false);
        }

        if (dataSource.thresholds[5].hasValue()) {
            maxNonRecoverableField.setVisible(true);
            numActiveFields++;
        } else {
            maxNonRecoverableField.setVisible(false);
        }

        // Edit button is enabled iff a relevant text field is found
        editButton.setEnabled(numActiveFields > 0);

        // Display thresholds in selected units

        String minNonCritical = dataSource.thresholds[0].toString();
        String minCritical = dataSource.thresholds[1].toString();
        String minNonRecoverable = dataSource.thresholds[2].toString();
        String maxNonCritical = dataSource.thresholds[3].toString();
        String maxCritical = dataSource.thresholds[4].toString();
        String maxNonRecoverable = dataSource.thresholds[5].toString();

        // Hidden fields get text too, and EditListener reads all six fields when writing.
        minNonCriticalField.setText(minNonCritical);
        minCriticalField.setText(minCritical);
        minNonRecoverableField.setText(minNonRecoverable);

        maxNonCriticalField.setText(maxNonCritical);
        maxCriticalField.setText(maxCritical);
        maxNonRecoverableField.setText(maxNonRecoverable);

        float displayMin;
        float displayMax;
        // Integer readings give the meter raw values. Other kinds are scaled by 100 to match the
        // factor set in refreshState.
        if (dataSource.reading.getKind() == 1) {
            meter.setThresholds(dataSource.thresholdMask,
                    dataSource.thresholds[0].getIntValue(),
                    dataSource.thresholds[1].getIntValue(),
                    dataSource.thresholds[2].getIntValue(),
                    dataSource.thresholds[3].getIntValue(),
                    dataSource.thresholds[4].getIntValue(),
                    dataSource.thresholds[5].getIntValue());
            // The bounds chosen in setData are passed through the sensor's getMinValue and
            // getMaxValue.
            displayMin = dataSource.getMinValue(minValue);
            displayMax = dataSource.getMaxValue(maxValue);
            meter.setRange((int) displayMin, (int) displayMax);
            int value = dataSource.reading.getIntValue();
            meter.setValue(value);
        } else {
            meter.setThresholds(dataSource.thresholdMask,
                    (int) (100.0F * dataSource.thresholds[0].getFloatValue()),
                    (int) (100.0F * dataSource.thresholds[1].getFloatValue()),
                    (int) (100.0F * dataSource.thresholds[2].getFloatValue()),

                    (int) (100.0F * dataSource.thresholds[3].getFloatValue()),
                    (int) (100.0F * dataSource.thresholds[4].getFloatValue()),
                    (int) (100.0F * dataSource.thresholds[5].getFloatValue()));
            displayMin = dataSource.getMinValue(minValue);
            displayMax = dataSource.getMaxValue(maxValue);
            // Display bounds are truncated before scaling, so 12.9 becomes 1200.
            meter.setRange(100 * (int) displayMin, 100 * (int) displayMax);
            meter.setValue((int) (100.0F * dataSource.reading.getFloatValue()));
        }
        // Every repaint leaves edit mode and clears the status text, so a message meant to stay
        // must be set afterwards, as EditListener does.
        setEditable(false);
        clearStatus();

        // Enable/disable the buttons
        boolean readyMode = dataSource.fru.state == 4;
        // This overrides the earlier setEnabled(numActiveFields > 0). Editing is allowed only when
        // the FRU is in state 4 and bits 2-3 of sensorCapabilities equal 2. For example, 0x08 qualifies and
        // 0x0C does not.
        editButton.setEnabled(readyMode && ((dataSource.sensorCapabilities >> 2 & 3) == 2));
        // Update and History are enabled only in FRU state 4, the same test refreshView applies
        // before querying the sensor.
        updateButton.setEnabled(readyMode);
        historyButton.setEnabled(readyMode);

        if (DebugLog.isDebugEnabled(logSensors)) {
            DebugLog.info("displayMin=%f displayMax=%f\n", displayMin, displayMax);
        }

        // The header is HTML so the bold markup renders. It shows the reading with its unit and,
        // in parentheses, the two hysteresis values.
        setHeader(String.format("<html><b>Sensor # %d / LUN %d: %s = %s %s (%s -- %s)</b>",
                dataSource.number,
                dataSource.lun,
                dataSource.name,
                dataSource.reading.toString(),
                unitName,
                dataSource.positiveHysteresis.toString(),
                dataSource.negativeHysteresis.toString()
        ));

        meter.repaint();
    }

    /**
     * Forces an update request for the current display.
     */
    public final void requestUpdate() {
        // Passing true resets all six borders to status 0 first, unlike the refreshView(false)
        // call after a write.
        refreshView(true);
    }

    /**
     * Shared refresh path for the Update, Cancel and Edit listeners. It can clear the field
     * borders, re-reads the sensor when allowed, then always repaints from the cached data.
     */
    final void refreshView(boolean refreshState) {
        if (refreshState) {
            setFieldBorder(minNonCriticalField, 0);
            setFieldBorder(minCriticalField, 0);
            setFieldBorder(minNonRecoverableField, 0);
            setFieldBorder(maxNonCriticalField, 0);
            setFieldBorder(maxCriticalField, 0);
            setFieldBorder(maxNonRecoverableField, 0);
        }

        // Read the sensor only when its FRU is in state 4
        Fru fru;
        // When the FRU is missing or not in state 4, the sensor is not queried, and repaintDisplay
        // shows the values already cached.
        if ((dataSource != null) && ((fru = dataSource.fru) != null) && (fru.state == 4)) {
            refreshState();
        }

        repaintDisplay();
    }

    //--------------------------------------------------------------------------
    // Others
    //--------------------------------------------------------------------------

    /**
     * Sets threshold fields editable or not editable.
     * @param isEditable if <code>true</code>, set fields editable; if false, set fields not editable
     */
    final void setEditable(boolean isEditable) {
        // Componente pentru valoarea minima
        minNonCriticalField.setEditable(isEditable);
        minCriticalField.setEditable(isEditable);
        minNonRecoverableField.setEditable(isEditable);

        // Componente pentru valoarea maxima
        maxNonCriticalField.setEditable(isEditable);
        maxCriticalField.setEditable(isEditable);
        maxNonRecoverableField.setEditable(isEditable);

        // Butonul pentru edit
        if (isEditable) {
            // EditListener compares the label with "Edit thresholds" to pick its mode, so these
            // strings must stay in step with that check.
            editButton.setText("Write thresholds");
            cancelButton.setEnabled(true);
        } else {
            editButton.setText("Edit thresholds");
            cancelButton.setEnabled(false);
        }
    }

    /**
     * Clears both this panel's status label and the main frame's status text.
     */
    final void clearStatus() {
        statusLabel.setText("");
        LorvaDexMainFrame.setStaticStatus("");
    }

}
