/*
 * Reads an image file into memory, checks its trailing 16-byte MD5 digest, then decodes the header
 * and the action records into an HpmImage, logging each step through DebugLog. parseImage drives
 * the sequence: readFile loads fileData and fileSize, header fields are read at fixed offsets, and
 * processActionRecord runs repeatedly, advancing the shared offset field until it reaches the
 * digest. These instance fields are shared by the methods, so each parse overwrites the previous
 * one's state. Any failed check makes parseImage return null.
 */
package hpm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import app.log.DebugLog;
import lorvadex.Toolbox;
import lorvadex.Version;

public final class HpmParser
{
    static
    {
        DebugLog.indexOfModule("HPM");
    }
    
    private String       fileName   =  null;
    private int          fileSize   =     0;
    
                         
    /**
     * Read position in fileData shared by parseImage and processActionRecord; each record moves it
     * past itself.
     */
    private int          offset     =     0;
    private byte []      fileData   =  null;
    private StringBuilder log       =  null;
    private HpmImage     image      =  null;
    
    public final HpmImage parseImage(String aFileName)
    {
        if(log != null)
        {
            DebugLog.setCapture(log);
        }
        
        // the capture is switched off in the finally block, also after an early return
        try
        {
        DebugLog.info("----------------------------------------------------------------------\n");
        DebugLog.info("processHpmFile(%s)\n", aFileName);
        DebugLog.info("----------------------------------------------------------------------\n\n");
        
        // *** read file ***
        fileName = aFileName;
        File file;
        // readFile returns null for a null or empty name or an I/O error, and only on success
        // replaces fileData.
        if((file = readFile()) == null)
        {
            DebugLog.error("Could not read HPM file --- STOP\n");
            return null;
        }
        DebugLog.info("HPM file successfully read.\n");
        
        image = new HpmImage();
        image.setFile(file);
        
        // *** check MD5 digest ***
        DebugLog.info("Check HPM image file MD5:\n");
        
        // The last 16 bytes hold the stored digest and the MD5 covers every byte before them, e.g.
        // a 1000-byte file hashes bytes 0 to 983 and compares the result with bytes 984 to 999.
        int length = fileData.length;

        image.setDigest(computeMd5(fileData, length - 16));
        DebugLog.info("   calculated MD5 digest is %s\n", image.getDigest());
        
        String imageDigest = Toolbox.toHex(fileData, length - 16, 16);
        DebugLog.info("   read MD5 digest is %s\n", imageDigest);
            
        if(!image.getDigest().equals(imageDigest))
        {
            DebugLog.error("HPM image file MD5 is INVALID --- STOP\n");
            return null;
        }
        
        DebugLog.info("HPM image file MD5 is valid\n");
        image.setMd5Valid(true);
        
        DebugLog.info("---\n");
        
        
        offset = 0;

        // process header
        
        DebugLog.info("Processing HPM header\n");

        // signature
        DebugLog.info("Checking signature (\"PICMGFWU\")\n");
        // Bytes 0 to 7 must spell the fixed signature; they are decoded with the platform default
        // charset.
        String signature = new String(fileData, 0, 8);
        if(signature.equals("PICMGFWU") == false)
        {
            // if not matched the header is invalid
            image.setSignatureValid(false);
            DebugLog.error("Invalid signature %s --- STOP\n", signature);
            DebugLog.error("Processing HPM header failed --- STOP\n");
            return null;
        }
        image.setSignatureValid(true);
        DebugLog.info("Signature is ok\n");
         
        // image format version
        if(fileData[8] != 0)
        {
            DebugLog.error("Invalid image format 0x%02x - should be 0x00 --- STOP\n", fileData[8]);
            DebugLog.error("Processing HPM header failed --- STOP\n");
            return null;
        }

        // check header checksum and calculate OEM data area position
        image.setOemDataLength(Toolbox.unsignedByte(fileData[32]) | (Toolbox.unsignedByte(fileData[33]) << 8));

        // Index of the header checksum byte right after the OEM area, e.g. byte 34 with an OEM
        // length of 0; the CRC over the bytes before it is masked to 8 bits and logged beside the
        // stored value.
        int headerCheckSum = 34 + image.getOemDataLength();
        int calculatedHeaderCheckSum = Toolbox.crc(fileData, 0, headerCheckSum) & 0xff;
        int firmwareImageCheckSum = Toolbox.unsignedByte(fileData[headerCheckSum]);
        DebugLog.info("Header CRC: saved = 0x%02x  calculated = 0x%02x\n", firmwareImageCheckSum, calculatedHeaderCheckSum);

        // Special IDs
        image.setDeviceId(Toolbox.unsignedByte(fileData[9]));

        // Three little-endian bytes, e.g. bytes 10 to 12 of 0x5A, 0x31, 0x00 give 0x00315A;
        // productId takes bytes 13 and 14 the same way.
        image.setManufacturerId(Toolbox.unsignedByte(fileData[10]) | (Toolbox.unsignedByte(fileData[11]) << 8) | (Toolbox.unsignedByte(fileData[12]) << 16));
        image.setProductId(Toolbox.unsignedByte(fileData[13]) | (Toolbox.unsignedByte(fileData[14]) << 8));
        DebugLog.info("Device ID = 0x%02x  Manufacturer ID = 0x%06x  Product ID = 0x%04x\n", image.getDeviceId(), image.getManufacturerId(), image.getProductId());

        // Timestamp
        long timestamp = (Toolbox.unsignedByte(fileData[15]) | (Toolbox.unsignedByte(fileData[16]) << 8) | (Toolbox.unsignedByte(fileData[17]) << 16) | ((long) Toolbox.unsignedByte(fileData[18]) << 24));
        // Bytes 15 to 18 form a little-endian seconds count; the top byte is widened to long
        // first, so byte 18 = 0x80 yields 2147483648 rather than a negative int.
        DebugLog.info("Image timestamp: %d seconds since 01-Jan-70\n", timestamp);
        Date timestampDate = new Date();
        timestampDate.setTime(timestamp * 1000);
        image.setTimestamp(timestampDate);
        DebugLog.info("                 means %s\n", timestampDate.toString());

        // Image Capabilities
        DebugLog.info("Image capabilities:\n");
        // Byte 19 flags: 8 services affected, 4 manual rollback, 2 automatic rollback, 1 self
        // test; e.g. 0x0B sets services affected, automatic rollback and self test.
        int imageCapabilities = Toolbox.unsignedByte(fileData[19]);
        if((imageCapabilities & 8) != 0)
        {
            // service affecting
            image.setServicesAffected(true);
            DebugLog.info("   Services affected\n");
        }
        if((imageCapabilities & 4) != 0)
        {
            // manual rollback
            image.setManualRollback(true);
            DebugLog.info("   Manual rollback\n");
        }
        if((imageCapabilities & 2) != 0)
        {
            // automatic rollback
            image.setAutomaticRollback(true);
            DebugLog.info("   Automatic rollback\n");
        }
        if((imageCapabilities & 1) != 0)
        {
            // selftest
            image.setSelfTest(true);
            DebugLog.info("   Self test\n");
        }

        // Byte 20 is the component bitmask; 0x05 logs components 0 and 2, and 0 stops the parse.
        image.setComponents(Toolbox.unsignedByte(fileData[20]));

        // Effected components
        if(image.getComponents() == 0)
        {
        	DebugLog.error("Image contains firmware for NO components? --- STOP\n");
            DebugLog.error("Processing HPM header failed --- STOP\n");
            return null;
        }

        DebugLog.info("Image contains firmware for the components ");
        
        for(int i=0; i<8; i++)
        {
            if((image.getComponents() & (1 << i)) != 0)
            {
                DebugLog.info("%d ", i);
            }
        }
        DebugLog.info("\n");
        
        // Timeout values
        image.setSelfTestTimeout(Toolbox.unsignedByte(fileData[21]) * 5);
        // Like the self-test timeout, the rollback and inaccessibility bytes are multiplied by 5
        // into seconds.
        image.setRollbackTimeout(Toolbox.unsignedByte(fileData[22]) * 5);
        image.setInaccessibleTimeout(Toolbox.unsignedByte(fileData[23]) * 5);
        DebugLog.info("Timeouts: Self test = %d s  Rollback = %d s  Inaccessability = %d s\n", image.getSelfTestTimeout(), image.getRollbackTimeout(), image.getInaccessibleTimeout());

        // Earliest Compatible Revision
        image.setEarliestRevision(fileData[24] & 0x7f, Version.decodeBcd(Toolbox.unsignedByte(fileData[25])));
        // The earliest revision keeps only the low 7 bits of byte 24 as major, while the firmware
        // revision below takes byte 26 whole; both minors are BCD-decoded.
        DebugLog.info("Earliest compatible revision is %s\n", image.getEarliestRevision().toString());
        
        // Firmware Revision
        image.setFirmwareRevision(Toolbox.unsignedByte(fileData[26]), Version.decodeBcd(Toolbox.unsignedByte(fileData[27])));
        DebugLog.info("Firmware revision is %s\n", image.getFirmwareRevision().toString());
        DebugLog.info("---\n");

        // OEM Data
        DebugLog.info("OEM data\n   length = %d bytes\n", image.getOemDataLength());

        offset = 34;
        
        if(image.getOemDataLength() > 0)
        {

            int ndx = 1;
            boolean lastDescriptor = false;

            do
            {
                DebugLog.info("   [%02d] ", ndx++);
                
                // Each descriptor has a type at +0, a flag in bit 7 of +1, a little-endian length
                // at +2 and +3 and a three-byte manufacturer id at +4 to +6; the loop repeats
                // while that flag bit is clear and offset stays inside the OEM area, each pass
                // adding the descriptor length.
                lastDescriptor = (Toolbox.unsignedByte(fileData[offset + 1]) & 0x80) == 0;

                int descriptorType = Toolbox.unsignedByte(fileData[offset]);
                int descriptorLength = Toolbox.unsignedByte(fileData[offset + 2]) | (Toolbox.unsignedByte(fileData[offset + 3]) << 8);
                int manufacturerId = Toolbox.unsignedByte(fileData[offset + 4]) | (Toolbox.unsignedByte(fileData[offset + 5]) << 8) | (Toolbox.unsignedByte(fileData[offset + 6]) << 16);

                DebugLog.info("descriptor type = 0x%02x  length = %d bytes  manufacturer ID = 0x%06x\n", descriptorType, descriptorLength, manufacturerId);
 
                offset += descriptorLength;
            }
            while(lastDescriptor && offset < 34 + image.getOemDataLength());
        }

        // Steps one byte past where the OEM walk stopped, which is the header checksum byte when
        // the descriptor lengths add up to the OEM length; action records start there.
        offset += 1;

        DebugLog.info("---\n");
        
        // read action records
        int ndx = 1;

        // Runs at least once and stops when offset reaches the 16 digest bytes; the first failing
        // record ends the parse with null.
        do
        {
            DebugLog.info("Action Record #%02d:\n", ndx++);
            DebugLog.info("-------------------\n");
            if(!processActionRecord())
            {
                DebugLog.error("Processing action record failed --- STOP\n");
                return null;
            }
        }
        while(offset < fileSize - 16);

        DebugLog.info("----------------------------------------------------------------------\n\n");
        
        return image;
        }
        finally
        {
        if(log != null)
        {
            DebugLog.setCapture(null);
        }        
        }
    }
    
    
    /**
     * Decodes one record at offset and appends it to image.actions if its CRC matches, else
     * returns false; offset moves past the record in every case, or to the array end on a bounds
     * error.
     */
    private boolean processActionRecord()
    {
        DebugLog.info("processActionRecord()  offset = %d\n", offset);
        
        ActionRecord record = new ActionRecord();
        // The type byte is sign-extended, so values of 0x80 and above become negative and are
        // logged as reserved.
        record.type = fileData[offset];
        record.components = Toolbox.unsignedByte(fileData[offset + 1]);
        record.headerCrc = Toolbox.unsignedByte(fileData[offset + 2]);
        
        DebugLog.info("Upgrade Action Type = %s (%d)\n", (record.type >= 0 && record.type <= 2? ActionRecord.actionName(record.type): "*** reserved ***"), record.type);
        
        DebugLog.info("Components ");
        
        for(int i=0; i<8; i++)
        {
            if((record.components & (1 << i)) != 0)
            {
                DebugLog.info("%d ", i);
            }
        }
        DebugLog.info("\n");
        
        DebugLog.info("Upgrade Action Header CRC = 0x%02x\n", record.headerCrc);

        // upload firmware image
        if(record.type == 2)
        {
            // additional firmware image information
            
            if(offset + 34 > fileData.length - 16)
            {
                DebugLog.error("Upgrade action header exceeds image data --- STOP\n");
                offset = fileData.length;
                return false;
            }
            
            // A type 2 record has a 34-byte header, already checked to end before the digest:
            // version at +3 and +4, four skipped bytes, a 21-byte description at +9 and a
            // little-endian length at +30 to +33, then the image bytes.
            record.firmwareVersion = new Version();
            record.firmwareVersion.setMajorVersion(Toolbox.unsignedByte(fileData[offset + 3]) & 0x7f);
            record.firmwareVersion.setMinorVersion(Version.decodeBcd(fileData[offset + 4]));

            // ignore 4 bytes
            
            record.description = Toolbox.readString(fileData, offset + 9, 21);

            record.length = Toolbox.unsignedByte(fileData[offset + 30]) | (Toolbox.unsignedByte(fileData[offset + 31]) << 8) | (Toolbox.unsignedByte(fileData[offset + 32]) << 16) | (Toolbox.unsignedByte(fileData[offset + 33]) << 24);

            // A length with bit 31 set reads as negative; the upper bound keeps the image before
            // the digest, e.g. a 1000-byte file at offset 100 allows at most 984 - 134 = 850
            // bytes.
            if(record.length < 0 || record.length > fileData.length - 16 - (offset + 34))
            {
                DebugLog.error("Invalid firmware image length %d --- STOP\n", record.length);
                offset = fileData.length;
                return false;
            }

            // copy firmware image into new record
            byte [] data = new byte[record.length];
            System.arraycopy(fileData, offset + 34, data, 0, record.length);
            record.data = data;

            // calculate checksum 
            fileData[offset + 2] = 0;   // substitute checksum temporarily by zero
            // The CRC call gets the record start and 2, the same arguments used for other record
            // types below, and the result is masked to 8 bits.
            record.calculatedCrc = Toolbox.crc(fileData, offset, 2) & 0xff;
            fileData[offset + 2] = (byte) record.headerCrc;   // restore checksum

            DebugLog.info("Firmware\n");
            DebugLog.info("   Version     = %s\n", record.firmwareVersion.toString());
            DebugLog.info("   Description = %s\n", record.description);
            DebugLog.info("   Length      = %d bytes\n", record.length);

            // Skips the 34-byte header plus the image, e.g. offset 100 with length 850 moves to
            // 984, the digest start, which ends the record loop.
            offset += (34 + record.length);
        }
        else
        {
            record.calculatedCrc = Toolbox.crc(fileData, offset, 2) & 0xff;
            // Other types occupy three bytes: type, component mask and CRC.
            offset += 3;
        }
        
        // A mismatch returns false without adding the record, and parseImage then returns null.
        if(record.calculatedCrc == record.headerCrc)
        {
            DebugLog.info("Checksum is valid\n\n");
            image.actions.add(record);
        }
        else
        {
            DebugLog.error("Checksum is INVALID\n\n");
            return false;
        }
    
        return true;
    }
    
    public final void setLog(StringBuilder aLog)
    {
        log = aLog;
    }
    
    public final StringBuilder getLog()
    {
        return log;
    }

    private File readFile()
    {
        if(fileName == null || fileName.isEmpty())
        {
            return null;
        }
        
        File  file = new File(fileName);
        // The array is sized from File.length cast to int, and fileSize keeps that value as the
        // record loop bound.
        fileSize   = (int) file.length();
        byte []    fileData;
        
        fileData = new byte[fileSize];
        try(BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file)))
        {
            bis.read(fileData);
        }
        catch(IOException e)
        {
            return null;
        }
        
        // set internal file data
        this.fileData = fileData;
        
        return file;
    }
    
    /**
     * Hashes the first length bytes and renders the digest through Toolbox.toHex, the same helper
     * parseImage uses for the stored digest; returns null when no MD5 provider is available.
     */
    private static String computeMd5(byte [] data, int length)
    {
        MessageDigest md5;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch(NoSuchAlgorithmException ex)
        {
            return null;
        }
        
        md5.update(data, 0, length);
        byte[] hash = md5.digest();
        
        return Toolbox.toHex(hash, 0, hash.length);      
    }    
}
