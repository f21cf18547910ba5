package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the static onClose handler of its viewer.
 */
final class HistoryCloseListener implements ActionListener {
    //------------------------------------------------------------------------
    // fields
    private LorvaDexSdrHistoryViewer viewer;
    //------------------------------------------------------------------------
    // constructors
    HistoryCloseListener(LorvaDexSdrHistoryViewer viewer) {
        // Kept unchecked for the listener's lifetime; onClose gets exactly this reference with
        // each event.
        this.viewer = viewer;
    }
    //------------------------------------------------------------------------
    // event handlers
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the viewer instance travels with the call.
        LorvaDexSdrHistoryViewer.onClose(this.viewer, e);
    }
}
