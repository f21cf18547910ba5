/*
 * Shows a small fixed-size window with a message label, a progress bar and a Stop button, and lets
 * worker code update it from any thread. The constructor builds both panels and places the dialog,
 * then display() shows it, on a new thread when modal or directly otherwise. setMessage,
 * setProgress, setRange and the stop handler change Swing components directly on the event
 * dispatch thread and otherwise queue a task with invokeLater. Pressing Stop sets the interrupted
 * flag, which the worker polls through isInterrupted to end its loop.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ProgressDialog extends JDialog
{
	/**
	 * Set only by stopButtonActionPerformed and never reset, so once Stop is pressed isInterrupted
	 * keeps returning true for this dialog.
	 */
	boolean					interrupted = false;
	/**
	 * True for a modal dialog; display() then shows it from a separate thread.
	 */
	private	boolean			useThread = false;

	JButton	stopButton;
	private	JPanel			buttonPanel;
	JLabel		messageLabel;
	private	JPanel			contentPanel;
	JProgressBar		progressBar;
	
	
	public ProgressDialog(JFrame pParent, String pTitle, boolean pModal, int initialValue, int maxValue)
	{
		super(pParent, pTitle, pModal);
        buttonPanel = new JPanel();
        stopButton = new JButton();
        contentPanel = new JPanel();
        messageLabel = new JLabel();
        progressBar = new JProgressBar();

        setTitle("");
        setName("ProgressDialog");
        setResizable(false);
        buttonPanel.setBackground(new java.awt.Color(204, 204, 204));
        buttonPanel.setPreferredSize(new java.awt.Dimension(100, 45));
        stopButton.setText("Stop");
        // The listener is given this dialog, so the button press reaches the dialog's own state.
        stopButton.addActionListener(new CancelProgressListener(this));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .add(stopButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(stopButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        messageLabel.setPreferredSize(new java.awt.Dimension(100, 30));

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                        .addContainerGap(11, Short.MAX_VALUE)
                        .add(messageLabel, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(progressBar, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)))
                .addContainerGap()));
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(23, 23, 23)));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
  
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 286x175 dialog on the screen. Example: on a 1920x1080 screen x =
        // (1920-286)/2 = 817 and y = (1080-175)/2 = 452.
        setBounds((screenSize.width-286)/2, (screenSize.height-175)/2, 286, 175);

		setTitle(pTitle);
		// change location to center it over parent
		if (pParent != null)
			setLocation(pParent.getX() + (pParent.getWidth() / 2 - this.getWidth() / 2),
						pParent.getY() + (pParent.getHeight() / 2 - this.getHeight() / 2));
		
		// A modal setVisible(true) blocks until the dialog closes, so a modal dialog is later
		// shown through a thread instead.
		useThread = pModal;
		progressBar.setMinimum(0);
		// Only maxValue is used; the bar always starts with a minimum of 0.
		progressBar.setMaximum(maxValue);
	}
	
	public final boolean display()
	{
		// Both branches return true; the result does not report whether the dialog actually
		// appeared.
		if (useThread)
		{
			// use a thread to show dialog and update it asynchroneously
			// if progress dialog is to be modal, this thread has to exist
			// in order to perform changes to the dialog
			Thread			dialogThread;
			// The new thread runs ShowDialogTask, so the caller returns at once while the modal
			// dialog is shown.
			dialogThread = new Thread(new ShowDialogTask(this, this));
			dialogThread.start();
		} /* if (thread) */
		else
			// the current dialog is not modal, so change it synchron
			this.setVisible(true);
		return true;
	}
	
	/*
	 * Sets the message on the progress dialog
	 */
	public final void setMessage(String message)
	{
		// if the current thread is the event dispatch thread do
		// not use run the update in invoke later
		if (SwingUtilities.isEventDispatchThread())
			messageLabel.setText(message);
		else
			SwingUtilities.invokeLater(new SetProgressTextTask(this, message));
	}
	
	/*
	 * Sets the progress value on the progress dialog
	 */
	public final void setProgress(int newValue) 
	{
		// Off the event dispatch thread, the value is applied later by the queued task, not before
		// this method returns.
		if (SwingUtilities.isEventDispatchThread())
			progressBar.setValue(newValue);
		else
			SwingUtilities.invokeLater(new SetProgressValueTask(this, newValue));
	}
	
	/*
	 * Set progress range to new value; the minimum is always 0
	 */
	public final void setRange(int newMin, int newMax) 
	{
		// newMin is ignored on both paths; the minimum is always set to 0.
		if (SwingUtilities.isEventDispatchThread())
		{
			progressBar.setMinimum(0);
			progressBar.setMaximum(newMax);
		}
		else
			SwingUtilities.invokeLater(new SetProgressRangeTask(this, 0, newMax));
	}
	
	public final void hideStopButton(boolean pHide)
    {
        // Passing true hides the button, so the user cannot stop the work.
        stopButton.setVisible(!pHide);
    }
    
    public final void hideProgressBar(boolean pHide) 
	{
		// Passing true hides the bar, leaving only the message.
		progressBar.setVisible(!pHide);		
	}	

	public final boolean isInterrupted()
	{
		return interrupted;
	}

	/*
	 * Called when the stop button is pressed: marks the dialog as
	 * interrupted and disables the stop button
	 */
	void stopButtonActionPerformed(ActionEvent evt)
	{
		// The flag is set at once, before the button is disabled, so a worker polling
		// isInterrupted sees the stop without waiting for the event queue.
		interrupted = true;
		if (SwingUtilities.isEventDispatchThread())
			stopButton.setEnabled(false);
		else
			SwingUtilities.invokeLater(new DisableStopButtonTask(this));
	}

	/*
	 * TEST ONLY
	 */
	public static void main(String[] args)
	{
		ProgressDialog		d;
		// Non-modal, so setVisible below returns and this thread drives the updates itself.
		d = new ProgressDialog(null,
							   "Test progress dialog",
							   false,
							   0, 100);
		d.setVisible(true);
		String[]	subComp = {"CPU", "Mainboard", "RAM", "Graphic controller", "Sound controller"};
		// Runs 100 steps of 50 ms, about five seconds, unless Stop ends the loop early.
		for (int i=0; i<100; i++)
		{
			d.setProgress(i);
			// i/20 picks one entry per 20 steps; i = 0..19 shows "CPU" and i = 99 shows "Sound
			// controller".
			d.setMessage(String.format("<html><b>Scanning your system</b><br>%s", subComp[i/20]));
			try {Thread.sleep(50);} catch (Exception e) {}
			if (d.isInterrupted()) break;
		}
		d.dispose();
	}

}
