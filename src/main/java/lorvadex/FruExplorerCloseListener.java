/*
 * Closes the explorer when its Close button is pressed, disposing only that frame, like the
 * window's own close operation.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FruExplorerCloseListener
  implements ActionListener
{
	private FruExplorer owner;

	FruExplorerCloseListener (FruExplorer initOwner) 
	{
		owner = initOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		owner.dispose();
	}
}
