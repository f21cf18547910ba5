/*
 * Models one power policy descriptor as a 5-byte header followed by one byte per power channel.
 * The header holds the site number, a 16-bit maximum current override stored low byte first, the
 * role and a channel count. Each channel byte is held by a MicroTCAPowerChannelId child that sits
 * in the entry list after the four header fields. readBytes builds the header fields and then one
 * child per counted channel, and writeBytes writes the header and then has each child at index 4
 * onward write its byte. update renumbers the children and resets the count field to the number of
 * children, which keeps the count that writeBytes loops over in step with the children actually
 * present.
 */
package pridania;

import java.io.Serializable;
import java.util.Iterator;

import lorvadex.Toolbox;

@SuppressWarnings("serial")
class MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25 extends FruInfo implements Serializable {

    public MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25(int offset, FruInfo parentFruInfo) {
        super(0, parentFruInfo);
        displayName = "Power Policy Descriptor";
    }

    @Override
    public final void addDefaultVariables() {
        addVariable("PM Site Number", true, "PM Site Number Identifies PM described in this descriptor.", 0);
        addVariable("Maximum Current Override", true, "Maximum Current Override LS Byte first. This field optionally defines maximum available Payload Power, in 1/ 10th Amps, that the PM is restricted to deliver, due to external power source, cabling, power supply efficiency, or other constraints. A value of FFFFh shall indicate that no such restriction has been set.", 0);
        addVariable("PM Role", true, "<html>PM Role:<br>"
                + "0x00 = primary PM<br>"
                + "0x01 = redundant PM<br>"
                + "0xff = PM role is unsprecified.<br>"
                + "All other values are reserved!", 0);
        addVariable("Power Channel Count", true, "This contains a count of the number of Power Channels listed in this descriptor (C).", 0);
    }

    @Override
    public final PopupEntry[] getPopupEntries() {
        // The second entry names the child type that update counts and writeBytes writes, so
        // channels added through this menu become part of the descriptor.
        return new PopupEntry[]{new PopupEntry("Remove " + getName(), 2, null, 0, 0),
            new PopupEntry("Add MicroTCA Power Channel Entry", 1, "MicroTCAPowerChannelId", 0, 20)};
    }

    @Override
    public final boolean readBytes(byte[] arr, int pointer, int length) {
        InfoVarInteger e;

        e = new InfoVarInteger();
        e.setName("PM Site Number");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("PM Site Number Identifies PM described in this descriptor.");
        e.setValue(arr[pointer]);
        getEntries().add(e);

        e = new InfoVarInteger();
        e.setName("Maximum Current Override");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("Maximum Current Override LS Byte first. This field optionally defines maximum available Payload Power, in 1/ 10th Amps, that the PM is restricted to deliver, due to external power source, cabling, power supply efficiency, or other constraints. A value of FFFFh shall indicate that no such restriction has been set.");
        // Low byte first: bytes 0xFF, 0xFF give 255 | 255 << 8 = 65535, the FFFFh value the
        // description treats as no restriction.
        e.setValue(Toolbox.unsignedByte(arr[pointer + 1]) | Toolbox.unsignedByte(arr[pointer + 2]) << 8);
        getEntries().add(e);

        e = new InfoVarInteger();
        e.setName("PM Role");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("PM Role 00h = Primary PM. 01h = Redundant PM. FFh = PM Role is not specified. All other values are reserved.");
        e.setValue(Toolbox.unsignedByte(arr[pointer + 3]));
        getEntries().add(e);

        e = new InfoVarInteger();

        e.setName("Power Channel Count");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("This contains a count of the number of Power Channels listed in this descriptor (C).");
        e.setValue(Toolbox.unsignedByte(arr[pointer + 4]));
        getEntries().add(e);

        // Decode contents of power channel entries
        for (int i = 0; i < e.getValue(); i++) {
            MicroTCAPowerChannelId id = new MicroTCAPowerChannelId(0, this);
            id.setIndex(i + 1);
            id.readBytes(arr, pointer + 5 + i, 1);

            getEntries().add(id);

        }

        // This stores the bytes consumed, not an absolute position: 5 header bytes plus one per
        // channel, so 3 channels give 8.
        setCurrentOffset(5 + e.getValue());

        return true;
    }

    @Override
    public final int writeBytes(byte[] arr, int pointer) {

        arr[pointer] = getByteValue(0);  // PM Site Number
        arr[pointer + 1] = (byte) getIntValue(1); // Max Current LS Byte
        arr[pointer + 2] = (byte) (getIntValue(1) >> 8); // Max Current MS Byte
        arr[pointer + 3] = getByteValue(2); // PM Role
        // p comes from the count field, not from the number of children, so the two must agree
        // before writing; update resets the count to match.
        int p = getByteValue(3); // Power Channel Count
        arr[pointer + 4] = (byte) p;

        Object obj;

        for (int i = 0; i < p; i++) {
            // Children follow the four header fields, so channel i sits at entry i + 4; any other
            // kind of entry there is skipped and its byte is left unchanged.
            obj = getEntries().get(i + 4);

            if (obj != null && obj instanceof MicroTCAPowerChannelId) {
                MicroTCAPowerChannelId fruI = (MicroTCAPowerChannelId) obj;

                fruI.writeBytes(arr, pointer + 5 + i);
            }
        }

        // The return value is the header size plus one byte per counted channel, which matches the
        // length set by readBytes.
        p += 5; // number of bytes written

        return p;
    }

    @Override
    public final void update() {

        int i = 0;
        Object obj;

        for (Iterator h = entries.iterator(); h.hasNext();) {
            obj = h.next();

            if (obj != null && obj instanceof MicroTCAPowerChannelId) {
                MicroTCAPowerChannelId fruI = (MicroTCAPowerChannelId) obj;

                // Only channel children advance i, so they are numbered 1, 2, 3 and so on in list
                // order.
                fruI.setTitle("Power Channel Entry");
                i++;
                fruI.setIndex(i);
                fruI.refresh();
            }
        }

        // Child 3 is the Power Channel Count field that writeBytes uses to decide how many entries to
        // write.
        InfoVarInteger e = (InfoVarInteger) entries.get(3);

        // i is the number of channel children found above; e.g. after one of three channels is
        // removed, the count becomes 2.
        e.setValue(i);

    }

    @Override
    public String toString() {
        return displayName;
    }

}
