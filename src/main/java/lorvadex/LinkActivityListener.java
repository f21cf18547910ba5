/*
 * Maps the link-activity selection to ArcConnection's global animation type, then saves settings
 * and repaints the viewer.
 */
package lorvadex;

import lanlevan.ArcConnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LinkActivityListener implements ActionListener
{
  private LanleVanFrame frame;

  LinkActivityListener(LanleVanFrame bkplFrame)
  {
    super();
    frame = bkplFrame;
  }

  /** linkActivityBox ActionListener -- selects the animation style of activated links */
  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    // Index 0 selects type 2 and index 1 selects type 1; any other index leaves the current type.
    // saveSettings stores no animation choice, so this selection is not restored when the frame is
    // next opened.
    switch(frame.linkActivityBox.getSelectedIndex())
    {
      case 0: // swaying dots
        ArcConnection.setAnimType(2);
        break;
      case 1: // moving bullets
        ArcConnection.setAnimType(1);
        break;
    }
    // save settings
    if (frame.initialized)
      frame.saveSettings();
    if (null != frame.viewer)
    {
      frame.viewer.invalidate();
      frame.viewer.repaint();
    }
  }
}
