/*
 * Builds a fixed horizontal row of sample controls: an Update button, an "auto" toggle, a "fav"
 * button, a caption label, three fixed text labels and a progress bar ranging from 0 to 10. No
 * listeners are attached, so the row only shows layout.
 */
package lorvadex;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.border.SoftBevelBorder;

public final class TestButtonPanel extends JPanel {

	public TestButtonPanel() {
		this.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		final JButton button1 = new JButton("Update");
		final JToggleButton button2 = new JToggleButton("auto");
		final JButton button3 = new JButton("fav");
		final JLabel label1 = new JLabel("Testsensor 1");
		
		// The large maximum width with a 40-pixel cap on height lets a stretching parent layout
		// widen the row but hardly make it taller.
		this.setMaximumSize(new Dimension(32000,40));
		this.setMinimumSize(new Dimension(800,30));
		this.setPreferredSize(new Dimension(800,30));
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		this.add(button1);
		this.add(button2);
		this.add(button3);
		// This wide maximum lets the caption label take up spare horizontal space in the row.
		label1.setMaximumSize(new Dimension(10000,40));
		this.add(label1);
		this.add(new JLabel("0x64"));
		this.add(new JLabel("0x01"));
		this.add(new JLabel("42"));
		this.add(new JProgressBar(0,10));
	}
	
}
