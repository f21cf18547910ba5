package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the register access frame.
 */
final class CloseActionListener implements ActionListener
{
    // Fields
    private RegisterAccessFrame frame;
    
    // Constructors
    CloseActionListener(RegisterAccessFrame oFrame) {
        this.frame = oFrame;
    }
    
    /**
     * <p>When actions is performed, closes the modal form</p>
     * 
     * @param evt Event object
     * @see {@link RegisterAccessFrame}
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // This has the same effect as the window close box, because the frame uses
        // DISPOSE_ON_CLOSE.
        this.frame.dispose();
    }
}
