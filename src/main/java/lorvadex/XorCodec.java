package lorvadex;

/**
 * <p>XOR encoder/decoder using string key for encryption and decryption of string bytes</p>
 */
public final class XorCodec {
    // Fields
    private String key;
    
    /**
     * <p>Default constructor</p>
     * 
     */
    public XorCodec() {}
    
    /**
     * <p>Constructor with key</p>
     * 
     * @param key XOR key to use for encryption/decryption
     */
    public XorCodec(String key) {
        // A null or empty key makes xor() throw: charAt fails on an empty string, and a null key
        // fails on length().
        this.key = key;
    }
    
    /**
     * <p>Encrypts/decrypts given data buffer based on XOR key</p>
     * 
     * @param data Data to Encrypt/decrypt
     */
    public final byte[] xor(byte[] data) {
        // The output is a new array of the same length, and the input is left unchanged. Applying
        // xor twice with the same key restores the original bytes.
        byte[] buffer = new byte[data.length];
        int keyStringLen = this.key.length();
        int keyIndex = 0;
        int bufferIndex = 0;
        for (byte oCurrent : data) {
            // Only the low 8 bits of each key char count, because the result is cast to byte.
            buffer[bufferIndex] = (byte) (oCurrent ^ this.key.charAt(keyIndex));
            keyIndex++;
            // The key repeats cyclically. With a 3-character key, byte 3 uses key character 0
            // again.
            if (keyIndex >= keyStringLen) {
                keyIndex = 0;
            }
            bufferIndex++;
        }
        
        return buffer;
    }
    
    /**
     * <p>Converts a hex string into byte array</p>
     * <p>
     * <pre>
     * byte[] buffer = XorCodec.hexToBytes("414243");
     * System.out.println(new String(buffer));
     * // out: ABC
     * </pre>
     * </p>
     * 
     * @param str Hex string representation of the bytes
     * @return Array of bytes
     */
    public static byte[] hexToBytes(String str) {
        int i = 0;
        StringBuilder sb = new StringBuilder(str);
        
        int byteLen = str.length();
        // An odd trailing character is dropped, so "abc" yields one byte, 0xAB.
        if ((byteLen & 1) != 0) { // check for length: even or odd?
            byteLen--;
        }
        
        byte[] data = new byte[byteLen/2];
        for (i = 0; i < byteLen; i += 2) {
            // getNumericValue maps 'a'-'f' and 'A'-'F' to 10-15, so "0A" gives 10.
            data[i>>1] = (byte) ((Character.getNumericValue(sb.charAt(i))<<4) + Character.getNumericValue(sb.charAt(i+1)));
        }
        
        return data;
    }
}
