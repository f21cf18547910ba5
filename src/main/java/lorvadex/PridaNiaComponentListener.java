package lorvadex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PridaNiaComponentListener extends ComponentAdapter
{
  private PridaNiaFrame parent;

  PridaNiaComponentListener(final PridaNiaFrame parent)
  {
    super();
    this.parent = parent;
  }

  @Override
  public final void componentShown(final ComponentEvent e)
  {
    // Restore window size and position
    WindowLayout.restoreLayout(parent, parent.parentFrame);
    // pridaNia is always created in the constructor, so it is non-null by the time the window is
    // shown.
    WindowLayout.restoreDividerLocation(parent, parent.pridaNia.getSplitPane());
  }
}
