package lorvadex;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Lists the valid FRUs of the connected chassis, one summary per FRU.
 */
public final class InventoryPanel extends JPanel
{
    private final JTextArea textArea = new JTextArea();

    public InventoryPanel()
    {
        super(new BorderLayout());
        textArea.setEditable(false);
        textArea.setFont(new MonospaceFont("Monospaced", java.awt.Font.PLAIN, 12));
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    /**
     * Rebuilds the list from the session's FRU table; safe to call from any thread.
     */
    public void refresh()
    {
        final StringBuilder builder = new StringBuilder();
        final IpmiSession session = LorvaDexMainFrame.getSession();
        // With no session the text stays empty, so the area is cleared.
        if (session != null) {
            // Every id from 0 to 255 is asked for. Missing and invalid FRUs add nothing to the
            // text.
            for (int fruId = 0; fruId < 256; fruId++) {
                final Fru fru = session.getFru(fruId);
                if (fru != null && fru.isValid()) {
                    fru.appendSummary(builder);
                }
            }
        }
        final String text = builder.toString();
        // The text is built on the calling thread. Only setText runs on the event thread, either
        // now or queued.
        if (SwingUtilities.isEventDispatchThread()) {
            textArea.setText(text);
        } else {
            SwingUtilities.invokeLater(() -> textArea.setText(text));
        }
    }
}
