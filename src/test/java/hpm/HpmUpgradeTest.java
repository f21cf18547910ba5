package hpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorvadex.ConfigurationDB;
import lorvadex.Fru;
import lorvadex.IpmiSession;
import lorvadex.LorvaDexMainFrame;
import mchstub.Chassis;
import mchstub.MchStandIn;

/**
 * An upgrade run through the HPM window's own code path against the MCH stand-in. The window is
 * built directly, as the licensed Tools menu item would build it.
 */
public class HpmUpgradeTest
{
    private static final String HOST = "127.0.0.13";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private interface Check
    {
        boolean ok() throws Exception;
    }

    private static void waitFor(String what, long millis, Check check) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(200);
        }
    }

    /** the program's settings as its start-up loads them: the shipped .skel and an empty .ini */
    private static ConfigurationDB programConfiguration(File dir) throws Exception
    {
        File ini = new File(dir, "lorvadex.ini");
        ini.createNewFile();
        Method load = LorvaDexMainFrame.class.getDeclaredMethod("loadSettings", String.class, String.class);
        load.setAccessible(true);
        load.invoke(null, ini.getPath(), "lorvadex.skel");
        return LorvaDexMainFrame.getConfiguration();
    }

    @Test(timeout = 180000)
    public void upgradeFromTheWindowLeavesTheComponentAtTheNewVersion() throws Exception
    {
        File image = tmp.newFile("mch1.hpm");
        // MCH1 (FRU 3) answers manufacturer 0x315A, product 0x1003; component 1 is "Firmware" 2.10
        Files.write(image.toPath(), HpmParserTest.buildHpm(0x315A, 0x1003, 0, 1, 2, 0x11, "MCH1 firmware",
                                                           HpmParserTest.firmware(40)));

        MchStandIn mch = MchStandIn.start(HOST, 623);
        HpmMainFrame[] frame = new HpmMainFrame[1];
        try
        {
            ConfigurationDB config = programConfiguration(tmp.getRoot());
            config.setString("Hpm", "LAST_LOAD_DIRECTORY", image.getPath());
            assertTrue(LorvaDexMainFrame.openSession(HOST));
            IpmiSession session = LorvaDexMainFrame.getSession();
            // the window is opened once the discovery has inserted every module (PM1 comes last)
            waitFor("discovery of the chassis", 60000, () -> {
                Fru f = session.getFru(Chassis.FRU_MCH1);
                return f != null && f.isValid() && f.getHubKeyHigh() == 0x315A
                       && LorvaDexMainFrame.getDiscoveredFrus().contains(session.getFru(Chassis.FRU_PM1));
            });

            // the constructor loads the last .hpm file and scans the FRUs for compatible targets
            SwingUtilities.invokeAndWait(() -> frame[0] = new HpmMainFrame((JFrame) null, session, config));
            HpmMainFrame w = frame[0];
            assertNotNull(w.hpmImage);

            // the file changes on disk: the watch timer shows the reload button, which loads it again
            byte[] fw = HpmParserTest.firmware(45);
            Files.write(image.toPath(), HpmParserTest.buildHpm(0x315A, 0x1003, 0, 1, 2, 0x11, "MCH1 firmware", fw));
            waitFor("the reload button", 15000, () -> w.reloadButton.isVisible());
            SwingUtilities.invokeAndWait(() -> w.reloadButton.doClick());
            assertEquals(45, w.hpmImage.getActionRecord(1).length);
            int[] row = {-1};
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < w.targetTable.getRowCount(); r++)
                {
                    if (Integer.valueOf(Chassis.FRU_MCH1).equals(w.targetTable.getValueAt(r, 2)))
                    {
                        row[0] = r;
                    }
                }
                assertTrue("FRU 3 listed as target", row[0] >= 0);
                assertEquals("-ok-", w.targetTable.getValueAt(row[0], 8));
                // tick "Update" as the user does: the edit ends through the table's editor
                w.targetTable.setValueAt(true, row[0], 0);
                w.targetTable.editCellAt(row[0], 0);
                w.targetTable.getCellEditor().stopCellEditing();
                assertTrue(w.updateButton.isEnabled());
                w.updateButton.doClick();
            });

            waitFor("activation of the new firmware", 120000,
                    () -> "2.11".equals(mch.chassis().getFirmwareVersion(Chassis.FRU_MCH1, 1)));
            waitFor("end of the upgrade run", 30000,
                    () -> session.getHpmState() == 0 && "Update Devices".equals(w.updateButton.getText()));

            assertArrayEquals(fw, mch.chassis().getUploadedImage(Chassis.FRU_MCH1, 1));
            assertEquals("1.00", mch.chassis().getFirmwareVersion(Chassis.FRU_MCH1, 0));
            assertEquals(0, mch.chassis().getHpmState(Chassis.FRU_MCH1));
            assertEquals(0, w.findTargetByFruId(Chassis.FRU_MCH1).getComponentId());

            // the file is damaged (one byte changed): it is refused and no old target stays listed
            byte[] bad = Files.readAllBytes(image.toPath());
            bad[80] ^= 0x55;
            Files.write(image.toPath(), bad);
            waitFor("the reload button", 15000, () -> w.reloadButton.isVisible());
            SwingUtilities.invokeLater(() -> w.reloadButton.doClick());
            Dialog[] refusal = new Dialog[1];
            waitFor("the refusal", 15000, () -> {
                for (Window d : Window.getWindows())
                {
                    if (d instanceof Dialog && d.isShowing() && "HPM File Error".equals(((Dialog) d).getTitle()))
                    {
                        refusal[0] = (Dialog) d;
                    }
                }
                return refusal[0] != null;
            });
            SwingUtilities.invokeAndWait(() -> refusal[0].dispose());
            SwingUtilities.invokeAndWait(() -> assertEquals(0, w.targetTable.getRowCount()));
        }
        finally
        {
            if (frame[0] != null)
            {
                // what hiding the window runs: timer and blink thread stop, the window is disposed
                SwingUtilities.invokeAndWait(() -> frame[0].formComponentHidden(null));
            }
            LorvaDexMainFrame.disconnect();
            mch.close();
        }
    }

    @Test(timeout = 30000)
    public void progressStateBlinksOnTheEventThread() throws Exception
    {
        HpmMainFrame[] frame = new HpmMainFrame[1];
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new HpmMainFrame((JFrame) null, null, null);
            frame[0].targetModel.addRow(new Object[] { false, true, 3, "MCH1", 2, "***", "", "", "", "" });
            frame[0].targetModel.addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        });
        try
        {
            // state 2 blinks as 6 and 2, changed on the event thread like the upgrade's own writes
            waitFor("two blinks", 10000, () -> onEventThread.size() >= 2);
            assertFalse("state changed off the event thread", onEventThread.contains(false));
        }
        finally
        {
            SwingUtilities.invokeAndWait(() -> frame[0].formComponentHidden(null));
        }
    }
}
