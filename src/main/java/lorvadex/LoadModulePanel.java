/*
 * Shows one row per sensor of a Fru inside a scrolling column. The constructor builds the rows at
 * once, and each row's button re-reads its sensor and updates that row's value label.
 */
package lorvadex;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.SoftBevelBorder;

/**
 * Sensor panel of the load module displayer: one row per sensor of the module with an Update
 * button, the sensor name, number and current reading.
 */
public final class LoadModulePanel extends JPanel
{
    private Fru module;
    private final JPanel rows = new JPanel();

    public LoadModulePanel(Fru module)
    {
        this.module = module;
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        rows.setLayout(new BoxLayout(rows, BoxLayout.PAGE_AXIS));
        add(new JScrollPane(rows));
        refreshFromModule();
    }

    /**
     * Only stores the module; the rows still show the old one until refreshFromModule is called.
     */
    public void setModule(Fru module)
    {
        this.module = module;
    }

    /**
     * Rebuilds the rows from the module's sensors.
     */
    public void refreshFromModule()
    {
        // Old rows are dropped first; a null module leaves the column empty and a null sensor is
        // skipped, while revalidate and repaint make the new rows appear on a panel already shown.
        rows.removeAll();
        if (module != null) {
            for (int i = 0; i < module.getSensorCount(); i++) {
                final SdrSensor sensor = module.getSensor(i);
                if (sensor != null) {
                    rows.add(createRow(sensor));
                }
            }
        }
        rows.revalidate();
        rows.repaint();
    }

    private JPanel createRow(final SdrSensor sensor)
    {
        final JPanel row = new JPanel();
        row.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        // Width 32000 lets BoxLayout stretch the row across the panel while its height stays at
        // most 40.
        row.setMaximumSize(new Dimension(32000, 40));
        row.setPreferredSize(new Dimension(700, 30));
        row.setLayout(new BoxLayout(row, BoxLayout.LINE_AXIS));

        final JButton updateButton = new JButton("Update");
        final JLabel nameLabel = new JLabel(sensor.getName());
        final JLabel valueLabel = new JLabel(sensor.reading.toString());
        nameLabel.setPreferredSize(new Dimension(250, 20));
        nameLabel.setMaximumSize(new Dimension(250, 40));
        updateButton.addActionListener(e -> {
            // The label keeps its previous text when the read fails.
            if (sensor.readSensorReading()) {
                valueLabel.setText(sensor.reading.toString());
            }
        });
        row.add(updateButton);
        row.add(nameLabel);
        row.add(new JLabel(String.format("#%d  ", sensor.number)));
        row.add(valueLabel);
        return row;
    }
}
