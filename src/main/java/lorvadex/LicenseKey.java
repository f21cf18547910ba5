/*
 * Reads a license file, decodes its bytes with an XorCodec, checks the decoded buffer for a fixed
 * header, and then parses typed fields in the order given by a table of eight length bytes. main
 * builds the codec and passes it to the constructor. It then calls loadLicenseFile, which reads
 * the whole file and hands the buffer to processLicenseBuffer2. The codec is the only instance
 * state. It is set once at construction and used only during decoding. loadLicenseFile returns
 * false if the file cannot be opened or read, or if the header does not match.
 */
package lorvadex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.GregorianCalendar;

import app.log.DebugLog;

public class LicenseKey {
    private static final int logCategory = DebugLog.indexOfModule("GENERAL");
    
    private XorCodec codec = null;
    
    private LicenseKey(XorCodec codec) {
        this.codec = codec;
    }
    
    private boolean loadLicenseFile(String fileName) {
        File file = new File(fileName);
        long size = file.length();
        
        // The buffer is sized from the reported file length and narrowed to int, so the whole file
        // is expected to fit in a single array.
        byte buffer[] = new byte[(int)size];
        FileInputStream fin;
        try {
            fin = new FileInputStream(fileName);
            fin.read(buffer);
            fin.close();
        } catch (FileNotFoundException e) {
            DebugLog.error("readLicenseFile: cannot open file %s: %s\n", fileName, e.toString());
            return false;
        } catch (IOException e) {
            DebugLog.error("readLicenseFile: cannot read file %s: %s\n", fileName, e.toString());
            return false;
        }
        
        // The result is true only if the decoded buffer starts with the expected header bytes.
        return processLicenseBuffer2(buffer);
    }
    
    private boolean processLicenseBuffer2(byte buf[]) {
        int dataOffset = 0;
        // The whole buffer is decoded before anything is inspected, so the header and every field
        // offset below refer to decoded bytes.
        byte out[] = codec.xor(buf);
        
        String rxHeader = "LORVADEX2";
        byte header[] = rxHeader.getBytes();
        
        // compare at most the first 8 bytes of the decoded buffer with the header
        int compareLen = Math.min(Math.min(8, out.length), header.length);
        // If the decoded buffer is shorter than the header, only its available bytes are compared;
        // for example, a 5-byte buffer gives a compareLen of 5.
        boolean headerFound = true;
        for(int idx = 0; idx < compareLen; idx++) {
            if( out[idx] != header[idx] ) {
                headerFound = false;
                break;
            }
        }
        
        if( !headerFound )  {
            DebugLog.info("processLicenseBuffer(): cannot find required license key header\n");
            return false;
        }
        // The layout is: bytes 0-7 are the header, bytes 8-15 are the per-field lengths, and field
        // data starts at byte 16.
        dataOffset += 8;
        // Each length is a signed byte widened to int, so stored values 128 to 255 become negative
        // and, like zero, mark a field as absent.
        int configItems[] = new int[8]; 
        for(int idx = 0; idx < configItems.length; idx++)
            configItems[idx] = out[dataOffset+idx];
        dataOffset += 8;
        
        // Present fields lie back to back in index order. dataOffset advances by the declared
        // length, whatever the parser reads, so each field starts right after the previous one.
        for(int idx = 0; idx < configItems.length; idx++) {
            if( configItems[idx] > 0 ) {
                switch(idx) {
                case 0: readString(out, dataOffset, configItems[0]); break;
                case 1: 
                // Indices 1 and 2 share one layout: a two-byte major.minor version.
                case 2: readVersion(out, dataOffset); break;
                case 3: {
                    // The year is big-endian over two unsigned bytes; bytes 0x01 0x02 give 1*256+2
                    // = 258. The month is stored 1-based and shifted to the 0-based month that
                    // GregorianCalendar expects.
                    int year= Toolbox.unsignedByte(out[dataOffset])<<8 | Toolbox.unsignedByte(out[dataOffset+1]);
                    byte month = out[dataOffset+2];
                    byte day = out[dataOffset+3];
                    GregorianCalendar d = new GregorianCalendar(year,month-1,day);
                    d.getTime();
                    break;
                }
                case 4: readString(out, dataOffset, configItems[4]); break;
                case 5: readString(out, dataOffset, configItems[5]); break;
                
                default: 
                    // Indices 6 and 7 have no parser, but their declared length still moves
                    // dataOffset past their data.
                    DebugLog.error("processLicenseBuffer: found content for index %d ???\n", idx);
                    break;
                }
                dataOffset += configItems[idx];
            }
        }
        return true;
    }
        
    /**
     * Both version bytes are read as unsigned, so values 0 to 255 are possible; the suffix is
     * always empty.
     */
    private static Version readVersion(byte buf[], int offset) {
        Version v = new Version();
        v.setMajorVersion(Toolbox.unsignedByte(buf[offset]));
        v.setMinorVersion(Toolbox.unsignedByte(buf[offset+1]));
        v.setSuffix("");
        return v;
    }
    
    /**
     * Copies bytes one per char without charset decoding, stopping at the first zero byte or after
     * maxLen characters.
     */
    private static String readString(byte buf[], int offset, int maxLen) {
        int i = 0;
        StringBuilder strb = new StringBuilder();
        while( buf[i+offset] != 0 && i < maxLen ) {
            strb.append((char)buf[i+offset]);
            i++;
        }
        return strb.toString();
    }
    
    public static void main(String [] args) {
        XorCodec codec = new XorCodec("CODEC_KEY_PLACEHOLDER");
        LicenseKey l = new LicenseKey(codec);
        
        l.loadLicenseFile("licensetest.key");
        
    }
}
