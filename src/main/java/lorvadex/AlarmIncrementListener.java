package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The AlarmIncrementListener is an ActionListener which increments
 * the warning, critical or non-recoverable counter of the
 * associated FRU, depending on the current alarm type.
 */
final class AlarmIncrementListener implements ActionListener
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
	 * Constructor.
	 * 
	 * @param alarmType	The reference to the current alarm type
	 * @param label	The FRU's ImageLabel which owns this listener
	 */
	AlarmIncrementListener( AlarmTypeSelection alarmType, ImageLabel label )
	{
		super();
		// Holding the shared selection object rather than its value lets AlarmTypeListener
		// redirect later clicks to another counter.
		this.alarmType = alarmType;
		// The counters live in the owning label, and this listener only picks which one to
		// increment.
		imageLabel = label;
	}

	/**
	 * Increments the counter selected by the current alarm type
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Index 0, 1 or 2 selects the warning, critical or non-recoverable counter. Any other
		// value, including -1, does nothing.
		switch(alarmType.value)
		{
		case 0:
			imageLabel.incWarnCounter();
			break;
		case 1:
			imageLabel.incCriticalCounter();
			break;
		case 2:
			imageLabel.incNonRecoverableCounter();
			break;
		}
	}
}
