package lorvadex;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import app.log.DebugLog;

/**
 * Panel driving four light sensors through toggle buttons, either by hand or stepped by an
 * AutoTriggerThread.
 */
public final class ShowControllerPanel extends DisplayerPanel {

	/**
	 * Indices 0 to 2 are the single trays, index 3 is all trays; switchSensor and the button
	 * handlers rely on this order.
	 */
	private static final String[] lightSensorNames = { 
		"Licht_1", "Licht_2", "Licht_3", "Licht_Alle",
	};

	private Fru fru = null;
	private final SdrSensor[] sensors = new SdrSensor[4];
	final ImageIcon[] heartIcons = new ImageIcon[4];
	int heartFrame=0;
	private AutoTriggerThread autoTrigger = null;
	boolean autoMode = false;
	int trayStep = 0;
	private int activeSensor = -1;
	private int defaultDelay = 5;
	private boolean debugEnabled = false;
	
    JLabel heartLabel;
    private JLabel delayLabel;
    private JTextField delayField;
    JToggleButton bottomTrayButton;
    JToggleButton middleTrayButton;
    JToggleButton topTrayButton;
    private JToggleButton autoModeButton;
	private JToggleButton allTraysButton;
	private ButtonGroup trayGroup;

	/**
	 * Creates the show controller panel and starts its auto trigger thread.
	 * 
	 * @param callback -- The main frame this panel belongs to.
	 */
	public ShowControllerPanel(LorvaDexMainFrame callback) {
		super(callback);

		// The panel uses absolute positions, so each component below is given its location and
		// size explicitly.
		setHeader("Acme show controller     CLOSE APPLICATION WHEN DISCONNECTING IN AUTO-MODE!!!");
		// The panel only accepts a FRU in canDisplay when the Debug setting ENABLE_SHOW_CONTROLLER
		// is "Y".
		debugEnabled = LorvaDexMainFrame.getConfiguration().getString("Debug", "ENABLE_SHOW_CONTROLLER", "N").equals("Y");
		autoModeButton = new JToggleButton();
		bottomTrayButton = new JToggleButton();
		middleTrayButton = new JToggleButton();
		topTrayButton = new JToggleButton();
		allTraysButton = new JToggleButton();
		heartLabel = new JLabel();
		delayLabel = new JLabel();
		delayField = new JTextField();
		trayGroup = new ButtonGroup();

		//======== this ========
		setLayout(null);
		
		//---- autoModeButton ----
		initTrayButton(autoModeButton, "Auto Mode", 0, false);
		// Auto mode disables manual tray selection; autoMode is read by the trigger thread without
		// synchronization.
		autoModeButton.addActionListener(event -> {
			final boolean enable = !autoModeButton.isSelected();
			topTrayButton.setEnabled(enable);
			middleTrayButton.setEnabled(enable);
			bottomTrayButton.setEnabled(enable);
			allTraysButton.setEnabled(enable);
			autoMode = !enable;
		});
		add(autoModeButton);
		
		//---- delayLabel ----
		delayLabel.setText("Delay (seconds): ");
		delayLabel.setLocation(150, 40);
		delayLabel.setSize(120, 16);
		delayLabel.setVisible(true);
		add(delayLabel);

		//---- delayField ----
		delayField.setText("5");
		delayField.setLocation(250, 40);
		delayField.setSize(40, 16);
		delayField.setVisible(true);
		add(delayField);
		
		//---- heartLabel ----
		heartIcons[0] = new ImageIcon(getClass().getResource("/icons/darkheart.jpg"));
		heartIcons[1] = new ImageIcon(getClass().getResource("/icons/midheart.jpg"));
		heartIcons[2] = new ImageIcon(getClass().getResource("/icons/brightheart.jpg"));
		// Frame 3 repeats the mid icon so the four frames give a dark, mid, bright, mid pulse.
		heartIcons[3] = new ImageIcon(getClass().getResource("/icons/midheart.jpg"));
		// Tray buttons are only created when all icons are present; otherwise only the auto mode
		// button and the delay inputs are shown.
		if (heartIcons[0] != null && heartIcons[1] != null && heartIcons[2] != null && heartIcons[3] != null ) {
			heartLabel.setIcon(heartIcons[0]);
			heartLabel.setLocation(350, 40);
			heartLabel.setSize(heartIcons[0].getIconWidth(), heartIcons[0].getIconHeight());
			heartLabel.setVisible(true);
			add(heartLabel);
				
			// ---- topTrayButton ----
			initTrayButton(topTrayButton, "Top Tray", 1, true);
			// ---- middleTrayButton ----
			initTrayButton(middleTrayButton, "Middle Tray", 2, true);
			// ---- bottomTrayButton ----
			initTrayButton(bottomTrayButton, "Bottom Tray", 3, true);
			// ---- allTraysButton ----
			initTrayButton(allTraysButton, "All trays", 4, true);

		} else {
			DebugLog.error("LorvaDexShowDisplayer.initComponents: cannot load image icon's\n");
		}

		if (autoTrigger == null) {
			// The trigger thread starts at construction and runs for as long as the application
			// does.
			autoTrigger = new AutoTriggerThread(this);
			if (autoTrigger != null)
				autoTrigger.start();
		}

        setVisible(false);  // We do not want to see anything by default.
	}

	/**
	 * Check if panel is eligible for handling a FRU.
	 * 
	 * @param o -- The object to check; only a FRU can qualify.
	 */
	public final boolean canDisplay(Object o) {

		Fru f = null;
		if (o instanceof Fru) {
			f = (Fru) o;
			if (f != null) {
				// Besides the debug setting, only a FRU with this exact hub key pair qualifies.
				if (debugEnabled && f.getHubKeyHigh() == 0x6c78 && f.getHubKeyLow() == 0x0b07) {
					DebugLog.info("LorvaDexShowDisplayer.canDisplay: found Train modul\n");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Nothing to do ...
	 */
	@Override
	public final void refreshState() {
	}

	/**
	 * Set the FRU for this panel.
	 */
	public final void setFru(Fru f) {
		
		SdrSensor sensor;
		float curLevel;
		
		// The sensors are looked up and reset only when a different FRU is set.
		if (fru != f) {
			fru = f;
			/***********************************************************************
			 * Cache the used light sensors.
			 **********************************************************************/
			for(int i=0 ; i<4 ; i++) {
				sensors[i] = f.findSensorByName(lightSensorNames[i]);
				if (sensors[i] != null) {
					DebugLog.info("LorvaDexShowDisplayer.setFru: sdr[%d] -> %s\n", i, lightSensorNames[i]);
					/*
					 * Switch all lights off for a reliable start state
					 */
					if (i<3) {
						if(sensors[i].readSensorReading()) {
							if ((curLevel = sensors[i].reading.getFloatValue()) != 0.0f) {
								DebugLog.info("LorvaDexShowDisplayer.setFru: light is on -> switching it off now\n");
								sensors[i].writeThresholds();
							}
						}
					}
				} else {
					DebugLog.warning("LorvaDexShowDisplayer.setFru: found no sensor %s !!!\n", lightSensorNames[i]);
				}
			}
		}
	}

	/**
	 * Only logs the repaint request.
	 */
	@Override
	public final void repaintDisplay() {
		// Assumes setFru was called first, since fru is read without a null check.
		DebugLog.info("LorvaDexShowDisplayer.repaintDisplay for FRU %d\n", fru.getFruId());
	}
	
	/**
	 * Read displayed delay field and return its value as integer.
	 * 
	 * @return The entered delay, or the default delay if the field holds no number.
	 */
	final int readDelay() {
		int delay;
		try {
			delay = Integer.parseInt(delayField.getText());
		} catch ( NumberFormatException ex ) {
			delay = defaultDelay; 
		}
		return delay;
	}
	
	/**
	 * Switch from the active light sensor to another one.
	 * 
	 * Both the previously active sensor and the new one are written
	 * before the new one becomes the active sensor.
	 * 
	 * @param sdrIndex -- Index in the cached sensors-array to switch to.
	 */
	final void switchSensor(int sdrIndex) {
		// Index -1 means no sensor is active yet. Sensors not found in the FRU are skipped but
		// still become active.
		if ( activeSensor!=-1 && sensors[activeSensor]!=null) {
			sensors[activeSensor].writeThresholds();
		}
		if ( sensors[sdrIndex]!=null ) {
			sensors[sdrIndex].writeThresholds();
		}
		DebugLog.info("LorvaDexShowDisplayer.switchSensor: %d -> %d\n", activeSensor, sdrIndex);
		activeSensor = sdrIndex;
	}

	/**
	 * 
	 * Initializes one button.
	 * 
	 * @param button         -- The button to set up.
	 * @param caption        -- The button text.
	 * @param position       -- The row of the button in the panel.
	 * @param isRadioButton  -- Whether the button joins the tray button group.
	 */
	private void initTrayButton(AbstractButton button, 
			String caption, int position, boolean isRadioButton) {
		button.setText(caption);
		// Position 0, the auto mode button, sits at x 10, the others at x 40; rows are 20 pixels
		// apart starting at y 40, so position 4 lands at y 120.
		button.setLocation(position == 0 ? 10 : 40, (position * 20) + 40);
		button.setSize(120, 20);
		button.setVisible(true);
		// The auto mode button gets this listener too but matches none of the tray buttons, so it
		// switches nothing.
		button.addActionListener(event -> {
			final JToggleButton b = (JToggleButton) event.getSource();
			if ( b!=null ) {
				if ( b == topTrayButton ) {
					switchSensor(0);
				} else if ( b == middleTrayButton) {
					switchSensor(1);
				} else if ( b == bottomTrayButton) {
					switchSensor(2);
				} else if ( b == allTraysButton) {
					switchSensor(3);
				}
			}
		});
		if (isRadioButton) {
			trayGroup.add(button);
		}
		this.add(button);
	}


}
