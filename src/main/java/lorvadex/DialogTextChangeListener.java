package lorvadex;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This DocumentListener is called when the text of one of the text fields
 * in the new license request dialog changes.
 */
final class DialogTextChangeListener implements DocumentListener {
    /**
     * The dialog for a new license request.
     */
    private LorvaDexNewLicenseRequestDlg dialog;

    /**
     * Creates a document listener for the text change of one of the text fields of the
     * new license request dialog.
     * @param dialog    The dialog.
     */
    DialogTextChangeListener(LorvaDexNewLicenseRequestDlg dialog) {
        // The listener keeps this dialog for its whole life and calls back into it on every edit,
        // so the dialog must be fully built before text changes can occur.
        this.dialog = dialog;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        // Typing and deleting both alter the field text, so both rebuild the file name from the
        // current field contents.
        dialog.updateFileName();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        dialog.updateFileName();
    }

    /**
     * Plain text documents fire this only for attribute changes, which leave the text and so the
     * file name unchanged.
     */
    @Override
    public final void changedUpdate(DocumentEvent e) {        
    }    
}
