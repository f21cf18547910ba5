/*
 * Shows and controls a fan-speed FRU. initLabel builds an absolute-layout panel with an info
 * label, a fan-level spinner and its write button, and an Update button. refreshState asks the
 * FRU's FanSpeedController for the current speed and puts it into the spinner. repaintDisplay
 * rebuilds the header and the HTML details, then narrows the spinner's limits to the controller's
 * min and max. refreshDisplay runs those two in that order. The write button sends the spinner
 * value to the controller and reads the state back. initLabel must run before any refresh, because
 * the refresh methods use the spinner and the label it creates.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.log.DebugLog;

public final class FanControlDisplayer extends FruDisplayer
{

    private static final int debugFru = DebugLog.indexOfModule("FRU");
    private JPanel IPMIFanController;
    private JLabel FanLevelLabel;
    private JSpinner ipmiFanSpinner;
    private SpinnerNumberModel ipmiFanSpinnerModel;
    private JButton IPMIWriteFan;
    private JButton buttonRefresh;
    
    public FanControlDisplayer( LorvaDexMainFrame parent )
    {
        super(parent);
    }
    
    @Override
    public void setFru( Fru fru )
    {
      // This only stores the FRU. The display changes only when refreshDisplay or the Update
      // button is used.
      this.fru = fru;
    }

    @Override
    public void refreshState()
    {
        FanSpeedController fc = fru.getSensorRepository();
        
        // Without a controller the method logs and returns, and the spinner keeps its previous
        // value.
        if( fc == null ) {
            DebugLog.error("LorvaDexCuDisplayer.getData: fru.getCu() == null\n");
            return;
        }
        // The speed properties are loaded before the current speed is queried.
        fc.loadSpeedProperties();
        int speed;
        try {
            speed = fc.getCurrentSpeed();
        } catch (IOException ex) {
            DebugLog.error("LorvaDexCuDisplayer.getData: cannot get current speed\n");
            return;
        }
        ipmiFanSpinner.setValue(speed);
        
        if( DebugLog.isDebugEnabled(debugFru) )
            DebugLog.info("LorvaDexCuDisplayer.getData: current speed is %d\n", speed);
    }
    
    @Override
    public void repaintDisplay()
    {
        if( DebugLog.isDebugEnabled(debugFru) )
            DebugLog.info("LorvaDexCuDisplayer.repaintDisplay for [FRU %d]\n", fru.getFruId());
        
        setHeader(String.format("<html><b>CU Device #%d: %s %s</b>", fru.getFruId(), fru.getManufacturerName(), fru.getProductName() ));

        // With no controller only the header is updated, and the info label keeps whatever it
        // showed before.
        if( fru.getSensorRepository() == null ) {
            // Something is wrong
            return;
        }
        
        // The IDs are printed as at least four hex digits next to their names; for example, a
        // value of 315 appears as 0x013b. The limits and the local-control flag come from the same
        // controller object.
        infoLabel.setText(String.format(
                ("<html>"
                + "<table>"
                + "<tr><td>Manufacturer ID:</td><td>0x%04x (%s)</td></tr>"
                + "<tr><td>Product ID:</td><td>0x%04x (%s)</td></tr>"
                + "<tr><td>Type:</td><td>%s</td></tr>"
                + "<tr><td>Site number:</td><td>%d</td></tr>"
                + "<tr><td>Site type:</td><td>%d</td></tr>"
                + "<tr><td>Number of sensors:</td><td>%d</td></tr>"
                + "</table>"
                + "<table>"
                + "<tr><td>Speed limits</td><td>min</td><td>max</td><td>recommended</td></tr>"
                + "<tr><td></td><td>%d</td><td>%d</td><td>%d</td></tr>"
                + "<tr><td>Supports local control:</td><td>%s</td></tr>"
                + "</table>"
                ),
                fru.getHubKeyHigh(),
                fru.getManufacturerName(),
                fru.getHubKeyLow(),
                fru.getProductName(),
                fru.getTypeName(),
                fru.siteNumber,
                fru.siteType,
                fru.getSensorCount(),
                fru.sensorRepository.getMinSpeed(),
                fru.sensorRepository.getMaxSpeed(),
                fru.sensorRepository.getNormalSpeed(),
                fru.sensorRepository.isLocalCtrlMode() ? "yes" : "no"
        ));

        // Update the min and max limits from the read sensor data
        ipmiFanSpinnerModel.setMinimum(fru.sensorRepository.getMinSpeed());
        // The controller's limits replace the spinner's initial 1–8 range, so the user can only
        // step within what the FRU reports.
        ipmiFanSpinnerModel.setMaximum(fru.sensorRepository.getMaxSpeed());
    }

    @Override
    public void refreshDisplay()
    {
        refreshState();
        repaintDisplay();
    }
    
    @Override
    public void initLabel()
    {
        setLayout(null);
      
        infoLabel = new JLabel();
        infoLabel.setBounds(10, 30, 600, 200);
        add(infoLabel);

        FanLevelLabel = new JLabel("Fan Level:");
        FanLevelLabel.setBounds(10, 10, 60, 23);
        // The spinner starts at 5, ranges from 1 to 8 and steps by 1 until repaintDisplay sets the
        // real limits.
        ipmiFanSpinnerModel = new SpinnerNumberModel(5, 1, 8, 1);
        ipmiFanSpinner = new JSpinner();
        ipmiFanSpinner.setBounds(88, 10, 35, 27);
        ipmiFanSpinner.setModel(ipmiFanSpinnerModel);
        IPMIWriteFan = new JButton("Write fan level");
        IPMIWriteFan.setBounds(130, 10, 150, 23);
        IPMIWriteFan.addActionListener(
                (ActionEvent e) -> {
                    Integer spinnerValue;
                    // A null or zero spinner value sends nothing.
                    if (((spinnerValue = (Integer) ipmiFanSpinner.getValue()) != null)
                    && (spinnerValue.intValue() != 0)) {
                    int speed;
                    try {
                        speed = spinnerValue;
                    } catch (NumberFormatException ex) {
                        return;
                    }

                    FanSpeedController fc = fru.getSensorRepository();
                    if( fc == null ) {
                        DebugLog.error("LorvaDexCuDisplayer.writeFanLevel: fru.getCu() == null\n");
                    } else {
                        // After writing, refreshState reads the speed back, so the spinner shows
                        // what the controller now reports rather than what was typed.
                        fc.setCurrentSpeed(speed);
                        DebugLog.info("LorvaDexCuDisplayer.writeFanLevel: new speed = %d\n", speed);
                        refreshState();
                    }
                }
                }
        );

        // The control group sits at y=250, below the info label, which ends at y=230.
        IPMIFanController = new JPanel(null);
        IPMIFanController.setLayout(null);
        IPMIFanController.setBorder(BorderFactory.createEtchedBorder());
        IPMIFanController.setBounds(10, 250, 290, 45);

        IPMIFanController.add(FanLevelLabel);
        IPMIFanController.add(ipmiFanSpinner);
        IPMIFanController.add(IPMIWriteFan);
        add(IPMIFanController);
        
        buttonRefresh = new JButton("Update");
        buttonRefresh.setBounds(10, 310, 130, 23);
      
        buttonRefresh.addActionListener(
                (ActionEvent e) -> {
                    refreshDisplay();
                }
        );
        add(buttonRefresh);
    }
    
}
