/*
 * A boolean field value, rendered as "true" or "false" and typed BOOLEAN_TYPE by the four-argument
 * constructor.
 */
package pridania;

public class InfoVarBoolean extends  InfoVar implements java.io.Serializable {
    private boolean value;

    public InfoVarBoolean() {
        super();
    }

    /**
     * Assigns the fields directly without setType, so displayFormat keeps its default of 0.
     */
    public InfoVarBoolean(String name, boolean editable, String description, boolean value) {
        this.name = name;
        this.type = BOOLEAN_TYPE;
        this.editable = editable;
        this.description = description;
        this.value = value;
    }

    @Override
    public String toString() {
        return value? "true" : "false";
    }

    final public boolean getValue() {
        return value;
    }

    final public void setValue(boolean value) {
        this.value = value;
    }
}
