package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mchstub.Chassis;
import mchstub.MchStandIn;

/**
 * The main window connected to the MCH stand-in: tree of FRUs and sensors, threshold displayer,
 * threshold writing, hot swap and SEL events reaching the tree, the module images and the log.
 */
public class MainWindowTest
{
    private static final String ADDRESS = "127.0.0.16";
    private static MchStandIn mch;
    private static Chassis chassis;
    private static LorvaDexMainFrame frame;

    @BeforeClass
    public static void connect() throws Exception
    {
        // Port 623 is the RMCP port of IPMI over LAN.
        mch = MchStandIn.start(ADDRESS, 623);
        chassis = mch.chassis();
        // The window is shown with fresh settings before the session opens, so the discovered FRUs
        // land in its tree.
        frame = EdtWait.showMainFrame("mainwindow");
        assertTrue(LorvaDexMainFrame.openSession(ADDRESS));
        // every module of the stand-in appears in the tree with its sensors
        waitFor("FRU nodes", () -> fruNode(Chassis.FRU_PM1) != null && sensorNode(Chassis.FRU_PM1, "PM1 12V") != null
            && sensorNode(Chassis.FRU_AMC1, "AMC1 Temp") != null);
    }

    @AfterClass
    public static void disconnect() throws Exception
    {
        LorvaDexMainFrame.disconnect();
        if (frame != null) {
            EventQueue.invokeAndWait(() -> frame.dispose());
        }
        if (mch != null) {
            mch.close();
        }
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        // Every wait in this class gets 90 s. On timeout it throws an AssertionError naming what
        // was awaited.
        EdtWait.waitFor(what, 90000, condition);
    }

    private static DefaultMutableTreeNode fruNode(int fruId)
    {
        // Only the root's direct children are scanned, and nodes whose user object is not a
        // LabeledIcon are passed over. Null means the FRU has no node, for example after it was
        // removed.
        DefaultMutableTreeNode root = LorvaDexMainFrame.getResourceTree().rootNode;
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
            if (n.getUserObject() instanceof LabeledIcon) {
                Object v = ((LabeledIcon) n.getUserObject()).value;
                if (v instanceof Fru && ((Fru) v).getFruId() == fruId) {
                    return n;
                }
            }
        }
        return null;
    }

    private static DefaultMutableTreeNode sensorNode(int fruId, String name)
    {
        DefaultMutableTreeNode f = fruNode(fruId);
        // The f != null test turns a missing FRU into a null result instead of a
        // NullPointerException.
        for (int i = 0; f != null && i < f.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) f.getChildAt(i);
            Object v = ((LabeledIcon) n.getUserObject()).value;
            if (v instanceof SdrSensor && name.equals(((SdrSensor) v).getName())) {
                return n;
            }
        }
        return null;
    }

    private static Fru fru(int fruId)
    {
        // Throws NullPointerException when the FRU has no node. Inside a waitFor condition that
        // exception counts as "not yet".
        return (Fru) ((LabeledIcon) fruNode(fruId).getUserObject()).value;
    }

    /**
     * Depth-first. A matching component is still searched for nested matches, and the list passed
     * in is also returned so a call can be used inline.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * Compares the label's user object by identity with this Fru instance. The result is null once
     * the module's image has left the window.
     */
    private static ImageLabel moduleImage(Fru fru)
    {
        for (ImageLabel l : find(frame.getContentPane(), ImageLabel.class, new ArrayList<>())) {
            if (l.getUserObject() == fru) {
                return l;
            }
        }
        return null;
    }

    private static void select(DefaultMutableTreeNode node) throws Exception
    {
        EventQueue.invokeAndWait(() ->
            LorvaDexMainFrame.getResourceTree().tree.setSelectionPath(new TreePath(node.getPath())));
    }

    private static void announceActive(int fruId) throws Exception
    {
        chassis.setHotSwapState(fruId, 4);
        waitFor("M4 of FRU " + fruId, () -> fru(fruId).state == 4);
    }

    /** One tick of the sensor auto-update timer, waited for until its displayer refresh has run. */
    private static void sensorTimerTick() throws Exception
    {
        // The handler is called directly with a null event. Any thread named SensorAutoUpdate is
        // then joined, so its sensor reads are complete.
        EventQueue.invokeAndWait(() -> frame.sensorTimerActionPerformed(null));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("SensorAutoUpdate".equals(t.getName())) {
                t.join();
            }
        }
        // An empty task returns only after the events queued ahead of it have run, such as a
        // refresh posted by those reads.
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    public void thresholdSensorShowsItsValueAndWritesAnEditedThreshold() throws Exception
    {
        announceActive(Chassis.FRU_AMC1);
        select(sensorNode(Chassis.FRU_AMC1, "AMC1 Temp"));
        AtomicReference<ThresholdSensorDisplayer> shown = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> shown.set((ThresholdSensorDisplayer) LorvaDexMainFrame.getCurrentDisplayer()));
        ThresholdSensorDisplayer d = shown.get();
        assertTrue(d.isShowing());
        // Waits for the first reading to appear in the header label.
        waitFor("header with the reading", () -> {
            for (JLabel l : find(d, JLabel.class, new ArrayList<>())) {
                if (l.getText() != null && l.getText().contains("AMC1 Temp = 42")) {
                    return true;
                }
            }
            return false;
        });
        EventQueue.invokeAndWait(() -> {
            assertEquals("70.0", d.maxNonCriticalField.getText());
            assertTrue(d.editButton.isEnabled());
            // The first click on editButton enters edit mode; the second click, after the timer
            // tick, writes the thresholds.
            d.editButton.doClick();
            d.maxNonCriticalField.setText("72");
        });
        // the auto-update timer (on by default) leaves the panel alone while its sensor is not ticked
        sensorTimerTick();
        EventQueue.invokeAndWait(() -> {
            assertTrue(d.maxNonCriticalField.isEditable());
            d.editButton.doClick();
        });
        assertEquals(72, chassis.getThresholds(3)[3]);
        EventQueue.invokeAndWait(() -> assertEquals("Thresholds successfully written.", d.statusLabel.getText()));
        // ticked for auto update, the sensor is read and its panel refreshed by the timer
        SdrSensor sensor = d.dataSource;
        // Enabling ticks the sensor for auto update. It is disabled again right after the tick, so
        // later timer runs leave the panel alone as before.
        sensor.setEnabled(true);
        chassis.setSensorRaw(3, 50);
        sensorTimerTick();
        sensor.setEnabled(false);
        EventQueue.invokeAndWait(() -> assertTrue(find(d, JLabel.class, new ArrayList<>()).stream()
            .anyMatch(l -> l.getText() != null && l.getText().contains("AMC1 Temp = 50"))));
    }

    @Test
    public void meterPaintsALowerThresholdJustBelowItsRange() throws Exception
    {
        // a lower threshold of -5 below the display range 0..100 widens the range by a small step
        Meter meter = new Meter();
        // The three lower thresholds at -5 fall below the 0..100 range set next.
        meter.setThresholds(0x3f, -5, -5, -5, 90, 95, 100);
        meter.setRange(0, 100);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The test passes if painting into an off-screen image throws nothing; no pixels are
        // checked.
        EventQueue.invokeAndWait(() -> meter.paintComponent(image.getGraphics()));
    }

    @Test
    public void historyWindowShowsTheSensorValuesUntilClosed() throws Exception
    {
        announceActive(Chassis.FRU_PM1);
        DefaultMutableTreeNode node = sensorNode(Chassis.FRU_PM1, "PM1 12V");
        SdrSensor sensor = (SdrSensor) ((LabeledIcon) node.getUserObject()).value;
        select(node);
        // The history button opens a window, which the sensor then holds as its attachment.
        EventQueue.invokeAndWait(() -> LorvaDexMainFrame.getCurrentDisplayer().historyButton.doClick());
        SdrHistoryFrame window = sensor.getAttachment();
        assertNotNull(window);
        List<LorvaDexSdrHistoryViewer> viewers = find(window.getContentPane(), LorvaDexSdrHistoryViewer.class, new ArrayList<>());
        LorvaDexSdrHistoryViewer viewer = viewers.get(0);
        // a new reading reaches the open window's table within the poll interval
        chassis.setSensorRaw(7, 205);
        EventQueue.invokeAndWait(() -> ((ThresholdSensorDisplayer) LorvaDexMainFrame.getCurrentDisplayer()).requestUpdate());
        // The last row's column 2 must reach 12.3, the converted form of raw 205 on sensor 7.
        waitFor("history row", () -> {
            for (javax.swing.JTable t : find(viewer, javax.swing.JTable.class, new ArrayList<>())) {
                int n = t.getRowCount();
                if (n > 0 && Math.abs((Float) t.getModel().getValueAt(n - 1, 2) - 12.3f) < 0.01f) {
                    return true;
                }
            }
            return false;
        });
        // Calls the close handler directly. Afterwards the window must be disposed, its poll timer
        // stopped, and the history button enabled again.
        EventQueue.invokeAndWait(() -> LorvaDexSdrHistoryViewer.onClose(viewer, null));
        waitFor("window closed", () -> !window.isDisplayable() && !viewer.pollTimer.isRunning()
            && LorvaDexMainFrame.getCurrentDisplayer().historyButton.isEnabled());
    }

    @Test
    public void fanPanelWritesTheCoolingUnitsFanLevel() throws Exception
    {
        announceActive(Chassis.FRU_CU1);
        select(fruNode(Chassis.FRU_CU1));
        EventQueue.invokeAndWait(() -> {
            FanControlDisplayer d = (FanControlDisplayer) LorvaDexMainFrame.getCurrentDisplayer();
            javax.swing.JSpinner spinner = find(d, javax.swing.JSpinner.class, new ArrayList<>()).get(0);
            assertEquals(chassis.getFanLevel(Chassis.FRU_CU1), ((Integer) spinner.getValue()).intValue());
            spinner.setValue(11);
            for (javax.swing.JButton b : find(d, javax.swing.JButton.class, new ArrayList<>())) {
                if ("Write fan level".equals(b.getText())) {
                    // The button is chosen by its text. After the write, the spinner still shows
                    // 11.
                    b.doClick();
                }
            }
            assertEquals(11, ((Integer) spinner.getValue()).intValue());
        });
        // This is checked without waiting, so the write must be done by the time the click
        // returns.
        assertEquals(11, chassis.getFanLevel(Chassis.FRU_CU1));
    }

    @Test
    public void hotSwapMovesTheTreeAndTheModuleImage() throws Exception
    {
        announceActive(Chassis.FRU_AMC2);
        Fru amc2 = fru(Chassis.FRU_AMC2);
        AtomicReference<Icon> active = new AtomicReference<>();
        // The active module's icon is kept for comparison after the state change.
        EventQueue.invokeAndWait(() -> active.set(moduleImage(amc2).getIcon()));
        chassis.setHotSwapState(Chassis.FRU_AMC2, 1);
        // Reference inequality: in state 1 the label must hold a different Icon object.
        waitFor("M1 of AMC2", () -> amc2.state == 1 && moduleImage(amc2).getIcon() != active.get());
        // a removed module leaves the tree and the carrier picture
        chassis.setHotSwapState(Chassis.FRU_AMC2, 0);
        waitFor("AMC2 removed", () -> fruNode(Chassis.FRU_AMC2) == null && moduleImage(amc2) == null);
        // The Fru also leaves the list of discovered FRUs.
        assertFalse(LorvaDexMainFrame.getDiscoveredFrus().contains(amc2));
    }

    @Test
    public void selEventReachesTheLogWindowAndTheAlarmCounter() throws Exception
    {
        Fru mch1 = fru(Chassis.FRU_MCH1);
        // Taken before the change, so only lines added afterwards count.
        int lines = LorvaDexMainFrame.getLogDialog().logModel.getSize();
        // MCH1 Temp above its upper critical threshold (75)
        chassis.setSensorRaw(1, 80);
        // The event must both add a log line and raise the alarm on MCH1's module image.
        waitFor("log line and alarm", () -> LorvaDexMainFrame.getLogDialog().logModel.getSize() > lines
            && moduleImage(mch1) != null && moduleImage(mch1).hasAlarms());
        String last = LorvaDexMainFrame.getLogDialog().logModel.lastElement();
        // The newest line must name "FRU 003". The line itself is the assertion message, so a
        // failure shows it.
        assertTrue(last, last.contains("FRU 003"));
    }

    @Test
    public void selectionSwitchesTheDisplayerByItemKind() throws Exception
    {
        select(fruNode(Chassis.FRU_PM1));
        // A power module gets a LorvaDexLoadModuleDisplayer or a subclass of it; an AMC gets
        // exactly FruDisplayer.
        EventQueue.invokeAndWait(() -> assertTrue(LorvaDexMainFrame.getCurrentDisplayer() instanceof LorvaDexLoadModuleDisplayer));
        select(fruNode(Chassis.FRU_AMC1));
        EventQueue.invokeAndWait(() -> assertEquals(FruDisplayer.class, LorvaDexMainFrame.getCurrentDisplayer().getClass()));
        DisplayerPanel fruPanel = LorvaDexMainFrame.getCurrentDisplayer();
        select(sensorNode(Chassis.FRU_MCH1, "MCH1 HS"));
        EventQueue.invokeAndWait(() -> {
            assertTrue(LorvaDexMainFrame.getCurrentDisplayer() instanceof SensorDisplayer);
            // The FRU panel is hidden and a different instance is shown, not the same one reused.
            assertFalse(fruPanel.isVisible());
            assertNotSame(fruPanel, LorvaDexMainFrame.getCurrentDisplayer());
        });
        select(LorvaDexMainFrame.getResourceTree().rootNode);
        // The cast alone fails if the root shows any panel other than SessionInfoPanel.
        EventQueue.invokeAndWait(() -> assertNotNull((SessionInfoPanel) LorvaDexMainFrame.getCurrentDisplayer()));
    }

    @Test
    public void aThresholdThatIsNoNumberLeavesTheOthersWritten() throws Exception
    {
        announceActive(Chassis.FRU_AMC1);
        select(sensorNode(Chassis.FRU_AMC1, "AMC1 Temp"));
        AtomicReference<ThresholdSensorDisplayer> shown = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> shown.set((ThresholdSensorDisplayer) LorvaDexMainFrame.getCurrentDisplayer()));
        ThresholdSensorDisplayer d = shown.get();
        // Waits until the upper critical threshold shows as 80.0 before editing.
        waitFor("the upper critical threshold", () -> "80.0".equals(d.maxCriticalField.getText()));
        EventQueue.invokeAndWait(() -> {
            d.editButton.doClick();
            // "abc" cannot be parsed, so the status reports a partial failure. The valid 85 must
            // still reach index 4 of sensor 3's thresholds.
            d.maxNonCriticalField.setText("abc");
            d.maxCriticalField.setText("85");
            d.editButton.doClick();
            assertEquals("Not all thresholds could be changed!", d.statusLabel.getText());
        });
        assertEquals(85, chassis.getThresholds(3)[4]);
    }
}
