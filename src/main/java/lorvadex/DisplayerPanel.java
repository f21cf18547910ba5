package lorvadex;

import app.log.DebugLog;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Base class of the panels displayed in the main frame.
 */
public abstract class DisplayerPanel extends JPanel
{
	/**
	 * Builds the header and separator and the history button; the data source starts unset, so the
	 * button stays enabled until setData is called.
	 */
	public DisplayerPanel(final LorvaDexMainFrame frame)
	{
		this.frame = frame;
		this.dataSource = null;

		//buttons

		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		// initComponents switches the panel to a null layout afterwards, so buttonPanel keeps no
		// bounds from this layout and shows only if a subclass sizes it.
		this.add(buttonPanel);

		initComponents();
	}

	/**********************************************************************************************************************/

	public void setData(SdrSensor data)
	{
		dataSource = data;

		// Recomputes the history button state for the new sensor, which may already have a history
		// window attached.
		updateButtonState();
	}

	public void refreshState() { }

	public void repaintDisplay() {}


	public final void cleanUp() {
		DebugLog.info("LorvaDexDisplayer: cleanUp\n");
		// Only hides the panel; the attached history window and listeners are left as they are.
		setVisible(false);
	}
	public final void setHeader(final String header) { headerLabel.setText(header); }
	//final methods
	public final void refresh() { updateButtonState(); }
	// history button is enabled only while no history window is shown
	private final void updateButtonState()
	{
		boolean state = true;
		SdrHistoryFrame dataHistoryFrame = null;

		// With no data source or no attached window the button stays enabled.
		if (dataSource!=null)
			dataHistoryFrame = dataSource.getAttachment();

		if (dataHistoryFrame!=null)
			state = !dataHistoryFrame.isShowing();

		historyButton.setEnabled(state);
	}
	//Data:
	//Displayer panel contains items typically viewed by every subclass
	protected JButton  historyButton = null;
	protected JPanel   buttonPanel = new JPanel();
	protected SdrSensor dataSource = null;
	protected LorvaDexMainFrame frame;
	//end of protected


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {

		headerLabel = new JLabel();
		separator = new JSeparator();

		setLayout(null);

		headerLabel.setText("jLabel1");
		add(headerLabel);
		headerLabel.setBounds(10, 10, 510, 14);
		add(separator);
		separator.setBounds(10, 30, 510, 10);

		//	connect SDR data history and display it in separated frame
		if (historyButton==null)
		{
			historyButton = new JButton();

			if (historyButton==null)
				DebugLog.error("addHsitoryButton: cannot create data history button\n");
			else {
				// getResource returns null if the icon is missing from the classpath, and the
				// ImageIcon constructor then throws.
				historyButton.setIcon(new ImageIcon(getClass().getResource("/icons/historygraph.png")));
				historyButton.setToolTipText("Show data history (in separate window)");

				historyButton.addActionListener(new DataHistoryListener(this));
				historyButton.setVisible(true);

				buttonPanel.add(historyButton);
			}
		}

		// Width follows the separator bounds set above: 510 + 10 = 520.
		setPreferredSize(new Dimension(separator.getWidth()+separator.getX(), 350));
	}
	// </editor-fold>

	private JLabel headerLabel;
	private JSeparator separator;
}
