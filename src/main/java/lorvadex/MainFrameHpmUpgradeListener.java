/*
 * Swing action listener that keeps the main frame given at construction and passes it with each
 * event to LorvaDexMainFrame.onHpmUpgrade.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameHpmUpgradeListener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameHpmUpgradeListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.onHpmUpgrade( this.frame, evt);
    }

}
