/*
 * Keeps timestamped int or float events in insertion order, dropping the oldest once a positive
 * cap is passed. Both add methods build a record outside the lock, then append it, count it and
 * trim the head inside a block synchronized on this instance. The getters lock the same way and
 * address events by position, where 0 is the oldest still held. Out of range, each getter returns
 * a sentinel instead of throwing.
 */
package lorvadex;

import java.util.Date;
import java.util.LinkedList;

/** Keeps the most recent events, at most maxSize of them when maxSize is positive. */
public final class EventHistory {
    /**
     * Any value of zero or less turns off trimming, so the list then grows without bound.
     */
    private int maxSize = -1;
    private LinkedList events = null;
    /**
     * This counter is never lowered when the head is trimmed. With maxSize 2, after three adds the
     * size is 2 and the count is 3.
     */
    private int addedCount = 0; // must always be greater or equal to events.size()

    public EventHistory(int maxSize) {
        // In a constructor events is still null, so this branch always runs.
        if (this.events == null) {
            this.maxSize = maxSize;
            this.events = new LinkedList();
        }
    }

    public EventHistory() {
        // The default cap is 100 events.
        this(100);
    }

    public final boolean addIntEvent(int id) {
        EventRecord record;
        boolean added;
        record = new EventRecord();
        // The timestamp is taken before the lock is held. Under concurrent adds, list order can
        // differ from timestamp order.
        record.timestamp = new Date();
        // getType reports these codes: 1 for int and 2 for float.
        record.type = 1; // int event
        record.id = id;
        synchronized (this) {
            added = this.events.add(record);
            if (added) {
                this.addedCount++;
            }
            // Each add appends at most one record, so removing one from the head is enough to
            // restore the cap. With maxSize 100, the 101st add drops index 0.
            if ((this.maxSize > 0)
                    && (this.events.size() > this.maxSize)) {
                this.events.remove(0);
            }
        }
        return added;
    }

    public final boolean addFloatEvent(float value) {
        EventRecord record;
        boolean added;
        record = new EventRecord();
        record.timestamp = new Date();
        record.type = 2; // float event
        record.value = value;
        synchronized (this) {
            added = this.events.add(record);
            if (added) {
                this.addedCount++;
            }
            if ((this.maxSize > 0)
                    && (this.events.size() > this.maxSize)) {
                this.events.remove(0);
            }
        }
        return added;
    }

    public final int getAddedCount() {
        return this.addedCount;
    }

    /**
     * Returns the record's type code, or -1 when num is outside 0 to size-1.
     */
    public final int getType(int num) {
        int typeOut;
        typeOut = -1;
        synchronized (this) {
            if ((num >= 0)
                    && (num < this.events.size())) {
                EventRecord record = (EventRecord) this.events.get(num);
                typeOut = record.type;
            }
        }
        return typeOut;
    }

    /** return -1 if the event is not an int event or out of range */
    public final int getIntValue(int num) {
        int intOut;
        EventRecord record;
        intOut = -1;
        synchronized (this) {
            if ((num >= 0)
                    && (num < this.events.size())) {
                record = (EventRecord) this.events.get(num);
                // A float record at a valid index also yields -1, so -1 can't be told apart from a
                // stored id of -1.
                if (record.type == 1) {
                    intOut = record.id;
                }
            }
        }
        return intOut;
    }

    /** return 0 if the event is not a float event or out of range */
    public final float getFloatValue(int num) {
        float floatOut;
        EventRecord record;
        floatOut = 0.0F;
        synchronized (this) {
            if ((num >= 0)
                    && (num < this.events.size())) {
                record = (EventRecord) this.events.get(num);
                // An int record at a valid index also yields 0.0.
                if (record.type == 2) {
                    floatOut = record.value;
                }
            }
        }
        return floatOut;
    }

    /** return null if out of range */
    public final Date getTime(int num) {
        Date dateOut;
        dateOut = null;
        synchronized (this) {
            if ((num >= 0) && (num < this.events.size())) {
                EventRecord record = (EventRecord) this.events.get(num);
                dateOut = record.timestamp;
            }
        }
        return dateOut;
    }

    public final int getSize() {
        int sizeOut;
        synchronized (this) {
            sizeOut = this.events.size();
        }
        return sizeOut;
    }
}
