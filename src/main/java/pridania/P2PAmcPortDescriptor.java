package pridania;

import app.log.DebugLog;

import java.io.Serializable;

/**
 * Point-to-point AMC port descriptor within a point-to-point AMC resource
 * descriptor. Each port descriptor occupies 3 bytes.
 */
@SuppressWarnings("serial")
class P2PAmcPortDescriptor extends FruInfo implements Serializable {

    private static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");

/**
 * <p>parent is a {@link pridania.P2PAmcResourceDescriptor} instance.</p>
 * <p>This object is created within the method
 * <code>P2PAmcResourceDescriptor.readBytes</code> and added to
 * the data array list of the parent there.</p>
 *
 *
 * @param len Not used.
 * @param parent The parent structure, which is a <code>P2PAmcResourceDescriptor</code> instance.
 */
    public P2PAmcPortDescriptor(int len, FruInfo parent) {
        // The length argument is ignored and the data length starts at 0; readBytes sets the real
        // length of 3.
        super(0, parent);
        displayName = "Point-to-point AMC Port Descriptor";
    }

    @Override
    public final void addDefaultVariables() {
        defineDescriptorEntry("Point-to-point Port Descriptor", true, "");
    }

    @Override
    public final boolean readBytes(byte[] byteArray, int startingIndex, int dataLen) {
        InfoVarAmcP2pPortDescriptor varP2pPortDescriptor;

        // Exactly one variable is added, so writeBytes always reads it back from index 0 of the
        // data list.
        varP2pPortDescriptor = new InfoVarAmcP2pPortDescriptor();
        // The number comes from the index set by the parent before parsing, which is 1-based.
        varP2pPortDescriptor.setName("Point-to-point Port Descriptor " + getIndex());
        varP2pPortDescriptor.setDisplayFormat(9);
        varP2pPortDescriptor.setEditable(true);
        varP2pPortDescriptor.read(byteArray, startingIndex);
        getEntries().add(varP2pPortDescriptor);

        // The fixed length is set after reading the 3 bytes, so the parent can step over this
        // descriptor.
        setCurrentOffset(3);

        return true;
    }

    @Override
    public final int writeBytes(byte[] byteArray, int startingIndex) {
        int bytesWritten = 0;
        Object infoObject;
        InfoVarAmcP2pPortDescriptor varP2pPortDescriptor;

        // Assumes readBytes has run; on an empty data list get(0) throws.
        infoObject = getEntries().get(0);
        if (infoObject instanceof InfoVarAmcP2pPortDescriptor) {
            varP2pPortDescriptor = (InfoVarAmcP2pPortDescriptor) infoObject;
            if (DebugLog.isDebugEnabled(debugFlag)) {
                DebugLog.info("writeBytes[InfoVarP2pPortDescriptor](0ffset=%04d): ", startingIndex);

            }
            varP2pPortDescriptor.write(byteArray, startingIndex);
        }
        // Reports 3 bytes even when the entry is not the expected type and nothing was written,
        // keeping the parent's offsets in step.
        bytesWritten = 3;
        return bytesWritten;
    }

    @Override
    public final void update() {
    }

    @Override
    public String toString() {
        return displayName;
    }

}
