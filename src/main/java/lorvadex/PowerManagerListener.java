/*
 * Opens a separate power configuration editor window for the frame's current PridaNia, FRU and
 * configuration. A new window is created on every click.
 */
package lorvadex;

import pridania.FE_PowerManagerFrame;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the power configuration editor on the same PridaNia and FRU.
 */
final class PowerManagerListener implements ActionListener
{
  private PridaNiaFrame parent;

  PowerManagerListener(final PridaNiaFrame parent)
  {
    this.parent = parent;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    final FE_PowerManagerFrame powerManagerFrame =
            new FE_PowerManagerFrame(parent,
                                     parent.pridaNia,
                                     parent.fru,
                                     parent.config);

    powerManagerFrame.setSize(640, 400);
    // The exclusion keeps the new window usable while a modal dialog of the application is open.
    powerManagerFrame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    powerManagerFrame.show(true);
  }
}
