package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ImageAltModeListener is an ActionListener which decrements
 * the warning, critical or non-recoverable counter of the
 * associated FRU, depending on the current view option.
 */
final class ImageAltModeListener implements ActionListener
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
	 * The constructor.
	 * 
	 * @param voptions	The reference to the current view option
	 * @param label	The FRU's ImageLabel which owns this listener
	 */	
	ImageAltModeListener(Counter voptions, ImageLabel label)
	{
		super();
		viewOptions = voptions;
		imageLabel = label;
	}
	
	/**
	 * Decrements the counter selected by the current view option
	 */
	@Override
	public final void actionPerformed( ActionEvent ae )
	{
		// Uses the same index mapping as ImageModeListener: 0 for warning, 1 for critical, 2 for
		// non-recoverable. Any other value does nothing.
		switch(viewOptions.value)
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
