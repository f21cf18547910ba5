package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import mchstub.Chassis;
import mchstub.MchStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main program's connect and discovery path against the MCH stand-in on 127.0.0.11.
 */
public class ChassisDiscoveryTest
{
    private static final String ADDRESS = "127.0.0.11";
    private static MchStandIn mch;

    @BeforeClass
    public static void connect() throws Exception
    {
        mch = MchStandIn.start(ADDRESS, 623);
        // Replies come back at once, which the timing assertion in the second test relies on.
        mch.setReplyDelayMillis(0);
        // the shipped defaults; an ini that does not exist, so nothing is written or read back
        LorvaDexMainFrame.loadSettings(new File("target", "no-such-lorvadex.ini").getPath(), "lorvadex.skel");
        // A false result fails the whole class here, before either test runs.
        assertTrue(LorvaDexMainFrame.openSession(ADDRESS));
    }

    @AfterClass
    public static void disconnect()
    {
        LorvaDexMainFrame.disconnect();
        // If start threw, mch is still null; the check keeps close from being called in that case.
        if (mch != null) {
            mch.close();
        }
    }

    private static Fru waitForFru(int fruId, String sensorName) throws InterruptedException
    {
        // Polls every 200 ms for up to 60 s. A FRU that is listed but does not yet have the named
        // sensor is skipped. On timeout this returns null, which the callers report through
        // assertNotNull with a message.
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            ArrayList<Fru> frus = LorvaDexMainFrame.getDiscoveredFrus();
            for (Fru fru : frus) {
                if (fru.getFruId() == fruId && fru.findSensorByName(sensorName) != null) {
                    return fru;
                }
            }
            Thread.sleep(200);
        }
        return null;
    }

    @Test
    public void sessionDiscoversFrusWithNamesAndSensors() throws Exception
    {
        IpmiSession session = LorvaDexMainFrame.getSession();
        assertEquals(3, session.getState());
        assertTrue(session.getSessionId() != 0);
        assertEquals(0x82, session.getChannelNo());

        // The board label checked below joins a bracketed number, the manufacturer and the
        // product.
        Fru amc = waitForFru(Chassis.FRU_AMC1, "AMC1 Temp");
        assertNotNull("AMC1 with its sensors", amc);
        assertEquals("AMC1 CPU", amc.getBoardProduct());
        assertEquals("Stand-in Labs", amc.getBoardManufacturer());
        assertEquals("[005] Stand-in Labs AMC1 CPU", amc.getBoardLabel());
        assertNotNull(amc.findSensorByName("AMC1 HS"));

        Fru pm = waitForFru(Chassis.FRU_PM1, "PM1 12V");
        assertNotNull("PM1 with its sensors", pm);
        assertEquals("PM1 Power", pm.getBoardProduct());
        Fru cu = waitForFru(Chassis.FRU_CU1, "CU1 Fan");
        assertNotNull("CU1 with its sensors", cu);
        // a cooling unit gets its fan controller
        assertNotNull(cu.getSensorRepository());
    }

    @Test
    public void sensorReadingsComeConvertedAndWithoutWaitingForTimeouts() throws Exception
    {
        Fru pm = waitForFru(Chassis.FRU_PM1, "PM1 12V");
        assertNotNull(pm);
        SdrSensor volts = pm.findSensorByName("PM1 12V");
        // The clock runs across all ten reads, and each read must report success.
        long start = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            assertTrue(volts.readSensorReading());
        }
        // ten round trips on loopback: far below one 3 s response timeout
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertEquals(12.0f, volts.reading.getFloatValue(), 0.01f);

        // Changing sensor 7's raw value to 190 must give 11.4 on the next read. This shows each
        // reading is converted anew rather than kept from before.
        mch.chassis().setSensorRaw(7, 190);
        assertTrue(volts.readSensorReading());
        assertEquals(11.4f, volts.reading.getFloatValue(), 0.01f);
    }
}
