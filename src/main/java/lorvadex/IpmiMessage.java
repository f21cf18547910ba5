/*
 * Builds and inspects an IPMI message in a PacketBuffer. The message holds a session header (auth
 * type, session sequence number, session id, length), optional bridging segments, then the target
 * header with addresses, netFn, sequence number and command. initMessage writes these headers,
 * data follows through the inherited writers, and terminateMessage appends a checksum for each
 * segment start recorded in crcOffsets and stores the length at raw offset 13. resetMessage
 * truncates the buffer back to ipmiMsgStart for reuse. The overridden accessors read fields at
 * ipmiMsgStart + 10, just past the 10 session-header bytes.
 */
package lorvadex;

import app.log.DebugLog;

public final class IpmiMessage extends PacketBuffer {

    /**
     * Looked up once when the class loads; every trace below is gated on it, so no formatting work
     * happens while the module's debugging is off.
     */
    private final static int logCategory;

    static {
        logCategory = DebugLog.indexOfModule("IPMI_MESSAGE");
    }
    /**
     * ipmiMsgStart is the buffer position at construction, where initMessage starts writing;
     * resetMessage and all shifted accessors are relative to it. startIdx is only logged.
     */
    private int ipmiMsgStart = 0;
    private int startIdx = 0;
    /**
     * Start positions of up to three checksum-covered segments in the order written, with -1
     * marking an unused slot. initMessage fills them and terminateMessage reads them.
     */
    private final int[] crcOffsets = new int[3];
    private Fru fru;
    private int responseCode;
    /**
     * Per-message monitor handed out by getLock; nothing in this class synchronizes on it.
     */
    private final Object lock;

    /**
     * No fru is stored until initMessage passes its checks, and responseCode starts at -1, the
     * same value resetMessage restores.
     */
    public IpmiMessage() {
        super(255, 7);

        startIdx = getPosition();
        ipmiMsgStart = startIdx;
        lock = new Object();

        responseCode = -1;
        for (int i = 0; i < 3; i++) {
            crcOffsets[i] = -1;
        }
    }

    public final Object getLock() {
        return lock;
    }

    private void clearCrcOffsets() {
        for (int i = 0; i < 3; i++) {
            crcOffsets[i] = -1;
        }
    }

    /**
     * Forgetting the offsets means a terminateMessage call before the next initMessage writes no
     * checksum at all.
     */
    public final void resetMessage() {
        setLength(ipmiMsgStart);
        responseCode = -1;
        clearCrcOffsets();
    }

    /**
     * Writes only the low 32 bits of value, and any endianness other than LITTLE_ENDIAN gives
     * big-endian order. For example, 0x12345678 is written as 78 56 34 12 little-endian and as 12
     * 34 56 78 otherwise.
     */
    public final void writeLong(long value, int endianness) {
        int endian = endianness;
        if (endian == Endianness.LITTLE_ENDIAN) {
            writeByte((byte) (value & 0xFF));
            writeByte((byte) ((value & 0xFF00) >> 8));
            writeByte((byte) ((value & 0xFF0000) >> 16));
            writeByte((byte) ((value & 0xFF000000) >> 24));
        } else {
            writeByte((byte) ((value & 0xFF000000) >> 24));
            writeByte((byte) ((value & 0xFF0000) >> 16));
            writeByte((byte) ((value & 0xFF00) >> 8));
            writeByte((byte) (value & 0xFF));
        }
    }

    /**
     * Returns 0 after writing the headers, -3 if either address is 0xFF, and -1 for a bridging
     * mode other than 0 or 1. Both failures return before any byte is written or fru is stored.
     */
    public final int initMessage(Fru fru, int authType, long sessionSeqNr,
            long sessionId, int msgLength, int responseAddr,
            int netFn, int respLun, int requestAddr, int seqNr,
            int reqLun, int cmd,
            int bridgingMode, int cmSlaveAddr) {

        if (responseAddr == 0xFF || requestAddr == 0xFF) {
            DebugLog.error("IpmiMessage.InitSendMessage[FRU %d]: invalid i2c address: response=0x%02x request=0x%02x cmd=0x%x\n",
                    (fru == null) ? -1 : fru.getFruId(),
                    responseAddr, requestAddr, cmd);
            return -3;
        }

        if (bridgingMode != 1 && bridgingMode != 0) {
            DebugLog.error("IpmiMessage.InitMessage[FRU %d]: unsupported bridging mode %d. Message setup terminated.\n",
                    (fru == null) ? -1 : fru.getFruId(), bridgingMode);
            return -1;
        }

        this.fru = fru;
        // A null fru counts as id 0, which skips both the carrier-manager segment and the fru id 1
        // address swap.
        int fruId = 0;
        if (fru != null) {
            fruId = fru.getFruId();
        }

        int i = 0;
        // Cleared so offsets left from an earlier message in this buffer cannot add checksums in
        // terminateMessage.
        clearCrcOffsets();

        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> auth_type      = 0x%02x\n", getPosition(), authType);
        }
        writeByte(authType);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> session_seq_nr = 0x%02x\n", getPosition(), sessionSeqNr);
        }
        writeLong(sessionSeqNr, Endianness.LITTLE_ENDIAN);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> session_id     = 0x%02x\n", getPosition(), sessionId);
        }
        writeLong(sessionId, Endianness.LITTLE_ENDIAN);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> msg_length     = 0x%02x\n", getPosition(), msgLength);
        }
        writeByte(msgLength);

        // Bridged mode prepends a segment with its own header checksum and records its start in
        // crcOffsets[0], pushing the target header to a later slot.
        if (bridgingMode == 1) {
            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("--- BRIDGING_MODE_ON ---\n");
            }
            crcOffsets[i] = getPosition();
            writeByte(0x20);
            writeByte(0x18);
            // CRC
            writeByte(Toolbox.crc(getBuffer(), crcOffsets[i], getPosition() - crcOffsets[i]));
            writeByte(0x81);
            // Sequence number
            writeByte(seqNr<<2);
            // Command
            writeByte(0x34);
            writeByte(0x00);
            i++;

            // For fru id 3 and above with a nonzero carrier manager address, a second segment is
            // recorded in crcOffsets[1], so the target header takes crcOffsets[2], the last slot.
            if (fruId >= 3 && cmSlaveAddr != 0) {
                crcOffsets[i] = getPosition();
                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("response_addr (carrier manager) = 0x%x\n", cmSlaveAddr);
                }
                writeByte(cmSlaveAddr);
                writeByte(0x18);
                // CRC
                writeByte(Toolbox.crc(getBuffer(), crcOffsets[i], getPosition() - crcOffsets[i]));
                writeByte(0x20);
                // Sequence number
                writeByte(seqNr<<2);
                // Command
                writeByte(0x34);

                writeByte(0x07);
                // the carrier manager becomes the request address
                requestAddr = cmSlaveAddr;
                i++;
            } else {
                // Without the second segment, the request address is forced to 0x20, the same byte
                // that opens the first bridging segment.
                requestAddr = 0x20;
            }

        }

        // The target header starts in slot 0 without bridging, or in slot 1 or 2 with it. Its
        // header checksum covers the response address and netFn/LUN bytes written from here.
        crcOffsets[i] = getPosition();


        // For fru id 1, the caller's responseAddr is replaced by cmSlaveAddr in either bridging
        // mode.
        if (fruId == 1) {
            responseAddr = cmSlaveAddr;
        }


        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> response_addr  = 0x%02x\n", getPosition(), responseAddr);
        }
        writeByte(responseAddr);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> netfn/resp_lun = 0x%02x\n", getPosition(), ((netFn << 2) | respLun));
        }
        writeByte((netFn << 2) | respLun);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> crc            = 0x%02x\n", getPosition(), Toolbox.crc(getBuffer(), crcOffsets[i], getPosition() - crcOffsets[i]) & 0xFF);
        }
        writeByte(Toolbox.crc(getBuffer(), crcOffsets[i], getPosition() - crcOffsets[i]));
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> request_addr   = 0x%02x\n", getPosition(), requestAddr);
        }
        writeByte(requestAddr);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> seq_nr/req_lun = 0x%02x\n", getPosition(), ((seqNr << 2) | reqLun));
        }
        writeByte((seqNr << 2) | reqLun);
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("<0x%02x> cmd            = 0x%02x\n", getPosition(), cmd);
        }
        writeByte(cmd);
        return 0;
    }

    /**
     * Appends one trailing checksum per recorded segment, last-recorded first. Each runs from its
     * segment start to the current position, so it also covers the checksums written before it.
     * With one bridging segment, the target checksum comes first, then the bridging one over
     * everything including it. Afterwards raw byte 13 gets the position minus 14.
     */
    public final void terminateMessage() {
        int i;

        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("IpmiMessage.TermMessage: start_idx %d ipmi_msg_start %d CurIdx %d\n", startIdx, ipmiMsgStart, getPosition());
        }
        //update CRC
        if (crcOffsets[0] != -1) {
            // Counts down from slot 2 to 0 and skips -1 slots. If slot 0 is unset, as after
            // resetMessage, no checksum is written.
            for (i = 3; i > 0;) {
                --i;
                if (crcOffsets[i] != -1) {

                    int crc = Toolbox.crc(super.getBuffer(), crcOffsets[i], getPosition() - crcOffsets[i]);
                    if (DebugLog.isDebugEnabled(logCategory)) {
                        DebugLog.info("TermMessage: write CRC at offset %d/0x%x = 0x%x\n", getPosition(), getPosition(), crc & 0xFF);
                    }
                    writeByte(crc & 0xFF);
                }
            }
        }

        //update size
        super.setByte(13, (byte) (getPosition() - 14));

        if (DebugLog.isDebugEnabled(logCategory)) {
            Toolbox.dumpHexPrefix(String.format("IpmiMessage: cmd=0x%x", getCommand()), getBuffer(), getBuffer().length);
        }
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final void setResponseCode(int i) {
        responseCode = i;
    }

    /**
     * With the +10 shift, index 5 is the command byte in the unbridged layout: response address 0,
     * netFn/LUN 1, checksum 2, request address 3, seq/LUN 4.
     */
    public final int getCommand() {
        return Toolbox.unsignedByte(getByte(5));
    }

    /**
     * Drops the two LUN bits: a byte of 0x1D gives sequence number 7.
     */
    public final int getSeqNr() {
        return (Toolbox.unsignedByte(getByte(4)) & 0xFC) >> 2;
    }

    /**
     * Same masking on index 1, e.g. 0x1C gives netFn 7.
     */
    public final int getNetFn() {
        return (Toolbox.unsignedByte(getByte(1)) & 0xFC) >> 2;
    }

    /**
     * For a response, index 6 is the first byte after the command; for a request, 0xFF is returned
     * instead.
     */
    public final int getCompletionCode() {
        return isResponse() ? getUnsignedByte(6) : 0xFF;
    }

    public final Fru getFru() {
        return this.fru;
    }

    public final boolean isResponse() {
        // An odd netFn counts as a response, so 7 is a response and 6 a request.
        return (getNetFn() & 1) != 0 ? true : false;
    }

    public final void setDataByte(int offset, byte data) {
        // The offset is relative to ipmiMsgStart with no +10, like getDataLong().
        super.setByte(offset + ipmiMsgStart, data);
    }

    public final byte getDataByte(int offset) {
        return super.getByte(offset + ipmiMsgStart);
    }

    public final int getDataUnsigned(int offset) {
        return super.getUnsignedByte(offset + ipmiMsgStart);
    }

    public final long getDataLong(int offset, boolean bigEndian) {
        // The offset here is relative to ipmiMsgStart with no +10, and the requested byte order
        // is used.
        return super.readUInt32(offset + ipmiMsgStart, bigEndian);
    }

    /**
     * These overrides shift every offset by ipmiMsgStart + 10 so indices refer to the target
     * header. Calls through super, as in terminateMessage, getMsgLength and isCrcOk, use raw
     * buffer offsets.
     */
    @Override
    public final void setByte(int offset, byte data) {
        super.setByte(offset + ipmiMsgStart + 10, data);
    }

    @Override
    public final byte getByte(int offset) {
        return super.getByte(offset + ipmiMsgStart + 10);
    }

    @Override
    public final int getUnsignedByte(int offset) {
        return super.getUnsignedByte(offset + ipmiMsgStart + 10);
    }

    @Override
    public final long readUInt32(int offset, boolean bigEndian) {
        return super.readUInt32(offset + ipmiMsgStart + 10, bigEndian);
    }

    @Override
    public final int getWordSize() {
        // Adds the 10 session-header bytes to the inherited size.
        return 10 + super.getWordSize();
    }

    // returns the IPMI message length stored in the buffer header
    public final int getMsgLength() {
        // Raw offset 13 is read without the ipmiMsgStart shift; terminateMessage fills it with the
        // position minus 14.
        return super.getUnsignedByte(13);
    }

    // Returns true if the stored CRC matches the calculated one.
    public final boolean isCrcOk() {
        // The stored length counts bytes from raw offset 14 through the final checksum. For
        // example, msglen 8 checksums bytes 14 to 20 and compares the result with byte 21.
        int msglen = super.getUnsignedByte(13);
        int calcCrc = Toolbox.crc(super.getBuffer(), 14, msglen - 1) & 0xFF;
        int msgCrc = super.getUnsignedByte(msglen + 13);

        if (calcCrc != msgCrc) {
            DebugLog.error("crcOk: CRC is invalid: calculated = 0x%x stored = 0x%x ipmiMessageSize = 0x%x\n", calcCrc, msgCrc, msglen);
        }
        return (calcCrc == msgCrc);
    }

    /**
     * The hex dump spans all getBuffer().length bytes, not only those written.
     */
    public final String dump() {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("netFn = 0x%02x\n", getNetFn()));
        sb.append(String.format("cmd   = 0x%02x [%s]\n", getCommand(), Ipmi.describeCommand(getNetFn(), getCommand())));
        Toolbox.appendHexDump(getBuffer(), getBuffer().length, sb);
        return sb.toString();
    }
}
