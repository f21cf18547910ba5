/*
 * Passes each action event to the static LorvaDexMainFrame.onDisconnect, together with the frame
 * this listener was constructed with.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameDisconnectListener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameDisconnectListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.onDisconnect( this.frame, evt);
    }

}
