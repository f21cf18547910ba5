package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The AlarmDecrementListener is an ActionListener which decrements
 * the warning, critical or non-recoverable counter of the
 * associated FRU, depending on the current alarm type.
 */
final class AlarmDecrementListener implements ActionListener
{
	/**
	 * The reference to the current alarm type
	 */
	private AlarmTypeSelection alarmType;

	/** 
	 * The FRU's ImageLabel which owns this listener 
	 */	
	private ImageLabel imageLabel;

	/**
	 * The constructor.
	 * 
	 * @param alarmType	The reference to the current alarm type
	 * @param label	The FRU's ImageLabel which owns this listener
	 */	
	AlarmDecrementListener(AlarmTypeSelection alarmType, ImageLabel label)
	{
		super();
		// The shared AlarmTypeSelection is held by reference, so each click decrements whichever
		// counter is selected at that moment.
		this.alarmType = alarmType;
		// This listener keeps no count itself; the owning label holds the counters it changes.
		imageLabel = label;
	}
	
	/**
	 * Decrements the counter selected by the current alarm type
	 */
	@Override
	public final void actionPerformed( ActionEvent ae )
	{
		// Uses the same index mapping as AlarmIncrementListener: 0 for warning, 1 for critical, 2
		// for non-recoverable. Any other value does nothing.
		switch(alarmType.value)
		{
		case 0:
			imageLabel.decWarnCounter();
			break;
		case 1:
			imageLabel.decCriticalCounter();
			break;
		case 2:
			imageLabel.decNonRecoverableCounter();
			break;
		}
	}
	
}
