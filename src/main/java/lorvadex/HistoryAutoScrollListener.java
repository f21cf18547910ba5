package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the static onAutoScroll handler of the viewer it was created for.
 */
final class HistoryAutoScrollListener implements ActionListener {
    //------------------------------------------------------------------------
    // fields
    private LorvaDexSdrHistoryViewer viewer;
    //------------------------------------------------------------------------
    // constructors
    HistoryAutoScrollListener(LorvaDexSdrHistoryViewer viewer) {
        // Stored without a check. Whatever is passed here, null included, is what onAutoScroll
        // receives on every event.
        this.viewer = viewer;
    }
    //------------------------------------------------------------------------
    // event handlers
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the viewer instance is passed explicitly.
        LorvaDexSdrHistoryViewer.onAutoScroll(this.viewer, e);
    }
}
