/*
 * Performs one FRU device write off the event thread. run replaces the FRU object's data with the
 * serialized bytes, sends them through the FRU's session, rescans the records and shows the
 * completion code in a dialog. At the end it clears the frame's writeThread so another write can
 * start.
 */
package lorvadex;

import app.log.DebugLog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class WriteDeviceThread extends Thread
{
  private PridaNiaFrame parent;
  /**
   * Number of leading bytes of data to send; the rest of the buffer is ignored.
   */
  private int fruSize;
  private byte[] data;
  private JFrame parentFrame;

  WriteDeviceThread(final PridaNiaFrame parent,
                    final int fruSize,
                    final byte[] data,
                    final JFrame parentFrame)
  {
    super();
    this.parent = parent;
    this.fruSize = fruSize;
    this.data = data;
    this.parentFrame = parentFrame;
  }

  @Override
  public final void run()
  {
    // Reset internal Fru data offset in fru object
    parent.fru.resetFruDataOffset();

    // Set fru data size to 0
    parent.fru.setFruDataLength(0);

    if (DebugLog.isDebugEnabled(PridaNiaFrame.logCategory))
    {
      DebugLog.info("btnWriteToFruDeviceActionPerformed: fruSize = %d/0x%x\n", fruSize, fruSize);
    }

    // Offset and length were reset first so that only these fruSize bytes form the FRU data.
    parent.fru.appendFruData(data, 0, fruSize);

    new IpmiMessage();

    // Write FRU device data
    parent.completionCode = parent.fru.session.writeFruData(parentFrame, parent.fru);

    // Immediately read the changes back
    parent.fru.scanRecords();

    // A completion code of 0 counts as success. Any other value is shown as two hex digits (5
    // shows as 0x05) with its description.
    if (parent.completionCode == 0)
    {
      JOptionPane.showMessageDialog(parentFrame,
                                    String.format("<html><b>Data successfully written to FRU device #%d</b>",
                                                  parent.fru.getFruId()),
                                    "Write FRU data done",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    else
    {
      // Inform the user
      JOptionPane.showMessageDialog(parentFrame,
                                    String.format("<html><b>Error while writing data to FRU device #%d</b>:<br>" +
                                                  "IPMI completion code 0x%02x<br>" +
                                                  "\"%s\"",
                                                  parent.fru.getFruId(),
                                                  parent.completionCode,
                                                  Ipmi.describeCompletionCode(parent.completionCode)),
                                                  "Write FRU data to device error",
                                                  JOptionPane.ERROR_MESSAGE);
    }

    // Cleared even after a failed write, so the button can start another attempt.
    parent.writeThread = null;
  }
}
