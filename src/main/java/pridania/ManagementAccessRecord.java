/*
 * Represents one management-access record whose body is a subrecord type byte followed by text. A
 * new record gets its type from the constructor and its entries from addDefaultVariables; a parsed
 * one gets them from parseSubrecord. In both cases the type sits at entry 5 and the text at entry
 * 6, which writeBytes relies on when it writes the header, the type byte and the text and then
 * patches the length byte. describeSubrecord gives the text entry its name and description
 * according to the type.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

class ManagementAccessRecord extends FruInfo implements Serializable
{
    private int subrecordType = 0;

    /* ------------------------------------------------------------------------------------------------------------ */
    // constructors
    /* ------------------------------------------------------------------------------------------------------------ */
    
    public ManagementAccessRecord (int offset, FruInfo parent)
    {
        super (0, parent);
        // super gets offset 0; the argument is kept only as the subrecord type.
        subrecordType = offset; // the editor passes the subrecord type (1-7) of a new record
        displayName = "Management Access Record";
    }
    
    
    /* ------------------------------------------------------------------------------------------------------------ */

    @Override
    public final void addDefaultVariables ()
    {
        // Entry 5 is the subrecord type and entry 6 the text, as parseSubrecord adds them.
        setRecordType (3);
        addVariable ("Subrecord Type", true, "Management Access Subrecord Type ID", subrecordType);
        InfoVarString ivs = addVariable ("", true, "", "");
        describeSubrecord (ivs);
        // E.g. type 2 gives "Management Access Record - System Name"; a type outside 1 to 7 leaves
        // the name empty, so the title ends with " - ".
        displayName = displayName + " - " + ivs.getName();
    }
    
    private void describeSubrecord (InfoVarString parent)
    {
        // Types outside 1 to 7 leave the entry's name and description unchanged.
        switch (subrecordType)
        {
            case 0x01:
                parent.setName ("System Management URL");
                parent.setDescription (
                    "The Internet Uniform Resource Locator string that can be used through a World Wide Web browser to " +
                    "obtain management information about the system that contains this FRU. (e.g. http://finance.example:280)");
                break;
            case 0x02:
                parent.setName ("System Name");
                parent.setDescription (
                    "A name to identify the system that contains this FRU. (same as DMI DMTF|General Information|001 - System Name)");
                break;
            case 0x03:
                parent.setName ("System Ping Address");
                parent.setDescription (
                    "The IP network address of the system that contains this FRU. Can be either the IP address or the host name " +
                    "+ domain name (eg. finance.example).");
                break;
            case 0x04:
                parent.setName ("Component Management URL");
                parent.setDescription (
                    "The Internet Uniform Resource Locator string that can be used through a World Wide Web browser to " +
                    "obtain management information about this FRU. (same as DMI DMTF|Field Replaceable Unit|002 - FRU Internet Uniform Resource Locator)");
                break;
            case 0x05:
                parent.setName ("Component Name");
                parent.setDescription (
                    "A clear description of this FRU. (same as DMI DMTF|Field Replaceable Unit|002 - Description)");
                break;
            case 0x06:
                parent.setName ("Component Ping Address");
                parent.setDescription (
                    "The IP network address of this FRU. Can be either the IP address or the host name + domain name " +
                    "(e.g. critter.example).");
                break;
            case 0x07: {
                parent.setName ("System Unique ID");
                parent.setDescription ("This is a copy of the system GUID from SMBIOS.");
                break;
            }
            default:
                break;
        }
    }

    public final void parseSubrecord (byte[] bytes, int offset, 
            InfoVarInteger length,
            InfoVarInteger type,
            InfoVarInteger version,
            InfoVarInteger chksum,
            InfoVarInteger chksum2)
    {
        /* add subrecord version, type, length, and checksum */
        getEntries().add (type);
        // Order matters: these five become entries 0 to 4, so the type and text added below land
        // at 5 and 6, where writeBytes reads them.
        getEntries().add (chksum2);
        getEntries().add (length);
        getEntries().add (chksum);
        getEntries().add (version);
        
        /* set subrecord offset */
        setCurrentOffset (offset);
        
        /* every subrecord begins with a type ID */
        subrecordType = bytes[getCurrentOffset()];
        // subrecordType holds the raw signed byte, so a type byte of 0x80 or more becomes
        // negative.
        final InfoVarInteger subrecordTypeID = new InfoVarInteger ("Subrecord Type", 0, 0, false, true,
                "Management Access Subrecord Type ID", subrecordType);
        getEntries().add (subrecordTypeID);
        incrementOffset(); // update offset prior to generating remaining values
        
        /* collect the text bytes; the length also counts the type byte */
        StringBuilder sb = new StringBuilder();
        // The length value counts the type byte, so a length of 12 yields 11 text characters; each
        // read is at the current offset plus i, without moving the offset.
        for (int i = 0; i < length.getValue() - 1; ++i)
        {
            // Each byte maps straight to one Latin-1 char.
            sb.append ((char)(bytes[getCurrentOffset() + i] & 0xff));
        }
        
        /* add name of subrecord and text value */
        final InfoVarString ivs = new InfoVarString();
        ivs.setType (3);
        ivs.setEditable (true);
        ivs.setText (sb.toString());
        ivs.setLength (ivs.getText().length());

        // Names and describes the entry from the type just read.
        describeSubrecord (ivs);

        getEntries().add (ivs);
    }
    
    @Override
    public final int writeBytes (byte[] bytes, int offset)
    {
        writeRecordHeader (bytes, offset);
        // The record header takes five bytes, so the type byte goes at offset + 5.
        setCurrentOffset (offset + 5);  // skip over the record header to find subrecord type
        // Reads the type back from entry 5 so that an edited value is the one written.
        subrecordType = getIntValue(5);
        
        bytes[getCurrentOffset()] = (byte)subrecordType;
        incrementOffset(); // update offset prior to generating remaining values
        
        /* add name of subrecord and text value */
        Object obj = getEntries().get (6);
        if (obj == null)
        {
            DebugLog.error ("ManagementAccessRecord.writeBytes: no storage object!\n");
            return 0;
        }
        // Entry 6 is cast to InfoVarString; any other type there throws ClassCastException.
        String s = ((InfoVarString)obj).getText();
        
        for (int i = 0; i < s.length(); ++i)
        {
            // Each char is written as byte i of the default-charset encoding of the whole string,
            // which is encoded again on every pass.
            bytes[getCurrentOffset()] = (byte)(s.getBytes()[i]);
            incrementOffset(); // update offset prior to generating remaining values
        }
        
        // Written after the header, so it overrides the header's length byte; e.g. text "abc"
        // gives 4.
        bytes[offset + 2] = (byte)(s.length() + 1); // length needs to include type byte + ASCII
        
        // Returns 5 header bytes, plus 1 type byte, plus the text length, e.g. 9 for "abc".
        return getCurrentOffset() - offset;
    }
    
    @Override
    public final void update ()
    {
    }
    
    @Override
    public String toString ()
    {
        return displayName;
    }
    
    public final int getSubrecordType ()
    {
        // Holds the value last set by the constructor, parseSubrecord or writeBytes.
        return subrecordType;
    }
    
}
