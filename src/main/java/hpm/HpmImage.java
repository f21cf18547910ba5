/*
 * Carries everything HpmParser.parseImage reads from an image file: source file, MD5 digest, the
 * ids, timestamp, capability flags, component bitmask, timeouts, revisions, OEM data length and
 * the ordered list of ActionRecord entries. The parser fills it through the setters while it walks
 * the header, then appends each checked action record to actions. Because parseImage returns null
 * on any failed check, an image it does return has both md5Valid and signatureValid set to true.
 */
package hpm;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import app.log.DebugLog;
import lorvadex.Version;

public final class HpmImage 
{
    static
    {
        DebugLog.indexOfModule("HPM");
    }
    
    private File         file                 =  null;
    /**
     * Hex MD5 of every file byte except the last 16, as computed by the parser.
     */
    private String       digest               =  null;
    private boolean      md5Valid             = false;
    private boolean      signatureValid       = false;
    
    private int          deviceId;
    /**
     * Filled from three little-endian header bytes, so it ranges up to 0xFFFFFF; productId uses
     * two bytes.
     */
    private int          manufacturerId;
    private int          productId;

    /**
     * Built from a four-byte seconds count multiplied by 1000 into milliseconds.
     */
    private Date         timestamp;
    
    private boolean      servicesAffected     = false;
    private boolean      automaticRollback    = false;
    private boolean      manualRollback       = false;
    private boolean      selfTest             = false;
    /**
     * Bitmask with bit n set when the image carries firmware for component n, n from 0 to 7; the
     * parser rejects a zero mask.
     */
    private int          components;
    
    /**
     * All three are in seconds: the parser stores each header byte times 5, so a byte of 12 gives
     * 60.
     */
    private int          selfTestTimeout;
    private int          rollbackTimeout;
    private int          inaccessibleTimeout;

    private Version      earliestRevision;
    private Version      firmwareRevision;
    /**
     * Byte count of the OEM area that starts at header offset 34; the header checksum byte sits
     * right after it.
     */
    private int          oemDataLength;
    
    /**
     * Raw list of ActionRecord objects in file order; getActionRecord casts on read, so any other
     * element type fails there with ClassCastException.
     */
    public  LinkedList   actions              = new LinkedList();

    public HpmImage()
    {
    }
    
    public final int getDeviceId()
    {
        return deviceId;
    }
    
    public final void setDeviceId(int aDeviceId)
    {
        deviceId = aDeviceId;
    }
    
    public final int getManufacturerId()
    {
        return manufacturerId;
    }
    
    public final void setManufacturerId(int aManufacturerId)
    {
        manufacturerId = aManufacturerId;
    }
    
    public final int getProductId()
    {
        return productId;
    }
    
    public final void setProductId(int aProductId)
    {
        productId = aProductId;
    }
    
    public final Date getTimestamp()
    {
        return timestamp;
    }
    
    public final void setTimestamp(Date aTimestamp)
    {
        timestamp = aTimestamp;
    }
    
    public final boolean isServicesAffected()
    {
        return servicesAffected;
    }
    
    public final void setServicesAffected(boolean value)
    {
        servicesAffected = value;
    }
    
    public final boolean isManualRollback()
    {
        return manualRollback;
    }
    
    public final void setManualRollback(boolean value)
    {
        manualRollback = value;
    }
    
    public final boolean isAutomaticRollback()
    {
        return automaticRollback;
    }
    
    public final void setAutomaticRollback(boolean value)
    {
        automaticRollback = value;
    }
    
    public final boolean isSelfTest()
    {
        return selfTest;
    }
    
    public final void setSelfTest(boolean value)
    {
        selfTest = value;
    }
    
    public final int getComponents()
    {
        return components;
    }
    
    public final void setComponents(int aComponents)
    {
        components = aComponents;
    }
    
    public final int getSelfTestTimeout()
    {
        return selfTestTimeout;
    }
    
    public final void setSelfTestTimeout(int aSelfTestTimeout)
    {
        selfTestTimeout = aSelfTestTimeout;
    }
    
    public final int getRollbackTimeout()
    {
        return rollbackTimeout;
    }
    
    public final void setRollbackTimeout(int aRollbackTimeout)
    {
        rollbackTimeout = aRollbackTimeout;
    }
    
    public final int getInaccessibleTimeout()
    {
        return inaccessibleTimeout;
    }
    
    public final void setInaccessibleTimeout(int aInaccessibleTimeout)
    {
        inaccessibleTimeout = aInaccessibleTimeout;
    }
    
    public final int getOemDataLength()
    {
        return oemDataLength;
    }
    
    public final void setOemDataLength(int aOemDataLength)
    {
        oemDataLength = aOemDataLength;
    }
    
    public final Version getEarliestRevision()
    {
        return earliestRevision;
    }
    
    /**
     * Stores a new Version with a null third argument, replacing any earlier value; the parser
     * passes a major with its top bit cleared and a BCD-decoded minor.
     */
    public final void setEarliestRevision(int major, int minor)
    {
        earliestRevision = new Version(major, minor, null);
    }
    
    public final Version getFirmwareRevision()
    {
        return firmwareRevision;
    }
    
    public final void setFirmwareRevision(int major, int minor)
    {
        firmwareRevision = new Version(major, minor, null);
    }

    public final String getDigest()
    {
        return digest;
    }
    
    public final void setDigest(String aDigest)
    {
        digest = aDigest;
    }
    
    public final void setMd5Valid(boolean value)
    {
        md5Valid = value;
    }
    
    public final boolean isMd5Valid()
    {
        return md5Valid;
    }
    
    public final void setSignatureValid(boolean aSignatureValid)
    {
        signatureValid = aSignatureValid;
    }
    
    public final boolean isSignatureValid()
    {
        return signatureValid;
    }
    
    public final ActionRecord getActionRecord(int index)
    {
        // Zero-based index into actions; an index outside the list throws
        // IndexOutOfBoundsException.
        return (ActionRecord) actions.get(index);
    }
    
    public final void setFile(File theFile)
    {
        file = theFile;
    }
    
    public final File getFile()
    {
        return file;
    }
}
