/*
 * Edits one six-byte MicroTCA carrier activation descriptor as seven entries. addDefaultVariables
 * and readBytes add the same entries in the same order, so indices 0 to 6 match what writeBytes
 * reads through getByteValue and getIntValue. readBytes scales raw fields into editable units and
 * splits the fifth byte into two entries, and writeBytes reverses each of those steps.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

class MicroTCACarrierActivationDescriptor extends FruInfo implements Serializable
{
    private static final int debugFlag = DebugLog.indexOfModule ("FRU_EDITOR");
    
    
    public MicroTCACarrierActivationDescriptor (int offset, FruInfo parent)
    {
        // The base offset is fixed at 0 whatever offset is passed.
        super (0, parent);
        displayName = "Carrier Activation Descriptor";
    }

    /* ------------------------------------------------------------------------------------------------------------ */

    @Override
    public final void addDefaultVariables ()
    {
        // Entry 0 offers the choices from getSiteTypes, as readBytes does; the other defaults all
        // start at 0.
        addVariable ("Site Type",
            true /* editable */,
            "",
            getSiteTypes(),
            false);
        addVariable ("Site Number",
            true /* editable */,
            "When combined with the Site Type this field forms a MicroTCA Carrier Local Address of the FRU.",
            0);
        addVariable ("Power channel number",
            true /* editable */,
            "Specifies the Power Channel to which the corresponding FRU is connected.",
            0);
        addVariable ("Maximum channel current",
            true /* editable */,
            "Maximum Payload Power current (in mA) that can be routed to the Module identified by MicroTCA Carrier "
            + "Local Address.", 0);
        /* bits 7:6 */
        addVariable ("Activation Control Flags",
            true /* editable */,
            "<html>"
                + "2 - Shelf Manager activates this FRU automatically. It transitions to M3 when the Carrier Manager receives the "
                + "Set FRU Activation command from the Shelf Manager.<br>"
                + "1 - Carrier Manager activates this FRU<br>"
                + "0 - System Manager activates this FRU, it waits in M2 until the System Manager decides to activate it.",
            0);
        /* bits 5:0 (in units of 100 mSec) */
        addVariable ("Delay Before Next Power On (milliseconds)",
            true /* editable */,
            "Delay before powering up any other FRU after powering up this FRU.",
            0);
        /* bits 7:6 */
        addVariable ("Deactivation control flags",
            true /* editable */,
            "<html>"
                + "2 - Shelf Manager deactivates this FRU automatically. It transitions to M6 when the Carrier Manager receives "
                + "the Set FRU Deactivation command from the Shelf Manager.<br>"
                + "1 - Carrier Manager deactivates this FRU<br>"
                + "0 - System Manager deactivates this FRU, it waits in M5 until the System Manager decides to deactivate it.",
            0);
    }

    /**
     * length is not consulted: exactly six bytes from offset are read, so bytes must hold at least
     * offset + 6 entries.
     */
    @Override
    public final boolean readBytes (byte[] bytes, int offset, int length)
    {
        /* offset 0: Site Type */
        InfoVarMultipleChoice imc = new InfoVarMultipleChoice ("Site Type",
            false, true, "Site Type", Toolbox.unsignedByte (bytes[offset+0]), getSiteTypes());
        // Site Type keeps the raw unsigned byte as the chosen value.
        getEntries().add (imc);
        
        /* offset 1: Site Number */
        InfoVarInteger ivi = new InfoVarInteger ("Site Number", 0, 0, false, true,
            "When combined with the Site Type this field forms a MicroTCA Carrier Local Address of the FRU.",
                Toolbox.unsignedByte (bytes[offset+1]));
        // Site Number and Power channel number are shown as raw unsigned bytes, 0 to 255.
        getEntries().add (ivi);

        /* offset 2: Power channel number */
        ivi = new InfoVarInteger ("Power channel number", 0, 0, false, true,
            "Specifies the Power Channel to which the corresponding FRU is connected.",
                Toolbox.unsignedByte (bytes[offset+2]));
        getEntries().add (ivi);

        /* offset 3: Maximum channel current */
        ivi = new InfoVarInteger ("Maximum channel current", 0, 0, false, true,
            "Maximum Payload Power current (in mA) that can be routed to the Module identified by MicroTCA Carrier "
            + "Local Address.",
                100 * Toolbox.unsignedByte (bytes[offset+3]));
        // Byte 3 is in units of 100 mA, so raw 5 is shown as 500.
        getEntries().add (ivi);

        /* offset 4: Activation Control Flags and Delay Before Next Power On */
        ivi = new InfoVarInteger ("Activation Control Flags", 0, 0, false, true,
            "<html>"
            + "2 - Shelf Manager activates this FRU automatically. It transitions to M3 when the Carrier Manager receives the "
                + "Set FRU Activation command from the Shelf Manager.<br>"
                + "1 - Carrier Manager activates this FRU<br>"
            + "0 - System Manager activates this FRU, it waits in M2 until the System Manager decides to activate it.",
                (Toolbox.unsignedByte (bytes[offset+4]) & 0xc0) >> 6);
        // Bits 7:6 of byte 4 give the activation flags; e.g. 0x85 gives (0x80 >> 6) = 2.
        getEntries().add (ivi);

        ivi = new InfoVarInteger ("Delay Before Next Power On (milliseconds)", 0, 0, false, true,
            "Delay before powering up any other FRU after powering up this FRU.",
                100 /* units of 100 mSec */ * (63 /* bits 5:0 */ & Toolbox.unsignedByte (bytes[offset+4])));
        // The low six bits of the same byte are scaled by 100, so 0x85 gives 5 × 100 = 500 ms.
        getEntries().add (ivi);

        /* offset 5: Deactivation control flags */
        ivi = new InfoVarInteger ("Deactivation control flags", 0, 0, false, true,
            "<html>"
                + "2 - Shelf Manager deactivates this FRU automatically. It transitions to M6 when the Carrier Manager receives "
                + "the Set FRU Deactivation command from the Shelf Manager.<br>"
                + "1 - Carrier Manager deactivates this FRU<br>"
                + "0 - System Manager deactivates this FRU, it waits in M5 until the System Manager decides to deactivate it.",
                (Toolbox.unsignedByte (bytes[offset+5]) & 0xc0) >> 6);
        // Only bits 7:6 of byte 5 are kept; its low six bits are dropped.
        getEntries().add (ivi);

        // Moves the base's current offset past the six bytes just read; the method always returns
        // true.
        advanceOffset (6);  // advance past the six descriptor bytes
        
        return true;
    }

    
    @Override
    public final int writeBytes (byte[] bytes, int offset)
    {
        int offset_start;
        
        // Fields are written in the order readBytes reads them, with their scaling undone: a
        // current of 550 mA becomes 5 by integer division, and the delay is divided by 100 and
        // masked to six bits, so 6400 ms wraps to 0. Flag values are masked to two bits and
        // shifted into bits 7:6, and the low bits of byte 5 are written as 0.
        offset_start = offset;
        
        /* Site Type */
        bytes[offset++] = getByteValue(0);

        /* Site Number */
        bytes[offset++] = getByteValue(1);

        /* Power channel number */
        bytes[offset++] = getByteValue(2);

        /* Maximum channel current */
        bytes[offset++] = (byte)(getIntValue(3) / 100);

        /* Activation Control Flags and Delay Before Next Power On */
        bytes[offset++] = (byte)(((getByteValue(4) & 3) << 6) | ((getIntValue(5)/100) & 63));
        
        /* Deactivation control flags */
        bytes[offset++] = (byte)((getByteValue(6) & 3) << 6);
        
        // Dumps the six bytes just written when the FRU_EDITOR debug module is on.
        if (DebugLog.isDebugEnabled (debugFlag))
        {
            DebugLog.info ("writeBytes(offset=0x%04x): 0x%02x 0x%02x 0x%02x 0x%02x 0x%02x 0x%02x\n", offset_start,
                bytes[offset_start+0],
                bytes[offset_start+1],
                bytes[offset_start+2],
                bytes[offset_start+3],
                bytes[offset_start+4],
                bytes[offset_start+5]);
        }

        // Always 6, the descriptor's fixed size.
        return offset - offset_start;
    }
    
    @Override
    public final void update()
    {
    }
    
    @Override
    public String toString ()
    {
        return displayName;
    }
    
}
