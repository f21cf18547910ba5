/*
 * Drives LanleVanFrame in three situations: with a session whose carrier FRU was never read, with
 * a saved zoom setting, and against MchStandIn while link states change between refreshes. Frames
 * are built, clicked and closed on the event thread through invokeAndWait. Each test disposes its
 * frame in finally, so a failed assertion leaves no window open. The polling test opens the
 * program's own session through LorvaDexMainFrame, waits until the FRUs it checks are valid, and
 * builds the carrier description from FRU 253 before creating the frame.
 */
package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

import lanlevan.ArcConnection;
import lanlevan.BpvConnViewer;
import mchstub.Chassis;
import mchstub.MchStandIn;

/**
 * The backplane viewer built directly (as the licensed Tools menu item builds it) against the MCH
 * stand-in on 127.0.0.14: connections from carrier FRU 253, link state from OEM 0x30/0x0D.
 */
public class LanleVanFrameTest
{
    private static final String HOST = "127.0.0.14";

    /**
     * Polls every 200 ms for up to 60 s. Instead of a timeout error it fails an assertion that
     * names the FRU id, and the deadline is checked before each sleep.
     */
    private static void waitForValid(IpmiSession s, int fruId) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 60000;
        while (!s.getFru(fruId).isValid())
        {
            assertTrue("FRU " + fruId + " read", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    /** status 2 (active) is the only state in which a connection animates */
    private static boolean active(BpvConnViewer v, int fabric, int fabricPort, int amc, int amcPort)
    {
        // The probe connection carries only the two endpoints, with the AMC number ORed with 0x80
        // (0x81 for AMC1). A link that is not found fails the assertion, which names its
        // endpoints.
        ArcConnection c = v.findConnection(new ArcConnection(0, 0, 0, 0, fabric, fabricPort, 0x80 | amc, amcPort, 0, 0, 0));
        assertNotNull("link fabric " + fabric + "/" + fabricPort + " - AMC" + amc + "/" + amcPort, c);
        return c.isInteractive();
    }

    @Test(timeout = 60000)
    public void hotSwapRefreshWithoutValidCarrierFruKeepsAnEmptyView() throws Exception
    {
        // no session opened: FRU 0xFD is not valid, so no collector is built
        ConfigurationDB config = new ConfigurationDB();
        MtcaCarrier carrier = new MtcaCarrier(42, 110, 18, -10);
        carrier.makeDefaultCarrier();
        LanleVanFrame[] frame = new LanleVanFrame[1];
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                // A fresh IpmiSession has read no FRU, so hotswapUpdate and updateView both run
                // right after construction with nothing to collect.
                frame[0] = new LanleVanFrame(new IpmiSession(config), carrier, config);
                frame[0].hotswapUpdate();
                frame[0].updateView();
            });
            // The count is read after invokeAndWait returns, so all three calls have finished;
            // zero means the refresh without data added no connections.
            assertEquals(0, frame[0].viewer.getConnectionCount());
        }
        finally
        {
            if (frame[0] != null)
                SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

    @Test(timeout = 60000)
    public void savedZoomIsAppliedWhenTheWindowOpens() throws Exception
    {
        ConfigurationDB config = new ConfigurationDB();
        // The zoom is stored under BPV / ZOOM_IN_PERCENT before the frame exists, so the
        // constructor must read it and preselect "200 %".
        config.setInt("BPV", "ZOOM_IN_PERCENT", 200);
        MtcaCarrier carrier = new MtcaCarrier(42, 110, 18, -10);
        carrier.makeDefaultCarrier();
        LanleVanFrame[] frame = new LanleVanFrame[1];
        try
        {
            SwingUtilities.invokeAndWait(() -> frame[0] = new LanleVanFrame(new IpmiSession(config), carrier, config));
            assertEquals("200 %", frame[0].zoomBox.getSelectedItem());
            int width = frame[0].viewer.getPreferredSize().width;
            // the viewer is drawn at 200 %: twice as wide as at 100 %
            SwingUtilities.invokeAndWait(() -> frame[0].zoomBox.setSelectedItem("100 %"));
            // The width at 200 % must be exactly twice the width at 100 %, e.g. 1600 against 800,
            // so the zoom scales the preferred size linearly.
            assertEquals(width, 2 * frame[0].viewer.getPreferredSize().width);
        }
        finally
        {
            if (frame[0] != null)
                SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

    @Test(timeout = 180000)
    public void polledPortStateMarksTheRightLinksActive() throws Exception
    {
        MchStandIn mch = MchStandIn.start(HOST, 623);
        LanleVanFrame[] frame = new LanleVanFrame[1];
        try
        {
            // Settings load from lorvadex.skel with an .ini path under target, as at program
            // start-up; openSession then uses them.
            LorvaDexMainFrame.loadSettings(new File("target", "no-such-lorvadex.ini").getPath(), "lorvadex.skel");
            assertTrue(LorvaDexMainFrame.openSession(HOST));
            IpmiSession s = LorvaDexMainFrame.getSession();
            // Blocks until the four FRUs that the assertions below rely on are valid, since
            // building the frame earlier could find their data missing.
            for (int id : new int[] { Chassis.FRU_CARRIER, Chassis.FRU_MCH1, Chassis.FRU_AMC1, Chassis.FRU_AMC2 })
                waitForValid(s, id);
            Fru fru253 = s.getFru253();
            MtcaCarrier carrier = new MtcaCarrier(42, 110, 18, -10);
            // The carrier layout comes from FRU 253's data together with the OEM record that
            // findOemRecord returns for 0x22, 0.
            carrier.scanCarrierInfo(fru253, LorvaDexUtil.findOemRecord(fru253.getFruData(), 0x22, 0));
            ConfigurationDB config = LorvaDexMainFrame.getConfiguration();

            SwingUtilities.invokeAndWait(() -> frame[0] = new LanleVanFrame(s, carrier, config));
            LanleVanFrame f = frame[0];
            BpvConnViewer v = f.viewer;
            int fabA = ArcConnection.toAddress(1, 'A');
            int fabD = ArcConnection.toAddress(1, 'D');
            // five links in record 0x18 and four clocks in record 0x2C
            assertEquals(9, v.getConnectionCount());

            // The click runs on the event thread and the asserts run after it returns; at first
            // the link to AMC2 port 4 is expected inactive.
            SwingUtilities.invokeAndWait(() -> f.refreshButton.doClick());
            assertTrue(active(v, fabA, 1, 1, 0));
            assertTrue(active(v, fabA, 2, 2, 0));
            assertTrue(active(v, fabD, 1, 1, 4));
            assertFalse(active(v, fabD, 2, 2, 4));

            // Flipping two ports in the chassis and refreshing again must swap which links are
            // active, so the state is read on each refresh and not kept from the first one.
            mch.chassis().setPortLinkUp(Chassis.FRU_AMC2, 4, true);
            mch.chassis().setPortLinkUp(Chassis.FRU_AMC1, 0, false);
            SwingUtilities.invokeAndWait(() -> f.refreshButton.doClick());
            assertTrue(active(v, fabD, 2, 2, 4));
            assertFalse(active(v, fabA, 1, 1, 0));

            // a changed control is saved to [BPV]; closing stops the update timer
            SwingUtilities.invokeAndWait(() -> {
                // Both steps share one event-thread task so the closing handler sees the changed
                // line type; it must save index 2 and set updateTimer to null.
                f.lineTypeBox.setSelectedIndex(2);
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            });
            assertEquals(2, config.getInt("BPV", "LINETYPE", -1));
            assertEquals(null, f.updateTimer);
        }
        finally
        {
            if (frame[0] != null)
                SwingUtilities.invokeAndWait(() -> frame[0].dispose());
            LorvaDexMainFrame.disconnect();
            mch.close();
        }
    }
}
