package pridania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorvadex.Toolbox;

public class FruInfoAreasTest
{
    /** Type/length byte (8-bit ASCII) and the text. */
    private static int[] text(String s)
    {
        int[] b = new int[1 + s.length()];
        b[0] = 0xC0 | s.length();
        for (int i = 0; i < s.length(); i++)
            b[1 + i] = s.charAt(i);
        return b;
    }

    /** An info area: fields, end mark 0xC1, zero padding, length byte (byte 1) and zero checksum. */
    private static byte[] infoArea(int[]... fields)
    {
        int n = 0;
        for (int[] f : fields)
            n += f.length;
        // Fields, end mark and checksum are rounded up to whole 8-byte blocks: for BOARD, 49 field
        // bytes + 2 = 51, which gives 56 bytes, or 7 blocks.
        byte[] a = new byte[(n + 1 + 1 + 7) / 8 * 8];
        int pos = 0;
        for (int[] f : fields)
            for (int v : f)
                a[pos++] = (byte) v;
        a[pos] = (byte) 0xC1;
        // The length goes in before the checksum because the checksum covers byte 1 too.
        a[1] = (byte) (a.length / 8);
        a[a.length - 1] = (byte) Toolbox.crc(a, 0, a.length - 1);
        return a;
    }

    private static final byte[] INTERNAL = {0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77};
    private static final byte[] CHASSIS = infoArea(new int[] {0x01, 0, 0x17}, text("12-34"), text("0042"));
    private static final byte[] BOARD = infoArea(new int[] {0x01, 0, 0x00, 0x56, 0x34, 0x12}, text("ACME"),
            text("MCH Board"), text("2024.0001"), text("6-1234"), text("v1"), text("CUSTOM1"));
    private static final byte[] PRODUCT = infoArea(new int[] {0x01, 0, 0x00}, text("ACME"), text("AMC CPU"),
            text("6-2000"), text("1.0"), text("0815"), text(""), text("v2"));

    /** Common header, the four info areas and the multi-record area, as a FRU device holds them. */
    private static byte[] image()
    {
        byte[] multi = FruMultiRecordTest.multiRecordArea();
        byte[][] areas = {INTERNAL, CHASSIS, BOARD, PRODUCT, multi};
        // Offsets are in 8-byte units and come out exact only because every area is a multiple of
        // 8 long: internal 1, chassis 2, board 4, product 11, multi-record 16.
        byte[] image = new byte[8 + INTERNAL.length + CHASSIS.length + BOARD.length + PRODUCT.length + multi.length];
        image[0] = 0x01;
        int pos = 8;
        for (int i = 0; i < areas.length; i++) {
            image[1 + i] = (byte) (pos / 8);
            System.arraycopy(areas[i], 0, image, pos, areas[i].length);
            pos += areas[i].length;
        }
        // The header checksum comes last, after version and all five offsets are in place.
        image[7] = (byte) Toolbox.crc(image, 0, 7);
        return image;
    }

    /** Reads the areas at the offsets of the common header into the model. */
    private static FruInfo[] read(byte[] image)
    {
        int[] at = new int[5];
        for (int i = 0; i < 5; i++)
            at[i] = (image[1 + i] & 0xFF) * 8;
        FruInfo[] areas = {new InternalUseArea(0, null), new ChassisInfoArea(0, null), new BoardInfoArea(0, null),
            new ProductInfoArea(0, null), new MultiRecordInfoArea(0)};
        // the internal use area gets the number of data bytes after its version byte
        assertTrue(areas[0].readBytes(image, at[0], at[1] - at[0] - 1));
        for (int i = 1; i < 5; i++)
            assertTrue(areas[i].readBytes(image, at[i], (i < 4 ? at[i + 1] : image.length) - at[i]));
        return areas;
    }

    /** Writes the common header and the areas back. */
    private static byte[] write(FruInfo[] areas, byte[] header)
    {
        byte[] out = new byte[1024];
        // The header is copied as given; only the area bytes come from the model.
        System.arraycopy(header, 0, out, 0, 8);
        int pos = 8;
        for (FruInfo area : areas)
            pos += area.writeBytes(out, pos);
        byte[] image = new byte[pos];
        System.arraycopy(out, 0, image, 0, pos);
        return image;
    }

    @Test
    public void fruImageIsReadAndWrittenBackIdentical()
    {
        byte[] image = image();
        FruInfo[] areas = read(image);
        for (FruInfo area : areas)
            assertEquals(area.toString(), 0, area.getErrorStatus());
        assertEquals("MCH Board", areas[2].getEntries().get(5).toString());
        // 0x123456 is the three date bytes 0x56, 0x34, 0x12 read least significant first.
        assertEquals(0x123456, ((InfoVarDateTime) areas[2].getEntries().get(3)).toIpmiMinutes());
        assertEquals("Custom Info Record 1", areas[2].getEntries().get(9).toString());
        assertEquals("0815", areas[3].getEntries().get(7).toString());
        assertArrayEquals(image, write(areas, image));
    }

    @Test
    public void changedBoardFieldIsWrittenWithLengthAndChecksum()
    {
        byte[] image = image();
        FruInfo[] areas = read(image);
        ((InfoVarString) areas[2].getEntries().get(6)).setText("2024.0001-00042");
        byte[] out = write(areas, image);

        assertEquals(image.length + 8, out.length); // the board area grows by one block
        int board = 8 + INTERNAL.length + CHASSIS.length;
        int length = out[board + 1] * 8;
        // "2024.0001" becomes "2024.0001-00042", 6 bytes more: 55 + 2 = 57 rounds to 64, which is
        // 8 more than 56.
        assertEquals(BOARD.length + 8, length);
        assertEquals(0, Toolbox.crc(out, board, length) & 0xFF);
        // Offset 21 is 6 header bytes + "ACME" (5) + "MCH Board" (10); 0xCF is 0xC0 | 15.
        assertEquals(0xCF, out[board + 21] & 0xFF);
        assertEquals("2024.0001-00042", new String(out, board + 22, 15));
        // the areas behind it are unchanged
        assertArrayEquals(PRODUCT, java.util.Arrays.copyOfRange(out, board + length, board + length + PRODUCT.length));
    }

    @Test
    public void malformedAreasAreReported()
    {
        byte[] image = image();
        int chassis = 8 + INTERNAL.length;
        int board = chassis + CHASSIS.length;
        image[chassis] = 0x02; // unknown format version, so the checksum fails too
        image[board + 22] = 'X'; // a letter in the serial number, checksum left as it was
        FruInfo[] areas = read(image);
        // Bit 4 is the checksum error both areas share; 2 goes with the version byte, 1 with the
        // letter.
        assertEquals(2 | 4, areas[1].getErrorStatus());
        assertEquals(1 | 4, areas[2].getErrorStatus());
        assertEquals(0, areas[3].getErrorStatus());
    }
}
