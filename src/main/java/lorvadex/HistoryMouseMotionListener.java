/*
 * Passes mouse moves over the history graph to the viewer's static handleMouseMove and ignores
 * drags.
 */
package lorvadex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class HistoryMouseMotionListener implements MouseMotionListener {
  //------------------------------------------------------------------------
  // fields
  private LorvaDexSdrHistoryViewer viewer;

  //------------------------------------------------------------------------
  // constructors
  private HistoryMouseMotionListener(LorvaDexSdrHistoryViewer viewer) {
    this.viewer = viewer;
  }

  // package-level constructor used by the history viewer classes
  HistoryMouseMotionListener(LorvaDexSdrHistoryViewer viewer, byte ignored) {
    // The byte argument is never read; this constructor only delegates to the private one, which
    // stores the viewer.
    this(viewer);
  }

  //------------------------------------------------------------------------
  // interface methods [MouseMotionListener]
  @Override
  public final void mouseDragged(MouseEvent e) {
    // do nothing
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    LorvaDexSdrHistoryViewer.handleMouseMove(this.viewer, e);
  }
}
