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
        cfg.attach2(ini.getPath(), skel.getPath(), false);
        assertEquals(250, cfg.getInt("Ipmi", "SENSOR_HISTORY_SIZE", 0));
        assertEquals("Y", cfg.getString("Ipmi", "SEND_POLL_MESSAGES", "N"));

        cfg.setString2("Network", "MTCA_SYSTEM_0", "127.0.0.1");
        cfg.setHexInt2("Ipmi", "MASK", 0x1f);
        cfg.setString2("Gui", "SCAN_SYSTEMS", null);
        cfg.flush();

        ConfigurationDB back = new ConfigurationDB();
        back.attach2(ini.getPath(), null, false);
        assertEquals("127.0.0.1", back.getString("Network", "MTCA_SYSTEM_0", null));
        assertEquals(0x1f, back.getHexInt2("Ipmi", "MASK", 0));
        assertEquals(250, back.getInt("Ipmi", "SENSOR_HISTORY_SIZE", 0));
        assertEquals("dflt", back.getString("Gui", "SCAN_SYSTEMS", "dflt"));
    }
}
