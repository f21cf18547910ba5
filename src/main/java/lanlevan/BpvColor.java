/*
 * Keeps a shared static table of named drawing colors, each with a key, a display label, a fixed
 * RGB number and a separately settable int value. Callers address entries by index into VALUES or
 * look up the settable value by key. The index-based accessors do no bounds check, so an index
 * outside 0 to count()-1 throws ArrayIndexOutOfBoundsException.
 */
package lanlevan;

public final class BpvColor
{
    private final String key;
    private final String label;
    private final int rgb;
    /**
     * The only mutable field; it starts at 0 in the constructor and changes only through setValue,
     * independently of rgb.
     */
    private int value;

    private BpvColor(String key, String label, int rgb)
    {
        this.key = key;
        this.label = label;
        this.rgb = rgb;
        this.value = 0;
    }

    public static String getKey(int idx)
    {
        return VALUES[idx].key;
    }

    public static String getLabel(int idx)
    {
        return VALUES[idx].label;
    }

    public static int getRgb(int idx)
    {
        return VALUES[idx].rgb;
    }

    /**
     * With the table as declared, 22 entries, valid indices run 0 to 21.
     */
    public static int count()
    {
        return VALUES.length;
    }

    public static int getValue(int idx)
    {
        return VALUES[idx].value;
    }

    /**
     * Scans the table in order and returns the value of the first entry whose key matches. An
     * unknown key returns 0, the same as a matched entry whose value was never set, so callers
     * can't tell the two apart. A null key throws NullPointerException.
     */
    public static int getValueByKey(String key)
    {
        for (int i = 0; i < VALUES.length; i++)
        {
            if (key.equals(BpvColor.getKey(i)))
            {
                return BpvColor.getValue(i);
            }
        }

        return 0;
    }

    /**
     * Writes into the shared static entry, so the change is visible to every reader of the table,
     * including BackplaneState.getColorValue.
     */
    public static void setValue(int idx, int value)
    {
        VALUES[idx].value = value;
    }

    /** A collection of colors for all drawing operations in the Backplane Viewer.*/
    public static BpvColor VALUES[] =
    {
        new BpvColor("BACKGROUND",          "Background",                          0xF0F0F0),
        new BpvColor("FABAFILL",            "Fabric-A Fillcolor",                  0x00C8FF),
        new BpvColor("FABBFILL",            "Fabric-B Fillcolor",                  0xFF9600),
        new BpvColor("FABTEXT",             "Fabric Textcolor",                    0x000000),
        new BpvColor("MCHCLKAFILL",         "MCH 1 Clock Fillcolor",               0x00D2D2),
        new BpvColor("MCHCLKBFILL",         "MCH 2 Clock Fillcolor",               0xd2d200),
        new BpvColor("MCHCLKTEXT",          "MCH 1/2 Clock Textcolor",             0x000000),
        new BpvColor("AMCTEXT",             "AMC Textcolor",                       0x0000C8),
        new BpvColor("AMCSTANDARDLINE",     "AMC Standardport Line Color",         0xDCDCDC),
        new BpvColor("AMCFIVELINE",         "AMC Emphased Port Line Color (every 5th port)", 0x96C8DC),
        new BpvColor("TCLKLINE",            "TCLK Line Color",                     0xC8C800),
        new BpvColor("FCLKLINE",            "FCLK Line Color",                     0x64C8C8),
        new BpvColor("CONINACTIVE",         "Inactive connection",                 0x969696),
        new BpvColor("CONCONNECTED",        "Connected connection",                0x505050),
        new BpvColor("CONACTIVE",           "Active connection",                   0xc80000),
        new BpvColor("ACTIVATIONINDICATOR", "Active connection indicator",         0x00B400),
        new BpvColor("LTCONTROLIF",         "Control Interface Link",              0xc80000),
        new BpvColor("LTPCIE",              "PCI Express Link",                    0xc80000),
        new BpvColor("LTPCIEADV",           "PCI Express Advanced Link",           0xc80000),
        new BpvColor("LTETHERNET",          "Ethernet Link",                       0xc80000),
        new BpvColor("LTSRIO",              "SRIO Link",                           0xc80000),
        new BpvColor("LTSATA",              "SATA Link",                           0xc80000)

    };
}
