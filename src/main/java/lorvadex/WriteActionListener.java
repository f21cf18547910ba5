package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Write button. It sends the offset and value to the selected FRU.
 */
final class WriteActionListener implements ActionListener
{
    private RegisterAccessFrame frame;
    
    WriteActionListener(RegisterAccessFrame oFrame) {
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
        // An empty FRU ID makes the click do nothing. Non-numeric text throws
        // NumberFormatException.
        if (this.frame.fruIdField.getText().isEmpty() == false) {
            // The FRU ID is parsed as decimal, as in the Read listener.
            Fru fru = this.frame.session.getFru(Integer.valueOf(this.frame.fruIdField.getText()));
            if (fru != null) {
                // Write register
                byte[] commandData = new byte[2];
                commandData[0] = (byte) Integer.valueOf(this.frame.registerOffsetField.getText()).intValue();
                // Offset and value are parsed as decimal and truncated to their low 8 bits, so 256
                // becomes 0.
                commandData[1] = (byte) Integer.valueOf(this.frame.registerValueField.getText()).intValue();

                IpmiMessage message = new IpmiMessage();
                this.frame.session.buildRequest(message, fru, 0x30, 0x02, 0x00, commandData, 1); // NOTE: 0x02 is write command
                // Success leaves the fields as they are; only a failure is signalled, with a beep.
                if (this.frame.session.sendMessage(message) == false) {
                    this.frame.getToolkit().beep();
                }
            } else { // Beep for failure
                this.frame.getToolkit().beep();
            }
        }
    }
}
