/*
 * Models one clock connection between a local and a remote clock resource. The local descriptor
 * comes from the constructor or the setters and is not among the three stored bytes.
 * readDescriptor and writeDescriptor move only the local index, remote index and remote
 * descriptor, in that byte order. Each descriptor packs a type in bits 6..7 and an id in bits
 * 0..3. toString uses the type to pick a label and, for AMC and backplane resources, a name table
 * that the index selects from.
 */
package pridania;

import app.log.DebugLog;

import lorvadex.Toolbox;

/**
 * Point-to-point clock connection between a local and a remote clock resource.
 */
class InfoVarClockConnection extends InfoVar implements java.io.Serializable {
    // format of an entry:
    //   Byte1 index of the local clock resource
    //   Byte2 index of the remote clock resource
    //   Byte3 remote descriptor (2bit type in bits 6..7 + 4bit id in bits 0..3)
    private int localDescriptor = 0;

    /**
     * For AMC and backplane types this index also subscripts amcClockNames (0 to 5) or
     * backplaneClockNames (0 to 9) in toString.
     */
    private int localIndex = 0; // index of the local clock resource
    private int remoteDescriptor = 0;
    private int remoteIndex = 0;

    final public void setLocalDescriptor(int localDescriptor) {
        this.localDescriptor = localDescriptor;
    }

    public InfoVarClockConnection(int localDescriptor) {
        super();
        this.localDescriptor = localDescriptor;
    }

    // shared constants and strings
    private static final String[] amcClockNames      = { "(undefined)", "TCLKA", "TCLKB", "TCLKC", "TCLKD", "FCLKA"};
    /**
     * Index 0 is the undefined entry, as in amcClockNames above.
     */
    private static final String[] backplaneClockNames= { "(undefined)", "CLK1A", "CLK1B", "CLK1", "CLK2A", "CLK2B", "CLK2", "CLK3A", "CLK3B", "CLK3"};

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        // Type 0 prints the raw index, while types 1 and 2 add a name. For example, descriptor
        // 0x43 with index 2 gives "AMC #3/TCLKB[2]". Type 3 falls to the default branch.
        switch (getLocalType()) {
            case 0:
                buf.append("On-Carrier #").append(localDescriptor & 0x0f).append("/").append(localIndex);
                break;
            case 1:
                buf.append("AMC #").append(localDescriptor & 0x0f).append("/")
                        .append(amcClockNames[localIndex]).append("[").append(localIndex).append("]");
                break;
            case 2:
                buf.append("Backplane").append(localDescriptor & 0x0f).append("/")
                        .append(backplaneClockNames[localIndex]).append("[").append(localIndex).append("]");
                break;
            default: buf.append("unknown local clock res. type ").append(getLocalType());
        }
        buf.append(" -> ");
        // For example, remote descriptor 0x81 with remote index 3 gives "Backplane1/CLK1[3]".
        switch (getRemoteType()) {
            case 0: buf.append("On-Carrier #").append(remoteDescriptor & 0x0f).append("/").append(remoteIndex);
                break;
            case 1: buf.append("AMC #").append(remoteDescriptor & 0x0f).append("/")
                        .append(amcClockNames[remoteIndex]).append("[").append(remoteIndex).append("]");
                break;
            case 2: buf.append("Backplane").append(remoteDescriptor & 0x0f).append("/")
                        .append(backplaneClockNames[remoteIndex]).append("[").append(remoteIndex).append("]");
                break;
            default: buf.append("unknown rem. clock res. type ").append(getRemoteType());
        }

        return buf.toString();
    }

    final public void readDescriptor(byte[] inputStream, int offset) {
        // Bytes are read unsigned, so each value lies in 0 to 255.
        localIndex = Toolbox.unsignedByte( inputStream[offset] );
        remoteIndex = Toolbox.unsignedByte( inputStream[offset+1] );
        remoteDescriptor = Toolbox.unsignedByte( inputStream[offset+2] );
    }

    final public int writeDescriptor(byte[] b, int offset) {
        // The casts keep the low 8 bits. The returned 3 lets the caller advance past this entry.
        b[offset] = (byte) localIndex;
        b[offset + 1] = (byte) remoteIndex;
        b[offset + 2] = (byte) remoteDescriptor;
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("writeConnectionDescriptor(offset = %d) 0x%02x 0x%02x 0x%02x\n", offset, b[offset], b[offset + 1], b[offset + 2]);
        }
        return 3;
    }

    final public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }
    final public int getLocalIndex() {
        return localIndex;
    }

    final public void setRemoteDescriptor(int remoteDescriptor) {
        this.remoteDescriptor = remoteDescriptor;
    }

    final public int getRemoteType() {
        // For example, 0x81 gives type 2, and getRemoteId gives 1.
        return ( (remoteDescriptor>>6) & 3 );
    }

    final public int getRemoteId() {
        return remoteDescriptor & 0xf;
    }

    final public void setRemoteIndex(int remoteIndex) {
        this.remoteIndex = remoteIndex;
    }

    final public int getRemoteIndex() {
        return remoteIndex;
    }

    // copies the low two bits of the descriptor into the type bits 6..7
    final public void shiftLocalType() {
        // For example, 0x05 becomes 0x45 (type 1, id 5). Bits 4 and 5 and any old type bits are
        // discarded.
        localDescriptor = (localDescriptor & 0x0f) | ( (localDescriptor & 3) << 6 );
    }

    final public int getLocalType() {
        return (localDescriptor >> 6) & 3;
    }

    final public void setLocalId(int id) {
        // Since & binds tighter than |, the type bits 6..7 are kept and only the id's low 4 bits
        // replace the old id. For example, 0x45 with id 9 becomes 0x49.
        localDescriptor = (localDescriptor & 0xc0) | id & 0x0f;
    }

    final public int getLocalId() {
        return localDescriptor & 0x0f;
    }
}
