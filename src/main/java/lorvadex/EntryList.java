/*
 * Keeps ConfigValue entries in a list that is searched linearly by section and key. Each setter
 * first looks the pair up and changes the value of a found entry; otherwise it creates a new entry
 * and places it through insert.
 */
package lorvadex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of the configuration entries of a ConfigurationDB. A new key is inserted after
 * the last entry of its section, so that the ini writer emits each section once.
 */
final class EntryList implements Iterable<ConfigValue>
{
    private final ArrayList<ConfigValue> entries = new ArrayList<ConfigValue>();

    public void clear()
    {
        entries.clear();
    }

    /**
     * Returns the first entry whose section and key both match, compared null-safely, or null when
     * none does.
     */
    public ConfigValue findEntry(String section, String key)
    {
        for (ConfigValue entry : entries)
        {
            if (same(entry.getName(), section) && same(entry.getKey(), key))
                return entry;
        }
        return null;
    }

    public void setString(String section, String key, String value)
    {
        ConfigValue entry = findEntry(section, key);
        if (entry != null)
            entry.setStringValue(value);
        else
            insert(new ConfigValue(section, key, value));
    }

    public void setInt(String section, String key, int value)
    {
        ConfigValue entry = findEntry(section, key);
        if (entry != null)
            entry.setIntValue(value);
        else
            insert(new ConfigValue(section, key, value));
    }

    public void setHexInt(String section, String key, int value)
    {
        ConfigValue entry = findEntry(section, key);
        if (entry != null)
            entry.setHexValue(value);
        else
            insert(new ConfigValue(0, section, key, null, value));
    }

    /**
     * Only the first match is removed; a pair that is not present leaves the list unchanged.
     */
    public void removeEntry(String section, String key)
    {
        ConfigValue entry = findEntry(section, key);
        if (entry != null)
            entries.remove(entry);
    }

    public Iterator<ConfigValue> iterator()
    {
        return entries.iterator();
    }

    /**
     * Scans backward for the last entry of the same section and adds the new entry after it, or
     * appends when the section is new: with [A.x, A.y, B.z], adding A.w stops at index 1 and gives
     * [A.x, A.y, A.w, B.z].
     */
    private void insert(ConfigValue entry)
    {
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            if (same(entries.get(i).getName(), entry.getName()))
            {
                entries.add(i + 1, entry);
                return;
            }
        }
        entries.add(entry);
    }

    private static boolean same(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
