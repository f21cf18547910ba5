/*
 * Asks for confirmation and then writes the editor's current records to the FRU device on a
 * background WriteDeviceThread. A thread is started only when no earlier write is still alive.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class WriteDeviceListener implements ActionListener
{
  private PridaNiaFrame parent;

  WriteDeviceListener(final PridaNiaFrame parent)
  {
    this.parent = parent;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    int selection;

    // Write data to selected FRU device
    final byte[] buffer = new byte[4096];
    int byteCount = 0;

    // Records are serialized into the 4096-byte buffer before the dialog; the returned count tells
    // the thread how many bytes to send.
    byteCount = parent.pridaNia.writeBytes(buffer, 0);

    // Let user confirm the write operation
    selection = JOptionPane.showConfirmDialog(parent,
                                              "<html>You are about to write the modified FRU data to the FRU device.<br>" +
                                              "This will permanently change the device configuration.<br><br>" +
                                              "Do you really want to write the FRU data?",
                                              "Write data to FRU device",
                                              JOptionPane.OK_CANCEL_OPTION);

    // YES_OPTION and OK_OPTION share the value 0, so OK confirms. A click during a running write
    // is ignored.
    if (selection == JOptionPane.YES_OPTION && (parent.writeThread == null || !parent.writeThread.isAlive()))
    {
      parent.writeThread = new WriteDeviceThread(parent, byteCount, buffer, parent);

      if (parent.writeThread != null)
      {
        parent.writeThread.start();
      }
    }
  }
}
