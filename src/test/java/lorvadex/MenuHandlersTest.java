package lorvadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mchstub.Chassis;
import mchstub.MchStandIn;

/**
 * The main frame's menus and toolbar against the MCH stand-in: each handler bound to its control
 * does its job; the licensed tools stay off without a license and are built directly here.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuHandlersTest
{
    private static final String ADDRESS = "127.0.0.18";
    private static MchStandIn mch;
    private static Chassis chassis;
    private static LorvaDexMainFrame frame;

    @BeforeClass
    public static void connect() throws Exception
    {
        // Port 623 is the standard IPMI-over-LAN port.
        mch = MchStandIn.start(ADDRESS, 623);
        chassis = mch.chassis();
        frame = EdtWait.showMainFrame("menus");
        // Every later case except e relies on this session. Only case b replaces it.
        assertTrue(LorvaDexMainFrame.openSession(ADDRESS));
    }

    @AfterClass
    public static void disconnect() throws Exception
    {
        LorvaDexMainFrame.disconnect();
        // Every window AWT still knows of, including dialogs left open by a failing case, is
        // disposed on the event thread.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // The field is null when start threw in connect.
        if (mch != null) {
            mch.close();
        }
    }

    /**
     * Bounds each wait in this class to 30 seconds.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        EdtWait.waitFor(what, 30000, condition);
    }

    /** The showing window of the type, opened by a menu item. */
    private static <T extends Window> T showing(Class<T> type) throws Exception
    {
        // The lambda cannot assign a local, so the match is passed out through this reference.
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                // The first showing window of the type in Window.getWindows order wins.
                if (type.isInstance(w) && w.isShowing()) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Depth-first search for a JButton whose text matches exactly. Returns null if none matches,
     * and callers click the result directly.
     */
    private static JButton button(java.awt.Container c, String text)
    {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof java.awt.Container) {
                JButton b = button((java.awt.Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Opens the menu (which enables its items) and clicks the item. */
    private static void click(JMenu menu, JMenuItem item)
    {
        menu.setSelected(true);
        item.doClick();
        // The menu is deselected again so it does not stay open into the next step.
        menu.setSelected(false);
    }

    @Test
    public void a_registerReadAndWriteUseTheStandIn() throws Exception
    {
        // Register 9 of AMC1 gets a known value, so Read has something to show.
        chassis.setRegister(Chassis.FRU_AMC1, 9, 0xA5);
        EventQueue.invokeAndWait(() -> click(frame.extrasMenu, frame.registerReadWriteItem));
        RegisterAccessFrame r = showing(RegisterAccessFrame.class);
        EventQueue.invokeAndWait(() -> {
            r.fruIdField.setText(String.valueOf(Chassis.FRU_AMC1));
            r.registerOffsetField.setText("9");
            button(r, "Read").doClick();
        });
        // The assertion follows the click directly, so Read is expected to finish inside it. The
        // value 0xA5 shows as lowercase hex without a prefix.
        assertEquals("a5", r.registerValueField.getText());

        // the FRU id is read with the same radix for Write: "40" is the cooling unit, not FRU 0x40
        EventQueue.invokeAndWait(() -> {
            r.fruIdField.setText(String.valueOf(Chassis.FRU_CU1));
            r.registerOffsetField.setText("3");
            r.registerValueField.setText("66");
            button(r, "Write").doClick();
            r.dispose();
        });
        assertEquals(66, chassis.getRegister(Chassis.FRU_CU1, 3));
    }

    @Test
    public void b_chassisResetEndsAsSuccessWhenTheSystemGoesDown() throws Exception
    {
        // Queued with invokeLater so the test thread stays free to find the reset dialog while the
        // click runs.
        EventQueue.invokeLater(() -> click(frame.chassisMenu, frame.resetChassisItem));
        LorvaDexChassisReset cancelled = showing(LorvaDexChassisReset.class);
        EventQueue.invokeAndWait(() -> cancelled.cancelButton.doClick());
        waitFor("closed dialog", () -> !cancelled.isShowing());
        // Cancelling before Reset sends no FRU Control, so the carrier manager's reset count stays
        // 0.
        assertEquals(0, chassis.getResetCount(Chassis.FRU_MCH_CM));

        EventQueue.invokeLater(() -> click(frame.chassisMenu, frame.resetChassisItem));
        LorvaDexChassisReset d = showing(LorvaDexChassisReset.class);
        EventQueue.invokeAndWait(() -> d.resetButton.doClick());
        // Reset issues exactly one FRU Control to the carrier manager FRU.
        waitFor("FRU Control at the carrier manager", () -> chassis.getResetCount(Chassis.FRU_MCH_CM) == 1);
        // a running reset cannot be closed
        EventQueue.invokeAndWait(() -> d.cancel(null));
        // The dialog is still showing after cancel(null), because cancel is ignored while the
        // reset runs.
        assertTrue(d.isShowing());
        // the MCH reboots (silent, sessions dropped): success within the countdown, no error
        waitFor("reset done", () -> d.resetAllowed && d.cancelButton.isVisible());
        assertFalse(d.messageLabel.getText().contains("ERROR"));
        EventQueue.invokeAndWait(() -> d.cancelButton.doClick());
        assertFalse(d.isShowing());
        // the MCH answers again: a new session for the other cases
        LorvaDexMainFrame.disconnect();
        assertTrue(LorvaDexMainFrame.openSession(ADDRESS));
    }

    @Test
    public void c_scannerFindsTheStandInAndAddsItToTheSystems() throws Exception
    {
        // SCAN is a licensed tool: its menu item stays off, the dialog is built directly
        AtomicReference<MchScannerDialog> dialog = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            // The dialog is created and started on the event thread. The range covers ADDRESS and
            // one address on each side.
            dialog.set(new MchScannerDialog(frame, "127.0.0.17", "127.0.0.19"));
            dialog.get().startButton.doClick();
        });
        MchScannerDialog d = dialog.get();
        waitFor("scan result", () -> d.tableModel.getRowCount() == 1 && !d.scanning
            && !"*searching*".equals(d.tableModel.getValueAt(0, 5)));
        assertEquals(ADDRESS, d.tableModel.getValueAt(0, 1));
        assertEquals("Stand-in Labs-MCH1", d.tableModel.getValueAt(0, 4));

        // Column 0 is the selection checkbox. Ticking it makes getSelectedSystems return this row.
        d.tableModel.setValueAt(Boolean.TRUE, 0, 0);
        assertEquals(1, LorvaDexMainFrame.addSystems(d.getSelectedSystems()));
        // Adding the same address again adds nothing, so duplicates are skipped.
        assertEquals(0, LorvaDexMainFrame.addSystems(d.getSelectedSystems()));
        // The first system is stored under the key MTCA_SYSTEM_1 in the Network section.
        assertEquals(ADDRESS, LorvaDexMainFrame.getConfiguration().getString("Network", "MTCA_SYSTEM_1", ""));
        EventQueue.invokeAndWait(d::dispose);
    }

    @Test
    public void d_cutterFindsRegionsPastTheFirstKilobyte() throws Exception
    {
        // multirecord area offset 0x80: the PICMG region record starts at 0x400
        byte[] fru253 = new byte[2048];
        // Byte 5 of the common header counts in 8-byte units: 0x80 × 8 = 0x400, which is 1024.
        fru253[5] = (byte) 0x80;
        byte[] record = { (byte) 0xC0, (byte) 0x82, 14, 0, 0, 0x5A, 0x31, 0x00, 0x20, 0, 0, 0x00, 0x00, 0x00, 0x04, 0x00, 0x01, 0x00, 0x08 };
        System.arraycopy(record, 0, fru253, 0x400, record.length);
        AtomicReference<FruCutterDialog> d = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> d.set(new FruCutterDialog(frame, LorvaDexMainFrame.getConfiguration())));
        // True means the region record was found at byte 1024, past the first kilobyte.
        assertTrue(d.get().locateRegions(fru253));
        // The second region starts at 0x1000.
        assertEquals(0x1000, d.get().fruRegions[1][0]);
        EventQueue.invokeAndWait(d.get()::dispose);
    }

    @Test
    public void d_cutterJoinsAndSplitsFruFiles() throws Exception
    {
        File dir = Files.createTempDirectory("cutter").toFile();
        byte[] fru253 = new byte[1024];
        for (int i = 0; i < fru253.length; i++) {
            // The i*7 filler gives every position a distinct-looking byte, so a shifted or
            // truncated copy fails the array comparison.
            fru253[i] = (byte) (i * 7);
        }
        byte[] header = { 1, 0, 0, 0, 0, 1, 0, 0,
            // PICMG record 0x20 (regions): FRU 253 at 0 length 0x400, FRU 254 at 0x1000 length 0x800
            (byte) 0xC0, (byte) 0x82, 14, 0, 0, 0x5A, 0x31, 0x00, 0x20, 0, 0, 0x00, 0x00, 0x00, 0x04, 0x00, 0x01, 0x00, 0x08 };
        // The header overlays the start of the filler.
        System.arraycopy(header, 0, fru253, 0, header.length);
        byte[] fru254 = new byte[2048];
        // A fixed seed makes the FRU 254 content the same on every run.
        new java.util.Random(254).nextBytes(fru254);
        File in253 = new File(dir, "fru253.bin");
        File in254 = new File(dir, "fru254.bin");
        File combined = new File(dir, "combined.bin");
        Files.write(in253.toPath(), fru253);
        Files.write(in254.toPath(), fru254);
        byte[] noRecords = fru253.clone();
        // Zeroing the multirecord offset removes the link to the region record.
        noRecords[5] = 0;
        File plain = new File(dir, "plain.bin");
        Files.write(plain.toPath(), noRecords);

        EventQueue.invokeAndWait(() -> click(frame.fileMenu, frame.fruCutterItem));
        FruCutterDialog d = showing(FruCutterDialog.class);
        EventQueue.invokeAndWait(() -> {
            // without the PICMG region record there is nothing to join: failure, no file
            d.fru253FileField.setText(plain.getPath());
            d.fru254FileField.setText(in254.getPath());
            d.combinedFileField.setText(combined.getPath());
            button(d, "Start").doClick();
        });
        assertTrue(d.failIcon.isVisible());
        assertFalse(combined.exists());

        EventQueue.invokeAndWait(() -> {
            d.fru253FileField.setText(in253.getPath());
            button(d, "Start").doClick();
        });
        assertTrue(d.successIcon.isVisible());
        // These inputs are expected to give an 8192-byte combined file.
        assertEquals(8192, combined.length());

        File out253 = new File(dir, "out253.bin");
        File out254 = new File(dir, "out254.bin");
        EventQueue.invokeAndWait(() -> {
            // The mode button switches from join to split. The 253 and 254 fields now name outputs
            // and the combined field names the input.
            d.modeButton.doClick();
            d.fru253FileField.setText(out253.getPath());
            d.fru254FileField.setText(out254.getPath());
            button(d, "Start").doClick();
        });
        // The split must give back exactly both original files.
        assertArrayEquals(fru253, Files.readAllBytes(out253.toPath()));
        assertArrayEquals(fru254, Files.readAllBytes(out254.toPath()));

        // a combined file shorter than its FRU 254 region: failure, the controls come back
        EventQueue.invokeAndWait(() -> {
            // in253 is only 1024 bytes, far short of the FRU 254 region, which starts at 0x1000.
            d.combinedFileField.setText(in253.getPath());
            button(d, "Start").doClick();
            assertTrue(d.failIcon.isVisible());
            // The check runs inside the same event-thread task, right after the failed Start.
            assertTrue(d.combinedFileField.isEnabled());
            d.dispose();
        });
    }

    @Test
    public void e_licensedToolsStayOffWithoutLicense() throws Exception
    {
        EventQueue.invokeAndWait(() -> {
            // Recomputes the enabled state of the items from the feature options before the
            // checks.
            frame.updateMenuState();
            // The options checked here cover every licensed tool named in this test, and none is
            // enabled in this setup.
            for (String option : new String[] { "EL", "FE", "BPV", "HPM", "SCAN", "DUMP" }) {
                assertFalse(option, frame.isFeatureEnabled(option));
            }
            assertFalse(frame.eventViewerItem.isEnabled());
            assertFalse(frame.fruEditorItem.isEnabled());
            assertFalse(frame.backplaneViewerItem.isEnabled());
            assertFalse(frame.hpmUpgradeItem.isEnabled());
            assertFalse(frame.mchScannerItem.isEnabled());
            assertFalse(frame.systemDumpItem.isEnabled());
            // Chassis reset is not licensed, so it stays on while a session is open.
            assertTrue(frame.resetChassisItem.isEnabled());
        });
    }

    @Test
    public void f_eventViewersShowTheirFrusEventsAndSaveThem() throws Exception
    {
        // EL is a licensed tool: the viewers are built directly
        IpmiSession s = LorvaDexMainFrame.getSession();
        AtomicReference<EventViewerDialog> all = new AtomicReference<>();
        AtomicReference<EventViewerDialog> amc2 = new AtomicReference<>();
        // An array slot, because the lambda below cannot assign a local.
        int[] before = new int[2];
        EventQueue.invokeAndWait(() -> {
            // A null FRU with id -1 gives a viewer for all FRUs. The second viewer is limited to
            // AMC2.
            all.set(new EventViewerDialog(s, LorvaDexMainFrame.getEventDB(), null, -1));
            amc2.set(new EventViewerDialog(s, LorvaDexMainFrame.getEventDB(), s.getFru(Chassis.FRU_AMC2), Chassis.FRU_AMC2));
            all.get().setVisible(true);
            amc2.get().setVisible(true);
            before[0] = all.get().eventDisplayer.getRecordCount();
            before[1] = amc2.get().eventDisplayer.getRecordCount();
        });
        chassis.setSensorRaw(3, 95); // AMC1 Temp passes its upper thresholds
        waitFor("AMC1 event", () -> all.get().eventDisplayer.getRecordCount() > before[0]);
        // The new event comes from AMC1, so the AMC2 viewer's count must not change.
        EventQueue.invokeAndWait(() -> assertEquals(before[1], amc2.get().eventDisplayer.getRecordCount()));

        File txt = File.createTempFile("events", ".txt");
        txt.deleteOnExit();
        EventQueue.invokeAndWait(() -> all.get().saveEventsToTxt(txt.getPath()));
        // The saved text must name the sensor that raised the event.
        assertTrue(new String(Files.readAllBytes(txt.toPath())).contains("AMC1 Temp"));
        EventQueue.invokeAndWait(() -> {
            all.get().dispose();
            amc2.get().dispose();
        });
    }

    @Test
    public void g_layoutIsSavedOnHideAndRestoredOnShow() throws Exception
    {
        java.awt.Rectangle placed = new java.awt.Rectangle(30, 40, 900, 650);
        EventQueue.invokeAndWait(() -> {
            frame.setBounds(placed);
            // Hiding the frame stores its bounds as "x,y,width,height" under its name in the
            // Layout section.
            frame.setVisible(false);
        });
        waitFor("saved layout", () -> "30,40,900,650".equals(
            LorvaDexMainFrame.getConfiguration().getString("Layout", frame.getName(), "")));
        EventQueue.invokeAndWait(() -> {
            // The frame is moved away first, so only a restore can bring back the saved bounds.
            frame.setBounds(0, 0, 500, 400);
            frame.setVisible(true);
        });
        waitFor("restored layout", () -> placed.equals(frame.getBounds()));
    }

    @Test
    public void h_fruExplorerListsTheFrusAndDecodesOne() throws Exception
    {
        EventQueue.invokeAndWait(() -> click(frame.toolsMenu, frame.fruExplorerItem));
        FruExplorer x = showing(FruExplorer.class);
        // the ids are read off the event thread; the title loses its "PLEASE WAIT" when done
        waitFor("FRU ids", () -> x.fruIdCombo.isVisible() && "Fru Explorer".equals(x.getTitle()));
        EventQueue.invokeAndWait(() -> {
            assertEquals(7, x.fruIdCombo.getItemCount());
            x.fruIdCombo.setSelectedItem(String.valueOf(Chassis.FRU_AMC1));
            // Selecting an id retitles the window at once. The title shows that FRU_AMC1 is id 5.
            assertEquals("FRU ID 5 Data", x.getTitle());
            x.dispose();
        });
    }

    @Test
    public void z_disconnectClosesTheSession() throws Exception
    {
        IpmiSession s = LorvaDexMainFrame.getSession();
        assertNotNull(s);
        // Disconnects through the toolbar button, the path a user takes.
        EventQueue.invokeAndWait(frame.disconnectButton::doClick);
        // Waits until the frame holds no session and the old session's state is 0.
        waitFor("closed session", () -> LorvaDexMainFrame.getSession() == null && s.getState() == 0);
        assertEquals(0, mch.sessionCount());
    }
}
