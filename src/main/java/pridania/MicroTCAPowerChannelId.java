/*
 * Holds one power channel ID byte as a single multiple-choice field whose choices label the values
 * 1 to 16 with channel names. readBytes reads the byte at the given pointer into that field.
 * writeBytes writes the field at index 0 back as one byte. The parent descriptor creates one of
 * these per channel byte and writes each at its own position.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

@SuppressWarnings("serial")
class MicroTCAPowerChannelId extends FruInfo implements Serializable {

    public MicroTCAPowerChannelId(int offset, FruInfo parentFruInfo) {
        super(0, parentFruInfo);
    }

    @Override
    public final void addDefaultVariables() {
        addVariable("Power Channel Id", true, "Power channels that is preferred to be powered from this PM.", getChoices(), false);
    }

    @Override
    public final boolean readBytes(byte[] arr, int pointer, int length) {
        displayName = "Power Channel Entry";

        setCurrentOffset(pointer);

        // Power channel ID
        InfoVarMultipleChoice mc = new InfoVarMultipleChoice("Power Channel Id", false, true, "Power channels that is preferred to be powered from this PM.", Toolbox.unsignedByte(arr[getCurrentOffset()]), getChoices());

        getEntries().add(mc);

        // Like the parent descriptor, this stores the number of bytes consumed, 1, which matches
        // the value writeBytes returns.
        setCurrentOffset(1);

        return true;
    }

    /** Power channels 1-16 in the order of the power manager: MCH1, MCH2, CU1, CU2, AMC1-AMC12. */
    private static ChoiceValueList getChoices() {
        return ChoiceValueList.of(1, 16, "MCH1", "MCH2", "CU1", "CU2", "AMC1", "AMC2", "AMC3", "AMC4",
                "AMC5", "AMC6", "AMC7", "AMC8", "AMC9", "AMC10", "AMC11", "AMC12");
    }

    @Override
    public final int writeBytes(byte[] arr, int pointer) {
        // Index 0 is the only field, the multiple-choice one added by readBytes or
        // addDefaultVariables.
        arr[pointer] = getByteValue(0);  // Power Channel ID
        return 1;
    }

    @Override
    public final void update() {

    }

    @Override
    public String toString() {
        return displayName;
    }

}
