package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the static onViewerSecondAction handler of its viewer.
 */
final class HistoryViewerSecondActionListener implements ActionListener {
    //------------------------------------------------------------------------
    // fields
    private LorvaDexSdrHistoryViewer viewer;
    //------------------------------------------------------------------------
    // constructors
    HistoryViewerSecondActionListener(LorvaDexSdrHistoryViewer viewer) {
        this.viewer = viewer;
    }
    //------------------------------------------------------------------------
    // event handlers
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The viewer is passed explicitly because the target handler is static.
        LorvaDexSdrHistoryViewer.onViewerSecondAction(this.viewer, e);
    }
}
