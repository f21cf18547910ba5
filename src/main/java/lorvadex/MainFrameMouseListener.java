package lorvadex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse clicks on a module image to the main frame's handler through its static forwarder.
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
        LorvaDexMainFrame.onModuleImageClicked( this.frame, evt);
    }

}
