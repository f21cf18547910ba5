package lorvadex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu listener that acts only when the menu is selected; cancel and deselect events are ignored,
 * so nothing runs when it closes.
 */
final class MainFrameMenu3400Listener implements MenuListener
{
    private LorvaDexMainFrame frame;

    MainFrameMenu3400Listener( LorvaDexMainFrame frame)
    {
        this.frame = frame;
    }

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
        LorvaDexMainFrame.access$3400( this.frame, evt);
    }

}
