/*
 * Forwards the main frame's component hidden and shown events to static handlers on
 * LorvaDexMainFrame, passing along the frame this listener was built with so each handler acts on
 * that instance.
 */
package lorvadex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class MainFrameComponentListener extends ComponentAdapter
{
    private LorvaDexMainFrame frame;

    MainFrameComponentListener( LorvaDexMainFrame frame)
    {
        super();
        this.frame = frame;
    }

    @Override
    public final void componentHidden( ComponentEvent evt)
    {
        LorvaDexMainFrame.onHidden( this.frame, evt);
    }

    @Override
    public final void componentShown( ComponentEvent evt)
    {
        LorvaDexMainFrame.onShown( this.frame, evt);
    }

}
