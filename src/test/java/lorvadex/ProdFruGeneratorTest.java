/*
 * Builds a small carrier FRU image and a shelf blob, then drives ProdFruGeneratorFrame to create
 * one image per serial number in a temporary folder. Each image is then parsed by hand. The test
 * checks the header and area checksums, the new serial and the kept part number, the moved product
 * area, and the shelf bytes at the chosen offset.
 */
package lorvadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The production FRU generator writes one valid EEPROM image per serial number.
 */
public class ProdFruGeneratorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Carrier FRU: header, board area (serial SN01) at 8, product area at 48. */
    private static byte[] carrierFruData()
    {
        byte[] d = new byte[64];
        // Header offsets count in 8-byte units: board area at 1 × 8 = 8, product area at 6 × 8 =
        // 48.
        byte[] header = {1, 0, 0, 1, 6, 0, 0, 0};
        System.arraycopy(header, 0, d, 0, 8);
        // The checksum byte makes the 8 header bytes sum to zero, which is what the later checks
        // on the images expect.
        d[7] = (byte) Toolbox.crc(d, 0, 7);
        int p = 8;
        // Board area version 1 with length 5, so 5 × 8 = 40 bytes, followed by language and three
        // time bytes.
        byte[] fixed = {1, 5, 0, 0, 0, 0};
        System.arraycopy(fixed, 0, d, p, 6);
        p += 6;
        for (String f : new String[] {"Maker", "Carrier", "SN01", "PN-0253", ""}) {
            // The type/length byte 0xC0 marks 8-bit text, and the low 6 bits hold the length. The
            // empty string gives 0xC0 alone.
            d[p++] = (byte) (0xC0 | f.length());
            byte[] b = f.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(b, 0, d, p, b.length);
            p += b.length;
        }
        // 0xC1 ends the field list.
        d[p] = (byte) 0xC1;
        // The checksum sits in the last of the area's 40 bytes.
        d[8 + 39] = (byte) Toolbox.crc(d, 8, 39);
        // Product area of one 8-byte unit holding only the 0xC1 end marker and its checksum.
        byte[] product = {1, 1, 0, (byte) 0xC1, 0, 0, 0, 0};
        product[7] = (byte) Toolbox.crc(product, 0, 7);
        System.arraycopy(product, 0, d, 48, 8);
        return d;
    }

    private static Fru fru(byte[] data)
    {
        Fru f = new Fru(null);
        // The Fru gets its raw bytes here rather than from a device.
        f.appendFruData(data, 0, data.length);
        return f;
    }

    @Test(timeout = 30000)
    public void createWritesOneValidImagePerSerialNumber() throws Exception
    {
        final byte[] carrier = carrierFruData();
        final byte[] shelf = new byte[40];
        Arrays.fill(shelf, (byte) 0x5A);
        final File dir = tmp.newFolder("out");
        SwingUtilities.invokeAndWait(() -> {
            ProdFruGeneratorFrame f = new ProdFruGeneratorFrame(fru(carrier), fru(shelf));
            f.outputDirField.setText(dir.getPath());
            // The shelf data is placed at byte 4096 of each image.
            f.fruOffsetSpinner.setValue(4096);
            // With 3 digits and the range 7 to 9, the serials are BACKPLANE-007, BACKPLANE-008 and
            // BACKPLANE-009.
            f.modifySerialCheckBox.doClick();
            f.fixedPartField.setText("BACKPLANE-");
            f.digitsComboBox.setSelectedItem("3");
            f.rangeStartField.setText("7");
            f.rangeEndField.setText("9");
            f.fillButton.doClick();
            f.createButton.doClick();
            f.dispose();
        });

        assertEquals(3, dir.list().length);
        for (int n = 7; n <= 9; n++) {
            byte[] image = Files.readAllBytes(new File(dir, "BACKPLANE-00" + n + ".bin").toPath());
            assertEquals(ProdFruGeneratorFrame.IMAGE_SIZE, image.length);
            assertEquals(0, Toolbox.crc(image, 0, 8) & 0xff);
            int board = image[3] * 8;
            int len = image[board + 1] * 8;
            // Old board fields take 34 bytes. The 13-character serial replaces the 4-character
            // one, adding 9 for 43 bytes. The end marker and checksum bring it to 45, which rounds
            // up to 48.
            assertEquals(48, len);
            assertEquals(0, Toolbox.crc(image, board, len) & 0xff);
            // Skips the six fixed bytes, then the manufacturer and product name fields, to reach
            // the serial.
            int p = board + 6;
            p += 1 + (image[p] & 0x3f);
            p += 1 + (image[p] & 0x3f);
            assertEquals("BACKPLANE-00" + n, new String(image, p + 1, image[p] & 0x3f, StandardCharsets.ISO_8859_1));
            p += 1 + (image[p] & 0x3f);
            assertEquals("PN-0253", new String(image, p + 1, image[p] & 0x3f, StandardCharsets.ISO_8859_1));
            // the product area moved behind the grown board area
            assertEquals(board + len, image[4] * 8);
            assertEquals(0, Toolbox.crc(image, board + len, 8) & 0xff);
            assertArrayEquals(shelf, Arrays.copyOfRange(image, 4096, 4096 + shelf.length));
        }
    }
}
