/*
 * Swing action listener that keeps the main frame given at construction and passes it with each
 * event to LorvaDexMainFrame.onExit.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameExitListener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameExitListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.onExit( this.frame, evt);
    }

}
