package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import app.log.DebugLog;

/**
 * The ViewSelectListener handles a view option ComboBox.
 * It simply updates the corresponding option value according to the ComboBox selection
 */
final class ViewSelectListener implements ActionListener
{
	/**
	 * The reference to the current view option
	 */
	private Counter viewOptions;
	
	/**
	 * The ComboBox which is bound to this listener
	 */
	private JComboBox comboBox;

	/**
	 * Constructor
	 * 
	 * @param viewOpts	The reference to the current view option
	 * @param cb	The ComboBox
	 */
	ViewSelectListener(Counter viewOpts, JComboBox cb)
	{
		super();
		viewOptions = viewOpts;
		comboBox = cb;
	}
	
	/**
	 * Updates the view option value with the selected index.
	 */
	@Override
	public final void actionPerformed( ActionEvent ae )
	{
		// Stores the selected combo box index, which is -1 when nothing is selected.
		// ImageModeListener and ImageAltModeListener read this shared Counter.
		viewOptions.value = comboBox.getSelectedIndex();
		
		DebugLog.info( "new cbIdx=%d\n", viewOptions.value );
	}
}
