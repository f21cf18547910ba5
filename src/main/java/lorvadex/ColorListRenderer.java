package lorvadex;

import app.log.DebugLog;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renders a {@link NamedEntry} of the configuration dialog's color list as a color swatch and
 * its name.
 */
final class ColorListRenderer extends JPanel implements ListCellRenderer
{
	private final Dimension preferredSize = new Dimension(240, 20);

	private LorvaDexConfigurationDialog owner;
	private NamedEntry entry = null;

	public ColorListRenderer (LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Returns null for anything that is not a NamedEntry; otherwise returns this panel with the
	 * selection colors, which paints the entry's color and name.
	 */
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
	{
		if (DebugLog.isDebugEnabled(LorvaDexConfigurationDialog.configurationId))
			DebugLog.info("ColorListRenderer.getListCellRendererComponent: index=%d\n", index);
		if (!(value instanceof NamedEntry)) return(null);
		entry = (NamedEntry) value;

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

	public final Dimension getPreferredSize()
	{
		return(preferredSize);
	}

	public final void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		if (entry == null) return;
		g.setColor(new Color(owner.getColorValue(entry.getIndex())));
		g.fillRect(2, 2, 30, getHeight() - 4);
		g.setColor(Color.GRAY);
		g.drawRect(2, 2, 30, getHeight() - 5);
		g.setColor(getForeground());
		g.drawString(entry.getName(), 40, getHeight() - 6);
	}
}
