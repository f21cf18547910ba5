package lorvadex;

import java.io.IOException;

import app.log.DebugLog;

/**
 * Reads and sets fan levels of one FRU through commands 2Ch:14h, 15h and 16h. Properties are
 * loaded once, when the object is constructed.
 */
public final class FanSpeedController {

    //--------------------------------------------------------------------------
    // CONSTANTS
    //--------------------------------------------------------------------------
    private final static int logSensors = DebugLog.indexOfModule("SENSORS");

    //--------------------------------------------------------------------------
    // LOCALS
    //--------------------------------------------------------------------------
    private final Fru fru;

    // Properties
    private int minSpeed;
    private int maxSpeed;
    private int normalSpeed;
    private boolean localCtrlMode;

    //--------------------------------------------------------------------------
    // FUNCTIONS
    //--------------------------------------------------------------------------
    public FanSpeedController(Fru fru) {
        this.fru = fru;
        // A failed load is only logged, and the object is still built.
        if (!loadSpeedProperties()) {
            DebugLog.warning("FRU %d: cannot get fan speed properties\n", fru.getFruId());
        }
    }

    public final int getMinSpeed() {
        return minSpeed;
    }

    public final int getMaxSpeed() {
        return maxSpeed;
    }

    public final int getNormalSpeed() {
        return normalSpeed;
    }

    /**
     * Retrieves current speed of the fan(s) run by this controller.
     * Sends command IPMI_CMD_GET_FAN_LEVEL (2Ch:16h).
     *
     * @return
     *   current speed of fans
     *
     * @exception java.io.IOException
     *   if the request fails or returns completion code 6
     */
    public final int getCurrentSpeed() throws IOException {
        boolean result = true;

        // Get current fan speed
        result &= (fru.session.sendRequest(fru, 0x2C, 0x16, null) == 0);
        // Completion code 6 counts as a failure even when the send succeeds.
        result &= (fru.completionCode != 6);
        if (!result) {
            throw new IOException(String.format("FRU %d: IPMI_CMD_GET_FAN_LEVEL failure", fru.getFruId()));
        }

        int fanSpeed1 = Toolbox.unsignedByte(fru.responseBuffer[2]);
        int fanSpeed2 = Toolbox.unsignedByte(fru.responseBuffer[3]);

        /*
         * In local control mode both fan levels are combined: if the first
         * one is 0xFF, the second one is used; otherwise, if either one is
         * 0xFE, 0xFE is returned.
         */
        int fanSpeed;
        // Bytes 2 and 3 of the response hold the two fan levels.
        if (localCtrlMode) {
            if (fanSpeed1 == 0xFF) {
                fanSpeed = fanSpeed2;
            } else if (fanSpeed1 == 0xFE || fanSpeed2 == 0xFE) {
                fanSpeed = 0xFE;
            } else {
                /* Take first fan speed */
                fanSpeed = fanSpeed1;
            }
        } else {
            fanSpeed = fanSpeed1;
        }

        // Return value
        return fanSpeed;
    }

    /**
     * Sets new speed for the fan(s) run by this controller.
     */
    public final boolean setCurrentSpeed(int speed) {
        boolean result = true;
        // Byte 0 is the speed, truncated to 8 bits, so 300 becomes 44.
        byte[] fruRequest = new byte[3];
        fruRequest[0] = (byte) speed;
        fruRequest[1] = 0x00;
        fruRequest[2] = 0x00;

        // First set speed of the front fan
        DebugLog.info("setCurrentSpeed(%d): send request to front fan\n", speed);
        // If the front fan request fails, the method returns false and the rear fan request is not
        // sent.
        result &= (fru.session.sendRequest(fru, 0x2C, 0x15, fruRequest) == 0);
        result &= (fru.completionCode != 6);
        if (!result) {
            return false;
        }

        // Now set speed of the rear fan
        fruRequest[2] = (byte) 0x80;
        DebugLog.info("setCurrentSpeed(%d): send request to rear fan\n", speed);
        // The result of the rear fan request is ignored, so the method returns true once the front
        // fan succeeds.
        fru.session.sendRequest(fru, 0x2C, 0x15, fruRequest);

        // Success
        return true;
    }

    /**
     * Returns local control mode for the fan(s) run by this controller.
     * Serves for checking if the fans have been put in local control mode.
     */
    public final boolean isLocalCtrlMode() {
        return localCtrlMode;
    }

    /**
     * Retrieves current properties of the fans run by this controller.
     *
     * @return
     *   <code>true</code> if fan data updated successfully, <code>false</code> otherwise
     */
    public final boolean loadSpeedProperties() {
        boolean result = true;
        result &= (fru.session.sendRequest(fru, 0x2C, 0x14, null) == 0);
        result &= (fru.completionCode != 6);
        if (!result) {
            return false;
        }

        // Retrieve data
        minSpeed = Toolbox.unsignedByte(fru.responseBuffer[2]);
        maxSpeed = Toolbox.unsignedByte(fru.responseBuffer[3]);
        normalSpeed = Toolbox.unsignedByte(fru.responseBuffer[4]);
        // Local control mode is bit 7 of byte 5.
        localCtrlMode = (Toolbox.unsignedByte(fru.responseBuffer[5]) & 0x80) != 0;

        if (DebugLog.isDebugEnabled(logSensors)) {
            DebugLog.info("Cu.getSpeedProperties[FRU %d]: minSpeed=%d maxSpeed=%d normalSpeed=%d localCtrlMode=%s\n",
                    fru.getFruId(), minSpeed, maxSpeed, normalSpeed, localCtrlMode ? "y" : "n");
        }
        return result;
    }
}
