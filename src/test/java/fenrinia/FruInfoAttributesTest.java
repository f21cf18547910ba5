/*
 * Runs FruInfoAttributes.main with no arguments while DebugLog output is captured into a buffer,
 * then checks the attribute dump printed for each of two file names: a keyed name that leaves the
 * area code UNDEFINED and fills board fields, and a positional name that yields the product
 * information area and product fields.
 */
package fenrinia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.log.DebugLog;

public class FruInfoAttributesTest
{
    @Test
    public void mainParsesKeyedAndPositionalFileNames()
    {
        StringBuilder out = new StringBuilder();
        DebugLog.setCapture(out);
        try
        {
            FruInfoAttributes.main(new String[0]);
        }
        finally
        {
            // Capture is switched off in finally, so that even a failing main leaves no later log
            // output landing in this buffer.
            DebugLog.setCapture(null);
        }
        // Text before the second file name's header belongs to the first parse, and text after it
        // belongs to the second.
        String[] runs = out.toString().split("Parsing filename 2");
        // keyed: "BM=Acme.Corp!BP=0c08!ORI=P!BN=acme-pm-ac600.png" -- no area code token
        assertTrue(runs[0].contains("areaCode               = UNDEFINED\n"));
        assertTrue(runs[0].contains("boardManufacturer      = Acme.Corp\n"));
        assertTrue(runs[0].contains("boardProductName       = acme-pm-ac600\n"));
        assertTrue(runs[0].contains("boardPartNumber        = 0c08\n"));
        assertTrue(runs[0].contains("boardOrientation       = P\n"));
        assertTrue(runs[0].contains("manufacturerName       = null\n"));
        // positional: "!Acme.Corp!acme-pm-ac6000c08!0c08!!P.png" -- empty area code means product area
        assertTrue(runs[1].contains("areaCode               = PRODUCT_INFO_AREA\n"));
        assertTrue(runs[1].contains("manufacturerName       = Acme.Corp\n"));
        assertTrue(runs[1].contains("productName            = acme-pm-ac6000c08\n"));
        assertTrue(runs[1].contains("productPartModelNumber = 0c08\n"));
        assertTrue(runs[1].contains("productSerialNumber    = \n"));
        assertTrue(runs[1].contains("boardOrientation       = P\n"));
        assertTrue(runs[1].contains("boardManufacturer      = null\n"));
    }
}
