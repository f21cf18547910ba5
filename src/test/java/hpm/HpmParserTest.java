/*
 * Builds HPM.1 upgrade images byte by byte in memory, writes them to a temporary file and checks
 * what HpmParser makes of them. buildHpm lays out a 34-byte header, its zero checksum, a Prepare
 * and an Upload action, the firmware bytes and a trailing MD5, and the upgrade test reuses it. One
 * test checks each parsed field of a valid image. Two tests change one byte, first leaving the MD5
 * stale and then recomputing it so only an action checksum is wrong, and expect parseImage to
 * return null.
 */
package hpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.log.DebugLog;

public class HpmParserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** zero checksum as the HPM.1 header and action records carry it */
    private static int zeroChecksum(byte[] b, int from, int to)
    {
        int s = 0;
        for (int i = from; i < to; i++)
        {
            s += b[i];
        }
        // Summing signed bytes gives the same result modulo 256 as summing unsigned ones; negating
        // and masking yields the byte that brings the total to zero, e.g. bytes 1 and 2 sum to 3
        // and give 253, and 1 + 2 + 253 = 256.
        return (-s) & 0xff;
    }

    private static void writeLittleEndian(ByteArrayOutputStream o, long v, int n)
    {
        for (int i = 0; i < n; i++)
        {
            // Least significant byte first; write keeps only the low 8 bits of its argument, so
            // 0x315A with n = 3 gives 5A 31 00, and bits above 8*n are dropped.
            o.write((int) (v >> (8 * i)));
        }
    }

    /**
     * Builds an .hpm file by the parser's layout: 34-byte header without OEM data, header checksum,
     * a Prepare action and an Upload action for one component, MD5 over everything before it.
     */
    static byte[] buildHpm(int mfrId, int productId, int caps, int component, int major, int minorBcd,
                           String description, byte[] firmware) throws Exception
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write("PICMGFWU".getBytes("US-ASCII"));
        o.write(0);                                   // format version
        o.write(0);                                   // device id
        writeLittleEndian(o, mfrId, 3);
        writeLittleEndian(o, productId, 2);
        writeLittleEndian(o, 1700000000L, 4);         // time stamp
        o.write(caps);
        o.write(1 << component);                      // component mask
        o.write(new byte[] {12, 12, 12});             // self test / rollback / inaccessibility (x5 s)
        o.write(new byte[] {1, 0});                   // earliest compatible revision 1.00
        o.write(new byte[] {(byte) major, (byte) minorBcd});
        writeLittleEndian(o, 0, 4);                   // aux revision
        writeLittleEndian(o, 0, 2);                   // OEM data length
        // The header checksum covers the 34 bytes written so far, which is why this snapshot is
        // taken before the checksum is appended.
        byte[] h = o.toByteArray();
        o.write(zeroChecksum(h, 0, h.length));
        // Prepare action: type 1, the component mask, and a checksum over those two bytes.
        byte[] prepare = {1, (byte) (1 << component), 0};
        prepare[2] = (byte) zeroChecksum(prepare, 0, 2);
        o.write(prepare);
        // Upload action of 34 bytes at image offset 38: type, mask and checksum, firmware version
        // at 3 and 4, description at 9 to 29, firmware length at 30 and 31, with bytes 5 to 8 left
        // zero; its checksum is taken while only the first two bytes are set, so it covers just
        // those.
        byte[] upload = new byte[34];
        upload[0] = 2;
        upload[1] = (byte) (1 << component);
        upload[2] = (byte) zeroChecksum(upload, 0, 2);
        upload[3] = (byte) major;
        upload[4] = (byte) minorBcd;
        byte[] d = description.getBytes("US-ASCII");
        System.arraycopy(d, 0, upload, 9, Math.min(21, d.length));
        // Only the low 16 bits of the length are stored, low byte first, e.g. 40 becomes 28 00.
        upload[30] = (byte) firmware.length;
        upload[31] = (byte) (firmware.length >> 8);
        o.write(upload);
        // The firmware starts at offset 72, so index 80 used by the corruption tests is its ninth
        // byte.
        o.write(firmware);
        byte[] body = o.toByteArray();
        // The MD5 covers everything written before it and forms the last 16 bytes of the image.
        o.write(MessageDigest.getInstance("MD5").digest(body));
        return o.toByteArray();
    }

    static byte[] firmware(int n)
    {
        byte[] fw = new byte[n];
        for (int i = 0; i < n; i++)
        {
            // 3i + 1 modulo 256 takes a distinct value at each of up to 256 positions, so a
            // shifted or dropped byte changes the array compared later.
            fw[i] = (byte) (i * 3 + 1);
        }
        return fw;
    }

    private File write(byte[] data) throws Exception
    {
        // TemporaryFolder.newFile fails if the name already exists, so each test can write only
        // one image this way.
        File f = tmp.newFile("image.hpm");
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void validImageParsesIntoComponentsAndActions() throws Exception
    {
        byte[] fw = firmware(40);
        // capabilities: manual rollback (bit 2) and automatic rollback (bit 1) only;
        // a description of the full 21 characters, with no terminating zero
        File f = write(buildHpm(0x315A, 0x1003, 0x06, 1, 2, 0x11, "ABCDEFGHIJKLMNOPQRSTU", fw));
        HpmParser parser = new HpmParser();
        parser.setLog(new StringBuilder());
        HpmImage image = parser.parseImage(f.getPath());

        assertNotNull(image);
        assertTrue(image.isMd5Valid());
        assertTrue(image.isSignatureValid());
        assertEquals(0x315A, image.getManufacturerId());
        assertEquals(0x1003, image.getProductId());
        // The component mask is 1 << 1 = 0x02 for component 1.
        assertEquals(0x02, image.getComponents());
        assertEquals("1.00", image.getEarliestRevision().toString());
        // Revision bytes 2 and 0x11 read as 2.11, the minor byte being BCD.
        assertEquals("2.11", image.getFirmwareRevision().toString());
        // The self-test timeout byte is 12 in units of 5 seconds, so 60.
        assertEquals(60, image.getSelfTestTimeout());
        assertTrue(image.isManualRollback());
        assertTrue(image.isAutomaticRollback());
        // Capabilities 0x06 leave the bits behind these two flags clear.
        assertFalse(image.isServicesAffected());
        assertFalse(image.isSelfTest());

        assertEquals(2, image.actions.size());
        ActionRecord prepare = image.getActionRecord(0);
        assertEquals(1, prepare.type);
        assertEquals(0x02, prepare.components);
        ActionRecord upload = image.getActionRecord(1);
        assertEquals(2, upload.type);
        assertEquals(0x02, upload.components);
        assertEquals("2.11", upload.firmwareVersion.toString());
        // All 21 description bytes come back even though no zero byte follows them.
        assertEquals("ABCDEFGHIJKLMNOPQRSTU", upload.description);
        assertEquals(40, upload.length);
        // The action's data is exactly the firmware bytes that follow it, 40 here.
        assertArrayEquals(fw, upload.data);
    }

    @Test
    public void corruptImageIsRefusedAndLogCaptureEnds() throws Exception
    {
        byte[] data = buildHpm(0x315A, 0x1003, 0, 1, 2, 0x11, "TEST", firmware(40));
        data[80] ^= 0x55;                             // a firmware byte: the MD5 no longer matches
        File f = write(data);
        StringBuilder log = new StringBuilder();
        HpmParser parser = new HpmParser();
        parser.setLog(log);

        assertNull(parser.parseImage(f.getPath()));
        // The refusal on a digest mismatch is logged through the builder given to setLog.
        assertTrue(log.toString().contains("read MD5 digest is"));

        // the parser's capture is off again: later log output of the program no longer lands in it
        int before = log.length();
        DebugLog.info("after the HPM parse\n");
        assertEquals(before, log.length());
    }

    @Test
    public void uploadActionWithBadChecksumRefusesTheImage() throws Exception
    {
        byte[] data = buildHpm(0x315A, 0x1003, 0, 1, 2, 0x11, "TEST", firmware(40));
        data[40] ^= 0x01;                             // the Upload action's header checksum
        // The digest is recomputed over all but the last 16 bytes and written back, so the MD5
        // check passes and only the action checksum can cause the refusal.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(data, data.length - 16));
        System.arraycopy(md5, 0, data, data.length - 16, 16);
        HpmParser parser = new HpmParser();
        parser.setLog(new StringBuilder());

        assertNull(parser.parseImage(write(data).getPath()));
    }
}
