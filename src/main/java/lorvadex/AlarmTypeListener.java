package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import app.log.DebugLog;

/**
 * The AlarmTypeListener handles the alarm type ComboBox.
 * It simply updates the alarm type according to the ComboBox selection
 */
final class AlarmTypeListener implements ActionListener
{
	/**
	 * The reference to the current alarm type
	 */
	private AlarmTypeSelection alarmType;
	
	/**
	 * The ComboBox which is bound to this listener
	 */
	private JComboBox comboBox;

	/**
	 * Constructor
	 * 
	 * @param alarmType	The reference to the current alarm type
	 * @param cb	The ComboBox
	 */
	AlarmTypeListener(AlarmTypeSelection alarmType, JComboBox cb)
	{
		super();
		this.alarmType = alarmType;
		// The index is read from this combo box on every action, so it must be the box whose
		// choice drives the alarm type.
		comboBox = cb;
	}
	
	/**
	 * Updates the view option value with the selected index.
	 */
	@Override
	public final void actionPerformed( ActionEvent ae )
	{
		// Stores the selected combo box index, which is -1 when nothing is selected.
		// AlarmIncrementListener and AlarmDecrementListener read this shared AlarmTypeSelection.
		alarmType.value = comboBox.getSelectedIndex();
		
		// The index is logged after it is stored, so a value of -1 appears here too.
		DebugLog.info( "new cbIdx=%d\n", alarmType.value );
	}
}
