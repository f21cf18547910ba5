/*
 * Handles the Crunch button: reads the raw key text from the LicenseTester form, maps each char to
 * a 6-bit index with charToCrunchInt, and packs every group of four indexes into six hex chars
 * with fourIntsToString2. The joined result replaces the text of the crunched key field.
 */
package license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

final class CrunchListener implements ActionListener
{
    private LicenseTester tester;

    CrunchListener( LicenseTester tester)
    {
        this.tester = tester;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        LicenseTester tester = this.tester;

        JFormattedTextField crunchedKeyField = tester.crunchedKeyField;
        JTextField rawKeyField = tester.rawKeyField;

        StringBuilder rawKeyStringBuilder = new StringBuilder( rawKeyField.getText() );
        StringBuilder crunchedKeyStringBuilder = new StringBuilder();

        int[] crunch64IntArray = new int[4];
        // cursorIndex cycles 0 to 3 as the slot for the next char, and a group is encoded only
        // when slot 3 is filled, so "ABCD" gives "0420c4".
        int cursorIndex = 0;

        for( int ci = 0; ci < rawKeyStringBuilder.length(); ci++)
        {
            switch( cursorIndex )
            {
                case 0:
                    crunch64IntArray[0] = tester.charToCrunchInt( rawKeyStringBuilder.charAt(ci) );
                    cursorIndex++;
                    break;

                case 1:
                    crunch64IntArray[1] = tester.charToCrunchInt( rawKeyStringBuilder.charAt(ci) );
                    cursorIndex++;
                    break;

                case 2:
                    crunch64IntArray[2] = tester.charToCrunchInt( rawKeyStringBuilder.charAt(ci) );
                    cursorIndex++;
                    break;

                case 3:
                    crunch64IntArray[3] = tester.charToCrunchInt( rawKeyStringBuilder.charAt(ci) );
                    cursorIndex = 0;
                    String crunch64String = LicenseTester.fourIntsToString2(
                                    crunch64IntArray[0], crunch64IntArray[1], crunch64IntArray[2], crunch64IntArray[3]);

                    crunchedKeyStringBuilder.append( crunch64String );

                    // Clearing slots 1 to 3 makes the unfilled slots of a trailing partial group
                    // read as zero; slot 0 is always overwritten before a partial group is
                    // encoded.
                    crunch64IntArray[1] = 0;
                    crunch64IntArray[1] = 0;
                    crunch64IntArray[2] = 0;
                    crunch64IntArray[3] = 0;
                    break;
            }
        }

        // A trailing group of one to three chars is still encoded: "ABCDE" ends with E (5)
        // followed by zeros, giving "0420c4140000". Empty input leaves the field empty.
        if( cursorIndex != 0 )
        {
            crunchedKeyStringBuilder.append(LicenseTester.fourIntsToString2(
                            crunch64IntArray[0], crunch64IntArray[1], crunch64IntArray[2], crunch64IntArray[3]) );
        }

        crunchedKeyField.setText( crunchedKeyStringBuilder.toString() );
    }
}
