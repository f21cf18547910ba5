/*
 * Base class for every typed field value of a FRU data section. It holds the name, a type code,
 * the byte length and offset in the section, a display hint, the editable and enabled flags, a
 * description and a dirty flag. Each subclass adds its own value and must supply toString.
 * getTypeName turns the type code into a readable label through typeNames.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

public class InfoVar implements Serializable {

    // conditional debugging enabling
    protected static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");


    // Field formats and corresponding attributes.
    static final int
            DECIMAL_SIGN_INTEGER = 0x00,
            HEXADECIMAL_INTEGER  = 0x01, /* hint the editor to make it hex instead of decimal */
            BOOLEAN_TYPE         = 0x02,
            IP4_ADDRESS          = 0x05,
            AMC_P2P_PORT_DESCRIPTOR          = 0x09,
            MULTIPLE_CHOICE      = 0x0c,
            DATE_TIME            = 0x0d;


    /**
     * Indexed by type code: 0x05 gives "IP4 Address", 0x09 "Point to point Port Descriptor", 0x0c
     * "Multiple Choice" and 0x0d "Date / Time".
     */
    private static final String typeNames[] = { "Decimal Integer", "Hexadecimal Integer",
            "Boolean", "String", "Byte", "IP4 Address", "8bit ASCII",
            "6bit ASCII", "BCD plus", "Point to point Port Descriptor",
            "Binary / Undefined",
            "Point to point Clock Connection Descriptor", "Multiple Choice",
            "Date / Time", "PM Voltage", "Zone 3 Interface Compatibility" };


    private int length; /* the length of the data field in the fru data */
    protected String name; /* the name of  the field */
    protected boolean editable; /* should allow editing? */
    protected int type; /* type of field */
    private int offset; /* offset from the start of the data section */
    /**
     * A value of 0 also means no hint has been chosen yet, which is why setType fills it only
     * while it is still 0.
     */
    protected int displayFormat; /* a display hint for the editor */
    protected boolean enabled = true;
    /**
     * Starts true, and clearDirty sets it to false. Nothing in this class sets it back to true.
     */
    private boolean dirty=true;

    protected String description;

    @Override
    public String toString() {
        // Throws so that each subclass has to override it to render its own value.
        throw new UnsupportedOperationException("InfoVar.toString() is not supported. Must use method from inheritor instead.");
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
        // Only a hint that is still 0 is replaced. For example, setType(DATE_TIME) on a fresh
        // field sets the hint to 13, but a hex hint set earlier is kept.
        if (displayFormat == 0)
            displayFormat = type;
    }

    public final String getTypeName() {
        // A code past the end of typeNames yields null instead of throwing.
        if (type >= typeNames.length)
            return null;
        else
            return typeNames[type];
    }

    public final void setDisplayFormat(int displayFormat) {
        this.displayFormat = displayFormat;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void clearDirty(boolean dirty) {
        this.dirty = false;

    }
}
