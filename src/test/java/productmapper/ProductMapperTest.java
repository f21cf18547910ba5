/*
 * Tests that mapper rules, written to temporary files and read by processMapperFile, set a FRU's
 * image file name only when every IF condition matches that FRU's ids, and that a non-numeric
 * argument or a missing file leaves the mapper unarmed.
 */
package productmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import lorvadex.ConfigurationDB;
import lorvadex.Fru;
import lorvadex.IpmiSession;

public class ProductMapperTest
{
    /**
     * Stores the ids in the hub keys, high for manufacturer and low for product, which the
     * ManufacturerId and ProductId conditions compare.
     */
    private static void setIds(IpmiSession s, int fruId, int manufacturerId, int productId)
    {
        Fru f = s.getFru(fruId);
        f.setHubKeyHigh(manufacturerId);
        f.setHubKeyLow(productId);
    }

    private static ProductMapper load(IpmiSession s, String text) throws Exception
    {
        // The file is removed when the JVM exits, so each test leaves nothing behind.
        File file = File.createTempFile("lorvadex", ".mapper");
        file.deleteOnExit();
        Files.writeString(file.toPath(), text);
        ProductMapper pm = new ProductMapper(s);
        pm.processMapperFile(file.getPath());
        return pm;
    }

    @Test
    public void ruleChangesTheImageOfTheMatchingFruOnly() throws Exception
    {
        IpmiSession s = new IpmiSession(new ConfigurationDB());
        setIds(s, 5, 0x315A, 0x1005);
        setIds(s, 6, 0x315A, 0x1006);

        ProductMapper pm = load(s, "# rules\n"
            + "IF\nManufacturerId(5, 0x00315A)\nProductId(5, 0x1005)\nMODIFY\nIcon(5, images/amc1.png)\nEND\n"
            // manufacturer matches, product does not: no change
            + "IF\nManufacturerId(6, 0x00315A)\nProductId(6, 0x1005)\nMODIFY\nIcon(6, images/amc2.png)\nEND\n"
            // FRU 300 does not exist: no match, no action
            + "IF\nProductId(300, 0x0)\nMODIFY\nIcon(300, images/none.png)\nEND\n");
        assertTrue(pm.isArmed());
        pm.applyAll();

        assertEquals("images/amc1.png", s.getFru(5).getImageFileName());
        // FRU 6 has product id 0x1006, so its rule's ProductId(6, 0x1005) fails and Icon is not
        // applied.
        assertNull(s.getFru(6).getImageFileName());
        // No rule names FRU 7, so it shows that one rule's action does not reach other FRUs.
        assertNull(s.getFru(7).getImageFileName());
    }

    @Test
    public void badNumberOrMissingFileLeavesTheMapperUnarmed() throws Exception
    {
        IpmiSession s = new IpmiSession(new ConfigurationDB());
        // The FRU argument "five" is not a number, so the whole file is rejected.
        assertFalse(load(s, "IF\nProductId(five, 0x1005)\nMODIFY\nIcon(5, x.png)\nEND\n").isArmed());

        ProductMapper missing = new ProductMapper(s);
        // The name is looked up in a newly created empty directory, so the file cannot exist.
        missing.processMapperFile(new File(Files.createTempDirectory("pm").toFile(), "lorvadex.mapper").getPath());
        assertFalse(missing.isArmed());
    }
}
