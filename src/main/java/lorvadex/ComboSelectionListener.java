/*
 * On a FRU ID combo choice, parses the selected text as an integer, fetches that FRU from the
 * session and shows it when one is returned.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener
  implements ActionListener
{
	private FruExplorer owner;

	ComboSelectionListener(FruExplorer initOwner) 
	{
		owner = initOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		Fru fru;
	    if ((fru = (owner.session.getFru(Integer.parseInt((String)owner.fruIdCombo.getSelectedItem())))) != null)
	    {
	      owner.showFru(fru);
	    }
	 }
}
