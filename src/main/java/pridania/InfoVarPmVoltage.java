/*
 * Holds one power-supply voltage spec as a sign flag, a fixed/variable flag and a low and a high
 * voltage, and converts it to and from a three-byte form. readVoltageInfo fills the fields from
 * bytes, the setters let an editor change them, writeVoltageInfo packs them back in the same
 * layout, and toString renders them for display.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

class InfoVarPmVoltage extends InfoVar implements Serializable
{
    private boolean negative = false;
    private boolean variable = false;
    private float lowVoltage = 0;
    private float highVoltage = 0;

    public InfoVarPmVoltage ()
    {
        setType (14);
    }
    
    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder();
        
        if (variable)
        {
            // For a negative range the high magnitude is printed first, so low 5.0 and high 12.0
            // give "from -12.0V to -5.0V [variable]".
            if (negative)
            {
                sb.append ("from -");
                sb.append (highVoltage);
                sb.append ("V to -");
                sb.append (lowVoltage);
                sb.append ("V");
            }
            else
            {
                sb.append ("from ");
                sb.append (lowVoltage);
                sb.append ("V to ");
                sb.append (highVoltage);
                sb.append ("V");
            }
        }
        else
        {
            if (negative)
            {
                sb.append ("-");
            }
            // A fixed voltage shows only lowVoltage; highVoltage plays no part in this case.
            sb.append (lowVoltage);
            sb.append ("V");
        }
        if (variable)
            sb.append (" [variable]");
        else
            sb.append (" [fixed]");
        
        return sb.toString();
    }

    /* voltages are stored in units of 100 mV */
    public final void readVoltageInfo (byte[] bytes, int offset) {
        // Bits 0 and 1 of byte 0 carry the flags; bytes 1 and 2 are read unsigned, so 0x78 becomes
        // 120 and then 12.0 V.
        negative = (bytes[offset] & 0x01) != 0;
        variable = (bytes[offset] & 0x02) != 0;
        lowVoltage = Toolbox.unsignedByte (bytes[offset+1]) / 10.0F;
        highVoltage = Toolbox.unsignedByte (bytes[offset+2]) / 10.0F;
    }
    
    public final int writeVoltageInfo (byte[] bytes, int offset) {
        bytes[offset] = (byte)((negative ? 0x01 : 0x00) | (variable ? 0x02 : 0x00));
        // The cast truncates the scaled value and keeps only its low eight bits, so only 0.0 to
        // 25.5 V round-trips; 12.0 writes 120 (0x78).
        bytes[offset+1] = (byte)(lowVoltage * 10);
        bytes[offset+2] = (byte)(highVoltage * 10);
        DebugLog.info ("writeVoltageInfo(offset = %d) 0x%02x 0x%02x 0x%02x\n",
                offset, bytes[offset], bytes[offset+1], bytes[offset+2]);
        // Always three bytes: the flag byte plus one byte each for low and high.
        return 3;
    }

    public final void setNegative () { negative = true; }
    
    public final void clearNegative () { negative = false; }
    
    public final boolean isNegative () { return negative; }
    
    public final void setFixed () { variable = false; }
    
    public final void setVariable () { variable = true; }
    
    public final boolean isVariable () { return variable; }
    
    public final void setLowVoltage (float v) { lowVoltage = v; }
    
    public final float getLowVoltage () { return lowVoltage; }
    
    public final void setHighVoltage (float v) { highVoltage = v; }
    
    public final float getHighVoltage () { return highVoltage; }

}
