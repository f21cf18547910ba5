/*
 * Polls a carrier manager's System Event Log over an IPMI session in a background thread, turning
 * each pending entry into a table row and a SelEvent for the main window, updating sensor failure
 * levels and module indicators, and passing hot-swap events on. Each pass first handles the
 * session's HPM state (1 becomes 2, 2 waits, 3 becomes 0) and requests SEL info. It then either
 * discards old entries once or parses one entry per pending session.eventBits. Optionally it
 * rescans the carrier's SDR repository to insert and remove FRUs. shutdown() and run() coordinate
 * through the volatile stopRequested flag.
 */
package lorvadex;

import app.log.DebugLog;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
 *
 * This class handles the scanning and reading of SEL events, the parsing of
 * the SEL data, the scanning of the carrier manager sensor repository for
 * new FRU entries and the changes of the FRU states.
 */

final class EventPollThread extends Thread {
    /**
     * Set by shutdown() to ask run() to stop; run() clears it on exit, which is what shutdown()
     * waits for, so it must be volatile to be seen by both threads.
     */
    private volatile boolean stopRequested = false;
    /**
     * Used for the carrier's SDR repository and for the FRU objects found during the repository
     * scan, while SEL requests go through session.
     */
    private IpmiSession carrierSession = null;
    /**
     * When false, run() never reads the repository and never inserts or removes FRUs; only SEL
     * entries are processed.
     */
    private boolean scanRepository = true;
    private IpmiSession session;

    public EventPollThread(IpmiSession session, IpmiSession carrierSession,
                           boolean scanRepository)
        {
        super();
        this.session = session;
        this.carrierSession = carrierSession;
        this.scanRepository = scanRepository;
    }

    /**----------------------------------------------------------------------
     * READ SEL ENTRY REQUEST: retrieves a single SEL record.
     * The record is left in session.sensorBuffer.
     * ---------------------------------------------------------------------- */

    private boolean readSelEntry(int sensorSdrType) {

        // The shared session.rspMsg is reset before it is rebuilt, because run() also uses the
        // same object for the SEL info request.
        session.rspMsg.resetMessage();
        byte [] requestData = new byte[6];
        // Record ID 0x0000 with offset 0 and byte count 0xff asks for the first entry in full,
        // following IPMI Get SEL Entry.
        requestData[0] = 0x00;  // reservation
        requestData[1] = 0x00;
        requestData[2] = 0x00;  // record ID 1 (LSB)
        requestData[3] = 0x00;  // record ID 2 (MSB)
        requestData[4] = 0x00;  // record byte offset (entire record)
        requestData[5] = (byte)0xff;   // record byte size -> max.
        session.buildRequest(session.rspMsg, session.getFru(3),
            0x0a,       // storage net function
            0x43,       // read SEL entry
            0x00, requestData,
            2);
        // Returns sendMessage's result unchanged; on true, run() parses the record from
        // session.sensorBuffer.
        if (session.sendMessage(session.rspMsg) == false) {
            return false;
        }
        return true;
    }

    /**
     * Reads and discards up to maxEntries SEL entries.
     */

    private void clearSel(int maxEntries) {
        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
            DebugLog.info("clearSel(maxEntries=%d)\n", maxEntries);
        }
        // Issues maxEntries reads and ignores each result, so a failed read still counts; zero or
        // a negative count sends nothing.
        for (; maxEntries > 0; --maxEntries) {
            readSelEntry(0);
        }
        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
            DebugLog.info("clearSel(maxEntries=%d) -done-\n", maxEntries);
        }
    }

    /**
     * The run() method of the event polling thread reads the SEL entries
     * of the carrier manager, places them in the SEL viewer window and sets
     * the fault state icons of the modules based on the event's level of
     * severity.
     * If requested, the thread also scans the carrier manager's sensor
     * repository to insert the FRU devices found there and to remove the
     * FRUs that are no longer present.
     */

    @Override
    public final  void run()
       {
        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
            DebugLog.info("EventPollThread: started");
        }

        IpmiSession.defaultStatus(session, 0);

        // date and record_time are reused for every SEL entry; only their time is reset per
        // record.
        Date date = new Date();
        GregorianCalendar record_time = new GregorianCalendar ();
        // Created once and reused by every repository scan in the loop.
        SdrRepository sensorRepository = new SdrRepository(carrierSession,
           (byte) 0);
        int slot;
        int sequence = 1;       // for tracing
        int logRecordNo;
        int part1, part2, part3, part4;
        int typeIdx;
        int senNoCM;

        int senlun;

        int evdata1, evdata2, evdata3;
        int evfru;
        int evTyp;
        int rectyp;
        long evTim=0;

        Fru p_f = null;

        SdrRecord d_r = null;

        FruDeviceLocatorRecord FruRec = null;

        SdrSensor sensor;

        // One SEL table row, filled in order: record number, GMT date and time, FRU ID, generator
        // byte, sensor number, sensor type in hex, and event text.
        String temp[] = new String [7];

        final String month[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // Starts false, so with clearing enabled the first pass discards session.eventBits old
        // entries instead of parsing them; every later pass parses.
        boolean clearSel = false;   // true once the SEL has been cleared or clearing is disabled

        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
            DebugLog.info("EventPollThread.run: scanning carrier manager repository = %s\n",
                  scanRepository ? "Y" : "N");
        }

        for(;;) {      // event thread's main loop

            // Checked only once per pass, so a stop request during a scan takes effect when the
            // pass ends or when a sleep notices it.
            if (stopRequested || isInterrupted()) {
                break;
            }

            // State 1 is moved to 2 here, and the parse loop below also stops draining events
            // while the state is 1. The wait that follows holds this thread in 5-second steps
            // until other code moves the state away from 2.
            if (session.getHpmState() == 1) {
                session.setHpmState(2);
            }

            // event handling is suspended while the HPM state is 2
            while (session.getHpmState() == 2 && !stopRequested && !isInterrupted()) {
                try {
                    sleepInterruptible(5000);
                } catch (InterruptedException e) {
                    if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                        DebugLog.info("EventPollThread: interrupted(2) -> will close\n");
                    }
                    // Leaves only the wait loop; the rest of this pass still runs, and the check
                    // at the top of the next pass ends the thread.
                    break;
                }
            }
            // Resetting state 3 to 0 re-enables the timed sleep at the end of the pass.
            if (session.getHpmState() == 3) {
                session.setHpmState(0);
            }

            // Request the SEL info; a missing response is only logged.

            session.rspMsg.resetMessage();
            session.buildRequest(session.rspMsg,
                session.getFru(3),
                0x0a,       // storage net function
                0x40,       // get SEL info
                0, null, 2);
            // A missing response does not skip the pass; entries are still read based on
            // session.eventBits.
            if (session.sendMessage(session.rspMsg) == false) {
                DebugLog.error("EventPollThread.run: no response for sendEvtInfoReq(): failure #%d\n", 1);
            }

            // With no configuration, or with Ipmi CLEAR_SEL set to N, the one-time discard is
            // skipped and entries are parsed from the first pass. When the key is absent it
            // defaults to Y, which keeps the discard.
            if (session.config == null) {
                 clearSel = true;
            }
            else if (session.config.getString("Ipmi", "CLEAR_SEL", "Y").equals("N")) {
                 clearSel = true;
            }

            // The discarding pass neither parses entries nor scans the repository; it goes
            // straight to the timed sleep.
            if (clearSel == false) {
                clearSel(session.eventBits);
                clearSel = true;
            }
            else {
                // One read per pending event; eventBits drops by one whether or not the read
                // succeeds, and HPM state 1 stops the loop early, leaving the rest pending.
                while (session.eventBits > 0 && session.getHpmState() != 1) {
                //
                // Read one SEL entry per pending event and parse it.
                //
                    if (readSelEntry(0)) {
                        Toolbox.dumpHexPrefix("SEL buffer", session.sensorBuffer, 16);
                        part1 =  Toolbox.unsignedByte(session.sensorBuffer[0]);
                        part2 =  Toolbox.unsignedByte(session.sensorBuffer[1]) << 8;
                        // Record ID comes from byte 0 (low) and byte 1 (high): bytes 0x34, 0x12
                        // give 0x1234, shown as 004660.
                        logRecordNo = part1 | part2;
                        // Example: bytes 3..6 = 0x10, 0x00, 0x00, 0x80 assemble to int 0x80000010,
                        // which is negative; the 0xFFFFFFFFL mask below turns it into 2147483664
                        // seconds instead of a negative time.
                        part1 =  Toolbox.unsignedByte(session.sensorBuffer[6]) << 24;
                        part2 =  Toolbox.unsignedByte(session.sensorBuffer[5]) << 16;
                        part3 =  Toolbox.unsignedByte(session.sensorBuffer[4]) << 8;
                        part4 =  Toolbox.unsignedByte(session.sensorBuffer[3]);

                        // Bytes 3..6 form a little-endian timestamp, read as an unsigned 32-bit
                        // value.
                        evTim = (part1 | part2 | part3 | part4) & 0xFFFFFFFFL;        // 32-bit time stamp

                        // Convert the time stamp (seconds) to milliseconds and place
                        // the result in an object of the Date class.

                        date.setTime((long)evTim * 1000);

                        // Convert the date time to year, month, day, hour, minute
                        // and second and format these numbers nicely.

                        record_time.setTime (date);
                        // Setting the zone after setTime is enough, because the calendar
                        // recomputes its fields when they are read below, so the date parts come
                        // out in GMT, not the local zone.
                        record_time.setTimeZone(TimeZone.getTimeZone("GMT"));
                        // Bit 0 of byte 7 is cleared, so 0x83 and 0x82 both give 0x82, shown in
                        // the row as 82.
                        typeIdx = Toolbox.unsignedByte(session.sensorBuffer[7]) & 0xfe;
                        // Only the two low bits of byte 8 form the LUN used by every sensor lookup
                        // below.
                        senlun = Toolbox.unsignedByte(session.sensorBuffer[8]) & 0x03;
                        senNoCM = Toolbox.unsignedByte(session.sensorBuffer[11]);
                        rectyp = Toolbox.unsignedByte(session.sensorBuffer[10]);   // sensor type
                        // Bit 7 of byte 12 is masked off, so 0x81 and 0x01 give the same evTyp.
                        evTyp = Toolbox.unsignedByte(session.sensorBuffer[12]) & 0x7f;
                        evdata1 = Toolbox.unsignedByte(session.sensorBuffer[13]);
                        evdata2 = Toolbox.unsignedByte(session.sensorBuffer[14]);
                        evdata3 = Toolbox.unsignedByte(session.sensorBuffer[15]);

                        // Reset for every record so that a FRU found for an earlier entry is never
                        // carried over; -1 means no FRU ID was found.
                        evfru = -1;
                        p_f = null;

                        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                            DebugLog.info("sensorType = 0x%x\n", rectyp);
                        }
                        // Each branch tries to set the FRU object p_f and its ID evfru; an
                        // unlisted type leaves both unset, and the entry is still logged under
                        // *unknown product*.
                        switch (rectyp) {

                        case 0x01:
                        case 0x02:
                        case 0x03:
                        case 0xf2:
                            // The FRU comes only from the session's sensor table; if the sensor or
                            // its fru is missing, evfru stays -1.
                            sensor = session.findSensorRecord(senlun, senNoCM);
                            if (sensor != null) {
                                p_f = sensor.fru;

                                if (p_f != null) {
                                    evfru = p_f.getFruId();  // evfru := FRU ID
                                }
                            }
                            break;

                        case 0xf0:

                            if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                DebugLog.info("sensorLun = 0x%x sensorNumber = 0x%x\n",
                                              senlun, senNoCM);
                            }

                            sensor = session.findSensorRecord(senlun, senNoCM);

                            if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                DebugLog.info("sdr is %s NULL\n", (sensor != null) ? "not" : "");
                            }

                            // A known sensor supplies p_f but not evfru, which is filled from p_f
                            // further down.
                            if (sensor != null) {
                                DebugLog.info("*** get fru from sdr ***\n");
                                p_f = sensor.fru;
                            }

                            else {
                                //
                                // The sensor is not known to the session: read
                                // the carrier repository and take the FRU from
                                // the FRU device locator record of the sensor's
                                // entity.
                                //

                                int fruAddr = -1;
                                // A fresh repository is built and read for every such event,
                                // through FRU 0 of the carrier session at address 0x20. The found
                                // sensor's entity ID and instance select the type 17 locator
                                // record, whose logical FRU device address becomes evfru.
                                SdrRepository carrierRepository = new SdrRepository(carrierSession, (byte) 0);
                                carrierRepository.readRecords(carrierSession.getFru(0),
                                    0x20, false);
                                SdrRecord s_r = carrierRepository.findSensor(senNoCM, senlun);
                                if (s_r != null) {          // found the sensor record
                                    FruDeviceLocatorRecord r_r = (FruDeviceLocatorRecord)
                                        carrierRepository.findRecord(17, s_r.getEntityId(), s_r.getEntityInstance(), 0);
                                    if (r_r != null) {          // found the FRU record
                                        fruAddr = r_r.getLogicalFruDeviceAddress();
                                    }
                                }
                                evfru = fruAddr;

                                if (fruAddr != -1) {
                                    DebugLog.info("*** cannot find fru ID from SM Sensor number %d/lun %d ***\n", senNoCM, senlun);
                                    p_f = session.getFru(fruAddr);
                                }

                            }
                            // Last fallback: event data 3 is used as a FRU number for
                            // session.getFru.
                            if (p_f == null) {  // let's see what the event gives us
                                DebugLog.info("*** fru from data3 ***\n");
                                p_f = session.getFru(evdata3);
                            }
                            // Fills evfru from the FRU object when the lookups above found only
                            // the object.
                            if (p_f != null && evfru == -1) {
                                DebugLog.info("*** no fruId from fru ***\n");
                                evfru = p_f.getFruId();     // evfru := FRU ID
                            }
                            break;

                        case 0xf3:
                            // findCode maps event data 3 to a FRU number; -1 means no match, and
                            // p_f then stays null.
                            evfru = FruAddressTable.findCode(evdata3);
                            if (evfru != -1) {
                                p_f = session.getFru(evfru);
                            }
                            break;

                        default:         // type not understood
                            DebugLog.warning("Unknown sensor type 0x%02x -- ignored\n", rectyp);
                            break;
                        }

                        String fruDeviceName = "";             // No FRU device name yet...
                        if (p_f != null) {
                            fruDeviceName = p_f.getProductName();     // Get name of FRU
                        }
                        else { // No FRU device record
                            fruDeviceName = "*unknown product*";
                        }


                        // look up the sensor in the session first, then in the FRU
                        sensor = session.getSessionFru().findSensorById(senlun, senNoCM);
                        // Falls back to the event's own FRU; with neither source, sensor_name
                        // becomes [LUN/number] ???, e.g. [0/12] ???.
                        if (sensor == null) {
                            sensor = p_f != null ?
                                p_f.findSensorById(senlun, senNoCM) : null;
                        }

                        String sensor_name = (sensor != null) ? sensor.name :
                            String.format("[%d/%d] ???", senlun, senNoCM);

                        // Create a string with the expanded event log information

                        temp[0] = String.format("%06d", logRecordNo);                   // eventId
                        // Calendar.MONTH is 0-based, matching the index into the month array; a
                        // four-digit year simply overflows the %02d width.
                        temp[1] = String.format("%02d-%s-%02d %02d:%02d:%02d", record_time.get(Calendar.DATE),
                                                month[record_time.get(Calendar.MONTH)],
                                                record_time.get(Calendar.YEAR),
                                                record_time.get(Calendar.HOUR_OF_DAY),
                                                record_time.get(Calendar.MINUTE),
                                                record_time.get(Calendar.SECOND));   // nice-looking date and time
                        // When no FRU was found, -1 formats as -01.
                        temp[2] = String.format("%03d", evfru);             // FRU ID
                        temp[3] = String.format("%02x", typeIdx);
                        temp[4] = String.valueOf(senNoCM);
                        temp[5] = String.format("%02x", rectyp);
                        temp[6] = session.describeSensorEvent(rectyp, evTyp,
                                                              evdata1, evdata2, evdata3);


                        LorvaDexMainFrame.addLogRecord (temp);

                        SelEvent event = new SelEvent(logRecordNo, evTim,
                            evfru, typeIdx, fruDeviceName, senlun, senNoCM,
                            rectyp, sensor_name, evTyp, evdata1, evdata2,
                            evdata3, temp[6]);

                        // Levels are compared as numbers: old 1 and new 3 set the indicator for
                        // level 3, while old 3 and new 0 clear the indicator for level 3, the
                        // level being left. Without both a sensor and a FRU, nothing changes.
                        int sensorLevel = event.getCategory();
                        if (sensor != null && p_f != null) {
                            int oldLevel = sensor.getFailureLevel();
                            int diffLevel = sensorLevel - oldLevel;
                            if (diffLevel != 0) {
                                sensor.setFailureLevel(sensorLevel);
                                if (diffLevel > 0) {            // new defect or failure
                                    LorvaDexMainFrame.setModuleIndicator(p_f, sensorLevel, true);
                                }
                                if (diffLevel < 0) {            // failure or defect repaired
                                    LorvaDexMainFrame.setModuleIndicator(p_f, oldLevel, false);
                                }
                            }
                        }

                        LorvaDexMainFrame.logEvent(event);

                        IpmiSession.resetInventoryDumped(session, false);

                        if (p_f != null) {
                            // extraInfo is written only when licensed; it joins the date, sensor
                            // number and event text with a <br> break.
                            if (LorvaDexMainFrame.isLicensed()) {
                                p_f.extraInfo =
                                    String.format("%s / Sensor %s:<br>%s",
                                    temp[1], temp[4], temp[6]);
                            }

                            // Only types 0xf0 and 0xf2 with a known FRU go to processHotswapEvent,
                            // which receives the low four bits of event data 1 and the whole of
                            // event data 2.
                            if (rectyp == 0xf2 || rectyp == 0xf0) {
                                IpmiSession.processHotswapEvent(session, p_f, evdata1 & 0x0f, evdata2);
                            }
                        }

                    }           // okay, record was non-NULL
                    session.eventBits--;  // one pending event less
                }                   // events present in buffer ?

                // Runs only on passes that parse events, after the event loop, so FRU changes are
                // picked up at most once per pass.
                if (scanRepository == true) {
                    if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                        DebugLog.info("carrier address = 0x%x", carrierSession.getChannelNo());
                    }
                    int carrierAddress = carrierSession.getChannelNo();
                    // The carrier address must lie in 0x82..0xa0; outside that range the user is
                    // warned and markClosed(true) is called. The check is skipped whenever
                    // isClosed() is already true, and the scan below still runs with that address.
                    if (session.isClosed() == false) {
                        if (carrierAddress < 0x82 ||
                            carrierAddress > 0xa0) {
                            String msg = String.format("The current carrier address has the value 0x%02x. This is an invalid address. Valid addresses must be in the range of 0x82 and 0xa0. Hotswap support and AMC icons will not work.",
                                carrierAddress);
                            JOptionPane.showMessageDialog(LorvaDexMainFrame.getMainFrame(), msg,
                                "Invalid carrier address", JOptionPane.WARNING_MESSAGE);
                            session.markClosed(true);
                        }
                    }

                    // Only a successful repository read starts the presence sweep; on failure, FRU
                    // states are left untouched for this pass.
                    if (sensorRepository.readRecords(
                        carrierSession.getFru(1), carrierAddress, true)) {

                        // SDR is here -> now look at FRU devices

                        int recno = 0;
                        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                            DebugLog.info("clear all FRUs...");
                        }
                        // Mark phase: every valid FRU in slots 3 to 250 is set absent. getFru must
                        // return an object for each of these slots, because isValid is called
                        // without a null check.
                        for (slot = 3; slot < 251; ++slot) {      // clear all FRU states -- en masse
                            p_f = session.getFru(slot);
                            if (p_f.isValid()) {
                                p_f.setPresent(false);
                            }
                        }

                        // Walks type 17 records by index recno from 0, stopping at the first index
                        // for which findRecord returns null.
                        do {                              // for all FRU devices
                            if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                DebugLog.info("search FRU devi loc record #%d...", recno);
                            }
                            d_r = (FruDeviceLocatorRecord) sensorRepository.findRecord(17,
                                                                                        -1, -1, recno);
                            if (d_r != null) {

                                boolean isRTM = false;
                                if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                    DebugLog.info("found\n", recno);
                                }
                                FruRec = (FruDeviceLocatorRecord) d_r;
                                slot = FruRec.getLogicalFruDeviceAddress();

                                // Entity ID 0xc0 is treated as an RTM, filed under the FRU number
                                // computed from the repository and its entity instance instead of
                                // under its own logical address.
                                if (FruRec.getEntityId() == 0xc0) {      // the RTM is tricky...
                                    if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                        DebugLog.info("-> found RTM\n");
                                    }
                                    isRTM = true;

                                    int frontBoardAddress = carrierSession.calculateBackFruFromFrontFru(sensorRepository,
                                        FruRec.getEntityInstance());
                                    slot = frontBoardAddress;
                                }
                                // FRU objects here come from carrierSession, while the mark and
                                // sweep loops use session.
                                p_f = carrierSession.getFru(slot);
                                if (p_f != null) {
                                    p_f.setRtmLinked(isRTM);
                                }

                                if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                    DebugLog.info("(%d) EventThread: found record #%d  FRU #%d  found Fru object? %s",
                                        sequence++, d_r.getRecordId(), slot, (p_f != null) ? "yes" : "no");
                                }

                                if (p_f != null) {
                                    if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                        DebugLog.info("  is new? %s\n", p_f.isValid() ? "no" : "yes");
                                    }
                                }
                                else {
                                    if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                        DebugLog.info("  ---\n");
                                    }
                                }
                                if (p_f != null) {
                                    p_f.setPresent(true);           // Fru record is present...
                                    // A new RTM becomes valid at once; any other new FRU is
                                    // inserted only if it is valid after requestDeviceId, and
                                    // otherwise it is tried again on the next scan.
                                    if (p_f.isValid() == false) {            // is Fru new???
                                        if (isRTM) {
                                            p_f.setValid(true);
                                            p_f.setRtmLinked(true);
                                        }
                                        else {
                                            IpmiMessage responseMessage = new IpmiMessage();
                                            session.requestDeviceId(p_f, responseMessage);
                                        }
                                        if (p_f.isValid()) {    // okay, it's valid -> locate it
                                            // Entity data and label come from the locator record,
                                            // so an RTM carries its own entity and label even
                                            // though it sits in the front board's slot.
                                            p_f.entityId = FruRec.getEntityId();
                                            p_f.entityInstance = FruRec.getEntityInstance();
                                            if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                                DebugLog.info("(%d) Insert FRU device %d\n", sequence++, p_f.getFruId());
                                            }
                                            p_f.state = 1;      // Fru state initialized
                                            p_f.setBoardLabel(FruRec.getIdString());
                                            LorvaDexMainFrame.insertModule(p_f);
                                            LorvaDexMainFrame.activateModuleImage(p_f, false);
                                        }
                                    }           // is Fru new???
                                }               // FRU there?
                            }                   // valid FRU entry?
                            else {
                                if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                    DebugLog.info("MISSING\n", recno);
                                }
                            }
                            ++recno;        // look at FRU record with next number

                        } while (d_r != null);      // process all FRU records

                        // Sweep phase: a FRU that is still valid but was not marked present by any
                        // locator record is removed from the main frame.
                        for (slot = 3; slot < 251; ++slot) {
                            p_f = session.getFru(slot);
                            if (p_f.isValid() && p_f.isPresent() == false) {    // not new, not present
                                if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                                    DebugLog.info("(%d) Remove FRU device %d\n", sequence++, p_f.getFruId());
                                }
                                LorvaDexMainFrame.removeFru(p_f);        // not here anymore -> delete
                            }
                        }

                    }

                }                           // using carrier manager SDR repository?

                // Waits up to 5 s in 500 ms steps, but only while the HPM state is 0, so a change
                // to 1 after 1.5 s skips the remaining 3.5 s and the next pass handles it at once.
                try {
                    int delay = 5000;   // # of millis to suspend, in 500 millisecond chunks
                    while (session.getHpmState() == 0 && delay > 0) {
                        sleepInterruptible(500);
                        delay = delay - 500;
                    }
                } catch (InterruptedException e) {
                    if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
                        DebugLog.info("EventPollThread: interrupted -> will close\n");
                    }
                    // An interrupt here ends the whole main loop, not just the wait.
                    break;
                }
            }
        }        // main loop

        // tells shutdown() that the thread has finished
        stopRequested = false;
        if (DebugLog.isDebugEnabled(IpmiSession.eventsTrace)) {
            DebugLog.info("EventPollThread: -done-\n");
        }
    }

    /**
     * Sleeps in 10 ms slices so a stop request ends the wait within about 10 ms; an interrupt
     * during a slice throws to the caller. Requests round up to whole slices, so 25 ms sleeps
     * three times.
     */
    private void sleepInterruptible(int ms) throws InterruptedException {
        while (ms > 0 && !stopRequested && !isInterrupted()) {
            ms -= 10;
            sleep(10);
        }
    }

    /**
     * Redirected to shutdown() so that any interrupt of this thread also requests a stop and waits
     * for run() to finish.
     */
    @Override
    public final void interrupt() {
        shutdown();
    }

    /**
     * Calls super.interrupt() directly because interrupt() is overridden to call this method. It
     * then spins in 10 ms steps until run() resets stopRequested on its way out, ignoring
     * interrupts of the calling thread while it waits.
     */
    public final void shutdown() {
        stopRequested = true;
        super.interrupt();
        while (stopRequested) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                /* ignore */
            }
        }
    }
}
