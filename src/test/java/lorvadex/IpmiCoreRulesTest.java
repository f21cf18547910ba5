/*
 * Checks the IPMI core's byte-level rules by building request and response buffers by hand and
 * feeding them to IpmiMessage, IpmiSession, Fru, SelEvent, SdrFactors and ReceiveThread, then
 * comparing the results with fixed byte sequences or values. The helpers bytes and sum build the
 * expected arrays and compute the 8-bit checksums that each layer of a frame must close to zero.
 * Each test creates its own objects, so the tests share no state. Only the sequence-window test
 * depends on the order of its own calls, because every accepted number moves the session's window.
 */
package lorvadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Rules the IPMI core rests on: message layout and checksums, bridging, FRU areas, SDR records
 * and SEL events.
 */
public class IpmiCoreRulesTest
{
    /**
     * Narrows each int to a byte, so tables can be written as unsigned literals; 0xc8 is stored as
     * (byte) -56, and only the low 8 bits of a value are kept.
     */
    private static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /**
     * Adds the bytes in [from, to) as unsigned values and keeps the low 8 bits. A trailing
     * checksum is right when the range including it sums to 0, e.g. 0x20 followed by 0xe0 gives
     * 0x100 & 0xff = 0.
     */
    private static int sum(byte[] b, int from, int to)
    {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i] & 0xff;
        }
        return s & 0xff;
    }

    /**
     * Pins the exact buffer that initMessage and terminateMessage produce. The session id
     * 0x11223344 lands lowest byte first at offsets 9 to 12, and byte 13 holds the payload length
     * 7, so getLength is 14 + 7 = 21.
     */
    @Test
    public void requestLayoutAndChecksums()
    {
        // unbridged Get Device ID to the MCH, rqSeq 5
        IpmiMessage m = new IpmiMessage();
        m.initMessage(null, 0, 0L, 0x11223344L, 9, 0x20, 6, 0, 0x81, 5, 0, 0x01, 0, 0);
        m.terminateMessage();
        byte[] b = m.getBuffer();
        assertArrayEquals(bytes(0x06, 0x00, 0xff, 0x07, 0x00, 0, 0, 0, 0, 0x44, 0x33, 0x22, 0x11, 7),
                          Arrays.copyOf(b, 14));
        assertArrayEquals(bytes(0x20, 0x18, 0xc8, 0x81, 0x14, 0x01, 0x6a), Arrays.copyOfRange(b, 14, 21));
        assertEquals(21, m.getLength());
        assertTrue(m.isCrcOk());
        // Flipping one bit of a payload byte must make isCrcOk fail, which shows the check covers
        // that byte.
        b[18] ^= 1;
        assertFalse(m.isCrcOk());

        // FRU 5 (AMC1) behind the carrier manager 0x82: two Send Message layers
        Fru amc = new Fru(null);
        amc.configure(5);
        IpmiMessage d = new IpmiMessage();
        // The last two arguments, 1 and 0x82, give the bridged form of the same request. The
        // expected length 7 + 8 + 8 = 23 shows that each bridging layer adds 8 bytes around the
        // 7-byte plain request.
        d.initMessage(amc, 0, 0L, 0L, 9, amc.i2cAddress, 6, 0, 0x81, 3, 0, 0x01, 1, 0x82);
        d.terminateMessage();
        b = d.getBuffer();
        // The length is read with & 0xff because a byte above 0x7f would otherwise come out
        // negative.
        int len = b[13] & 0xff;
        assertEquals(7 + 8 + 8, len);
        assertArrayEquals(bytes(0x20, 0x18, 0xc8, 0x81, 0x0c, 0x34, 0x00), Arrays.copyOfRange(b, 14, 21));
        assertArrayEquals(bytes(0x82, 0x18, 0x66, 0x20, 0x0c, 0x34, 0x07), Arrays.copyOfRange(b, 21, 28));
        assertArrayEquals(bytes(0x72, 0x18, 0x76, 0x82, 0x0c, 0x01), Arrays.copyOfRange(b, 28, 34));
        // each layer's trailing checksum closes the bytes after its header checksum
        assertEquals(0, sum(b, 31, 35));
        assertEquals(0, sum(b, 24, 36));
        assertEquals(0, sum(b, 17, 37));
        assertTrue(d.isCrcOk());
    }

    /**
     * Builds a response wrapped in two layers by hand, computing every checksum with sum so the
     * frame is valid, then checks that unwrapBridged replaces the message with the innermost one.
     */
    @Test
    public void bridgedResponseIsUnwrappedToTheInnerMessage()
    {
        IpmiMessage m = new IpmiMessage();
        byte[] b = m.getBuffer();
        // outer Send Message response, inner Send Message response, Get Device ID response (cc 0)
        byte[] inner = bytes(0x82, 0x1c, 0x62, 0x72, 0x0c, 0x01, 0x00, 0x12, 0x00);
        inner = Arrays.copyOf(inner, inner.length + 1);
        // The inner checksum is the negated sum of bytes 3 onward, so those bytes plus the
        // checksum add to 0 mod 256.
        inner[inner.length - 1] = (byte) -sum(inner, 3, inner.length - 1);
        // The two outer layers take 8 + 8 bytes, and their trailing checksums sit in the last two
        // bytes. The one at length-2 is computed first because the outer one at length-1 covers it
        // too.
        byte[] frame = new byte[8 + 8 + inner.length];
        System.arraycopy(bytes(0x81, 0x1c, 0x63, 0x20, 0x0c, 0x34, 0x00), 0, frame, 0, 7);
        System.arraycopy(bytes(0x20, 0x1c, 0xc4, 0x82, 0x0c, 0x34, 0x00), 0, frame, 7, 7);
        System.arraycopy(inner, 0, frame, 14, inner.length);
        frame[frame.length - 2] = (byte) -sum(frame, 10, frame.length - 2);
        frame[frame.length - 1] = (byte) -sum(frame, 3, frame.length - 1);
        // Only the first four header bytes and the length at byte 13 are set; the rest of the
        // header stays 0. setLength marks the end as 14 + 26 = 40, since the inner part is 9 + 1 =
        // 10 bytes.
        System.arraycopy(bytes(0x06, 0x00, 0xff, 0x07), 0, b, 0, 4);
        b[13] = (byte) frame.length;
        System.arraycopy(frame, 0, b, 14, frame.length);
        m.setLength(14 + frame.length);

        assertTrue(IpmiSession.unwrapBridged(m));
        // After unwrapping, the message reports the inner part: length 10, sequence 3, completion
        // code 0 and data byte 7 = 0x12, and its checksum still checks out.
        assertEquals(inner.length, m.getMsgLength());
        assertEquals(1, m.getCommand());
        assertEquals(7, m.getNetFn());
        assertEquals(3, m.getSeqNr());
        assertEquals(0, m.getCompletionCode());
        assertEquals(0x12, m.getUnsignedByte(7));
        assertTrue(m.isCrcOk());

        // a plain response stays as it is
        assertFalse(IpmiSession.unwrapBridged(m));
    }

    /**
     * Lays out an 8-byte common header and a 40-byte board area whose last byte brings the area's
     * sum to 0. All 48 bytes are then appended to a Fru, and scanRecords must parse the name
     * fields from them.
     */
    @Test
    public void boardAreaGivesTheFruNames()
    {
        byte[] board = new byte[40];
        int i = 0;
        for (int v : new int[] { 0x01, 0x05, 0x00, 0x00, 0x00, 0x00 }) {
            board[i++] = (byte) v;
        }
        for (String field : new String[] { "Maker", "AMC1 CPU", null, "PN-5" }) {
            if (field == null) {
                // a binary field of two bytes reads as hex digits
                board[i++] = (byte) 0x02;
                board[i++] = (byte) 0x12;
                board[i++] = (byte) 0x34;
                continue;
            }
            // A text field's type/length byte is 0xc0 ORed with its length, e.g. "Maker" gives
            // 0xc5 followed by its five characters.
            board[i++] = (byte) (0xc0 | field.length());
            for (char c : field.toCharArray()) {
                board[i++] = (byte) c;
            }
        }
        // 0xc1 ends the field list; the bytes after it stay 0 up to the checksum at index 39.
        board[i] = (byte) 0xc1;
        board[39] = (byte) -sum(board, 0, 39);
        byte[] data = new byte[48];
        System.arraycopy(bytes(0x01, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0xfe), 0, data, 0, 8);
        System.arraycopy(board, 0, data, 8, 40);

        Fru fru = new Fru(null);
        fru.configure(5);
        // appendFruData returns the count of bytes it took, here all 48. The expected label shows
        // the FRU id as three digits followed by manufacturer and product.
        assertEquals(48, fru.appendFruData(data, 0, data.length));
        assertTrue(fru.scanRecords());
        assertEquals("Maker", fru.getBoardManufacturer());
        assertEquals("AMC1 CPU", fru.getBoardProduct());
        assertEquals("1234", fru.getBoardSerial());
        assertEquals("PN-5", fru.getBoardPartNumber());
        assertEquals("[005] Maker AMC1 CPU", fru.getBoardLabel());
        assertTrue(fru.isValid());
    }

    @Test
    public void binaryAndBcdBoardFieldsKeepEveryDigit()
    {
        // board area at offset 8: no names, serial number binary 05 0a, part number BCD 98 07
        byte[] data = bytes(0x01, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0xfe,
                            0x01, 0x02, 0x00, 0, 0, 0, 0xc0, 0xc0, 0x02, 0x05, 0x0a, 0x42, 0x98, 0x07, 0xc1, 0, 0);

        // Leading zero digits must survive: the binary bytes read as "050a", not as a number with
        // the zero dropped.
        Fru fru = new Fru(null);
        fru.configure(5);
        fru.appendFruData(data, 0, data.length);
        assertTrue(fru.scanRecords());
        assertEquals("050a", fru.getBoardSerial());
        assertEquals("9807", fru.getBoardPartNumber());
    }

    @Test
    public void selEventCategoriesAndCategoryFilter()
    {
        // threshold event (type 1), offset 9 = upper critical going high
        SelEvent critical = new SelEvent(1, 0L, 5, 0x72, "AMC1", 0, 3, 1, "AMC1 Temp", 1, 0x59, 0, 0, "");
        // offset 7 = upper non-critical going high
        SelEvent warning = new SelEvent(2, 0L, 5, 0x72, "AMC1", 0, 3, 1, "AMC1 Temp", 1, 0x57, 0, 0, "");
        // The three events differ only in their record id and the offset byte 0x59, 0x57 or 0x51,
        // which alone decides categories 3, 2 and 1.
        SelEvent info = new SelEvent(3, 0L, 5, 0x72, "AMC1", 0, 3, 1, "AMC1 Temp", 1, 0x51, 0, 0, "");
        assertEquals(3, critical.getCategory());
        assertEquals(2, warning.getCategory());
        assertEquals(1, info.getCategory());

        // With only category 3 selected, categories 1 and 2 report unselected. Selecting 1
        // afterwards lets the info event match while the warning still does not.
        SelEventFilter filter = new SelEventFilter();
        filter.selectCategory(3);
        assertTrue(critical.matches(filter));
        assertFalse(warning.matches(filter));
        assertFalse(info.matches(filter));
        assertFalse(filter.isCategorySelected(1));
        assertFalse(filter.isCategorySelected(2));
        filter.selectCategory(1);
        assertTrue(info.matches(filter));
        assertFalse(warning.matches(filter));
    }

    /**
     * Passes one response with the given session sequence number through procReceivedData. Whether
     * it was taken is judged by lastRecvTime, cleared to 0 first and set again only on acceptance.
     */
    private static boolean accepted(IpmiSession session, long sessionSeq)
    {
        IpmiMessage m = new IpmiMessage();
        m.initMessage(null, 0, sessionSeq, session.sessionId, 9, 0x81, 7, 0, 0x20, 1, 0, 0x01, 0, 0);
        m.writeByte(0);
        m.terminateMessage();
        session.lastRecvTime = 0;
        IpmiSession.procReceivedData(session, m);
        return session.lastRecvTime != 0;
    }

    /**
     * Trace: after 1 and 3, 2 is late but new and is taken, while repeats are refused. The jump to
     * 11 moves the window, so 4 (7 behind) still fits and 3 (8 behind) does not.
     */
    @Test
    public void sessionSequenceWindowTakesLateAnswersOnce()
    {
        IpmiSession session = new IpmiSession(new ConfigurationDB());
        session.sessionId = 0x1234;
        assertTrue(accepted(session, 1));
        assertTrue(accepted(session, 3));
        assertTrue(accepted(session, 2));      // late, not seen before
        assertFalse(accepted(session, 2));     // seen
        assertFalse(accepted(session, 3));     // the last one again
        assertTrue(accepted(session, 11));     // 8 ahead
        assertTrue(accepted(session, 4));      // at the far end of the window
        assertFalse(accepted(session, 3));     // behind the window
    }

    /**
     * In one's complement a negative value is the bitwise inverse of its magnitude. 0xfe inverts
     * to 1, giving -1.0, and -5 converts back to ~5 & 0xff = 0xfa.
     */
    @Test
    public void onesComplementSensorValuesConvertBothWays()
    {
        // full sensor record: analog data format 1 (one's complement), M = 1, B = 0, no exponents
        SdrSensor sensor = new SdrSensor(null);
        sensor.getRawRecord()[20] = 0x40;
        sensor.getRawRecord()[24] = 1;
        SdrFactors factors = new SdrFactors();
        factors.loadFromSdr(sensor);
        UnionValue v = new UnionValue();
        v.setBaseValue(0xfe);
        assertTrue(factors.convertFromRaw(v, false));
        assertEquals(-1.0f, v.getFloatValue(), 0.0f);
        v.setFloatValue(-5.0f);
        assertTrue(factors.convertToRaw(1, v, false, false));
        assertEquals(0xfa, v.getBaseValue());
    }

    @Test(timeout = 20000)
    public void receiveThreadStopReturnsWhenTheThreadIsNotRunning() throws Exception
    {
        ReceiveThread t = new ReceiveThread(new IpmiSession(new ConfigurationDB()));
        // asked to stop before it runs: it ends at once, and a stop after its end returns too
        t.interrupt();
        t.start();
        // join is bounded at 10 s, so a thread that keeps running fails the isAlive assertion
        // rather than the 20 s test timeout.
        t.join(10000);
        assertFalse(t.isAlive());
        t.interrupt();
    }
}
