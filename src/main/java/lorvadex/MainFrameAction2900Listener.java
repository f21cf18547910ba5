package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards each action event to the main frame's handler for this control.
 */
final class MainFrameAction2900Listener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameAction2900Listener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.access$2900( this.frame, evt);
    }

}
