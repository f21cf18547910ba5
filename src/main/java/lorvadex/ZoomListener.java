/*
 * Rescales the viewer whenever a new zoom entry is selected and saves settings once the frame is
 * initialized.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomListener implements ActionListener
{
  private LanleVanFrame frame;

  ZoomListener(LanleVanFrame bkplFrame)
  {
    super();
    frame = bkplFrame;
  }

  /** zoomBox ActionListener -- sets the zoom factor of the viewer */
  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    Object item;
    if (null != frame.viewer)
      if ((item = frame.zoomBox.getSelectedItem()) instanceof String)
      {
        String zoom_item = (String) item;
        // Drops the last two characters, " %", so "150 %" gives 150 and a zoom of 1.5. Nothing
        // happens when the viewer is null or the selection is not a String.
        frame.viewer.setZoom(Integer.valueOf(zoom_item.substring(0, zoom_item.length() - 2)) / 100.0);
        // save settings
        if (frame.initialized)
          frame.saveSettings();
      }
  }
}
