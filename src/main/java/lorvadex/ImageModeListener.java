package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ImageModeListener is an ActionListener which increments
 * the warning, critical or non-recoverable counter of the
 * associated FRU, depending on the current view option.
 */
final class ImageModeListener implements ActionListener
{
	/**
	 * The reference to the current view option
	 */
	private Counter viewOptions;

	/** 
	 * The FRU's ImageLabel which owns this listener 
	 */	
	private ImageLabel imageLabel;
	
	/**
	 * Constructor.
	 * 
	 * @param voptions	The reference to the current view option
	 * @param label	The FRU's ImageLabel which owns this listener
	 */
	ImageModeListener( Counter voptions, ImageLabel label )
	{
		super();
		viewOptions = voptions;
		imageLabel = label;
	}

	/**
	 * Increments the counter selected by the current view option
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Index 0, 1 or 2 selects the warning, critical or non-recoverable counter. Any other
		// value, including -1, does nothing.
		switch(viewOptions.value)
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
