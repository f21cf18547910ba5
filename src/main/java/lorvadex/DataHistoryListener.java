/*
 * Handles the history button of a displayer panel. If the window attached to the panel's sensor is
 * already showing, it only logs. Otherwise it builds a new window, attaches it to the sensor, and
 * disables the button while that window is visible.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Opens the data history window of the displayer's sensor, unless one is already shown
final class DataHistoryListener implements ActionListener
{
	private DisplayerPanel displayer;
	DataHistoryListener(final DisplayerPanel displayer) { this.displayer=displayer; }
	@Override
	public final void actionPerformed(final ActionEvent ev)
	{
		SdrHistoryFrame dataHistoryFrame = null;
		if (displayer.dataSource!=null)
			dataHistoryFrame = displayer.dataSource.getAttachment();

		final String description = LorvaDexUtil.describeSensor(displayer.dataSource);
		if (dataHistoryFrame!=null && dataHistoryFrame.isShowing())
			DebugLog.info("handleDataHistoryAction(): history window is already shown\n");
		else {

			// try to open new window
			dataHistoryFrame = new SdrHistoryFrame(
				displayer,
				description,
				displayer.dataSource);

			// Without a sensor the new window is not attached, so the next click finds no
			// attachment and builds yet another window.
			if (displayer.dataSource!=null)
				displayer.dataSource.setAttachment(dataHistoryFrame);

			boolean enableButton = true;

			// If the new window is not visible right after construction, the button stays enabled.
			if (dataHistoryFrame.isShowing())
				enableButton = false;

			displayer.historyButton.setEnabled(enableButton);
		}

	}
}
