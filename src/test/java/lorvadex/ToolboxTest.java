/*
 * Checks how Toolbox.getTagValue pulls a value out of space-separated TAG=value text, with double
 * or single quotes, an unclosed quote, a missing tag and an empty value.
 */
package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ToolboxTest
{
    @Test
    public void tagValueHonoursQuotesAndMissingTags()
    {
        assertEquals("a lot of stuff",
                     Toolbox.getTagValue("TEST=lalala FRONTPLATE=\"a lot of stuff\"", "FRONTPLATE", ' ', '='));
        assertEquals("very much", Toolbox.getTagValue("TEST=lalala FRONTPLATE='very much'", "FRONTPLATE", ' ', '='));
        assertEquals("lalala", Toolbox.getTagValue("TEST=lalala FRONTPLATE=x", "TEST", ' ', '='));
        // An unclosed quote takes the rest of the text.
        assertEquals("open end", Toolbox.getTagValue("A=\"open end", "A", ' ', '='));
        assertNull(Toolbox.getTagValue("TEST=lalala ", "FRONTPLATE", ' ', '='));
        // A tag with nothing after '=' gives null, the same as a missing tag.
        assertNull(Toolbox.getTagValue("FRONTPLATE=", "FRONTPLATE", ' ', '='));
    }
}
