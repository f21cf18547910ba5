/*
 * Shows the main frame's current IPMI session as a header and an HTML table. repaintDisplay reads
 * the static session and the connected address from LorvaDexMainFrame and formats them. The Update
 * button calls refreshDisplay, which runs the inherited refreshState before repainting.
 */
package lorvadex;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;

import app.log.DebugLog;

/**
 * Panel for the root node of the resource tree: the state of the IPMI session to the MCH.
 */
public final class SessionInfoPanel extends DisplayerPanel
{
    /**
     * The module index is looked up once, when the class loads. repaintDisplay logs only while
     * debugging is enabled for that module.
     */
    private static final int debugSession = DebugLog.indexOfModule("IPMI_SESSION");

    /**
     * Formats the session start time as day.month.year with 24-hour time. SimpleDateFormat is not
     * thread-safe, so keep this instance to one thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private JLabel infoLabel;
    private JButton updateButton;

    public SessionInfoPanel(LorvaDexMainFrame frame)
    {
        super(frame);
        setHeader("(not connected)");
        // With a null layout, each child needs explicit bounds, as set below for the label and the
        // button panel.
        setLayout(null);

        infoLabel = new JLabel();
        infoLabel.setBounds(10, 30, 600, 200);
        add(infoLabel);

        updateButton = new JButton("Update");
        buttonPanel.add(updateButton);
        buttonPanel.setBounds(10, 240, 200, 40);
        // only the session values are shown here, so the history button has nothing to show
        historyButton.setVisible(false);
        updateButton.addActionListener(e -> refreshDisplay());

        setVisible(false);
    }

    @Override
    public void repaintDisplay()
    {
        final IpmiSession session = LorvaDexMainFrame.getSession();
        final String address = LorvaDexMainFrame.getConnectedAddress();

        if (DebugLog.isDebugEnabled(debugSession))
            DebugLog.info("SessionInfoPanel.repaintDisplay: session %s\n", (session != null) ? "open" : "none");

        // Without a session, only the address is shown, with "-" when there is none. The early
        // return keeps the session getters from being called on null.
        if (session == null) {
            setHeader("<html><b>No session</b>");
            infoLabel.setText(String.format("<html><table><tr><td>MCH address:</td><td>%s</td></tr></table>",
                    (address != null) ? address : "-"));
            return;
        }
        setHeader(String.format("<html><b>Session to MCH %s</b>", (address != null) ? address : "?"));
        // The session ID is widened to an unsigned long, so a negative int prints as eight hex
        // digits; for example, -1 prints as 0xffffffff. With a session open, a missing address
        // shows as "?".
        infoLabel.setText(String.format(
                "<html><table>"
                + "<tr><td>MCH address:</td><td>%s</td></tr>"
                + "<tr><td>Session ID:</td><td>0x%08x</td></tr>"
                + "<tr><td>Started:</td><td>%s</td></tr>"
                + "<tr><td>Poll messages:</td><td>%d</td></tr>"
                + "<tr><td>Session state:</td><td>%d</td></tr>"
                + "<tr><td>Active:</td><td>%s</td></tr>"
                + "</table>",
                (address != null) ? address : "?",
                session.getSessionId() & 0xFFFFFFFFL,
                dateFormat.format(new Date(session.getStartTime())),
                session.getPollCount(),
                session.getState(),
                session.isActive() ? "yes" : "no"));
    }

    public void refreshDisplay()
    {
        refreshState();
        repaintDisplay();
    }
}
