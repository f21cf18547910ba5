package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse clicks on the main frame to the frame's handler through its static accessor.
 */
final class MainFrameMouseListener extends MouseAdapter
{
    private LorvaDexMainFrame frame;

    MainFrameMouseListener( LorvaDexMainFrame frame)
    {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked( MouseEvent evt){
        LorvaDexMainFrame.access$400( this.frame, evt);
    }

}
