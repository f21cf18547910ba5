package lorvadex;

import java.io.File;

import pridania.PridaNia;

/**
 * Test access to the FRU editor frame's package-private state and to the settings start step,
 * for the editor tests in package pridania.
 */
public final class EditorTestAccess
{
    /**
     * Static access helpers only.
     */
    private EditorTestAccess()
    {
    }

    /** Loads the settings as at start-up, with a settings file that does not exist (defaults only). */
    public static ConfigurationDB loadSettings()
    {
        // The settings file does not exist, so only the skel's defaults apply. The returned
        // configuration is the program-wide one.
        LorvaDexMainFrame.loadSettings(new File("target", "no-such-lorvadex.ini").getPath(), "lorvadex.skel");
        return LorvaDexMainFrame.getConfiguration();
    }

    public static PridaNia editor(PridaNiaFrame f)
    {
        return f.pridaNia;
    }

    public static boolean dataLoaded(PridaNiaFrame f)
    {
        return f.dataLoaded;
    }

    public static Thread writeThread(PridaNiaFrame f)
    {
        return f.writeThread;
    }
}
