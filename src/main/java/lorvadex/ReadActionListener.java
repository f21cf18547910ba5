package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Read button. It sends a single-byte read request and shows the result in the value
 * field.
 */
final class ReadActionListener implements ActionListener
{
    private RegisterAccessFrame frame;
    
    ReadActionListener(RegisterAccessFrame oFrame) {
        this.frame = oFrame;
    }
    
    /**
     * <p>Performs IPMI command</p>
     * 
     * @param evt Event object
     * @see {@link RegisterAccessFrame}
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // An empty FRU ID makes the click do nothing, with no beep. Non-numeric text throws
        // NumberFormatException.
        if (this.frame.fruIdField.getText().isEmpty() == false) {
            // The FRU ID is parsed as decimal, as in the Write listener.
            Fru fru = this.frame.session.getFru(Integer.valueOf(this.frame.fruIdField.getText()));
            if (fru != null) {
                // Read register
                byte[] commandData = new byte[1];
                // The cast keeps only the low 8 bits, so an offset of 300 is sent as 44.
                commandData[0] = (byte) Integer.valueOf(this.frame.registerOffsetField.getText()).intValue();

                IpmiMessage message = new IpmiMessage();
                this.frame.session.buildRequest(message, fru, 0x30, 0x01, 0x00, commandData, 1);
                if (this.frame.session.sendMessage(message) == true) {
                    // The third response byte is printed as unsigned hex, so a byte of -1 shows as
                    // "ff".
                    this.frame.registerValueField.setText(String.format("%x", fru.responseBuffer[2]));
                } else {
                    // A beep is the only failure signal; the value field keeps its old text.
                    this.frame.getToolkit().beep();
                }
            } else { // Beep for failure
                this.frame.getToolkit().beep();
            }
        }
    }
}
