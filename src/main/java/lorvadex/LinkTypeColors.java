/*
 * Keeps one shared table of eight connection colours by link type, lets a configuration overwrite
 * entries from its BPV section by key, and picks a connection's colour from bits 8 to 15 of its
 * resource type.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.Color;

public final class LinkTypeColors {

    private static final int logFlag = DebugLog.indexOfModule("BPV");

    private static final Color [] linkTypeColors = {
        new Color(0, 0, 0),           // default color
        new Color(200, 0, 0),
        new Color(0, 200, 0),
        new Color(0, 0, 200),
        new Color(0, 0, 0),
        new Color(0, 200, 200),
        new Color(200, 0, 200),
        new Color(200, 200, 0)
    };

    private static final String [] linkTypeKeys = {
        null,
        "LTCONTROLIF",
        "LTPCIE",
        "LTPCIEADV",
        null,
        "LTETHERNET",
        "LTSRIO",
        "LTSATA"
    };

    /**
     * Returns true only if all eight keys yield a value other than -1; entries without a value
     * keep their previous colour. new Color(int) takes the low 24 bits as RGB, so 0xc80000 gives
     * (200, 0, 0).
     */
    public static boolean loadLinkTypeColors(ConfigurationDB cfg) {

        if (DebugLog.isDebugEnabled(logFlag)) {
            DebugLog.info("updateLinkTypeColors:\n");
        }

        int failed = 0;
        int hexColor;

        for (int i = 0; i < linkTypeKeys.length; ++i) {

            hexColor = cfg.getHexInt("BPV", linkTypeKeys[i], -1);
            if (DebugLog.isDebugEnabled(logFlag)) {
                DebugLog.info("[%02d] 0x%x ", i, hexColor);
            }

            if (hexColor != -1) {
                if (DebugLog.isDebugEnabled(logFlag)) {
                    DebugLog.info("[ok]");
                }
                linkTypeColors[i] = new Color(hexColor);
            }
            else {
                ++failed;
            }
            if (DebugLog.isDebugEnabled(logFlag)) {
                DebugLog.info("\n");
            }
        }
        return failed == 0 ? true : false;
    }

    public static Color linkTypeColor(AmcP2pConnection apc) {
        int linkType = apc.getResourceType();
        // Resource type 0x0205 gives index 2 and the colour stored there; any index of 8 or more
        // returns null.
        int linkIdx = (linkType >> 8) & 0xff;
        Color ret = null;

        if (linkIdx < linkTypeColors.length) {
            ret = linkTypeColors[linkIdx];
        }
        return ret;
    }
}
