package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the close box to closeEditor and unregisters the frame from data events after dispose.
 */
final class PridaNiaWindowListener extends WindowAdapter
{
  private PridaNiaFrame parent;

  PridaNiaWindowListener(final PridaNiaFrame parent)
  {
    super();
    this.parent = parent;
  }

  /**
   * Invoked when a window is in the process of being closed.
   * The close operation can be overridden at this point.
   */
  @Override
  public final void windowClosing(final WindowEvent e)
  {
    // DO_NOTHING_ON_CLOSE is set, so the window stays open unless closeEditor disposes it.
    parent.closeEditor();
  }

  @Override
  public final void windowClosed(final WindowEvent e)
  {
    // Unregister from MainFrame as an event sink
    LorvaDexMainFrame.removeDataListener(parent);
  }
}
