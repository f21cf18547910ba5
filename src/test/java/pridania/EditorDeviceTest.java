package pridania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import lorvadex.ConfigurationDB;
import lorvadex.EditorTestAccess;
import lorvadex.Fru;
import lorvadex.IpmiMessage;
import lorvadex.IpmiSession;
import lorvadex.LorvaDexMainFrame;
import lorvadex.PridaNiaFrame;
import mchstub.Chassis;
import mchstub.MchStandIn;

import org.junit.Test;

/**
 * The FRU editor opened on the carrier FRU of the MCH stand-in on 127.0.0.17: a board field
 * changed in the field editor is written to the device and read back changed.
 */
public class EditorDeviceTest
{
    private static final String HOST = "127.0.0.17";

    @Test(timeout = 120000)
    public void boardFieldEditedIsWrittenToTheDeviceAndReadBack() throws Exception
    {
        MchStandIn mch = MchStandIn.start(HOST, 623);
        PridaNiaFrame[] frame = new PridaNiaFrame[1];
        try {
            Chassis chassis = mch.chassis();
            ConfigurationDB config = EditorTestAccess.loadSettings();
            // Set before the session opens, so openSession sees it.
            config.setString("Ipmi", "DISCOVER_RESOURCES", "N");
            assertTrue(LorvaDexMainFrame.openSession(HOST));
            IpmiSession session = LorvaDexMainFrame.getSession();
            Fru fru = session.getFru253();

            SwingUtilities.invokeAndWait(() -> {
                frame[0] = new PridaNiaFrame(null, fru, config);
                frame[0].setVisible(true);
            });
            PridaNiaFrame f = frame[0];
            // The editor must have the FRU data before its tree is used.
            assertTrue(EditorTestAccess.dataLoaded(f));
            PridaNia p = EditorTestAccess.editor(f);

            // Child 2 of the tree root is the area holding the board fields.
            EditorUi.select(p, EditorUi.area(p, 2));
            EditorUi.editText(p, "Board Product Name", "Carrier Two");
            assertEquals("Carrier Two", p.getDataItem(EditorUi.row(p, "Board Product Name")).toString());

            // The click is queued, so the confirm dialog and then the done dialog are answered as
            // they appear.
            EditorUi.click(f, "Write to FRU device...");
            EditorUi.answer("Write data to FRU device", "OK");
            EditorUi.answer("Write FRU data done", "OK");
            // Polls for up to 30 seconds until the frame's write thread is cleared.
            long end = System.currentTimeMillis() + 30000;
            while (EditorTestAccess.writeThread(f) != null && System.currentTimeMillis() < end)
                Thread.sleep(50);
            assertEquals(null, EditorTestAccess.writeThread(f));

            // read back from the device through the session
            assertTrue(session.sendFruDataReq(fru, new IpmiMessage()));
            // ISO-8859-1 maps each byte to one char, so the raw data can be searched as text.
            String readBack = new String(fru.getFruData(), StandardCharsets.ISO_8859_1);
            assertTrue(readBack.contains("Carrier Two"));
            PridaNia check = new PridaNia(null, false, false, config);
            assertTrue(check.readBytes(chassis.getFruData(Chassis.FRU_CARRIER)));
        } finally {
            if (frame[0] != null)
                SwingUtilities.invokeAndWait(() -> frame[0].dispose());
            LorvaDexMainFrame.disconnect();
            mch.close();
        }
    }
}
