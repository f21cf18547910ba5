/*
 * Applies the selected line type as ArcConnection's global draw style, saves it once the frame is
 * initialized and repaints the viewer.
 */
package lorvadex;

import lanlevan.ArcConnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineTypeListener implements ActionListener
{
  private LanleVanFrame frame;

  LineTypeListener(LanleVanFrame bkplFrame)
   {
     super();
     frame = bkplFrame;
   }

  /** lineTypeBox ActionListener -- selects the line type drawing style */
  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    // The combo index is passed straight through, so the lineTypeBox entry order decides which
    // style each choice draws.
    ArcConnection.setDrawStyle(frame.lineTypeBox.getSelectedIndex());
    // save line type setting
    if (frame.initialized)
      frame.saveSettings();
    if (null != frame.viewer)
    {
      frame.viewer.invalidate();
      frame.viewer.repaint();
    }
  }
}
