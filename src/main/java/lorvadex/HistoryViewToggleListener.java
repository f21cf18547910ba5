package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the static onToggleView handler of its viewer.
 */
final class HistoryViewToggleListener implements ActionListener {
    //------------------------------------------------------------------------
    // fields
    private LorvaDexSdrHistoryViewer viewer;
    //------------------------------------------------------------------------
    // constructors
    HistoryViewToggleListener(LorvaDexSdrHistoryViewer viewer) {
        // No null check here; onToggleView is handed this same viewer on every event.
        this.viewer = viewer;
    }
    //------------------------------------------------------------------------
    // event handlers
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The viewer is passed explicitly because the target handler is static.
        LorvaDexSdrHistoryViewer.onToggleView(this.viewer, e);
    }
}
