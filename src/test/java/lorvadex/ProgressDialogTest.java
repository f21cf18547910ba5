/*
 * Builds a progress dialog, toggles its Stop button, and feeds it progress from the test thread as
 * a worker would. Pressing Stop is checked to set the interrupted flag and disable the button.
 */
package lorvadex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The progress dialog shows its Stop button on request, and Stop reaches the polling worker.
 */
public class ProgressDialogTest
{
    @Test(timeout = 30000)
    public void stopButtonShownOnRequestInterruptsTheWorker() throws Exception
    {
        final ProgressDialog[] p = new ProgressDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // Starts with a range of 0 to 255.
            p[0] = new ProgressDialog(null, "Write fru data to device", false, 0, 255);
            p[0].hideStopButton(true);
            assertFalse(p[0].stopButton.isVisible());
            p[0].hideStopButton(false);
            assertTrue(p[0].stopButton.isVisible());
        });
        // from a worker thread, as IpmiSession.writeFruDataBuffer drives it
        p[0].setRange(0, 100);
        p[0].setProgress(40);
        assertFalse(p[0].isInterrupted());
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(p[0].progressBar.getMaximum() == 100 && p[0].progressBar.getValue() == 40);
            p[0].stopButton.doClick();
        });
        assertTrue(p[0].isInterrupted());
        // Stop disables itself once pressed.
        assertFalse(p[0].stopButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> p[0].dispose());
    }
}
