/*
 * Sends the window closing event to LorvaDexMainFrame.onExit with the frame; other window events
 * keep WindowAdapter's empty defaults.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFrameWindowListener extends WindowAdapter
{
    private LorvaDexMainFrame frame;

    MainFrameWindowListener( LorvaDexMainFrame frame)
    {
        super();
        this.frame = frame;
    }

    @Override
    public final void windowClosing( WindowEvent evt){
        LorvaDexMainFrame.onExit( this.frame, evt);
    }

}
