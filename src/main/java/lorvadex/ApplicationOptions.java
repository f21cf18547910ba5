/*
 * Keeps a fixed set of six named on/off options, all starting disabled, and lets a dash-separated
 * option string switch chosen ones on. Lookups by name or by index read the FilterEntry list built
 * in the constructor.
 */
package lorvadex;

import app.log.DebugLog;
import java.util.ArrayList;

public final class ApplicationOptions
{
    private final ArrayList options = new ArrayList();


    public ApplicationOptions()
    {
        addOption("FE", "FRU Editor", false);
        addOption("BPV", "Backplane Viewer", false);
        addOption("HPM", "HPM Update", false);
        addOption("SCAN", "MCH Scanner", false);
        addOption("DUMP", "System Dump", false);
        addOption("EL", "Event Log", false);
    }

    private void addOption(final String name, final String description, final boolean enable)
    {
        final FilterEntry entry = new FilterEntry(this, name, description, false);
        options.add(entry);
    }

    
    public final boolean isOptionEnabled(final String optionName)
    {
        for (int i=0; i<options.size(); i++)
        {
            final FilterEntry entry = (FilterEntry) options.get(i);
            if ((entry != null) && (entry.getName().equals(optionName)))
            {
                return(entry.isEnabled());
            }
        }

        return(false);
    }

    
    public final int getOptionCount()
    {
        return(options.size());
    }


    /**
     * Returns the entry's description rather than its short name, or null when the index is past
     * the end.
     */
    public final String getOptionName(final int index)
    {
        if (index >= options.size()) return(null);

        final FilterEntry entry = (FilterEntry) options.get(index);
        if (entry != null) return(entry.getDescription());
        return(null);
    }

    
    public final boolean isOptionEnabledAt(final int index)
    {
        if (index >= options.size()) return(false);

        final FilterEntry entry = (FilterEntry) options.get(index);
        if (entry != null) return(entry.isEnabled());
        return(false);
    }

    
    /**
     * An empty string returns true and leaves every option as it was; otherwise all options are
     * cleared first and only the named ones are enabled. The result is always true.
     */
    public final boolean applyOptions(String options)
    {
        DebugLog.info("application options: ");
        
        // If there are no application options, this is valid
        if (options.isEmpty()) return(true);

        // Reset all options
        for (int i=0; i<this.options.size(); i++)
        {
            final FilterEntry entry = (FilterEntry) this.options.get(i);
            entry.setEnabled(false);
        }
        
        // This value expands to all six option names; each token is trimmed later, so the uneven
        // spacing still matches.
        if (options.equals("00000000"))
        {
            options = "BPV - FE - HPM - SCAN - DUMP- EL";
        } 

        // Tokenize parameter options
        final String tokens[] = options.split("-");
        for (final String optionToken : tokens)
        {
            DebugLog.info("%s ", optionToken.trim());
            // Find option and enable it
            final String optionName = optionToken.trim();
            for (int j=0; j<this.options.size(); j++)
            {
                final FilterEntry entry = (FilterEntry) this.options.get(j);
                if ((entry != null) && (entry.getName().equals(optionName)))
                {
                    entry.setEnabled(true);
                }
            }
        }

        DebugLog.info("\n");

        return(true);
    }
}
