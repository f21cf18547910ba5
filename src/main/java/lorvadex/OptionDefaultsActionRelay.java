package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Options tab's Defaults button actions to the owning dialog.
 */
final class OptionDefaultsActionRelay implements ActionListener
{
	private LorvaDexConfigurationDialog owner;

	OptionDefaultsActionRelay(final LorvaDexConfigurationDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * Hands the owner given at construction and the unchanged event to the dialog's static
	 * Defaults handler.
	 */
	public final void actionPerformed(final ActionEvent e)
	{LorvaDexConfigurationDialog.onOptionDefaults(owner, e);}
}
