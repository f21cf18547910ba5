/*
 * Shows one SDR sensor in a panel built from absolute bounds. An Update button in the inherited
 * button panel calls updateDisplay, which re-reads the sensor through refreshState and then
 * redraws its header and details through repaintDisplay. canDisplay decides which sensors this
 * panel accepts. The panel starts hidden.
 */
package lorvadex;

import javax.swing.JButton;
import javax.swing.JLabel;

import app.log.DebugLog;

public final class SensorDisplayer extends DisplayerPanel
{

    private static final int debugSensors = DebugLog.indexOfModule("SENSORS");
    private JLabel readingLabel;
    private JButton updateButton;
    
    public SensorDisplayer( LorvaDexMainFrame parent )
    {
        super(parent);
        setHeader("(no sensor selected)");
        initComponents();
    }
    
    private void initComponents()
    {
        setLayout(null );
        
        readingLabel = new JLabel();
        readingLabel.setBounds(10, 10, 600, 200);
        add(readingLabel);

        updateButton = new JButton("Update");
        // buttonPanel is inherited from DisplayerPanel. Only its bounds are set here.
        buttonPanel.add(updateButton);
        
        buttonPanel.setBounds(10, 220, 200, 40);
        updateButton.setSize(100, 23);
        updateButton.addActionListener(new UpdateButtonListener(this));
        
        // The panel stays hidden until the parent shows it.
        setVisible(false);
    }
    
    /**
     * Accepts only SdrSensor objects whose readingType is between 2 and 11 inclusive, or equal to
     * 111 or 242. For example, 111 passes and 1 or 12 fail; any non-sensor object gives false.
     */
    public static boolean canDisplay(Object obj) {
        if( obj instanceof SdrSensor ) {
            int readingType = ((SdrSensor) obj).readingType;
            
            if( DebugLog.isDebugEnabled(debugSensors) )
                DebugLog.info("LorvaDexDiscreteSensorDisplayer.canDisplay: readingType = 0x%x\n", readingType);
            
            if( ((( readingType >= 2) && (readingType <= 11)) || (readingType == 111) || (readingType == 242)) ) {
                return true;
            }
        }
        return false;
    }

  @Override
    public void setData(SdrSensor sensor) {
      super.setData( sensor );
  }

  @Override
    public void refreshState()
    {   
        // readSensorReading refreshes the sensor's own fields, which repaintDisplay then shows.
        // The boolean result only decides whether the debug line is logged.
        if( dataSource.readSensorReading() ) {
            if( DebugLog.isDebugEnabled(debugSensors) )
                DebugLog.info("Read FRU #%d, sensor #%d, sensor type 0x%x, completion_code %d: raw = 0x%x value type = %s value = %s\n",
                        dataSource.fru.getFruId(),
                        dataSource.number,
                        dataSource.type,
                        dataSource.fru.completionCode,
                        dataSource.reading.getBaseValue(),
                        (dataSource.reading.getKind() == 1) ? "int" : ((dataSource.reading.getKind() == 2) ? "float" : "???"),
                        dataSource.reading.toString() );
        }
    }
  
  @Override
    public void repaintDisplay() 
    {
        if( DebugLog.isDebugEnabled(debugSensors) )
            DebugLog.info("LorvaDexDiscreteSensorDisplayer.repaintDisplay for [FRU %d / SDR %d]\n", dataSource.fru.getFruId(), dataSource.number );
    
        // Construct the header text
        setHeader( String.format( "<html><b>Sensor # %d / LUN %d: %s</b>", dataSource.number, dataSource.lun, dataSource.getName() ));
    
        // Body text: sensor type, reading type, both state bytes and the raw reading value
        readingLabel.setText( String.format
                (
                "<html><table>"
                + "<tr><td>Type:</td><td>%s (0x%x)</td></tr>"
                + "<tr><td>Reading Type:</td><td>0x%x</td></tr>"
                + "<tr><td>State:</td><td>0x%02x 0x%02x - %s</td></tr>"
                + "<tr><td>Value:</td><td>0x%x</td></tr>"
                + "</table>",
                dataSource.getSensorTypeName(), dataSource.type, dataSource.readingType,
                dataSource.state & 0xff,
                (dataSource.state >> 8) & 0xff,
                dataSource.getStateDescription(),
                dataSource.reading.getBaseValue()
                )
        );
    }
  
    /**
     * Reached from the Update button, and keeps refreshState before repaintDisplay.
     */
    public final void updateDisplay()
    {
      refreshState();
      repaintDisplay();
    }
}
