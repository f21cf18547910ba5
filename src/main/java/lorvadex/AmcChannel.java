/*
 * Holds one AMC channel of a Fru: its channel id, a list of link entries, and the port used by
 * each of its four lanes. dump logs each lane against the owning Fru's id and site number.
 */
package lorvadex;

import java.util.ArrayList;

import app.log.DebugLog;

public class AmcChannel {

    final private Fru fru;
    private int channelId = -1;
    private ArrayList entries = null;
    private final int[] lanePorts = new int[4];

    public AmcChannel(Fru fru, int n) {
        this.fru = fru;
        channelId = n;
        entries = new ArrayList<>(4);
    }

    public final void addEntry(AmcLinkEntry newEntry) {
        entries.add(newEntry);
    }

    public final int getChannelId() {
        return channelId;
    }

    public final void setLanePort(int n, int x) {
        if (n < 0 || n >= 4) {
            return;
        }
        lanePorts[n] = x;
    }

    /**
     * An index outside 0..3 returns 0x1F, the value dump prints as an unused lane. setLanePort
     * silently ignores such indices, and lanes never set read as port 0.
     */
    public final int getLanePort(int n) {
        if (n < 0 || n >= 4) {
            return 0x1F;
        }
        return lanePorts[n];
    }

    public final void dump() {
        DebugLog.info("--- AmcChannel ---\n");
        DebugLog.info("   channelId = %d\n", channelId);
        for (int i = 0; i < 4; i++) {
            if (lanePorts[i] == 0x1F) {
                DebugLog.info("   lane #%d => <not used>\n", i);
            } else {
                DebugLog.info("   lane #%d => FRU %d (slot %d), port %d\n", i, fru.getFruId(), fru.siteNumber, lanePorts[i]);
            }
        }
    }
}
