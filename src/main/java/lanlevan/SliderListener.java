package lanlevan;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.log.DebugLog;

//========================================================================================================================
// Class SliderListener
//------------------------------------------------------------------------------------------------------------------------
// This class implements the ChangeListener that listens to and processes all events from the respective slider control
//========================================================================================================================
final class SliderListener implements ChangeListener
{
	//------------------------------------------------------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------------------------------------------------------
    SliderListener(BpvConnViewer viewer)
    {
        // Listens for slider changes and turns the slider value into the zoom of the viewer.
        super();
        this.viewer = viewer;
    }

	//------------------------------------------------------------------------------------------------------------------------
	// Callback function
	//------------------------------------------------------------------------------------------------------------------------
    @Override
    public final void stateChanged(ChangeEvent e)
    {
        JSlider s;

        // we are only interested in events of the slider, if at all, get the slider from the sender, but check the pointer!
        if ((s = (JSlider)e.getSource()) == null)
        {
            return;
        }

        int value = s.getValue();
        DebugLog.info("slider event: value=%d\n", value);

        // convert the percent value of the slider to a zoom factor
        viewer.setZoom(value / 100.0);
    }

	//------------------------------------------------------------------------------------------------------------------------
	// Member data
	//------------------------------------------------------------------------------------------------------------------------
    /** The viewer whose zoom is set by the slider.
    */
    private BpvConnViewer viewer;

}
