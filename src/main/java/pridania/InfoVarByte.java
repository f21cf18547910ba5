package pridania;

public class InfoVarByte extends  InfoVar implements java.io.Serializable {
    // raw data shown as hex bytes
    private byte[] bytes; // data

    // format output for hex editors
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        int n;

        // The else branch is never taken since n is always below the length, so each byte gets a
        // trailing space.
        for (n = 0; n < bytes.length; n++) {
            if (n < (bytes.length)) {
                // A negative byte prints as two hex digits, for example 0xff, since the format
                // applies to a Byte.
                buf.append(String.format("0x%02x ", bytes[n]));
            } else {
                buf.append(String.format("0x%02x", bytes[n]));
            }
        }
        return buf.toString();
    }

    /**
     * @return the bytes
     */
    final public byte[] getBytes() {
        return bytes;
    }

    /**
     * @param bytes the bytes to set
     */
    final public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
