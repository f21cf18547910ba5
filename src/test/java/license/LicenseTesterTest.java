package license;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

public class LicenseTesterTest
{
    /** Presses the tester's Crunch button, as a user does on the Crunch64 tab. */
    private static String crunch(String rawKey) throws Exception
    {
        LicenseTester tester = new LicenseTester();
        try
        {
            tester.rawKeyField.setText(rawKey);
            // findButton returns null if the caption changes, which fails here with a
            // NullPointerException.
            findButton(tester.getContentPane(), "Crunch").doClick();
            return tester.crunchedKeyField.getText();
        }
        finally
        {
            // Disposed in finally, so a failed assertion leaves no frame open.
            tester.dispose();
        }
    }

    /**
     * A depth-first search through nested containers; the first button with this exact text wins.
     */
    private static JButton findButton(Container c, String text)
    {
        for( Component child : c.getComponents() )
        {
            if( child instanceof JButton && text.equals(((JButton)child).getText()) )
                return (JButton)child;
            if( child instanceof Container )
            {
                JButton b = findButton((Container)child, text);
                if( b != null )
                    return b;
            }
        }
        return null;
    }

    /**
     * Six bits per character with the first character in the highest bits: 1,2,3,4 is 000001
     * 000010 000011 000100 = 0x0420c4. Codes up to 38 fit in six bits.
     */
    @Test
    public void crunchPacksEachGroupOfFourIntoSixHexDigits() throws Exception
    {
        // A=1 B=2 C=3 D=4 -> 0420c4; the short group "E" is padded with zeros (5,0,0,0 -> 140000).
        assertEquals("0420c4140000", crunch("ABCDE"));
        // '/' is the last code (38), '9' is 36: 38,36,38,36 -> 9a49a4
        assertEquals("9a49a4", crunch("/9/9"));
    }

    @Test
    public void charactersOutsideTheAlphabetPackLikeSpace() throws Exception
    {
        // Lower-case letters are outside the alphabet, so "ab" packs like two spaces.
        assertEquals(crunch("A  B"), crunch("AabB"));
        assertEquals("", crunch(""));
    }
}
