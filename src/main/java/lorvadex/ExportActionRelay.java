/*
 * Adapts the dialog's static onExport handler to ActionListener, passing the stored dialog and the
 * event unchanged.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	ExportActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onExport(owner, e);}
}
