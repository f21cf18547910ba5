package pridania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import lorvadex.Toolbox;

public class FruMultiRecordTest
{
    /** One multi-record: 5-byte header with length and both zero checksums, then the data. */
    static byte[] record(int type, boolean last, int... data)
    {
        byte[] r = new byte[5 + data.length];
        r[0] = (byte) type;
        // Byte 1 holds record format version 2; bit 7 marks the last record of the list.
        r[1] = (byte) (last ? 0x82 : 0x02);
        r[2] = (byte) data.length;
        for (int i = 0; i < data.length; i++)
            r[5 + i] = (byte) data[i];
        r[3] = (byte) Toolbox.crc(r, 5, data.length);
        // The header checksum covers byte 3, so the record checksum must be set first.
        r[4] = (byte) Toolbox.crc(r, 0, 4);
        return r;
    }

    /** A PICMG OEM record (type 0xC0, manufacturer 00315Ah). */
    static byte[] picmg(int recordId, int format, boolean last, int... body)
    {
        int[] data = new int[5 + body.length];
        // Manufacturer id 00315Ah is stored least significant byte first, and data[2] stays 0; a
        // record is 10 + body bytes long, 11 for one body byte.
        data[0] = 0x5A;
        data[1] = 0x31;
        data[3] = recordId;
        data[4] = format;
        System.arraycopy(body, 0, data, 5, body.length);
        return record(0xC0, last, data);
    }

    /** The parts one after another, zero padded to a multiple of 8 bytes. */
    static byte[] area(byte[]... parts)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts)
            out.write(p, 0, p.length);
        // The records of multiRecordArea come to 141 bytes, which are padded to 144.
        while (out.size() % 8 != 0)
            out.write(0);
        return out.toByteArray();
    }

    /** Multi-record area with IPMI records (DC load, management access, base compatibility) and PICMG records. */
    static byte[] multiRecordArea()
    {
        // Only the last record carries the end-of-list flag; the first three records are 18, 10
        // and 13 bytes long.
        return area(
            record(0x02, false, 0x01, 0xB0, 0x04, 0x4C, 0x04, 0x14, 0x05, 0x32, 0x00, 0x64, 0x00, 0xE8, 0x03),
            record(0x03, false, 0x02, 's', 'y', 's', '1'),
            record(0x04, false, 0x5A, 0x31, 0x00, 0xC1, 0x01, 0x02, 0x0F, 0x00),
            picmg(0x16, 0, false, 0x0A),
            // AMC module, 1 channel (lanes 0-3 = ports 0,1,2,3), 1 link (PCIe on lane 0)
            picmg(0x19, 0, false, 0x00, 0x80, 0x01, 0x20, 0x88, 0xF1, 0x00, 0x21, 0x00, 0x00, 0xFC),
            // carrier 1, one slot entry: AMC site 1, slot 5, tier 1, origin y 16, x 32
            picmg(0x22, 0, false, 0x01, 0x01, 0x01, 0x07, 0x05, 0x01, 0x10, 0x00, 0x20, 0x00),
            // one PM: site 1, 10.0 A, primary, power channels AMC1 and AMC2
            picmg(0x25, 0, false, 0x01, 0x01, 0x64, 0x00, 0x00, 0x02, 0x05, 0x06),
            // one clock resource with one connection
            picmg(0x2C, 0, false, 0x01, 0x41, 0x01, 0x01, 0x02, 0x03),
            // Zone 3: interface identifier type 0 and its body
            picmg(0x30, 1, true, 0x00, 0x11, 0x22, 0x33));
    }

    static OEMRecordType oemRecord(MultiRecordInfoArea area, int recordId)
    {
        for (Object o : area.getEntries())
            if (o instanceof OEMRecordType && ((OEMRecordType) o).getRecordId() == recordId)
                return (OEMRecordType) o;
        return null;
    }

    @Test
    public void changedOemFieldIsWrittenWithFreshChecksums()
    {
        byte[] image = multiRecordArea();
        MultiRecordInfoArea area = new MultiRecordInfoArea(0);
        area.readBytes(image, 0, image.length);
        OEMRecordType current = oemRecord(area, 0x16);
        // Field 8 reads the body byte times 100: 0x0A gives 1000, and 2500 is stored as 25.
        assertEquals(1000, current.getIntValue(8));
        current.setField(8, 2500);

        byte[] out = new byte[image.length];
        area.writeBytes(out, 0);
        int start = 18 + 10 + 13; // after the DC load, management access and compatibility records
        assertEquals(0xC0, out[start] & 0xFF);
        assertEquals(25, out[start + 10]);
        // A zero sum over the 5 header bytes shows the header checksum was redone after the record
        // checksum changed.
        assertEquals(0, Toolbox.crc(out, start, 5) & 0xFF);
        assertEquals((byte) Toolbox.crc(out, start + 5, 6), out[start + 3]);
        // With the value and both checksums put back, every other byte, padding included, must
        // match the input.
        out[start + 10] = 0x0A;
        out[start + 3] = image[start + 3];
        out[start + 4] = image[start + 4];
        assertArrayEquals(image, out);
    }

    @Test
    public void malformedMultiRecordAreaIsReported()
    {
        byte[] image = multiRecordArea();
        image[3]++; // record checksum of the first record
        MultiRecordInfoArea area = new MultiRecordInfoArea(0);
        // A bad record checksum shows in the error status but does not stop the read.
        assertTrue(area.readBytes(image, 0, image.length));
        assertEquals(4, area.getErrorStatus());

        // no record carries the end-of-list flag: the reader runs off the data
        byte[] open = area(record(0x03, false, 0x02, 'x'), picmg(0x16, 0, false, 0x0A));
        assertFalse(new MultiRecordInfoArea(0).readBytes(open, 0, open.length));
    }

    @Test
    public void recordsAddedInTheEditorCanBeWritten()
    {
        OEMRecordType oem = new OEMRecordType(0x16, null);
        oem.addDefaultVariables();
        assertEquals("OEM Record - Module Current Requirements Record", oem.toString());
        byte[] out = new byte[11];
        assertEquals(11, oem.writeBytes(out, 0));
        // A default record has body byte 0 and no end-of-list flag.
        assertArrayEquals(picmg(0x16, 0, false, 0x00), out);

        ManagementAccessRecord mgmt = new ManagementAccessRecord(2, null);
        mgmt.addDefaultVariables();
        assertEquals("Management Access Record - System Name", mgmt.toString());
        out = new byte[6];
        assertEquals(6, mgmt.writeBytes(out, 0));
        assertEquals(0x03, out[0]);
        assertEquals(1, out[2]); // length: the subrecord type byte only
        assertEquals(0x02, out[5]);
    }

    @Test
    public void compatibilityCodeStartKeepsBitSix()
    {
        // base and extended compatibility records with code start 0x45 and 0x50
        byte[] image = area(record(0x04, false, 0x5A, 0x31, 0x00, 0xC1, 0x01, 0x45, 0x0F),
                            record(0x05, true, 0x5A, 0x31, 0x00, 0xC1, 0x01, 0x50, 0x0F));
        MultiRecordInfoArea area = new MultiRecordInfoArea(0);
        assertTrue(area.readBytes(image, 0, image.length));
        byte[] out = new byte[image.length];
        area.writeBytes(out, 0);
        // Bit 6 (0x40) is set in both code starts; the round trip must not drop it.
        assertArrayEquals(image, out);
    }

    @Test
    public void oemGuidIsReadFromItsOwnOffsetAndWrittenBackWhole()
    {
        // The body holds the GUID count, the 16 GUID bytes 0x10..0x1F, then two zero bytes.
        int[] body = new int[3 + 16];
        body[0] = 1; // one GUID
        for (int i = 0; i < 16; i++)
            body[1 + i] = 0x10 + i;
        byte[] image = area(picmg(0x19, 0, true, body));
        MultiRecordInfoArea area = new MultiRecordInfoArea(0);
        assertTrue(area.readBytes(image, 0, image.length));
        OemGuidEntry guid = (OemGuidEntry) oemRecord(area, 0x19).getEntries().get(9);
        // The GUID prints most significant byte first, so the first stored byte 0x10 comes last.
        assertEquals("0x1f1e1d1c1b1a19181716151413121110", guid.getEntries().get(0).toString());

        byte[] out = new byte[16];
        assertEquals(16, guid.writeBytes(out, 0));
        // 10 bytes of header and PICMG prefix, plus the count byte, put the GUID at bytes 11 to
        // 26.
        assertArrayEquals(java.util.Arrays.copyOfRange(image, 11, 27), out);

        ((InfoVarString) guid.getEntries().get(0)).setText("0x0102");
        // A short value is written least significant byte first and filled with zeros up to 16
        // bytes.
        guid.writeBytes(out, 0);
        assertEquals(0x02, out[0]);
        assertEquals(0x01, out[1]);
        assertEquals(0, out[2]);
    }

    @Test
    public void peakCapacityOf256WattsOrMoreIsWrittenBack()
    {
        // power supply record: overall 501 W, predictive fail, hold up 2 s, peak 291 W (0x123)
        byte[] image = area(record(0x00, true, 0x05, 0x1F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0x01, 0x23, 0x12, 0x01, 0, 0, 0));
        MultiRecordInfoArea area = new MultiRecordInfoArea(0);
        assertTrue(area.readBytes(image, 0, image.length));
        byte[] out = new byte[image.length];
        area.writeBytes(out, 0);
        assertArrayEquals(image, out);
    }
}
