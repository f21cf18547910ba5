/*
 * An IPv4 address field held as four ints, printed in dotted form and written out as four raw
 * bytes.
 */
package pridania;

// IPv4 address as four octets.
class InfoVarIP extends  InfoVar implements java.io.Serializable {
    /**
     * toString and writeTo read indexes 0 to 3, so any array passed to setOctets needs at least
     * four entries.
     */
    protected int octets[]; // data, octets[4]

    public InfoVarIP() {
        this.octets = new int[4];
        this.setType(IP4_ADDRESS);
    }

    @Override
    public String toString() {
        return String.format("%d.%d.%d.%d", octets[0], octets[1], octets[2], octets[3]);
    }
    
    final public int[] getOctets() {
        return octets;
    }

    final public void setOctets(int[] octets) {
        this.octets = octets;
    }

    final public void writeTo(byte[] b, int offset) {
        int i;
        // ipv4 address is 4 bytes
        for (i = 0; i < 4; i++) {
            // Each octet is cast to a byte, so only its low 8 bits are written. The buffer needs
            // four bytes from offset.
            b[offset + i] = (byte) octets[i];
        }
    }
}
