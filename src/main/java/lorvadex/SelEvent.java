/*
 * Holds one decoded event log entry and works out its severity category and display texts once, at
 * construction. The constructor copies the raw fields and looks up a sensor type name through
 * SdrSensor. It then computes the category from the event type, sensor type and data bytes, and
 * formats date and time text through Toolbox's shared time state. matches tests the event against
 * a filter and stores the result in selected, which is the only field apart from category that
 * changes after construction. Debug tracing is gated by the EVENTS module index resolved once at
 * class load.
 */
package lorvadex;

import app.log.DebugLog;
import java.security.InvalidParameterException;

public final class SelEvent {

    /**
     * Resolved once when the class loads, and checked before each optional trace.
     */
    private static final int eventsCategory = DebugLog.indexOfModule("EVENTS");

    // 1 = info, 2 = warning, 3 = critical, 4 = nonrecoverable, 0 = not determined
    private int category;

    private final int eventId;
    private final long timestamp;
    /**
     * Date and time strings are fixed at construction from the timestamp, so they don't follow
     * later changes to formatting state.
     */
    private String dateText;
    private String timeText;
    private final int fruId;
    private final int i2cAddress;
    private final String fruName;
    private final int sensorLun;
    private final int sensorNumber;
    private final int sensorType;
    private final String sensorTypeName;
    private final String sensorName;
    private final int type;
    private final String text;
    /**
     * Three data values stored at indexes 0 to 2 but addressed as 1 to 3 through getData and
     * setData.
     */
    private final int[] data = new int[3];
    /**
     * False until matches runs. After that it mirrors the last match result.
     */
    private boolean selected;

    public SelEvent(
            int eventId,
            long timestamp,
            int fruId,
            int i2cAddress,
            String fruName,
            int sensorLun,
            int sensorNumber,
            int sensorType,
            String sensorName,
            int type,
            int data_0,
            int data_1,
            int data_2,
            String text) {
        // Tracing happens only when the EVENTS module is enabled. Otherwise no format string is
        // built.
        if (DebugLog.isDebugEnabled(eventsCategory)) {
            DebugLog.info(
                    "SelEvent(Id=%d, time=%d, FRU=%d, i2c=0x%x, fruName=%s LUN=%d, #=%d, type=0x%x, name=\"%s\", type=0x%X, data=0x%x/0x%x/0x%x)\n",
                    eventId,
                    timestamp,
                    fruId,
                    i2cAddress,
                    fruName,
                    sensorLun,
                    sensorNumber,
                    sensorType,
                    sensorName,
                    type,
                    data_0,
                    data_1,
                    data_2);
        }
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.fruId = fruId;
        this.i2cAddress = i2cAddress;
        this.fruName = fruName;
        this.sensorLun = sensorLun;
        this.sensorNumber = sensorNumber;
        this.sensorType = sensorType;
        // derive sensor type name string
        this.sensorTypeName = SdrSensor.lookupSensorType(this.sensorType);
        this.sensorName = sensorName;
        this.type = type;
        // These must run before calcCategory, which reads data[0] and data[1]; type and sensorType
        // are also assigned above for the same reason.
        setData(1, data_0);
        setData(2, data_1);
        setData(3, data_2);
        this.text = text;
        this.category = this.calcCategory();
        // formatDate and formatTime take no argument, so they read the time set here. This call
        // must come first.
        Toolbox.setTime(this.timestamp);
        dateText = Toolbox.formatDate();
        timeText = Toolbox.formatTime();
        this.selected = false;
    }

    public final int getCategory() {
        return this.category;
    }

    /**
     * Returns the category as a 10-character label for the fixed-width column, or "??????" for
     * category 0 or any other value.
     */
    public final String getCategoryName() {
        String lineOut;
        switch (this.category) {
            case 1:
                lineOut = "  INFO    ";
                break;
            case 2:
                lineOut = " *WARN*   ";
                break;
            case 3:
                lineOut = "*CRITICAL*";
                break;
            case 4:
                lineOut = "NONRECOVER";
                break;
            default:
                lineOut = "??????";
        }
        return lineOut;
    }

    public final int getEventId() {
        return this.eventId;
    }

    public final String getDateText() {
        return this.dateText;
    }

    public final String getTimeText() {
        return this.timeText;
    }

    public final int getFruId() {
        return this.fruId;
    }

    public final int getI2cAddress() {
        return this.i2cAddress;
    }

    public final String getFruName() {
        return this.fruName;
    }

    public final int getSensorLun() {
        return sensorLun;
    }

    public final int getSensorNumber() {
        return this.sensorNumber;
    }

    public final int getSensorType() {
        return this.sensorType;
    }

    public final String getSensorTypeName() {
        return this.sensorTypeName;
    }

    public final String getSensorName() {
        return this.sensorName;
    }

    /**
     * The index is 1-based: getData(1) returns data[0]. A value of 0 or 4 throws
     * InvalidParameterException.
     */
    public final int getData(int i) {
        if (i > 0 && i <= 3) {
            return this.data[i - 1];
        } else {
            throw new InvalidParameterException(String.format("SelEvent.getData: dataId = %d", i));
        }
    }

    /**
     * Uses the same 1-based index as getData. It is only called from the constructor.
     */
    private void setData(int i, int v) {
        if (i > 0 && i <= 3) {
            this.data[i - 1] = v;
        } else {
            throw new InvalidParameterException(String.format("SelEvent.setData: dataId = %d dataValue = %d", i, v));
        }
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /** Maps event type, sensor type and data to a category (see field category). */
    private int calcCategory() {
        int category;
        int thresholdEvent;
        if (DebugLog.isDebugEnabled(eventsCategory)) {
            DebugLog.info("SelEvent.calcCategrory: type=0x%x data1=0x%x data2=0x%x data3=0x%x\n", this.type, this.data[0], this.data[1], this.data[2]);
        }
        // Chooses the category by event type first; several branches then look at sensorType or
        // the data values. Unhandled inner values give 0 or 2, depending on the branch.
        switch (this.type) {
            case 1:
                // Only the low nibble of data[0] is used. For example, data[0]=0x52 gives 2, which
                // is critical (3). Nibbles 12 to 15 fall to the default and give 0.
                switch (thresholdEvent = this.data[0] & 0xF) {
                    case 0:
                    case 3:
                    case 7:
                    case 8:
                        category = 2;
                        break;
                    case 1:
                    case 6:
                        category = 1;
                        break;
                    case 2:
                    case 5:
                    case 9:
                    case 10:
                        category = 3;
                        break;
                    case 4:
                    case 11:
                        category = 4;
                        break;
                    default:
                        DebugLog.warning("SelEvent.calcCategory: thresholdEvent=%d not handled\n", thresholdEvent);
                        category = 0;
                }
                break;
            // These event types are always info, whatever the data.
            case 2:
            case 3:
            case 8:
            case 9:
            case 11:
            case 12:
                category = 1;
                break;
            case 4:
            case 5:
            case 6:
                // Here data[0] is compared whole, not masked. 0 is info, 1 is warning, and
                // anything else logs and gives 0.
                switch (this.data[0]) {
                    case 0:
                        category = 1;
                        break;
                    case 1:
                        category = 2;
                        break;
                    default:
                        DebugLog.warning("SelEvent.calcCategory, cases 0x04, 0x05, 0x06: thresholdEvent=%d not handled\n",
                                this.data[0]);
                        category = 0;
                }
                break;
            case 7:
                // Values not listed here, for example 3, default to warning rather than 0.
                switch (this.data[0]) {
                    case 0:
                    case 1:
                    case 7:
                    case 8:
                        category = 1;
                        break;
                    case 6:
                        category = 4;
                        break;
                    default:
                        category = 2;
                }
                break;
            case 10:
                switch (this.data[0]) {
                    case 6:
                        category = 2;
                        break;
                    default:
                        category = 1;
                }
                break;
            // For type 111 the sensor type decides, often refined by data[0]. An unknown sensor
            // type gives warning (2), not 0.
            case 111:
                // sensor specific events
                switch (this.sensorType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        category = 3;
                        break;
                    case 7:
                        // Only data[0] values 7 and 9 are info. Every other value is critical.
                        if (this.data[0] != 7 && this.data[0] != 9) {
                            category = 3;
                        } else {
                            category = 1;
                        }
                        break;
                    case 8:
                        switch (this.data[0]) {
                            case 0:
                                category = 1;
                                break;
                            case 5:
                                category = 2;
                                break;
                            default:
                                category = 3;
                        }
                        break;
                    case 9:
                    case 12:
                    case 15:
                        category = 3;
                        break;
                    case 16:
                        if (this.data[0] == 2) {
                            category = 2;
                        } else {
                            category = 3;
                        }
                        break;
                    case 17:
                        category = 2;
                        break;
                    case 18:
                        if (this.data[0] == 2) {
                            category = 4;
                        } else {
                            category = 2;
                        }
                        break;
                    case 19:
                        if (this.data[0] != 1 && this.data[0] != 8) {
                            category = 3;
                        } else {
                            category = 4;
                        }
                        break;
                    case 20:
                    case 29:
                        category = 2;
                        break;
                    case 30:
                    case 32:
                        category = 3;
                        break;
                    case 31:
                        if (this.data[0] == 6) {
                            category = 2;
                        } else {
                            category = 1;
                        }
                        break;
                    case 33:
                        switch (this.data[0]) {
                            case 0:
                                category = 3;
                                break;
                            case 1:
                            case 5:
                            case 7:
                            case 8:
                                category = 2;
                                break;
                            default:
                                category = 1;
                        }
                        break;
                    case 34:
                    case 35:
                    case 37:
                        category = 1;
                        break;
                    case 36:
                        category = 3;
                        break;
                    case 39:
                        if (this.data[0] == 0) {
                            category = 2;
                        } else {
                            category = 1;
                        }
                        break;
                    case 40:
                        if (this.data[0] != 0 && this.data[0] != 1) {
                            category = 2;
                        } else {
                            category = 3;
                        }
                        break;
                    case 41:
                        switch (this.data[0]) {
                            case 0:
                                category = 2;
                                break;
                            case 1:
                                category = 3;
                                break;
                            default:
                                category = 1;
                        }
                        break;
                    case 240:
                    case 242:
                        category = 1;
                        break;
                    case 243:
                        // This branch is the only one that tests data[1] rather than data[0].
                        // Values 11 and 27 are info; anything else logs and is a warning.
                        if (this.data[1] != 11 && this.data[1] != 27) {
                            DebugLog.warning("calcCategory: unexpected event type = %d => CATEGORY_WARN\n", type);
                            category = 2;
                        } else {
                            category = 1;
                        }
                        break;
                    default:
                        DebugLog.warning("calcCategory: unknown sensor type 0x%x\n", sensorType);
                        DebugLog.warning("calcCategory: unexpected event type = %d => CATEGORY_WARN\n", type);
                        category = 2;
                }
                break;
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                // Types 112 through 127 are always info.
                category = 1;
                break;
            default:
                // Any type not handled above is logged and counted as a warning.
                DebugLog.warning("calcCategory: unexpected event type = %d => CATEGORY_WARN\n", type);
                category = 2;
        }
        return category;
    }

    /**
     * A null filter matches everything. Otherwise each of category, sensor and FRU is tested only
     * if the filter holds entries of that kind, and an absent kind counts as a match. The result
     * is the AND of the three and is also stored in selected.
     */
    public final boolean matches(SelEventFilter eventFilter) {

        boolean matchSensor = false;
        boolean matchFru = false;
        boolean returnVal;
        boolean matchEventLevel = false;
        if (eventFilter == null) {
            returnVal = true;
        } else {
            if (eventFilter.hasCategories()) {

                if (this.category == 0) {
                    this.category = this.calcCategory();
                }

                // A category of 0 is passed to the filter as it is, so an event with category 0
                // matches only if the filter selects 0.
                matchEventLevel = eventFilter.isCategorySelected(this.category);
            } else {
                matchEventLevel = true;
            }
            if (eventFilter.hasSensors()) {

                matchSensor = eventFilter.findSensor(this.sensorLun, this.sensorNumber);
            } else {
                matchSensor = true;
            }
            if (eventFilter.hasFrus()) {
                matchFru = eventFilter.isFruSelected(this.fruId);
            } else {
                matchFru = true;
            }
            returnVal = matchEventLevel && matchSensor && matchFru;
        }
        // This side effect runs even for a null filter, so every event is marked selected in that
        // case.
        this.selected = returnVal;
        if (DebugLog.isDebugEnabled(eventsCategory)) {
            DebugLog.info(
                    "matches[#%d]: eventLevel=%s sensor=%s fru=%s => %s\n",
                    this.eventId,
                    matchEventLevel ? "Y" : "N",
                    matchSensor ? "Y" : "N",
                    matchFru ? "Y" : "N",
                    returnVal ? "Y" : "N");
        }
        return returnVal;
    }

    /**
     * Logs through DebugLog.info without checking the EVENTS flag. Names, category and text are
     * left out.
     */
    public final void dump() {
        DebugLog.info(
                "#%d timestamp=0x%x FRU#=%d i2c=0x%x sensor lun=%d #=%d type=0x%x data=0x%x 0x%x 0x%x\n",
                this.eventId,
                this.timestamp,
                this.fruId,
                this.i2cAddress,
                this.sensorLun,
                this.sensorNumber,
                this.sensorType,
                this.data[0],
                this.data[1],
                this.data[2]);
    }
}
