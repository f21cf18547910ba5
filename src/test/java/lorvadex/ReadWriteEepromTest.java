package lorvadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import mchstub.Chassis;
import mchstub.MchStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The EEPROM dialog reads the carrier FRU image of the stand-in on 127.0.0.15 into a file and
 * writes it back unchanged.
 */
public class ReadWriteEepromTest
{
    private static final String ADDRESS = "127.0.0.15";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void runTransfer(final LorvaDexReadWriteEeprom d, final boolean write) throws Exception
    {
        // The click runs on the event thread, so transferThread is set by the time the join below
        // reads it.
        SwingUtilities.invokeAndWait(() -> (write ? d.writeButton : d.readButton).doClick());
        // Join is bounded at 60 seconds, inside the test's 120-second timeout.
        d.transferThread.join(60000);
        // the end of the transfer is shown on the event thread
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test(timeout = 120000)
    public void imageReadFromTheDeviceAndWrittenBackArrivesUnchanged() throws Exception
    {
        MchStandIn mch = MchStandIn.start(ADDRESS, 623);
        IpmiSession session = null;
        try {
            // No reply delay keeps the full read and write short.
            mch.setReplyDelayMillis(0);
            LorvaDexMainFrame.loadSettings(new File("target", "no-such-lorvadex.ini").getPath(), "lorvadex.skel");
            session = new IpmiSession(LorvaDexMainFrame.getConfiguration());
            assertTrue(session.init(ADDRESS));
            // Taken before any transfer, as the reference for both directions.
            final byte[] original = mch.chassis().getFruData(Chassis.FRU_CARRIER);
            final File file = tmp.newFile("eeprom.bin");
            final IpmiSession s = session;
            final LorvaDexReadWriteEeprom[] dialog = new LorvaDexReadWriteEeprom[1];
            SwingUtilities.invokeAndWait(() -> {
                dialog[0] = new LorvaDexReadWriteEeprom(s);
                dialog[0].fileField.setText(file.getPath());
            });
            LorvaDexReadWriteEeprom d = dialog[0];

            runTransfer(d, false);
            assertTrue(d.statusLabel.getText(), d.statusLabel.getText().startsWith("Read "));
            assertArrayEquals(original, Files.readAllBytes(file.toPath()));

            // the device content changes; writing the file back restores it
            byte[] other = original.clone();
            // Bytes from 8 on change, so a restored image is easy to tell apart.
            Arrays.fill(other, 8, other.length, (byte) 0x33);
            mch.chassis().setFruData(Chassis.FRU_CARRIER, other);
            // a file one byte larger than the device's FRU area is refused before anything is written
            final File big = tmp.newFile("big.bin");
            Files.write(big.toPath(), new byte[original.length + 1]);
            SwingUtilities.invokeAndWait(() -> d.fileField.setText(big.getPath()));
            runTransfer(d, true);
            // The device keeps the changed data, so the oversized write was refused.
            assertArrayEquals(other, mch.chassis().getFruData(Chassis.FRU_CARRIER));
            SwingUtilities.invokeAndWait(() -> d.fileField.setText(file.getPath()));
            runTransfer(d, true);
            assertTrue(d.statusLabel.getText(), d.statusLabel.getText().startsWith("Wrote "));
            assertArrayEquals(original, mch.chassis().getFruData(Chassis.FRU_CARRIER));
            // The controls are enabled again after the write.
            assertTrue(d.readButton.isEnabled() && d.writeButton.isEnabled() && d.browseButton.isEnabled());
            SwingUtilities.invokeAndWait(() -> d.dispose());
        } finally {
            // Null when the session constructor threw.
            if (session != null) {
                session.terminateSession(null);
            }
            mch.close();
        }
    }
}
