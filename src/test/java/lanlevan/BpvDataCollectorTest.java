package lanlevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import lorvadex.ConfigurationDB;
import lorvadex.IpmiSession;
import lorvadex.LorvaDexUtil;

public class BpvDataCollectorTest
{
    /** PICMG multirecord: header (type 0xC0, format 0x02, end-of-list bit, length, checksums) + PICMG id + record id + version + body. */
    private static void record(ByteArrayOutputStream out, int recordId, boolean last, int... body)
    {
        // Five fixed bytes (three id bytes, the record id and the version) come before the body.
        // For example, a 9-byte body gives len 14.
        int len = 5 + body.length;
        int[] data = new int[len];
        data[0] = 0x5A; data[1] = 0x31; data[2] = 0x00; data[3] = recordId; data[4] = 0x00;
        System.arraycopy(body, 0, data, 5, body.length);
        int sum = 0;
        // Record checksum: data bytes plus checksum sum to 0 mod 256. For example, a data sum of
        // 0x1A0 gives (-0x1A0) & 0xFF = 0x60.
        for (int b : data) sum += b;
        // 0x82 is format 0x02 with the end-of-list bit 0x80 set. Only the last record may carry
        // it.
        int[] hdr = { 0xC0, last ? 0x82 : 0x02, len, (-sum) & 0xFF, 0 };
        // The header checksum makes the five header bytes sum to 0 mod 256. It is computed after
        // hdr[3], because it covers that byte.
        hdr[4] = (-(hdr[0] + hdr[1] + hdr[2] + hdr[3])) & 0xFF;
        for (int b : hdr) out.write(b);
        for (int b : data) out.write(b);
    }

    /** Port entry of a carrier p2p descriptor: remote resource, remote port, local port. */
    private static int[] port(int remote, int remotePort, int localPort)
    {
        // Port values must stay below 32. The remote port takes the low 5 bits of byte 1, and the
        // local port is split between bits 5-7 of byte 1 and bits 0-1 of byte 2. For example,
        // port(0x85, 0, 12) gives 0x85, 0x80, 0x01.
        return new int[] { remote, (remotePort & 0x1F) | ((localPort & 0x07) << 5), (localPort >> 3) & 0x03 };
    }

    private static int[] concat(int[]... parts)
    {
        int n = 0;
        for (int[] p : parts) n += p.length;
        int[] r = new int[n];
        int i = 0;
        for (int[] p : parts) { System.arraycopy(p, 0, r, i, p.length); i += p.length; }
        return r;
    }

    private static ArcConnection find(BpvConnViewer v, int srcType, int srcPort, int dstType, int dstPort)
    {
        return v.findConnection(new ArcConnection(0, 0, 0, 0, srcType, srcPort, dstType, dstPort, 0, 0, 0));
    }

    @Test
    public void oemRecordSearchEndsWithTheData()
    {
        // a 0xC0 byte and a PICMG record type among the last eight bytes start no record
        byte[] data = { 0x01, 0, 0, 0, 0, 0x01, 0, (byte) 0xFE, 0x11, 0x22, (byte) 0xC0, 0x02, 0, 0 };
        assertEquals(-1, LorvaDexUtil.findOemRecord(data, 0x18, 0));
    }

    @Test
    public void carrierRecordsBecomeFabricAmcAndClockConnections()
    {
        ByteArrayOutputStream img = new ByteArrayOutputStream();
        // common header: multirecord area at offset 8
        for (int b : new int[] { 0x01, 0, 0, 0, 0, 0x01, 0, 0xFE }) img.write(b);
        record(img, 0x18, false, concat(
            // AMC1: port 0 <-> MCH1 fabric A port 1, port 8 <-> AMC2 port 8, port 12 <-> AMC5 (not in the carrier)
            new int[] { 0x81, 3 }, port(0x00, 1, 0), port(0x82, 8, 8), port(0x85, 0, 12),
            // MCH1 fabric D: port 2 <-> AMC2 port 4
            new int[] { 0x03, 1 }, port(0x82, 4, 2),
            // AMC2 port 4 <-> MCH1 fabric D port 2 again, from the AMC side
            new int[] { 0x82, 1 }, port(0x03, 2, 4)));
        // clock p2p: AMC1 clock 5 (FCLKA) <-> MCH1 clock 1
        record(img, 0x2C, true, 1, 0x41, 1, 5, 1, 0x01);
        img.write(0);

        BackplaneState state = new BackplaneState(2, new int[] { 1, 2 }, 1, BpvColor.VALUES);
        BpvConnViewer viewer = new BpvConnViewer(new IpmiSession(new ConfigurationDB()), state);
        viewer.initialize();
        new BpvDataCollector(viewer, img.toByteArray()).update();

        // Four links: fabric A, fabric D (the AMC-side copy adds nothing), AMC1-AMC2 and the
        // clock. The AMC5 entry adds none.
        assertEquals(4, viewer.getConnectionCount());
        // MCH ends are the source of fabric links (the AMC-side record is flipped)
        ArcConnection fabA = find(viewer, ArcConnection.toAddress(1, 'A'), 1, 0x81, 0);
        assertEquals(0x00, fabA.getSourceType());
        // Flags as the collector sets them: 2 for links to an MCH fabric, 1 for AMC-to-AMC links,
        // 4 for clocks.
        assertEquals(2, fabA.getFlags());
        ArcConnection fabD = find(viewer, ArcConnection.toAddress(1, 'D'), 2, 0x82, 4);
        assertEquals(2, fabD.getFlags());
        assertEquals(1, find(viewer, 0x81, 8, 0x82, 8).getFlags());
        ArcConnection clk = find(viewer, 1, 1, 0x81, 5);
        assertEquals(4, clk.getFlags());
        assertEquals(1, clk.getSourceType());
        assertNotNull(viewer.findAmcNode(2));
        // AMC5 is not among the carrier's AMCs (only 1 and 2), so its port entry is dropped, not
        // drawn to a missing node.
        assertNull(find(viewer, 0x81, 12, 0x85, 0));
    }

    @Test
    public void clockEntriesKeepNoFlagsOrTargetOfTheEntryBefore()
    {
        ByteArrayOutputStream img = new ByteArrayOutputStream();
        for (int b : new int[] { 0x01, 0, 0, 0, 0, 0x01, 0, 0xFE }) img.write(b);
        // MCH1 clock 1 <-> AMC1 TCLKA, MCH1 clock 2 <-> MCH1 clock 0 (none); then AMC1 TCLKB <-> AMC2 TCLKB
        record(img, 0x2C, true, 2, 0x01, 2, 1, 1, 0x41, 2, 0, 0x01, 0x41, 1, 2, 2, 0x42);
        img.write(0);

        BackplaneState state = new BackplaneState(2, new int[] { 1, 2 }, 1, BpvColor.VALUES);
        BpvConnViewer viewer = new BpvConnViewer(new IpmiSession(new ConfigurationDB()), state);
        viewer.initialize();
        new BpvDataCollector(viewer, img.toByteArray()).update();

        // The third entry must be found with its own source and target, even though the second
        // entry had none.
        assertNotNull(find(viewer, 0x81, 2, 0x82, 2));
        // The second entry's target is "none", so it must not become a connection to clock 0.
        assertNull(find(viewer, 1, 2, 0x81, 0));
    }
}
