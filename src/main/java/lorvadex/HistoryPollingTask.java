/*
 * Adds test integer values to an event history and asks the viewer to refresh its rows after each
 * one.
 */
package lorvadex;

final class HistoryPollingTask implements Runnable {

  //------------------------------------------------------------------------
  // fields

  private EventHistory eventHistory;
  private LorvaDexSdrHistoryViewer viewer;

  //------------------------------------------------------------------------
  // Constructors

  HistoryPollingTask(EventHistory eventStore, LorvaDexSdrHistoryViewer historyViewer) {
    eventHistory = eventStore;
    viewer = historyViewer;
  }

  //------------------------------------------------------------------------
  // interface methods [Runnable]

  public final void run() {
    for (int k = 0; ; k++) {
      // The values cycle through 0, 1000 and so on up to 9000; for k = 12, 12000 % 10000 gives
      // 2000. The loop has no exit condition.
      int value = ((1000 * k) % 10000);
      eventHistory.addIntEvent(value);
      viewer.refreshRows();
      Toolbox.sleepSeconds(1000);
      Toolbox.sleepSeconds(1000);
      Toolbox.sleepSeconds(1000);
      Toolbox.sleepSeconds(1000);
      Toolbox.sleepSeconds(1000);
    }
  }
}
