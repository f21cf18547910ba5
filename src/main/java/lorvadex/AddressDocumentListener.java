/*
 * Keeps the dialog's Connect button enabled only while the address field holds at least one
 * character.
 */
package lorvadex;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AddressDocumentListener implements DocumentListener
{
    private LorvaDexConnectDialog dialog;
    
    AddressDocumentListener( LorvaDexConnectDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // The whole field text is checked again instead of the event's change, so inserts,
        // removals and attribute changes all follow the same rule.
        dialog.connectButton.setEnabled( dialog.addressField.getText().length() > 0 );
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        dialog.connectButton.setEnabled( dialog.addressField.getText().length() > 0 );
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        dialog.connectButton.setEnabled( dialog.addressField.getText().length() > 0 );
    }
    
}
