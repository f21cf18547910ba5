package lorvadex;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;

import app.log.DebugLog;

/**
 * Toolbox contains some static functions that are needed here and there...
 */
public class Toolbox {

    // This is used to save some memory in date conversion
    private static final Date lastDate = new Date();
    /**
     * Shared state for setTime, formatDate and formatTime; concurrent callers would overwrite each
     * other's time, so use it from one thread at a time.
     */
    private static final GregorianCalendar calendar = new GregorianCalendar();
    private static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr",
        "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    
    // Latin 1 encoding
    private static final Charset latin1Charset = Charset.forName("ISO-8859-1");
    public static final CharsetDecoder latin1Decoder = latin1Charset.newDecoder();

    //===============================
    // Date and Time
    //===============================

    public static void setTime(long secondsSince1970) {
        // Input is in seconds and Date wants milliseconds; 1000 seconds become 1000000 ms.
        lastDate.setTime(secondsSince1970 * 1000L);
        calendar.setTime(lastDate);
        // The zone is set after the time, so the calendar's fields are then read in GMT, not the
        // local zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Format a date as DD-Mon-YYYY
     */
    public static String formatDate() {
        // Example: a day 5 in month index 0 of year 2020 gives "05-Jan-2020"; the MONTH field is
        // 0-based and used directly as the index into monthNames.
        return String.format("%02d-%s-%02d", calendar.get(GregorianCalendar.DAY_OF_MONTH),
                monthNames[calendar.get(GregorianCalendar.MONTH)],
                calendar.get(GregorianCalendar.YEAR));
    }

    /**
     * Format time as HH:MM:SS
     */
    public static String formatTime() {
        return String.format("%02d:%02d:%02d", calendar.get(GregorianCalendar.HOUR_OF_DAY),
                calendar.get(GregorianCalendar.MINUTE),
                calendar.get(GregorianCalendar.SECOND));
    }

    //===============================
    // general helper methods
    //===============================
    
    /**
     * Calculate an additive 8-bit checksum over given range from a byte array.
     * @param bytes An array
     * @param start The start offset in array
     * @param count Bytes to consider for CRC, starting from start
     * @param beVerbose Output some details to DebugLog
     * @return The negated sum of the bytes (sum taken modulo 256)
     */
    public static int crcCalc(byte [] bytes, int start, int count, boolean beVerbose) {
        // Summing one byte at a time modulo 256 keeps sum in 0..255 throughout the loop.
        int sum = 0;
        if(beVerbose) {
            DebugLog.info("Toolbox.crcCalc(%s, %d, %d):\n",
                    Arrays.toString(bytes), start, count);
        }
        for(int pos = 0; pos < count; pos++) {
            sum += Toolbox.unsignedByte(bytes[start + pos]);
            sum &= 0xff;
            if(beVerbose) {
                DebugLog.info("   [%03d] %c / 0x%02x => 0x%x\n", pos, 
                        (char)bytes[start + pos],
                        Toolbox.unsignedByte(bytes[start + pos]),
                        sum);
            }
        }
        // The result is negative or 0 and is not masked to 8 bits; sum 0x10 gives -16, whose low
        // byte 0xf0 makes the range add up to 0 modulo 256.
        return 0 - sum;
    }
    
    /**
     * Calculate the CRC over given range of bytes.
     */
    public static int crc(byte [] bytes, int start, int count) {
        return crcCalc(bytes, start, count, false);
    } 

    /**
     * Sleep in steps of one second until the given time has passed.
     * @param waitMillis Milliseconds to wait
     */
    public static void sleepSeconds(int waitMillis) {
        // Sleep for given amount of time...
        int millisRemaining = waitMillis;
        // Sleeps in whole seconds, so the wait is rounded up: 1500 ms sleeps 2000 ms, and 0 or
        // less does not sleep at all.
        while(millisRemaining > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                System.err.format("Toolbox.sleep: exception %s\n", e.toString());
                return;
            }
            millisRemaining -= 1000;
        }
    }
    
    /**
     * Read max maxLen characters (one per byte) at this position into a String.
     * The string may have a length less than maxLen if a \0 terminates earlier.
     * @param fromBuffer The Buffer
     * @param offset Start within Buffer
     * @param maxLen Max bytes to be read
     * @return String with selected range
     */
    public static String readString(byte [] fromBuffer, int offset, int maxLen) {
        StringBuilder sb = new StringBuilder(maxLen);
        // Stops at the first zero byte or after maxLen bytes. Each byte is masked to 0..255
        // before the char cast, so it maps to the same Latin-1 character.
        for(int i = 0; (i < maxLen) && (fromBuffer[offset] != 0); i++, offset++) {
            sb.append(Character.toString((char)(fromBuffer[offset] & 0xff)));
        }
        return sb.toString();
    }
    
    /**
     * Write a String into a Buffer as Latin-1. 
     * The written number length of bytes is max 16 if String is too long.
     * When the string is shorter than 16 it is padded with zeros (and it counts).
     * @param str The String
     * @param dstBuffer Output Buffer
     * @param dstOffset Offset within the buffer
     * @param len Not used, always 16 bytes are written
     * @return Number of written bytes.
     */
    public static int writeString(String str, byte [] dstBuffer, int dstOffset, int len) {
        int st = 0;
        int chars = 16;
        // The field is always 16 bytes no matter what len says; a longer string is cut off after
        // 16 characters.
        if(str.length() < 16) {
            chars = str.length();
        }
        for(int i = st; i < chars; i++, st++, dstOffset++) {
            // The char cast keeps only the low 8 bits, so characters above U+00FF are truncated
            // and not encoded.
            dstBuffer[dstOffset] = (byte)str.charAt(i);
        }
        // Zero padding fills the rest of the 16 bytes, so the return value is always 16 and
        // dstBuffer needs 16 bytes free from dstOffset.
        while(st < 16) {
            dstBuffer[dstOffset++] = 0;
            st++;
        }
        return st;
    }
    
    /**
     * Dump data from the start of the array with a prefix name
     * @param origin The prefix name
     * @param dataBytes Raw data
     * @param dataLen Length to display
     */
    public static void dumpHexPrefix(String origin, byte [] dataBytes, int dataLen) {
        dumpHex(origin, dataBytes, 0, dataLen);
    }
    
     /**
     * Just a tool dumping a well-known hex view..
     * @param prefix Name printed before the dump
     * @param dataBytes Raw data
     * @param startPos Start offset within the data
     * @param dataLen Length to display
     */
    static public void dumpHex(String prefix, byte [] dataBytes, int startPos, int dataLen) {
        int delta = 0;
        DebugLog.info("[%s]\n", prefix);
        // Each pass prints one row of up to 16 bytes; delta holds how many were shown, so pos
        // moves to the next row.
        for(int pos = 0; pos < dataLen; pos += delta) {
            DebugLog.info("   %04x: ", pos + startPos);
            int v = 0;
            while(v < 16 && (pos + v < dataLen)) {
                // %02x of a negative byte prints its two-digit hex form, for example 0xff is shown
                // as ff.
                DebugLog.info("%02x ", dataBytes[v + startPos + pos]);
                v++;
                if(v == 8) DebugLog.info("- ");
                if(v == 16) DebugLog.info("  ");
            }
            // A short last row is padded with spaces so its ASCII column lines up with the full
            // rows.
            while(v < 16) {
                DebugLog.info("   ");
                v++;
                if(v == 8) DebugLog.info("  ");
                if(v == 16) DebugLog.info("  ");
            }
            
            v = delta = 0;
            while((v < 16) && (pos + v < dataLen)) {
                char c = (char)dataBytes[v + startPos + pos];
                DebugLog.info("%c",Character.isLetterOrDigit(c) ? c : '.');
                v++;
                delta++;
                // Full rows end their own line here; the check after the loop ends a short last
                // row.
                if(v == 16) DebugLog.info("\n");
            }
        }
        // When dataLen is an exact multiple of 16, or 0, delta is 16 or 0 here, so no extra
        // newline is added for a full last row.
        if(delta < 16) {
            DebugLog.info("\n");
        }
    }

    /**
     * Append a hex dump of the data to a StringBuilder
     * @param dataBytes Raw data
     * @param dataLen Length to display (cannot exceed len of array)
     * @param sb The StringBuilder to which we append the data
     */
    static public void appendHexDump(byte [] dataBytes, int dataLen, StringBuilder sb) {
        int delta = 0;
        // dataLen can be greater than array size
        if(dataLen > dataBytes.length) {
            dataLen = dataBytes.length;
        }
        for(int pos = 0; pos < dataLen; pos += delta) {
            sb.append(String.format("   %04x: ", pos));
            int v = 0;
            while((v < 16) && (pos + v < dataLen)) {
                sb.append(String.format("%02x ", dataBytes[v + pos]));
                v++;
                if(v == 8) sb.append(String.format("- "));
                if(v == 16) sb.append(String.format("  "));
            }
            while(v < 16) {
                sb.append(String.format("   "));
                v++;
                if(v == 8) sb.append(String.format("  "));
                if(v == 16) sb.append(String.format("  "));
            }
            v = delta = 0;
            while((v < 16) && (pos + v < dataLen)) {
                char c = (char)dataBytes[v + pos];
                sb.append(String.format("%c", Character.isLetterOrDigit(c) ? c : '.'));
                v++;
                delta++;
                if(v == 16) sb.append(String.format("\n"));
            }
        }
        if(delta < 16) {
            sb.append(String.format("\n"));
        }
    }

    
    /**
     * Convert a byte into a positive (0-255) int. 
     * @param b The byte
     * @return the unsigned byte
     */
    public static int unsignedByte(byte b) {
        // Equivalent to b & 0xff: -1 gives 127 + 128 = 255, and positive bytes stay as they are.
        return (int)(b & 0x7f) + (b < 0 ? 0x80 : 0);
    }
    
    /**
     * Read a 4-byte Little Endian integer from the Buffer
     * @param buffer The buffer
     * @param index Start index of LSB
     * @return The 32 bit value
     */
    public static int readIntLE(byte [] buffer, int index) {
        // Byte at index is the least significant; bytes 01 00 00 80 give 0x80000001, which is
        // negative as an int.
        int v = (unsignedByte(buffer[index + 0]) & 0xff);
        v |= (unsignedByte(buffer[index + 1]) & 0xff) << 8;
        v |= (unsignedByte(buffer[index + 2]) & 0xff) << 16;
        v |= (unsignedByte(buffer[index + 3]) & 0xff) << 24;
        return v;
    }
    
    /**
     * Quickly dump a byte array as hex...
     * @param bytes The Array
     * @param offset Offset in which we start
     * @param len Len in bytes
     * @return A string with all bytes as hex values.
     */
    public static String toHex(byte [] bytes, int offset, int len) {
        // The buffer is sized for two hex digits per byte.
        StringBuilder sb = new StringBuilder(len << 1);
        for(int i = 0; i < len; i++) {
            sb.append(String.format("%02x", bytes[i + offset]));
        }
        return sb.toString();
    }

    /**
     * Copy bytes from source to destination, obeying bounds of both arrays...
     * @param dstBuffer The destination buffer
     * @param dstOffset Offset within that buffer
     * @param srcBuffer The source buffer
     * @param srcOffset Offset within the source buffer
     * @param count Number of bytes to copy
     * @return Count successfully copied
     */
    public static int copyBytes(byte [] dstBuffer, int dstOffset, byte [] srcBuffer, int srcOffset, int count) {
        // Count is clamped to whatever room both arrays have left. A negative offset or count is
        // not checked: the loop then copies nothing or fails on index access.
        int dstRemaining = dstBuffer.length - dstOffset;
        int srcRemaining = srcBuffer.length - srcOffset;
        if(count > dstRemaining) {
            count = dstRemaining;
        }
        if(count > srcRemaining) {
            count = srcRemaining;
        }
        // Now copy the bytes
        for(int i = 0; i < count; i++) {
            dstBuffer[dstOffset + i] = srcBuffer[srcOffset + i];
        }
        return count;
    }
    
    //----------------------------
    // date and time functions
    //----------------------------
    
    /**
     * Format the current date and time as a readable string; the argument is not used
     */
    public static String formatDateTime(int epicsTime) {
        final GregorianCalendar now = new GregorianCalendar();
        final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        final DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        return df.format(now.getTime()) + " / " + tf.format(now.getTime());
    }

    
    //-------------------------------------
    // Tiny IP address handling
    // (use appropriate class for real work)
    //-------------------------------------

    /**
     * Convert IPV4 String to 4-bytes.
     * @param ipv4String Something like "1.2.3.4"
     * @return The integer. Note that first byte is msb and last is lsb, -2 if there are not 4 parts, -1 on a pattern error
     */
    public static int ipv4ToInt(String ipv4String) {
        // Try to split into 4 bytes first
        try {
            // A split with a regex literal never raises PatternSyntaxException. A part that is not
            // a number raises NumberFormatException, which is not caught here.
            final String [] parts = ipv4String.split("\\.");
            if(parts.length != 4) {
                DebugLog.error("ipv4String2int(%s): must be 4 bytes! (not %d)\n",
                        ipv4String, parts.length);
                return -2;
            }
            // Now fill this into bits...
            return
                      (Integer.valueOf(parts[0]) << 24)
                    | (Integer.valueOf(parts[1]) << 16)
                    | (Integer.valueOf(parts[2]) << 8)
                    | (Integer.valueOf(parts[3]));
        } catch(PatternSyntaxException ex) {
            DebugLog.error("ipv4String2int(%s): %s\n", ipv4String, ex.toString());
            return -1;
        }
    }
    
    /**
     * Give me a 32 bit int representing an IPV4 address and I give you some dots.
     * @param v the IPV4 address
     * @return the String Representation.
     */
    static public String intToIpv4(int v) {
        return String.format("%d.%d.%d.%d", (v >>> 24) & 0xff,
                (v >> 16) & 0xff, (v >> 8) & 0xff, v  & 0xff);
    }
    
    /**
     * Get 4 bytes from a starting offset. Convert them into positive int values.
     * @param byteArray The array of raw bytes
     * @param offset Its offset within that array
     * @param numBytes Not used, always 4 bytes are converted
     * @param unsignedResult An array to put the unsigned (positive) integer values into
     * @return The input array of ints
     */
    static public int [] unsignedBytes(byte [] byteArray, int offset, int numBytes, int [] unsignedResult) {
        // IPV4 only we do by hand
        for(int i = 0; i < 4; i++) {
            unsignedResult[i] = unsignedByte(byteArray[offset + i]);
        }
        return unsignedResult;
    }
    
    /**
     * Return the number of milliseconds, a wrapper for the system time
     * @return The milliseconds in current time point
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The number of seconds between two time points
     * @param startMillis Starting time point
     * @param endMillis End time point
     * @return Whole seconds from start to end
     */
    public static int secondsBetween(long startMillis, long endMillis) {
        // Integer division truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
        return (int)((endMillis - startMillis) / 1000L);
    }
    
    //----------------------------
    // other
    //----------------------------

    /**
     * Deep copy an object by serializing and deserializing it.
     * @param o The object (Serializable?) to be copied
     * @return The copy, null on failure
     */
    public static Object deepCopy(final Object o) {
        try {
            // Write the Object out to a byte array
            final ByteArrayOutputStream bos 
                    = new ByteArrayOutputStream(4096);
            final ObjectOutputStream out = new ObjectOutputStream(bos);
            // The object and everything it references must be Serializable. A failure on writing
            // is an IOException, so null is returned, which looks the same as a copy of null.
            out.writeObject(o);
            // Make an input stream from the byte array
            final ByteArrayInputStream bis 
                    = new ByteArrayInputStream(bos.toByteArray());
            final ObjectInputStream in = new ObjectInputStream(bis);
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    //----------------------
    // Swing dialogs
    //----------------------
    
    /**
     * Show a warning dialog with my given message
     * @param fromGui The parent component
     * @param title The title under which it appears
     * @param message The message to display
     */
    static public void showErrorDialog(final Component fromGui, final String title, final String message) {
        try {
            JOptionPane.showMessageDialog(fromGui,
                    message,
                    title,
                    JOptionPane.WARNING_MESSAGE);
        } catch (HeadlessException he2) {
            // Nothing to show without a display
        }
    }
    
    /**
     * invoke Toolkit Beep
     */
    static public void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Parse a number. May come as hex (0x...) or dec.
     * @param number The number string, may start with 0x
     */
    public static int parseNumber(String number) {
        int res = 0;
        // Only lowercase "0x" is recognized; "0X1F" reaches the decimal branch and raises
        // NumberFormatException, as does any text that is not a number.
        if(number.startsWith("0x")) {
            res = Integer.valueOf(number.substring(2), 16);
        } else {
            res = Integer.valueOf(number, 10);
        }
        return res;
    }
    
    /**
     * Get the value of a tag from a string like TAG=value or TAG="quoted value".
     * @param str The string I probe
     * @param tagToSearch The tag we target
     * @param separationChar Not used; an unquoted value ends at ' '
     * @param equalCharacter Not used; the tag is followed by '='
     * @return The value You asked for, null if a failure happened
     */
    public static String getTagValue(final String str, final String tagToSearch, final char separationChar, final char equalCharacter) {
        if (str == null) {
            DebugLog.warning("getTagValue: null pointer error: str\n");
            return null;
        }
        // This is a plain substring match, so searching for "TEST" also matches "MYTEST=..." or a
        // value that contains TEST.
        final int pos = str.indexOf(tagToSearch);
        if(pos == -1) {
            return null;
        }
        // I start right after tag + equal sign...
        final int equalPos = str.indexOf('=', pos);
        if(equalPos == -1) {
            return null;
        }
        int posStart = equalPos + 1;
        if(posStart == str.length()) {
            return null; // value is missing at the end
        }
        String value;
        // A leading single or double quote picks the closing character; a missing closing quote
        // takes the rest of the string.
        final char endCharacter = str.charAt(posStart);
        if((endCharacter == '"') || (endCharacter == '\'')) {
            // A value is asked which is quoted. I stop searching at next sign equal to endCharacter.
            posStart++;
            final int posStop = str.indexOf(endCharacter, posStart);
            if(posStop == -1) {
                value = str.substring(posStart);
            } else {
                value = str.substring(posStart, posStop);
            }
        } else {
            // An unquoted value runs up to the next space, so A=1 B=2 gives "1" for tag A.
            final int posStop = str.indexOf(' ', posStart);
            if(posStop == -1) {
                value = str.substring(posStart); // may have length zero
            } else {
                value = str.substring(posStart, posStop);
            }
        }
        return value;
    }

    /**
     * Where is the highest bit set? Bound is 0-31, -1 means no bits. 
     * @param searchBits The integer to probe
     */
    public static int highestBitIndex(int searchBits) {
        // Scans down from bit 31, so a negative number gives 31 and 0 gives -1.
        for (int i = 31; i >= 0; i--) {
            if ((searchBits & (1 << i)) != 0) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Find anything from a separator pattern in a string. Can be used to split at, for example, a full colon.
     * @param hostName The String to search
     * @param separators A string like ",;"
     * @return The first separator from the list that occurs in the string, or empty string when none is found
     */
    public static String findFirstOf(String hostName, String separators) {
        String anySep = "";
        int pos2 = 0, pos3;
        // Separators are tried in list order, not by where they appear in the string: for "a;b,c"
        // and ",;" the result is ",". An empty separators string raises
        // StringIndexOutOfBoundsException.
        do {
            pos3 = hostName.indexOf(separators.substring(pos2, pos2 + 1));
            pos2++;
        } while((pos3 == -1) && (pos2 < separators.length()));
        if(pos3 != -1) {
            anySep = hostName.substring(pos3, pos3 + 1);
        }
        return anySep;
    }

    /**
     * Test main...
     */
    public static void main(String [] args) {
        DebugLog.info("Toolbox.java TESTCODE\n");
        DebugLog.info("---------------------\n");
        final String s = "TEST=lalala FRONTPLATE=\"a lot of stuff\"";
        String value = Toolbox.getTagValue(s, "FRONTPLATE", ' ', '=');
        DebugLog.info("value = \"%s\"\n\n", value);

        final String s2 = "TEST=lalala FRONTPLATE='very much'";
        value = Toolbox.getTagValue(s2, "FRONTPLATE", ' ', '=');
        DebugLog.info("value = \"%s\"\n\n", value);

        final String s3 = "TEST=lalala ";
        value = Toolbox.getTagValue(s3, "FRONTPLATE", ' ', '=');
        DebugLog.info("value = \"%s\"\n\n", value);
    }
}
