package pridania;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoiceValueList implements Serializable {


    /**
     * The list is raw-typed, so get casts each element to ChoiceValue.
     */
    private final ArrayList values = new ArrayList();


    public final void add (final int value, final String label) {
        this.addValue (new ChoiceValue (value, label));
    }

    public final void addValue (ChoiceValue choiceValue) {
        values.add (choiceValue);
    }


    public final int size() {
        return (values.size());
    }

    /**
     * @return the entry at index, or null if index is out of range
     */
    public final ChoiceValue get (final int index) {
        return (index >= 0 && index < values.size() ? (ChoiceValue) values.get (index) : null);
    }


    /**
     * Numbers the non-null labels consecutively starting at cStart; labels beyond cEnd are dropped.
     * @param cStart
     * @param cEnd
     * @param lStringArray
     * @return the new list
     */
    public static ChoiceValueList of (int cStart, int cEnd, String... lStringArray) {
        ChoiceValueList choiceValues = new ChoiceValueList();
        int nextValue = cStart;
        // Null labels are skipped without using up a number, so the numbering stays consecutive.
        for (int i = 0; i < lStringArray.length && nextValue <= cEnd; i++) {
            // Labels beyond cEnd are dropped; labels that run out early just give a shorter list.
            if (lStringArray[i] != null) {
                choiceValues.add (nextValue, lStringArray[i]);
                nextValue++;
            }
        }
        return (choiceValues);
    }

}
