package lorvadex;

public final class Endianness {

    public static final int LITTLE_ENDIAN = 1;
    /**
     * Marks big-endian; any value other than LITTLE_ENDIAN is treated as big-endian.
     */
    private static int bigEndianFlag = 0x02;
    //validIndices is array of allowed values
    private static final int[] validIndices = {LITTLE_ENDIAN, bigEndianFlag};
}
