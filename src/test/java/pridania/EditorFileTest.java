/*
 * Tests the FRU editor PridaNia and its PridaNiaFrame on the carrier image that Chassis produces,
 * with no device attached. There are two ways in: editorOn builds a bare PridaNia from bytes,
 * while readIntoNewFrame goes through the frame's "Read from file..." entry, with EditorUi driving
 * the dialogs. Most checks serialise the model with writeBytes and compare bytes, or parse the
 * written bytes again in a new editor, so a change passes only if the tree and its byte form
 * agree. setUp gives each test fresh settings and a fresh image.
 */
package pridania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import lorvadex.ConfigurationDB;
import lorvadex.EditorTestAccess;
import lorvadex.PridaNiaFrame;
import mchstub.Chassis;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The FRU editor on files (no FRU device): read a carrier FRU image, save it and reopen it; add
 * and remove a multirecord through the popup entries; the power manager writes the power policy
 * into the model.
 */
public class EditorFileTest
{
    /**
     * Node names as the tree shows them. findNode and the assertions compare them as whole
     * strings, so a renamed record display name must be changed here as well.
     */
    private static final String POLICY = "OEM Record - MicroTCA Carrier Power Policy Record";
    private static final String IP_LINK = "OEM Record - Carrier Manager IP Link Record";
    private static final String ACTIVATION = "OEM Record - MicroTCA Carrier Activation and Power Management Record";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ConfigurationDB config;
    private byte[] image;

    @Before
    public void setUp()
    {
        // Runs before each test, so no test sees another test's edits to the settings or the
        // image.
        config = EditorTestAccess.loadSettings();
        image = new Chassis().getFruData(Chassis.FRU_CARRIER);
    }

    /**
     * Builds, reads and populates inside one event-thread task. A false from readBytes fails the
     * assertion in that task, and invokeAndWait rethrows the failure wrapped in an
     * InvocationTargetException.
     */
    private PridaNia editorOn(byte[] img) throws Exception
    {
        PridaNia[] p = new PridaNia[1];
        SwingUtilities.invokeAndWait(() -> {
            p[0] = new PridaNia(null, false, false, config);
            assertTrue(p[0].readBytes(img));
            p[0].populateTree();
        });
        return p[0];
    }

    private static byte[] bytesOf(PridaNia p)
    {
        // writeBytes fills the buffer from offset 0 and returns the count written. The 4096-byte
        // buffer is cut to that length so arrays compare without trailing zeros.
        byte[] buf = new byte[4096];
        return Arrays.copyOf(buf, p.writeBytes(buf, 0));
    }

    /**
     * Finds the entry by its exact label and runs it on the event thread, returning the node
     * runPopupEntry gives back; an unknown label fails with the label in the message.
     */
    private static DefaultMutableTreeNode runPopup(PridaNia p, DefaultMutableTreeNode node, String label) throws Exception
    {
        DefaultMutableTreeNode[] added = new DefaultMutableTreeNode[1];
        for (PopupEntry e : p.getPopupEntries(node)) {
            if (e.getLabel().equals(label)) {
                SwingUtilities.invokeAndWait(() -> added[0] = p.runPopupEntry(e));
                return added[0];
            }
        }
        throw new AssertionError("no popup entry " + label);
    }

    /**
     * Opens a visible frame, drives the read dialog, then polls every 50 ms for up to 20 s until
     * dataLoaded. It does not fail on timeout itself, so a load that never finishes shows up as a
     * later assertion failure.
     */
    private PridaNiaFrame readIntoNewFrame(File file) throws Exception
    {
        PridaNiaFrame[] frame = new PridaNiaFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new PridaNiaFrame(null, null, config);
            frame[0].setVisible(true);
        });
        EditorUi.click(frame[0], "Read from file...");
        EditorUi.chooseFile(file);
        long end = System.currentTimeMillis() + 20000;
        while (!EditorTestAccess.dataLoaded(frame[0]) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        EditorUi.sync();
        return frame[0];
    }

    @Test(timeout = 120000)
    public void imageSavedToFileReopensWithTheSameRecords() throws Exception
    {
        File in = tmp.newFile("carrier.bin");
        File out = new File(tmp.getRoot(), "saved.bin");
        Files.write(in.toPath(), image);

        PridaNiaFrame f1 = readIntoNewFrame(in);
        PridaNiaFrame f2 = null;
        try {
            PridaNia p1 = EditorTestAccess.editor(f1);
            // Area 4 of the carrier image starts with 6 records. After one record is added, the
            // reopened file must show 7.
            assertEquals(6, EditorUi.area(p1, 4).getChildCount());
            EditorUi.select(p1, EditorUi.area(p1, 2));
            EditorUi.editText(p1, "Board Manufacturer", "Other Labs");
            // an added record is written with its length and both checksums
            EditorUi.select(p1, runPopup(p1, EditorUi.area(p1, 4), "Add Management Access Record - System Name"));
            EditorUi.editText(p1, "System Name", "rack-7");

            EditorUi.click(f1, "Write to file...");
            EditorUi.chooseFile(out);
            EditorUi.answer("Write FRU data done", "OK");
            EditorUi.sync();
            byte[] saved = Files.readAllBytes(out.toPath());
            // The file written through the menu must equal writeBytes' output, and reading it back
            // must give the same bytes, so reading and writing are inverse on this image.
            assertArrayEquals(bytesOf(p1), saved);

            f2 = readIntoNewFrame(out);
            PridaNia p2 = EditorTestAccess.editor(f2);
            assertArrayEquals(saved, bytesOf(p2));
            assertEquals(7, EditorUi.area(p2, 4).getChildCount());
            EditorUi.select(p2, EditorUi.area(p2, 2));
            assertEquals("Other Labs", p2.getDataItem(EditorUi.row(p2, "Board Manufacturer")).toString());
            // once a row was drawn selected, the other rows are drawn in the table's own foreground again
            PridaNiaTable t = EditorUi.find(p2, PridaNiaTable.class, c -> true);
            SwingUtilities.invokeAndWait(() -> {
                // White is set as the selection foreground so that a colour left over from the
                // selected row would differ from the table's own foreground.
                t.setSelectionForeground(java.awt.Color.WHITE);
                t.setRowSelectionInterval(0, 0);
                t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
                assertEquals(t.getForeground(), t.prepareRenderer(t.getCellRenderer(1, 1), 1, 1).getForeground());
            });
            // The added System Name record must come back as the last child of area 4, so record
            // order survives the round trip.
            EditorUi.select(p2, (DefaultMutableTreeNode) EditorUi.area(p2, 4).getLastChild());
            assertEquals("rack-7", p2.getDataItem(EditorUi.row(p2, "System Name")).toString());
        } finally {
            PridaNiaFrame g = f2;
            SwingUtilities.invokeAndWait(() -> {
                f1.dispose();
                if (g != null)
                    g.dispose();
            });
        }
    }

    @Test(timeout = 60000)
    public void multiRecordAddedAndRemovedThroughThePopup() throws Exception
    {
        PridaNia p = editorOn(image);
        byte[] before = bytesOf(p);
        DefaultMutableTreeNode multi = EditorUi.area(p, 4);

        // The popup returns the new node, which must carry the IP_LINK name and raise area 4 from
        // 6 to 7 children.
        DefaultMutableTreeNode added = runPopup(p, multi, "Add Carrier manager IP Link Record");
        assertEquals(IP_LINK, PridaNia.getNodeName(added));
        assertEquals(7, multi.getChildCount());
        // the record that was last before gets no end-of-list flag any more
        PridaNia reread = editorOn(bytesOf(p));
        DefaultMutableTreeNode node = reread.findNode(IP_LINK, "OEMRecord");
        assertNotNull(node);
        assertEquals(0x21, PridaNia.getFruInfo(node).getIntValue(6));
        assertEquals(7, EditorUi.area(reread, 4).getChildCount());

        // Removing the added node through its own "Remove" entry must give back exactly the bytes
        // from before the add, so add and remove leave no trace.
        runPopup(p, added, "Remove " + PridaNia.getFruInfo(added).getName());
        assertEquals(6, multi.getChildCount());
        assertNull(p.findNode(IP_LINK, null));
        assertArrayEquals(before, bytesOf(p));
    }

    @Test(timeout = 60000)
    public void clockConnectionSavedUnchangedKeepsItsLocalResourceType() throws Exception
    {
        PridaNia p = editorOn(image);
        // the stand-in's first clock resource is AMC 1 (resource id 0x41): AMC1 TCLKA to MCH1 CLK1
        EditorUi.select(p, p.findNode("Clock Point-to-point Connection Descriptor 1", null));
        int row = EditorUi.row(p, "P2P Clock Connection Descriptior");
        String before = p.getDataItem(row).toString();
        assertTrue(before, before.startsWith("AMC #1/TCLKA"));
        EditorUi.save(EditorUi.openFieldEditor(p, row));
        assertEquals(before, p.getDataItem(row).toString());
    }

    @Test(timeout = 60000)
    public void powerManagerWritesThePowerPolicyIntoTheModel() throws Exception
    {
        PridaNia p = editorOn(image);
        // the stand-in's carrier FRU: PM 1 powers MCH1, CU1 and AMC1-AMC3 (channels 1, 3, 5, 6, 7)
        assertEquals(1, PridaNia.getFruInfo(p.findNode(POLICY, "OEMRecordType")).getIntValue(8));

        // All module and channel changes go through one event-thread task, and applyModuleToggles
        // applies them to the frame before Apply is pressed.
        FE_PowerManagerFrame[] fe = new FE_PowerManagerFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            fe[0] = new FE_PowerManagerFrame(null, p, null, config);
            // PM 1 primary, powering AMC1 (channel 5) and AMC2 (channel 6)
            fe[0].powerManager.setModuleSelection(1, true, 0);
            fe[0].powerManager.setChannelModule(1, 5, true);
            fe[0].powerManager.setChannelModule(1, 6, true);
            fe[0].powerManager.applyModuleToggles();
        });
        // The status is read before Apply. If it is non-zero, Apply asks the Invalid Power
        // Configuration question, and the "Yes" answer lets the record be written anyway.
        boolean invalid = fe[0].powerManager.getStatusCode() != 0;
        EditorUi.click(fe[0], "Apply");
        if (invalid)
            EditorUi.answer("Invalid Power Configuration", "Yes");
        EditorUi.sync();

        DefaultMutableTreeNode policy = p.findNode(POLICY, "OEMRecordType");
        // After Apply the policy still names PM 1 in field 8 and has one descriptor, whose fields
        // 0, 2 and 3 must read 1, 0 and 5.
        assertEquals(1, PridaNia.getFruInfo(policy).getIntValue(8));
        FruInfo pm = PridaNia.getFruInfo((DefaultMutableTreeNode) policy.getChildAt(0));
        assertEquals(1, pm.getIntValue(0));
        assertEquals(0, pm.getIntValue(2));
        assertEquals(5, pm.getIntValue(3));
        // the record is written with its descriptor and read back the same
        DefaultMutableTreeNode back = editorOn(bytesOf(p)).findNode(POLICY, "OEMRecordType");
        assertEquals(1, back.getChildCount());
        // The fourth entry under the descriptor must read 6, matching the channel set by
        // setChannelModule(1, 6, true).
        FruInfo ch = PridaNia.getFruInfo((DefaultMutableTreeNode) back.getChildAt(0).getChildAt(3));
        assertEquals(6, ch.getIntValue(0));
        // Rewriting the power policy must leave the activation record in place.
        assertFalse(p.findNode(ACTIVATION, "OEMRecordType") == null);
        SwingUtilities.invokeAndWait(() -> fe[0].dispose());
    }

    @Test(timeout = 60000)
    public void invalidPowerConfigurationRefusedLeavesTheRecords() throws Exception
    {
        PridaNia p = editorOn(image);
        byte[] before = bytesOf(p);
        FE_PowerManagerFrame[] fe = new FE_PowerManagerFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            fe[0] = new FE_PowerManagerFrame(null, p, null, config);
            // PM 2 primary too on channel 1, which PM 1 already powers as primary: invalid
            fe[0].powerManager.setModuleSelection(2, true, 0);
            fe[0].powerManager.setChannelModule(2, 1, true);
            fe[0].powerManager.applyModuleToggles();
            // updateStatus makes the frame register the conflict before Apply, so Apply asks the
            // question.
            fe[0].powerManager.updateStatus();
        });
        EditorUi.click(fe[0], "Apply");
        // Answering "No" must leave the model byte for byte as it was before the frame was opened.
        EditorUi.answer("Invalid Power Configuration", "No");
        EditorUi.sync();
        assertArrayEquals(before, bytesOf(p));
        SwingUtilities.invokeAndWait(() -> fe[0].dispose());
    }
}
