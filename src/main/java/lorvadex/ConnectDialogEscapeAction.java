/*
 * Before disposing, it stops a background SystemScanner if one is running. Disposing ends the
 * modal showAndSelect call with accepted still false, so that call returns null.
 */
package lorvadex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the connect dialog when Escape is pressed.
 */
final class ConnectDialogEscapeAction extends AbstractAction
{
    private LorvaDexConnectDialog dialog;
    
    ConnectDialogEscapeAction( LorvaDexConnectDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // doStop blocks until the scanner thread has finished, so the dialog is disposed only
        // after probing has stopped.
        if( (dialog.scanner != null) && dialog.scanner.isAlive() ) {
            dialog.scanner.doStop();
        }
        dialog.dispose();
    }
    
}
