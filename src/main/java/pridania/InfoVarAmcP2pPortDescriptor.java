/*
 * Models one AMC point-to-point port descriptor. read unpacks a 3-byte little-endian value into
 * local port, remote port, remote id and an AMC flag, and write packs those fields back the same
 * way. toString renders the remote end either as an AMC slot and port or as a named MCH fabric.
 * The setters let an editor change fields between a read and a write.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

// Each entry takes 3 bytes, stored LSB first:
//  bits 13..17  local port
//  bits  8..12  remote port
//  bit   7      set when the remote side is an AMC, else an MCH fabric
//  bits  0..6   remote id (AMC slot or MCH fabric index)

/**
 * Point-to-point port descriptor.
 */
class InfoVarAmcP2pPortDescriptor extends InfoVar implements Serializable {
    private int rawValue = 0;
    private int localPort = 0;
    private int remotePort = 0;
    private int remoteId = 0;
    /**
     * When true, remoteId is an AMC slot; when false, it indexes portNames.
     */
    private boolean amc = false;

    public InfoVarAmcP2pPortDescriptor() {
        setType(AMC_P2P_PORT_DESCRIPTOR);
    }

    /**
     * Names for the non-AMC remote ids 0 to 15, eight fabrics A to H per MCH, indexed by remoteId
     * in toString.
     */
    private static final String[] portNames = {
            "MCH 1/Fabric A", "MCH 1/Fabric B", "MCH 1/Fabric C", "MCH 1/Fabric D",
            "MCH 1/Fabric E", "MCH 1/Fabric F", "MCH 1/Fabric G", "MCH 1/Fabric H",
            "MCH 2/Fabric A", "MCH 2/Fabric B", "MCH 2/Fabric C", "MCH 2/Fabric D",
            "MCH 2/Fabric E", "MCH 2/Fabric F", "MCH 2/Fabric G", "MCH 2/Fabric H"
    };

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        // For example, local 2 to AMC slot 3 port 1 prints "local Port 2 -> AMC slot 3, port 1".
        // With the flag clear, remoteId 9 prints "local Port 2 -> MCH 2/Fabric B".
        if (amc) buf.append(String.format(
                "local Port %d -> AMC slot %d, port %d", localPort, remoteId, remotePort));
        else buf.append(String.format(
                "local Port %d -> %s", localPort, portNames[remoteId]));

        return buf.toString();
    }

    final public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    final public int getLocalPort() {
        return localPort;
    }

    final public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    final public int getRemotePort() {
        return remotePort;
    }

    final public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    final public int getRemoteId() {
        return remoteId;
    }

    final public void setAmc(boolean amc) {
        this.amc = amc;
    }

    final public boolean isAmc() {
        return amc;
    }

    /*
     * reads raw data to internal representation
     */
    final public void read(byte[] data, int offset) {
        // The three input bytes are dumped only when debugging is on for this module.
        if (DebugLog.isDebugEnabled(debugFlag)) {
            Toolbox.dumpHex("readAmcP2pPortDescriptor", data, offset, 3);
        }

        // unpack 3 bytes, LSB first
        rawValue = Toolbox.unsignedByte(data[offset])
                        | (Toolbox.unsignedByte(data[offset+1]) << 8)
                        | (Toolbox.unsignedByte(data[offset+2]) << 16);

        // For example, bytes 0x83 0x41 0x00 give raw 0x4183: local port 2, remote port 1, remote
        // id 3, AMC flag set. Bits 18 to 23 belong to no field and are dropped.
        localPort = (rawValue & 0x0003e000) >> 13;
        remotePort = (rawValue & 0x00001f00) >> 8;
        remoteId = (rawValue & 0x0000007f);

        amc = (rawValue & 0x00000080) != 0;
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("readAmcP2pPortDescriptor: localPort = %d remotePort = %d remoteId = %d, isAmc = %s\n",
                    localPort, remotePort, remoteId, amc? "t" : "f");
        }
    }

    final public void write(byte[] data, int offset) {
        // pack the fields into 3 bytes, LSB first
        rawValue = 0;
        // Each field is masked after shifting so an oversized value cannot spill into its
        // neighbour. For example, localPort 33 keeps only its low 5 bits and is stored as 1.
        rawValue |= (localPort << 13) & 0x0003e000;
        rawValue |= (remotePort << 8) & 0x00001f00;
        rawValue |=  remoteId         & 0x0000007f;

        if (amc) rawValue |= 0x00000080;
        // The low byte is written first, and the third byte carries only bits 16 and 17 of the
        // packed value.
        data[offset]   = (byte) rawValue;
        data[offset+1] = (byte) (rawValue >> 8);
        data[offset+2] = (byte) (rawValue >> 16);

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("   writeAmcP2pPortDescriptor(offset=%04d): 0x%02x 0x%02x 0x%02x\n",
                    offset, data[offset], data[offset+1], data[offset+2]);
        }
    }
}
