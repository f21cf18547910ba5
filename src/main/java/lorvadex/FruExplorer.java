/*
 * Shows a window that lists the FRU IDs found on a session and displays the chosen FRU's data as
 * decoded text and as a hex dump. The constructor builds and shows the window with the ID selector
 * hidden. populateFruIds then probes IDs 0 to 255, fills the combo box and reveals it. Selecting
 * an entry fires ComboSelectionListener, which calls showFru to fill both tabs, and it reaches the
 * session and combo box through their package access.
 */
package lorvadex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import app.log.DebugLog;

public final class FruExplorer extends JFrame
{
	IpmiSession session;
	private JButton closeButton;
	JComboBox fruIdCombo;
	private JPanel controlPanel;
	private JLabel fruIdLabel;
	private JScrollPane decodedScroll;
	private JScrollPane hexScroll;
	private JTabbedPane tabPane;
	private JTextArea decodedArea;
	private JTextArea hexArea;

	public FruExplorer (IpmiSession session)
	{
		this.session = session;
		this.controlPanel = new JPanel();

		fruIdLabel = new JLabel();
		fruIdCombo = new JComboBox();
		closeButton = new JButton();
		tabPane = new JTabbedPane();
		decodedScroll = new JScrollPane();
		decodedArea = new JTextArea();
		hexScroll = new JScrollPane();
		hexArea = new JTextArea();

		// Closing this window frees only this frame and leaves the application running.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Fru Explorer");
		controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		fruIdLabel.setText("FRU ID:");
		controlPanel.add(fruIdLabel);

		fruIdCombo.setPreferredSize(new Dimension(200, 20));
		fruIdCombo.addActionListener(new ComboSelectionListener(FruExplorer.this));
		controlPanel.add(fruIdCombo);

		closeButton.setText("Close this window");
		closeButton.setHorizontalAlignment(SwingConstants.RIGHT);
		closeButton.addActionListener(new FruExplorerCloseListener(FruExplorer.this));
		controlPanel.add(closeButton);
		getContentPane().add(controlPanel, "North");

		decodedArea.setColumns(20);
		decodedArea.setEditable(false);
		decodedArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		decodedArea.setRows(5);
		decodedArea.setText("*** FRU Data is being collected... Please wait.");

		decodedScroll.setViewportView(decodedArea);
		tabPane.addTab("Decoded", decodedScroll);

		hexArea.setColumns(20);
		hexArea.setEditable(false);
		hexArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		hexArea.setRows(5);

		hexScroll.setViewportView(hexArea);
		tabPane.addTab("Hex dump", hexScroll);
		getContentPane().add(tabPane, "Center");
		tabPane.getAccessibleContext().setAccessibleName("tab");

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 627 by 388 window: on a 1920 by 1080 screen, x = (1920 - 627) / 2 =
		// 646 and y = (1080 - 388) / 2 = 346.
		this.setBounds((screenSize.width - 627) / 2, (screenSize.height - 388) / 2, 627, 388);
		// The ID selector stays hidden until populateFruIds has filled it.
		fruIdLabel.setVisible(false);
		fruIdCombo.setVisible(false);
		setVisible(true);

	}
	public final void populateFruIds()
	{
		IpmiMessage localIpmiMessage = new IpmiMessage();
		String str1 = this.getTitle();
		this.setTitle(String.valueOf(new StringBuilder().append(str1).append(" - PLEASE WAIT")));

		for (int i = 0; i < 256; i++)
		{
			// isValid is called on the result directly, so the session must return a Fru for every
			// ID from 0 to 255.
			Fru localFru = session.getFru(i);
			int j = 0;

			if (localFru.isValid())
			{
				// The one message object is shared across the loop, so it is reset before each
				// request.
				localIpmiMessage.resetMessage();
				j = session.requestFruData(localFru, localIpmiMessage);
			}
			if ((j > 0) || (localFru.isValid()))
			{
				// Decimal text such as "7" lets the combo listener recover the ID with parseInt.
				String str2 = String.format("%d", i);
				fruIdCombo.addItem(str2);
			}
		}
		fruIdLabel.setVisible(true);
		fruIdCombo.setVisible(true);
		
		// setSelectedIndex(0) throws on an empty combo box; when it runs, it fires the listener
		// and so shows the first listed FRU.
		if (fruIdCombo.getItemCount() > 0)
		{
			fruIdCombo.setSelectedIndex(0);
		}
		// This runs after that selection, so the title that showFru just set is replaced by the
		// saved one.
		this.setTitle(str1);
	}

	public final void showFru(Fru fru)
	{
		StringBuilder localStringBuilder = new StringBuilder(5000);
		// Capture the FRU's printed description into the builder
		DebugLog.setCapture(localStringBuilder);
		fru.printFruInfo();
		DebugLog.setCapture(null);

		decodedArea.setText(String.valueOf(localStringBuilder));
		// Moving the caret to 0 makes the view open at the top of the new text.
		decodedArea.setCaretPosition(0);

		// The builder is reused, so it is emptied first to keep the decoded text out of the hex
		// tab.
		if (localStringBuilder.length() > 0)
			localStringBuilder.delete(0, localStringBuilder.length());
		Toolbox.appendHexDump(fru.getFruData(), fru.getFruDataLength(), localStringBuilder);

		hexArea.setText(String.valueOf(localStringBuilder));
		hexArea.setCaretPosition(0);
		setTitle(String.valueOf(new StringBuilder().append("FRU ID ").append(fru.getFruId()).append(" Data")));
	}
}
