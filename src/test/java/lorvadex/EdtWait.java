package lorvadex;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Test helpers: the main window shown with fresh settings; waits until a condition, checked on the event thread, holds. */
final class EdtWait
{
    /** Loads the settings from a new ini that does not exist yet (the skel's defaults) and shows the main window. */
    static LorvaDexMainFrame showMainFrame(String iniPrefix) throws Exception
    {
        File ini = File.createTempFile(iniPrefix, ".ini");
        // createTempFile gives a unique name but creates the file; it is deleted so loadSettings
        // finds no ini and uses the skel's defaults.
        ini.delete();
        // deleteOnExit removes the file in case the program writes it during the test.
        ini.deleteOnExit();
        LorvaDexMainFrame.loadSettings(ini.getPath(), "lorvadex.skel");
        AtomicReference<LorvaDexMainFrame> frame = new AtomicReference<>();
        // The window is built and shown on the event thread.
        EventQueue.invokeAndWait(() -> {
            frame.set(new LorvaDexMainFrame());
            frame.get().setVisible(true);
        });
        return frame.get();
    }

    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        // If millis is zero or less, the condition is never checked and the wait fails at once.
        while (System.currentTimeMillis() < end) {
            AtomicReference<Boolean> ok = new AtomicReference<>(false);
            // The condition runs on the event thread, so it may read Swing state. An exception
            // counts as "not yet".
            EventQueue.invokeAndWait(() -> {
                try {
                    ok.set(condition.call());
                } catch (Exception e) {
                    ok.set(false);
                }
            });
            if (ok.get()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
