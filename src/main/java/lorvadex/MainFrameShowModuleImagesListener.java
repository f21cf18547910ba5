/*
 * Swing action listener that keeps the main frame given at construction and passes it with each
 * event to LorvaDexMainFrame.onShowModuleImages.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainFrameShowModuleImagesListener implements ActionListener
{
    private LorvaDexMainFrame frame;

    MainFrameShowModuleImagesListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed( ActionEvent evt){
        LorvaDexMainFrame.onShowModuleImages( this.frame, evt);
    }

}
