/*
 * Shows an HTML tooltip and a highlight border on an FRU image label while the mouse pointer is
 * over it, and restores the normal border when the pointer leaves. The text is read from the Fru
 * in the hovered component's userObject and written to the label given to the constructor. One of
 * four formats is chosen by whether extraInfo is set and whether debug logging is on for the image
 * label category.
 */
package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.log.DebugLog;

/**
 *  FruTooltipListener shows a tooltip of the FRU hovered by the mouse pointer.
 */
final class FruTooltipListener extends MouseAdapter
{
	private ImageLabel label;
	/**
	 * Constructor.
	 * 
	 * @param lab	The label whose tooltip and border are updated
	 */
	FruTooltipListener( ImageLabel lab )
	{
		super();
		label = lab;
	}

	@Override
	public final void mouseEntered( MouseEvent me )
	{
		// A component that is not an ImageLabel holding a Fru keeps its tooltip text unchanged,
		// but still gets the highlight border set below.
		if ( me.getComponent() instanceof ImageLabel )
		{
			ImageLabel il = (ImageLabel)me.getComponent();

			if ( il.userObject instanceof Fru )
			{
				Fru fru = (Fru)il.userObject;
				
				// Debug mode adds the image file name as the last line, and the RTM line is empty
				// text when getRearFru() returns null.
				if ( DebugLog.isDebugEnabled(ImageLabel.LOG_CATEGORY))
				{
				
					if ( fru.extraInfo != null )
					{
						label.setToolTipText( 
								String.format("<html><b>%s</b><br><i>State: M%d</i>" + 
												"<br><br><b>%s</b><br>%s<br>%s", 
												fru.getBoardLabel(), fru.state, 
												fru.extraInfo, (fru.getRearFru() != null) ? "Fru has a RTM" : "", 
														fru.getImageFileName()));
					}
					else
					{
						label.setToolTipText( 
							String.format("<html><b>%s</b><br><i>State: M%d</i><br>%s<br>%s", 
								fru.getBoardLabel(), fru.state, 
								(fru.getRearFru() != null) ? "Fru has a RTM" : "", fru.getImageFileName()  ));
					}
				}
				else
				{
					if ( fru.extraInfo != null )
					{
						label.setToolTipText( 
								String.format("<html><b>%s</b><br><i>State: M%d</i>" + 
												"<br><br><b>%s</b><br>%s",
												fru.getBoardLabel(), fru.state, 
												fru.extraInfo, (fru.getRearFru() != null) ? "Fru has a RTM" : "" ));
					}
					else
					{
						label.setToolTipText( 
							String.format("<html><b>%s</b><br><i>State: M%d</i><br>%s", 
								fru.getBoardLabel(), fru.state, 
								(fru.getRearFru() != null) ? "Fru has a RTM" : ""));
					}
				}
			}
		}

		label.setBorder(ImageLabel.highlightBorder);
	}

	@Override
	public final void mouseExited( MouseEvent me )
	{
		label.setBorder(ImageLabel.normalBorder);
	}
}
