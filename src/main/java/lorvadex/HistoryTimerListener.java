/*
 * Refreshes the viewer's rows only when its history has grown since the last refresh. It compares
 * history.getAddedCount() with the viewer's lastValueId. It restarts pollTimer on every call, so
 * polling continues even when nothing has changed.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.log.DebugLog;

final class HistoryTimerListener implements ActionListener {
  //------------------------------------------------------------------------
  // fields
  private LorvaDexSdrHistoryViewer viewer;

  //------------------------------------------------------------------------
  // constructors
  private HistoryTimerListener(LorvaDexSdrHistoryViewer viewer) {
    this.viewer = viewer;
  }

  // package-level constructor used by the history viewer classes
  HistoryTimerListener(LorvaDexSdrHistoryViewer viewer, byte ignored) {
    this(viewer);
  }

  //------------------------------------------------------------------------
  // event handlers
  @Override
  public final void actionPerformed(ActionEvent e) {

    if (DebugLog.isDebugEnabled(LorvaDexSdrHistoryViewer.debugViewer)) {
      DebugLog.info("HistoryViewerTimerHandler.actionPerformed\n");
    }

    // With no data source or no history there is nothing to compare, but control still reaches the
    // timer restart.
    if ((this.viewer.dataSource == null) || (this.viewer.history == null)) {
      // do nothing
    } else {
      int currentValueId = this.viewer.history.getAddedCount();
      if (DebugLog.isDebugEnabled(LorvaDexSdrHistoryViewer.debugViewer)) {
        DebugLog.info("  currentValueId = %d lastValueId = %d\n", currentValueId, this.viewer.lastValueId);
      }
      // For example, lastValueId 5 and a count of 7 cause one refresh and store 7; the same count
      // of 7 on the next tick does nothing.
      if (currentValueId > this.viewer.lastValueId) {
        this.viewer.refreshRows();
        this.viewer.lastValueId = currentValueId;
      }
    }

    // restart the timer for next poll interval
    this.viewer.pollTimer.restart();

    if (DebugLog.isDebugEnabled(LorvaDexSdrHistoryViewer.debugViewer)) {
      DebugLog.info("HistoryViewerTimerHandler.actionPerformed: --done--\n");
    }
  }
}
