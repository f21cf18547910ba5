/*
 * Swing action listener that keeps the main frame given at construction and passes it with each
 * event to LorvaDexMainFrame.onRefresh.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameRefreshListener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameRefreshListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.onRefresh( this.frame, evt);
    }

}
