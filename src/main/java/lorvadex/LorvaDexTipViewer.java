/*
 * Loads non-blank lines of a classpath text resource as tips when the dialog is constructed, then
 * shows the first one with a "Tip n of m" counter. Previous and Next step through the list in a
 * circle; both are disabled unless there are at least two tips. An empty list, caused by a missing
 * or unreadable resource, shows a fixed message instead.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import app.log.DebugLog;

/**
 * Shows the tips of the classpath resource /tips/tips.txt (one tip per line, HTML allowed) one at a
 * time; Next and Previous move through them in a circle.
 */
public final class LorvaDexTipViewer extends JDialog
{
	private static final int debugTipViewer = DebugLog.indexOfModule("TIP_VIEWER");
	static final String TIPS_RESOURCE = "/tips/tips.txt";

	final ArrayList<String> tips = new ArrayList<String>();
	int tipIndex = 0;

	JLabel tipLabel;
	JLabel counterLabel;
	JButton prevButton;
	JButton nextButton;
	JButton closeButton;

	public LorvaDexTipViewer(Frame owner)
	{
		super(owner, "Tips", false);
		loadTips();
		initComponents();
		showTip();
		setLocationRelativeTo(owner);
	}

	private void loadTips()
	{
		// A missing resource leaves the tip list empty; it only logs a warning.
		InputStream in = LorvaDexTipViewer.class.getResourceAsStream(TIPS_RESOURCE);
		if (in == null)
		{
			DebugLog.warning("LorvaDexTipViewer: resource %s not found\n", TIPS_RESOURCE);
			return;
		}
		// Try-with-resources closes the reader, and with it the resource stream, also when reading
		// fails.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Blank lines are skipped and the remaining lines are stored trimmed.
				if (!line.trim().isEmpty())
					tips.add(line.trim());
			}
		}
		catch (IOException e)
		{
			DebugLog.error("LorvaDexTipViewer: cannot read %s: %s\n", TIPS_RESOURCE, e.toString());
		}
		if (DebugLog.isDebugEnabled(debugTipViewer))
			DebugLog.info("LorvaDexTipViewer: %d tips\n", tips.size());
	}

	private void initComponents()
	{
		setName("LorvaDexTipViewer");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JLabel titleLabel = new JLabel("Did you know...");
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 12, 0, 12));
		getContentPane().add(titleLabel, BorderLayout.NORTH);

		tipLabel = new JLabel();
		tipLabel.setVerticalAlignment(SwingConstants.TOP);
		tipLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		tipLabel.setPreferredSize(new Dimension(420, 120));
		getContentPane().add(tipLabel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		counterLabel = new JLabel();
		counterLabel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		bottomPanel.add(counterLabel, BorderLayout.WEST);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		prevButton = new JButton("Previous");
		prevButton.addActionListener(new TipPrevListener(this));
		nextButton = new JButton("Next");
		nextButton.addActionListener(new TipNextListener(this));
		closeButton = new JButton("Close");
		closeButton.addActionListener(new TipCloseListener(this));
		buttonPanel.add(prevButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(closeButton);
		bottomPanel.add(buttonPanel, BorderLayout.EAST);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// With zero or one tip there is nothing to step through, so both navigation buttons stay
		// disabled.
		boolean several = tips.size() > 1;
		prevButton.setEnabled(several);
		nextButton.setEnabled(several);
		getRootPane().setDefaultButton(nextButton);
		pack();
	}

	private void showTip()
	{
		if (tips.isEmpty())
		{
			tipLabel.setText("No tips available.");
			counterLabel.setText("");
			return;
		}
		// The "<html>" prefix makes the label render the tip as HTML and wrap it within the
		// label's width.
		tipLabel.setText("<html>" + tips.get(tipIndex));
		counterLabel.setText(String.format("Tip %d of %d", tipIndex + 1, tips.size()));
	}

	void nextButtonActionPerformed(ActionEvent evt)
	{
		// Also guards the modulo below against a zero list size.
		if (tips.isEmpty())
			return;
		// Wraps from the last tip to the first. For example, with 5 tips, index 4 becomes 0.
		tipIndex = (tipIndex + 1) % tips.size();
		showTip();
	}

	void prevButtonActionPerformed(ActionEvent evt)
	{
		if (tips.isEmpty())
			return;
		// Adding the size before subtracting 1 keeps the result non-negative. For example, with 5
		// tips, index 0 becomes (0 + 5 - 1) % 5 = 4.
		tipIndex = (tipIndex + tips.size() - 1) % tips.size();
		showTip();
	}

	void closeButtonActionPerformed(ActionEvent evt)
	{
		dispose();
	}
}
