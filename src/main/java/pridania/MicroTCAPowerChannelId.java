package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

@SuppressWarnings("serial")
class MicroTCAPowerChannelId extends FruInfo implements Serializable {

    public MicroTCAPowerChannelId(int offset, FruInfo parentFruInfo) {
        super(0, parentFruInfo);
    }

    @Override
    public final void defineFields() {
        addChoiceField("Power Channel Id", true, "Power channels that is preferred to be powered from this PM.", getChoices(), false);
    }

    @Override
    public final boolean decode(byte[] arr, int pointer, int length) {
        label = "Power Channel Entry";

        setPosition(pointer);

        // Power channel ID
        InfoVarMultipleChoice mc = new InfoVarMultipleChoice("Power Channel Id", false, true, "Power channels that is preferred to be powered from this PM.", Toolbox.unsignedByte(arr[getPosition()]), getChoices());

        getChildren().add(mc);

        // Always exactly one byte, which matches the per-channel step used by the parent
        // descriptor.
        setLength(1);

        return true;
    }

    @Override
    public final int encode(byte[] arr, int pointer) {
        arr[pointer] = getByteValue(0);  // Power Channel ID
        return 1;
    }

    @Override
    public final void update() {

    }

    @Override
    public String toString() {
        return label;
    }

}
