/*
 * Forwards Next button events unchanged to the tip viewer's nextButtonActionPerformed, using the
 * viewer given at construction.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipNextListener implements ActionListener {

    private LorvaDexTipViewer tipViewer;

    TipNextListener(LorvaDexTipViewer lorvaDexTipViewer) {
        this.tipViewer = lorvaDexTipViewer;
    }

    @Override public final void actionPerformed(ActionEvent evt) {
        tipViewer.nextButtonActionPerformed(evt);
    }

}
