/*
 * Round-trips settings through ConfigurationDB: attach reads an ini laid over an optional skeleton
 * of defaults, the setters change values, flush writes the ini, and a fresh instance attached to
 * the same ini reads them back. The read-back instances attach without a skeleton, so every value
 * they return comes from the flushed file.
 */
package lorvadex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigurationDBTest
{
    @Test
    public void iniOverridesSkeletonAndSurvivesWriteAndReadBack() throws Exception
    {
        File dir = Files.createTempDirectory("cfg").toFile();
        File skel = new File(dir, "t.skel");
        File ini = new File(dir, "t.ini");
        Files.writeString(skel.toPath(), "[Ipmi]\nSEND_POLL_MESSAGES=\"Y\"\nSENSOR_HISTORY_SIZE=100\n[Gui]\nSCAN_SYSTEMS=\"N\"\n");
        Files.writeString(ini.toPath(), "; user settings\n[Ipmi]\nSENSOR_HISTORY_SIZE=250\n");

        ConfigurationDB cfg = new ConfigurationDB();
        // The ini's 250 wins over the skeleton's 100, while SEND_POLL_MESSAGES, present only in
        // the skeleton, still reads as Y.
        cfg.attach(ini.getPath(), skel.getPath(), false);
        assertEquals(250, cfg.getInt("Ipmi", "SENSOR_HISTORY_SIZE", 0));
        assertEquals("Y", cfg.getString("Ipmi", "SEND_POLL_MESSAGES", "N"));

        cfg.setString("Network", "MTCA_SYSTEM_0", "127.0.0.1");
        cfg.setHexInt("Ipmi", "MASK", 0x1f);
        // With a null value and no skeleton on read-back, SCAN_SYSTEMS comes back as the caller's
        // default.
        cfg.setString("Gui", "SCAN_SYSTEMS", null);
        cfg.flush();

        ConfigurationDB back = new ConfigurationDB();
        back.attach(ini.getPath(), null, false);
        assertEquals("127.0.0.1", back.getString("Network", "MTCA_SYSTEM_0", null));
        assertEquals(0x1f, back.getHexInt("Ipmi", "MASK", 0));
        // The ini's 250 was never set again, yet it survives the flush.
        assertEquals(250, back.getInt("Ipmi", "SENSOR_HISTORY_SIZE", 0));
        assertEquals("dflt", back.getString("Gui", "SCAN_SYSTEMS", "dflt"));
    }

    @Test
    public void stringWithEqualsSignAndNegativeHexValueReadBack() throws Exception
    {
        File ini = new File(Files.createTempDirectory("cfg").toFile(), "t.ini");
        ConfigurationDB cfg = new ConfigurationDB();
        cfg.attach(ini.getPath(), null, false);
        // The '=' inside the value must not cut it short when the file is read back.
        cfg.setString("Net", "URL", "http://host/?a=b");
        // Written in hex, -1 must read back as -1 and not as a large positive number.
        cfg.setHexInt("Net", "MASK", -1);
        cfg.setInt("Net", "LAST", 7);
        cfg.flush();

        ConfigurationDB back = new ConfigurationDB();
        back.attach(ini.getPath(), null, false);
        assertEquals("http://host/?a=b", back.getString("Net", "URL", null));
        assertEquals(-1, back.getHexInt("Net", "MASK", 0));
        assertEquals(7, back.getInt("Net", "LAST", 0));
    }
}
