/*
 * Reacts only to menu selection, handing the event and its frame to
 * LorvaDexMainFrame.onMenuSelected.
 */
package lorvadex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MainFrameMenuListener implements MenuListener
{
    private LorvaDexMainFrame frame;

    MainFrameMenuListener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Cancel and deselect do nothing, so the frame hears only about selection.
     */
    @Override
    public final void menuCanceled( MenuEvent evt)
    {
    }

    @Override
    public final void menuDeselected( MenuEvent evt)
    {
    }

    @Override
    public final void menuSelected( MenuEvent evt){
        LorvaDexMainFrame.onMenuSelected( this.frame, evt);
    }

}
