/*
 * Draws an error entry as three text lines: a bold title, the error object and the solution, with
 * a bottom border line under them. Rendering stores the entry and the selection colours on this
 * one shared panel, and painting then draws that stored entry. The fonts are shared through the
 * solver. The first paint takes the panel's font as the secondary font and a bold copy of it as
 * the primary font.
 */
package lorvadex;

import app.log.DebugLog;
//The renderer for error list
final class ErrorListRenderer extends javax.swing.JPanel implements javax.swing.ListCellRenderer
{
	public ErrorListRenderer(LorvaDexErrorSolver solver) {
		super();

		this.solver = solver;
	}

	public final java.awt.Component getListCellRendererComponent(
		javax.swing.JList list,               // the list
		Object value,                         // value to display
		int index,                            // cell index
		boolean isSelected,                   // is the cell selected
		boolean cellHasFocus)                 // does the cell have focus
	{
		if (DebugLog.isDebugEnabled(LorvaDexErrorSolver.generalId))
			DebugLog.info("ErrorListRenderer.getListCellRendererComponent: index=%d\n", index);

		if (!(value instanceof ErrorEntry))
			return null;

		entry = (ErrorEntry)value;

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		return this;
	}

	/**
	 * Every cell gets the same fixed size from the solver, and the bottom border is drawn from
	 * that same size.
	 */
	public final java.awt.Dimension getPreferredSize() { return LorvaDexErrorSolver.cellSize; }

	//The only thing we do is just display formated data
	public final void paintComponent(final java.awt.Graphics g)
	{
		super.paintComponent(g);

		java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;

		// The first baseline is the ascent, so text starts at the top edge, and each following
		// line is one font height lower; with ascent 12 and height 15 the baselines are 12, 27 and
		// 42.
		int lineHeight, lineBaseline;
		lineHeight = g2d.getFontMetrics().getHeight();
		lineBaseline = g2d.getFontMetrics().getAscent();

		if (solver.secondaryFont==null)
		{
			solver.secondaryFont = getFont();
			solver.primaryFont = solver.secondaryFont.deriveFont(java.awt.Font.BOLD);
		}

		g2d.setColor(LorvaDexErrorSolver.successColor);
		g2d.setFont(solver.primaryFont);
		g2d.drawString(entry.title, 5f, lineBaseline);

		lineBaseline += lineHeight;
		g2d.setColor(LorvaDexErrorSolver.textColor);
		g2d.drawString("Error object:", 35f, lineBaseline);

		g2d.setFont(solver.secondaryFont);
		// Labels start at x 35 and values at x 125, so the error text and the solution line up in
		// one column.
		g2d.drawString(entry.errorText, 125f, lineBaseline);

		lineBaseline += lineHeight;
		g2d.setColor(LorvaDexErrorSolver.blackColor);
		g2d.setFont(solver.primaryFont);

		g2d.drawString("SOLUTION:", 35f, lineBaseline);

		g2d.setFont(solver.secondaryFont);
		g2d.drawString(entry.solution, 125f, lineBaseline);

		g2d.setColor(LorvaDexErrorSolver.borderColor);
		g2d.setStroke(new java.awt.BasicStroke(1f));
		// bottom border
		g2d.drawLine(0, LorvaDexErrorSolver.cellSize.height-1, LorvaDexErrorSolver.cellSize.width-1, LorvaDexErrorSolver.cellSize.height-1);
	}

	private ErrorEntry entry = null;
	private LorvaDexErrorSolver solver;
}
