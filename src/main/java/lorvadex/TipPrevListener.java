/*
 * Forwards Previous button events unchanged to the tip viewer's prevButtonActionPerformed, using
 * the viewer given at construction.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipPrevListener implements ActionListener {

    private LorvaDexTipViewer tipViewer;

    TipPrevListener(LorvaDexTipViewer lorvaDexTipViewer) {
        this.tipViewer = lorvaDexTipViewer;
    }

    @Override public final void actionPerformed(ActionEvent evt) {
        tipViewer.prevButtonActionPerformed(evt);
    }

}
