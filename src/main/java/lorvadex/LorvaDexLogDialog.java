/*
 * Scrolling, monospaced list of log lines under a one-line header label. addLine and setHeaderText
 * can be called from any thread because both only queue a task with invokeLater, so the Swing
 * changes run on the event dispatch thread in call order.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Log window: SEL records and session messages, one line each, the newest at the end.
 */
public class LorvaDexLogDialog extends JDialog
{
    final DefaultListModel<String> logModel = new DefaultListModel<>();
    final JList<String> eventList = new JList<>(logModel);
    /**
     * A single space rather than empty text gives the header its row height before any header text
     * arrives.
     */
    final JLabel headerLabel = new JLabel(" ");

    public LorvaDexLogDialog(Frame owner)
    {
        // false makes the dialog modeless, so the main window stays usable while the log is open.
        super(owner, "LorvaDex Log", false);
        setName("LorvaDexLogDialog");
        // Hiding rather than disposing keeps the dialog and its collected lines for the next time
        // it is shown.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        eventList.setFont(new MonospaceFont("Monospaced", java.awt.Font.PLAIN, 12));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(eventList), BorderLayout.CENTER);

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        final JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(700, 300);
    }

    /** Appends one line; callable from any thread. */
    public void addLine(String line)
    {
        SwingUtilities.invokeLater(new LogLineAppender(this, line));
    }

    /** Sets the header text; callable from any thread. */
    public void setHeaderText(String text)
    {
        SwingUtilities.invokeLater(new LogTextUpdater(this, text));
    }
}
