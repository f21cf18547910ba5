/*
 * Parses and writes a point-to-point AMC resource descriptor. Its first byte holds the resource
 * type in bit 7 and the device ID in the low four bits, the second byte holds a port count, and
 * that many 3-byte port descriptors follow. readBytes fills the entry list in a fixed order: type
 * choice, device ID, port count, then one P2PAmcPortDescriptor child per port. writeBytes reads
 * the list back by those positions, 0, 1 and 2, then the children from index 3 onward.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

/**
 * Point-to-point AMC resource descriptor followed by its point-to-point
 * port descriptors, each of which has a fixed length of 3 bytes.
 */
@SuppressWarnings("serial")
class P2PAmcResourceDescriptor extends FruInfo implements Serializable {

    private static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");

    /**
     * @param len Not used.
     * @param parent The parent structure.
     */
    public P2PAmcResourceDescriptor(int len, FruInfo parent) {
        super(0, parent);
        displayName = "Point-to-point AMC Resource Descriptor";
    }

    @Override
    public final void addDefaultVariables() {
        // The three default variables follow the same order as the entries readBytes creates, so
        // getIntValue indices 0 to 2 in writeBytes refer to the same fields either way.
        addVariable("Resource Type", true,
                "1 = AMC, 0 = On-Carrier device.",
                ChoiceValueList.of(0, 1, "On-Carrier Device", "AMC"), false);
        addVariable("Device ID", true,
                "<html>On-Carrier device ID or AMC Bay ID."
                + " On MicroTCA systems the On-Carrier Device ID is the MCH Fabric Port ID"
                + " with A=0, B=1, C=2, D=3, E=4, F=5, and G=6.", 0);
        addVariable("Point-to-point port count", true,
                "The number of point-to-point port descriptors.", 0);
    }

    @Override
    public final PopupEntry[] getPopupEntries() {
        PopupEntry[] menuEntries;

        menuEntries = new PopupEntry[2];
        menuEntries[0] = new PopupEntry("Remove " + getName(),
                2, null, 0, 0);
        menuEntries[1] = new PopupEntry("Add Point-to-Point AMC Port Descriptor",
                1, "P2PAmcPortDescriptor", 0, 20);
        return menuEntries;
    }

    @Override
    public final boolean readBytes(byte[] byteArray, int startingIndex, int dataLen) {
        int byte0 = 0;
        int resourceID;
        int resourceType;
        int portCount;
        InfoVarMultipleChoice varChoice;
        InfoVarInteger varInteger;
        int currentIndex;
        P2PAmcPortDescriptor p2pPortDescriptor;

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("P2pAmcResourceDescriptor: offset = %d length=%d\n", startingIndex, dataLen);
            Toolbox.dumpHex("resource descriptor", byteArray, startingIndex, 2);
        }

        // First byte: Resource Type and ID
        byte0 = Toolbox.unsignedByte(byteArray[startingIndex]);
        ChoiceValueList choiceItems = ChoiceValueList.of(0, 1, "On-Carrier Device", "AMC");
        // Only bit 7 gives the type; for byte0 = 0x83 this yields 1 (AMC), and the device ID below
        // yields 3.
        resourceType = (byte0 & 0x80) >> 7;
        varChoice = new InfoVarMultipleChoice(
                "Resource Type",
                false,
                true,
                "1 = AMC, 0 = on-Carrier device.",
                resourceType,
                choiceItems);
        getEntries().add(varChoice);
        // Bits 4 to 6 are not kept in any entry, and writeBytes writes them back as zero.
        resourceID = byte0 & 0x0f;
        varInteger = new InfoVarInteger("Device ID", 0, 0, false, true,
                "<html>On-Carrier device ID or AMC Bay ID."
                + "<br>On MicroTCA systems the On-Carrier Device ID is the MCH Fabric Port ID"
                + "<br>with A=0, B=1, C=2, D=3, E=4, F=5, and G=6.", resourceID);
        getEntries().add(varInteger);

        // Second byte: Port count
        portCount = Toolbox.unsignedByte(byteArray[startingIndex + 1]);
        varInteger = new InfoVarInteger("Point-to-point port count", 0, 0, false, false,
                "The number of point-to-point port descriptors.", portCount);
        getEntries().add(varInteger);

        // Next bytes: Point-to-point port descriptors
        currentIndex = startingIndex + 2;
        // Port n starts at startingIndex + 2 + 3 * n and its display index is n + 1. For a count
        // of 2, the descriptors start at +2 and +5 and the descriptor ends at +8.
        for (int portNumber = 0; portNumber < portCount; ++portNumber) {
            p2pPortDescriptor = new P2PAmcPortDescriptor(0, this);
            p2pPortDescriptor.setIndex(portNumber + 1);
            p2pPortDescriptor.readBytes(byteArray, currentIndex + portNumber * 3, 3);
            getEntries().add(p2pPortDescriptor);
        }
        // The consumed length is the 2 header bytes plus 3 per port, so a port count of 0 gives 2.
        setCurrentOffset(portCount * 3 + 2);

        return true;
    }

    @Override
    public final int writeBytes(byte[] byteArray, int startingIndex) {
        int portCount;
        int portNumber;
        Object infoObject;
        int byteCount = 0;
        P2PAmcPortDescriptor p2pPortDescriptor;

        // The & binds tighter than the |, so the device ID is masked to four bits before it is
        // merged with the type bit. Type 1 and ID 3 give 0x80 | 0x03 = 0x83.
        byteArray[startingIndex] = (byte) (((getIntValue(0) == 1 ? 0x80 : 0x00)
                | getIntValue(1) & 0xf));
        // The port count written and looped over comes from entry 2, not from how many children
        // exist. The loop relies on the list holding the port descriptors from index 3 onward in
        // the order readBytes added them.
        portCount = getByteValue(2);
        byteArray[startingIndex + 1] = (byte) portCount;
        // byteCount ends as 2 plus 3 for each entry that really is a port descriptor. Other
        // entries still advance arrayListIndex but add no bytes.
        byteCount = 2;
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("writeBytes(offset=%04d): 0x%02x 0x%02x\n", startingIndex,
                    byteArray[startingIndex], byteArray[startingIndex + 1]);
        }

        int currentIndex = startingIndex + 2;
        int arrayListIndex = 3;
        for (portNumber = 0; portNumber < portCount; ++portNumber) {
            infoObject = entries.get(arrayListIndex);
            if (DebugLog.isDebugEnabled(debugFlag)) {
                DebugLog.info("   <%02d> ", portNumber);
            }
            if (infoObject instanceof P2PAmcPortDescriptor) {
                p2pPortDescriptor = (P2PAmcPortDescriptor) infoObject;
                // Offsets use the fixed 3-byte stride rather than the returned count, matching
                // readBytes.
                byteCount += p2pPortDescriptor.writeBytes(byteArray, currentIndex + portNumber * 3);
            }
            ++arrayListIndex;
        }
        return byteCount;
    }

    @Override
    public final void update() {
        addChildEntry("P2PAmcPortDescriptor", 2,
                "Point-to-point AMC Port Descriptor", true);
    }

    @Override
    public String toString() {
        return displayName;
    }

}
