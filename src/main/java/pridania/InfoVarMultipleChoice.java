/*
 * A field whose value must be one of a ChoiceValueList. It stores an index into the list rather
 * than the raw value and finds values by linear search. An unmatched value, whether given at
 * construction or via setCurrentValue, falls back to index 0. getCurrentValue reads back the
 * chosen entry's value, and describeChoice and toString format "value = label" in hex or decimal.
 */
package pridania;

import app.log.DebugLog;

/**
 * Integer selection from a pre-defined list of values (hex or dec styled). 
 */
public class InfoVarMultipleChoice extends InfoVar implements java.io.Serializable {
    private ChoiceValueList choices = null;
    /**
     * -1 means nothing is selected, but the constructor replaces it with 0.
     */
    private int currentIndex = -1;
    private boolean hexDisplay = false;  // show values in hex mode or not ?

    public InfoVarMultipleChoice(String name, boolean enabled, boolean editable, String description, int value,
            ChoiceValueList choices, boolean hexDisplay) {
        this.name = name;
        this.type = InfoVar.MULTIPLE_CHOICE;
        this.editable = editable;
        this.description = description;
        this.choices = choices;
        this.hexDisplay = hexDisplay;
        // For example, with values 1, 2 and 4, value 4 selects index 2, while value 3 is not found
        // and index 0 is chosen.
        currentIndex = indexOfValue(value);
        if (currentIndex == -1) {
            setCurrentIndex(0); // select 1st value, if raw value is not found
        }
    }

    public InfoVarMultipleChoice(String name, boolean enabled, boolean editable, String description, int value,
            ChoiceValueList choices) {
        // This form always shows the field in decimal.
        this(name, enabled, editable, description, value, choices, false); // shown as decimal value
    }

    private int indexOfValue(int rawValue) {
        // If the list holds a value twice, the first match wins.
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).getValue() == rawValue) {
                return i;
            }
        }
        return -1;
    }

    final public void setCurrentValue(int value) {
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("setCurrentChoiceFromValue(%d)\n", value);
        }
        int newIndex;
        if ((newIndex = indexOfValue(value)) == -1) {
            newIndex = 0;
        }
        setCurrentIndex(newIndex);
    }

    final public void setCurrentIndex(int currentIndex) {
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("setCurrentChoiceIndex(%d)\n", currentIndex);
        }

        this.currentIndex = currentIndex;
    }

    final public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the list entry's value, so after an unmatched 3 this reads back the first entry's
     * value.
     */
    final public int getCurrentValue() {
        return choices.get(currentIndex).getValue();
    }

    // number of entries in the choice list
    final public int size() {
        return choices.size();
    }

    final public String describeChoice(int n) {
        // used to get choices description
        if (n >= 0 && n < choices.size()) {
            if (this.hexDisplay) {
                return String.format("%3xh = %s", choices.get(n).getValue(), choices.get(n).getLabel());
            } else {
                return String.format("%3d = %s", choices.get(n).getValue(), choices.get(n).getLabel());
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        if (choices == null) {
            buf.append("No choiceSet defined!");
        } else if (currentIndex == -1) {
            buf.append("No choice has been selected yet!");
        } else {
            if (this.hexDisplay) {
                buf.append(String.format("%3xh = %s", choices.get(currentIndex).getValue(), choices.get(currentIndex).getLabel()));
            } else {
                buf.append(String.format("%3d = %s", choices.get(currentIndex).getValue(), choices.get(currentIndex).getLabel()));
            }
        }

        return buf.toString();
    }
}
