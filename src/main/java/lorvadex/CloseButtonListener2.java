package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener2
  implements ActionListener
{
	private FruExplorer owner;

	CloseButtonListener2 (FruExplorer initOwner) 
	{
		owner = initOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Frees only this frame, the same as the window's close action.
		owner.dispose();
	}
}
