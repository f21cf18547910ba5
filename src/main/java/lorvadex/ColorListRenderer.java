package lorvadex;

import app.log.DebugLog;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * This is a dummy renderer class implementing the {@link ListCellRenderer} interface to
 * render a {@link NamedEntry}.
 */
final class ColorListRenderer extends JPanel implements ListCellRenderer
{
	@SuppressWarnings("unused")
	private final Dimension preferredSize = null;

	public ColorListRenderer (LorvaDexConfigurationDialog owner)
	{
	}
	
	/**
	 * Returns null for anything that is not a NamedEntry; otherwise returns this panel, carrying
	 * only selection colours.
	 */
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
	{
		if (DebugLog.isDebugEnabled(LorvaDexConfigurationDialog.configurationId))
			DebugLog.info("ColorListRenderer.getListCellRendererComponent: index=%d\n", index);
		if (!(value instanceof NamedEntry)) return(null);

		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		return(this);
	}

	/**
	 * Returning null leaves sizing to the list's own layout rather than the panel's.
	 */
	public final Dimension getPreferredSize()
	{
		return(null);
	}

	public final void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
	}
}
