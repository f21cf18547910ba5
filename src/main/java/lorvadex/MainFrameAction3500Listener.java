package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards each action event to the main frame's handler for this control.
 */
final class MainFrameAction3500Listener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameAction3500Listener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.access$3500( this.frame, evt);
    }

}
