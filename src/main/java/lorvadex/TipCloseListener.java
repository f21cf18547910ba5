/*
 * Forwards Close button events unchanged to the tip viewer's closeButtonActionPerformed, using the
 * viewer given at construction.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipCloseListener implements ActionListener {

    private LorvaDexTipViewer tipViewer;

    TipCloseListener(LorvaDexTipViewer lorvaDexTipViewer) {
        this.tipViewer = lorvaDexTipViewer;
    }

    @Override public final void actionPerformed(ActionEvent evt) {
        tipViewer.closeButtonActionPerformed(evt);
    }

}
