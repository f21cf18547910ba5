package lorvadex;

import javax.swing.SwingUtilities;

import app.log.DebugLog;

/**
 * Thread that animates the heart icon and switches through the trays
 * while auto mode is enabled.
 */
final class AutoTriggerThread extends Thread {

	/**
	 * Thread that animates the heart icon and advances the trays in auto mode.
	 */
	private ShowControllerPanel controller;
	
	public AutoTriggerThread(ShowControllerPanel owner) {
		super();
		controller = owner;
	}
	
	/**
	 * Runs the thread
	 */
	@Override
	public final void run() {
		// The delay is read only at start and after each switch, so an edit takes effect on the
		// next cycle.
		int autoDelay = controller.readDelay();
		DebugLog.info("AutoTrigger.run: started\n");
		while(true) {
			/***************************************************************
			 * In auto mode count down the delay and switch to the next
			 * tray when it has run out.
			 ***************************************************************/
			if (controller.autoMode) {
				// One loop pass takes about a second, so a delay of 5 gives 5 heart frames before
				// the next switch.
				if (autoDelay > 0) {
					// Still waiting for timeout ...
					autoDelay--;
					controller.heartFrame++;
					if ( controller.heartFrame==4 )
						controller.heartFrame=0;
					// The icon is set from this thread, not the Swing event thread.
					controller.heartLabel.setIcon(controller.heartIcons[controller.heartFrame]);
				} else {
					// Timeout reached -> switch to the next tray.
					SwingUtilities.invokeLater(() -> { 
						// Cycles only through trays 0 to 2, starting with the middle tray since
						// trayStep starts at 0; the all-trays sensor is never selected here.
						controller.trayStep++;
						if (controller.trayStep == 3)
							controller.trayStep = 0;
						switch (controller.trayStep) {
						case 0:
							// Top Tray
							controller.topTrayButton.setSelected(true);
							controller.switchSensor(0);
							break;
						case 1:
							// Middle Tray
							controller.middleTrayButton.setSelected(true);
							controller.switchSensor(1);
							break;
						case 2:
							// Bottom Tray
							controller.bottomTrayButton.setSelected(true);
							controller.switchSensor(2);
							break;
						}
					});
					// Reset timeout
					autoDelay = controller.readDelay();
				}
			} // eof auto
			 
			Toolbox.sleepSeconds(1);
		}
	}
}
