/*
 * Passes each action event to the static LorvaDexMainFrame.onConnect, along with the frame this
 * listener was built for.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameConnectListener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameConnectListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.onConnect( this.frame, evt);
    }

}
