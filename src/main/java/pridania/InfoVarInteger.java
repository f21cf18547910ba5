package pridania;

// Integers
public class InfoVarInteger extends InfoVar implements java.io.Serializable {
    private int value; /* the data */
    // integer data type holder; how it displays depends on the display format

    public InfoVarInteger() {
        super();
    }

    /**
     * The displayFormat and enabled arguments are not used; the format stays 0 and the value is
     * shown in decimal.
     */
    public InfoVarInteger(String name, int type, int displayFormat, boolean enabled, boolean editable, String description, int value) {
        this.name = name;
        this.type = type;
        this.editable = editable;
        this.description = description;
        this.value = value;
    }

    @Override
    public String toString() {
        switch (displayFormat) {
            case InfoVar.DECIMAL_SIGN_INTEGER:
                return String.format("%d", value);
            case InfoVar.HEXADECIMAL_INTEGER:
                // Negative values print in 32-bit two's complement, for example 0xffffffff for -1.
                return String.format("0x%x", value);
            default:
                return String.format("Unsupported display format %d", displayFormat);
        }
    }

    /**
     * @return the value
     */
    final public int getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    final public void setValue(int value) {
        this.value = value;
    }
}
