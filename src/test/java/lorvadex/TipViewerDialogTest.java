/*
 * Opens the tip viewer and walks it forward and backward. Moving back from the first tip must wrap
 * to the last, and Close must dispose the window.
 */
package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The tip viewer shows the shipped tips one at a time and moves through them in a circle.
 */
public class TipViewerDialogTest
{
    @Test(timeout = 30000)
    public void nextAndPreviousMoveThroughTheTips() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            LorvaDexTipViewer v = new LorvaDexTipViewer(null);
            int n = v.tips.size();
            assertTrue(n > 1);
            // Each tip is shown as HTML by putting "<html>" in front of it.
            assertEquals("<html>" + v.tips.get(0), v.tipLabel.getText());
            v.nextButton.doClick();
            assertEquals("<html>" + v.tips.get(1), v.tipLabel.getText());
            // The counter is 1-based: index 1 shows as "Tip 2".
            assertEquals("Tip 2 of " + n, v.counterLabel.getText());
            v.prevButton.doClick();
            // The second step back from index 0 wraps to n - 1.
            v.prevButton.doClick();
            assertEquals("<html>" + v.tips.get(n - 1), v.tipLabel.getText());
            v.closeButton.doClick();
            assertTrue(!v.isDisplayable());
        });
    }
}
