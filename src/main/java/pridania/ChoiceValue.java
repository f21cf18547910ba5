/*
 * An unchangeable pair of an integer choice value and its label, created by ChoiceValueList and
 * read through two getters.
 */
package pridania;

import java.io.Serializable;

public class ChoiceValue implements Serializable {

    private int value = -1;
    private String label = null;

    public ChoiceValue (final int newValue, final String newLabel) {
        value = newValue;
        label = newLabel;
    }

    public final int getValue() {
        return value;
    }

    public final String getLabel() {
        return (label);
    }
}
