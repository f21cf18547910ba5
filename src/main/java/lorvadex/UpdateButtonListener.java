/*
 * Forwards clicks on the sensor panel's Update button to SensorDisplayer.updateDisplay, which
 * re-reads the sensor and then redraws its text.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateButtonListener implements ActionListener
{
    private SensorDisplayer panel;
    
    UpdateButtonListener( SensorDisplayer panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        panel.updateDisplay();
    }
    
}
