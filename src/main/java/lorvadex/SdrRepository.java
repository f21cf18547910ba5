/*
 * Keeps the list of SDR records read from one controller over an IPMI session and answers lookups
 * on it. readRecords follows the chain of record IDs starting at 0. For each ID, readSdrRecord
 * fetches the header and body, picks the record class from the type byte, and leaves the next ID
 * in nextRecordId for the loop. Each walk clears the previous list. The three find methods scan
 * the list in read order and skip or tolerate the null entries left by failed or unknown reads.
 */
package lorvadex;

import app.log.DebugLog;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This is the SDR repository which is responsible for
 * reading and parsing SDR records. These records are stored
 * aka "cached" in this class.
 *
 */
public final class SdrRepository {

    /**
     * Index of the SENSORS log module; the debug messages below print only when it is enabled.
     */
    private static final	int	debugChannel;

    static {
        debugChannel = DebugLog.indexOfModule("SENSORS");
    }

    private	IpmiSession ipmiSession;
    /**
     * Written by readSdrRecord from each response and read by readRecords to choose the next ID;
     * it keeps its value between walks.
     */
    private int nextRecordId = 0;
    /**
     * Raw list of SdrRecord entries, possibly including nulls, in the order they were read.
     */
    private final LinkedList records;

    private SdrRepository(IpmiSession ipmiSession)
    {
    	this.records = new LinkedList();

    	if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("SdrReporitory.SdrRepository(sdrArray, impiSession)\n");
    	}

    	this.ipmiSession = ipmiSession;
    }

    public SdrRepository(IpmiSession ipmiSession, byte ignored)
    {
    	this(ipmiSession);
    }

    public final boolean readRecords(Fru mmc, int addr, boolean channelBridging) {
        SdrRecord sdr;
        int previousId;
        int recordId;
        boolean didSomething = false;

        if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("SdrRepository.update(%d, 0x%02x, %s)\n",
    				mmc.getFruId(),
    				addr,
    				channelBridging ? "true" : "false");
    	}

        // delete every SDR record in store
        this.records.clear();
        recordId = 0;

        while(true) {
        	if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
        		DebugLog.info("SdrRepository.update: recordId=%d\n", recordId);
        	}
            // May return null after a failed request or for an unrecognized type. The null is
            // still appended, so list positions match read attempts, which is why every lookup
            // checks for null.
            sdr = this.readSdrRecord(mmc, addr, recordId, channelBridging);
        	if (sdr != null) {
        		didSomething = true;
        	}
            if (!this.records.add(sdr)) {
                DebugLog.warning("SdrRepository.update: cannot add SDR record %d for FRU %d/addr 0x%02x\n", recordId, mmc.getFruId(), addr);
            }
            previousId = recordId;
        	// After the first pass, a read that returned before any response leaves nextRecordId
        	// at the ID just tried, so the previousId check stops the loop instead of retrying
        	// forever.
        	recordId = this.nextRecordId;
        	// 0xFFFF marks the end of the chain; IDs 0, 5 and 9, with 0xFFFF after 9, give three
        	// reads.
        	if (recordId == 0xffff) {
        		break;
        	}

        	// stop when the next record is the one just read
        	if (recordId == previousId) {
        		break;
        	}
        }

        // True when at least one record was parsed, even if later reads failed.
        return didSomething;
    }

    public final boolean update(Fru mmc) {
    	if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("SdrRepository.update(%d)\n", mmc.getFruId());
    	}    	
    	// Reads from the FRU's own I2C address without channel bridging.
    	return this.readRecords(mmc, mmc.i2cAddress, false);
    }
    
    public final void dump() {
        SdrRecord rec;

        // i is the list position, so the printed indexes also count null entries.
        for (int i=0; i<this.records.size(); i++) {
        	rec = (SdrRecord)this.records.get(i);
            if (rec != null) {
                DebugLog.info("\n");
                DebugLog.info("----------------------------------------------------------------------------\n");
                DebugLog.info("[%02d] class         : %s\n", i, rec.getClass().toString());
                DebugLog.info("----------------------------------------------------------------------------\n");
                rec.dump();
            }
        }
    }
    
    /**
     * -1 in recordType, entityId or entityInstance matches anything. which picks a zero-based
     * match, so which=1 returns the second match, or null when there are fewer matches.
     */
    public final SdrRecord findRecord(int recordType, int entityId, int entityInstance, int which)
    {
        int count = 0;

    	if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("findRecord(0x%x, 0x%x, 0x%x, %d)\n", recordType, entityId, entityInstance, which);
    	}
    	
    	Iterator it = this.records.iterator();
    	while( it.hasNext() ) {
    		SdrRecord rec = (SdrRecord)it.next();
    		int tt;
    		int ee;
    		int ii;

    		if (rec != null) {
    			tt = rec.getRecordType();
    			ee = rec.getEntityId();
    			ii = rec.getEntityInstance();
    		}
    		else {
    			// A null entry has -1 in all three fields, so it passes only when every filter is
    			// -1; it then counts toward which and can itself be returned.
    			ii = ee = tt = -1;
    		}

    		if (recordType != -1 && tt != recordType) {
    			continue;
    		}

    		if (entityId != -1 && ee != entityId) {
    			continue;
    		}

    		if (entityInstance != -1 && ii != entityInstance) {
    			continue;
    		}

    		if (count == which) {
    			return rec;
    		}
    		count += 1;
    	}

        return null;
    }
    
    /**
     * Only full and compact sensor records are compared: number must equal the sensor number and
     * fruId the sensor owner LUN. The first match in read order is returned, or null if none
     * matches.
     */
    public final SdrRecord findSensor(int number, int fruId)
    {
        if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("findSensor(0x%x, 0x%x)\n", number, fruId);
    	}

        Iterator it = this.records.iterator();
        while (it.hasNext()) {
        	SdrRecord rec = (SdrRecord) it.next();
            // Other records and null entries keep -1 in both values, so a query of (-1, -1)
            // returns the first such entry.
            int aa = -1;
            int ii = -1;

            if (rec != null) {
                if (rec instanceof FullSensorRecord) {
                    FullSensorRecord full = (FullSensorRecord) rec;
                    aa = full.getSensorNumber();
                    ii = full.getSensorOwnerLun();
                }
                else if (rec instanceof CompactSensorRecord) {
                    CompactSensorRecord compact = (CompactSensorRecord) rec;
                    aa = compact.getSensorNumber();
                    ii = compact.getSensorOwnerLun();
                }
            }

            if (number == aa && fruId == ii) {
                return rec;
            }
        }

        return null;
    }


    public final FruDeviceLocatorRecord findRecordWithFruId(int fruId, int injected)
    {
        // rt and ii live outside the loop and carry over between records: a null entry resets only
        // ii, and a record of another type replaces only rt.
        int rt = 0;
        int ii = 0;
        FruDeviceLocatorRecord fru = null;

        if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("findRecordWithFruId(0x%x, %d)\n", fruId, 0);
    	}

        Iterator it = this.records.iterator();
        while( it.hasNext() ) {
        	SdrRecord rec = (SdrRecord) it.next();

            if (rec != null) {
                if ((rt = rec.getRecordType()) == 0x11) {
                    if (rec instanceof FruDeviceLocatorRecord) {
                        fru = (FruDeviceLocatorRecord) rec;
                        ii = fru.getLogicalFruDeviceAddress();
                    }
                }
            } else {
                ii = -1;
            }

            if ((rt == 0x11) && (ii == fruId)) {
            	return fru;
            }
        }

        return null;
    }

    // switches on the record type
    private SdrRecord readSdrRecord(Fru fru, int i2cAddr, int recordId, boolean bridging)
    {
        // Reads one record over several exchanges and returns the parsed subclass, or null on a
        // failed request, a MSG_REQ_FAILED completion code or an unknown type. The exchange state
        // (reservationId, chunkLength, remainingSize, completionCode, responseBuffer) travels
        // through fru between calls.
        byte[] req = new byte[10];
        byte type;
        SdrBuffer buffer;
        int sdrOffset;
    	SdrRecord retval = null;

    	if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
    		DebugLog.info("SdrRepository.readSdrRecord(fruId=%d, slaveAddr=0x%x, recordId=%d, bridgingMode=%d)\n",
    				fru.getFruId(),
    				i2cAddr,
    				recordId,
    				bridging ? 1 : 0);
    	}

        // A fresh buffer per record, so each returned SdrRecord owns its own bytes and fill
        // offset.
        buffer = new SdrBuffer();
        // a non-zero result or completion code 6 (MSG_REQ_FAILED) means failure
        if (this.ipmiSession.sendRequest(fru, 0x0a, 0x22, null, bridging ? 1 : 0) != 0 ||
            fru.completionCode == 6)
        {
            return retval;
        }

        // The first 0x23 request asks only for the five header bytes, because the body length is
        // unknown until byte 4 arrives.
        fru.chunkLength = 5;

        // read SDR header
        if (recordId == -1) {
            // -1 means to continue from the ID named by the last response; readRecords never
            // passes -1.
            recordId = this.nextRecordId;
        }

        if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
            DebugLog.info("SdrRecordHeader: fru=%d recordId=%d offset=%d\n", fru.getFruId(), recordId, 0);
        }

        // The request holds the reservation ID and the record ID, both little-endian, then the
        // byte offset into the record and the byte count; here the offset is 0 and the count 5.
        req[0] = (byte) fru.reservationId;
        req[1] = (byte) (fru.reservationId >> 8);
        req[2] = (byte) recordId;
        req[3] = (byte) (recordId >> 8);
        req[4] = 0x00;
        req[5] = (byte) fru.chunkLength;

        if (this.ipmiSession.sendRequest(fru, 0x0a, 0x23, req, bridging ? 1 : 0) != 0)
        {
        	DebugLog.warning("SdrReporistory.readSdrRecord: FRU ID=%d: cant request SDR header\n", fru.getFruId());
            return retval;
        }

        if (fru.completionCode == 6) {
        	DebugLog.warning("SdrReporistory.readSdrRecord: FRU ID=%d: completion code MSG_REQ_FAILED (header)\n", fru.getFruId());
            return retval;
        }

        // skip NetFn/LUN and cmd bytes in response (first two bytes)
        buffer.readFromFru(fru, 2, fru.chunkLength);
        fru.remainingSize -= fru.chunkLength;
        // Bytes 0..1 of the response hold the next record ID (unsigned, LSB first).
        this.nextRecordId = Toolbox.unsignedByte(fru.responseBuffer[0]) | (Toolbox.unsignedByte(fru.responseBuffer[1]) << 8);
        // Header byte 4 gives the body length still to read.
        fru.remainingSize = buffer.getByte(4);
        // Caps the record at 64 bytes: a body length of 60 would make 65 in total, so it is cut to
        // 59 and the record ends at 5 + 59 = 64 bytes.
        if (fru.remainingSize+5 > 64) {
            fru.remainingSize = 59;
        }

        if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
            DebugLog.info("   remaining sensor size = %d (0x%x) (makes %d bytes total)\n",
            		fru.remainingSize,
            		fru.remainingSize,
            		fru.remainingSize + 5);
        }

        // Reads the body in chunks of at most 20 bytes; a 59-byte body takes 20, 20 and 19 bytes
        // at offsets 5, 25 and 45.
        while (fru.remainingSize > 0) {


            fru.chunkLength = fru.remainingSize;
            if (fru.chunkLength > 20) {
                fru.chunkLength = 20;
            }
            if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
                DebugLog.info("   readSDR: reading %d bytes at offs=%d\n", fru.chunkLength, buffer.getOffset());
            }

        	// The buffer's fill offset doubles as the record offset in the request, since the
        	// header and the body chunks land in it back to back.
        	sdrOffset = buffer.getOffset();

            if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
                DebugLog.info("SdrRecordHeader: fru=%d recordId=%d offset=%d\n", fru.getFruId(), recordId, sdrOffset);
            }

            req[0] = (byte) fru.reservationId;
            req[1] = (byte) (fru.reservationId >> 8);
            req[2] = (byte) recordId;
            req[3] = (byte) (recordId >> 8);
            req[4] = (byte) sdrOffset;
            req[5] = (byte) fru.chunkLength;

            if (this.ipmiSession.sendRequest(fru, 0x0a, 0x23, req, bridging ? 1 : 0) != 0) {
                DebugLog.warning("SdrReporistory.readSdrRecord: FRU ID=%d: cant request SDR data at offset 0x%x\n", fru.getFruId(), sdrOffset);
                return retval;
            }

            if (fru.completionCode == 6) {
            	DebugLog.warning("SdrReporistory.readSdrRecord: FRU ID=%d: completion code MSG_REQ_FAILED at offset 0x%x\n", fru.getFruId(), sdrOffset);
                return retval;
            }

            buffer.readFromFru(fru, 2, fru.chunkLength);
            fru.remainingSize -= fru.chunkLength;
            // Each response repeats the next record ID, so the value from the last chunk is the
            // one readRecords sees.
            this.nextRecordId = Toolbox.unsignedByte(fru.responseBuffer[0]) | Toolbox.unsignedByte(fru.responseBuffer[1]) << 8;
            this.nextRecordId = this.nextRecordId & 65535;
        }

        // Byte 3 is the record type; read as a signed byte, codes of 0x80 and above are negative
        // and fall to the default branch.
        type = buffer.getByte(3);
        
        if (DebugLog.isDebugEnabled(SdrRepository.debugChannel)) {
            DebugLog.info("   nextSensor=0x%x/%d recordType=%d\n", this.nextRecordId, this.nextRecordId, type);
        }

        switch (type) {

        case 0x01 /* sensorFull */:
            retval = new FullSensorRecord();
            break;

        case 0x02 /* sensorCompact */:
        	retval = new CompactSensorRecord();
            break;

        case 0x03 /* sensorEventOnly */:
            retval = new EventOnlySensorRecord();
            break;

        case 0x08 /* entityAssociationRecord */:
            retval = new EntityAssociationRecord();
            break;

        case 0x09 /* deviceRelativeEntityAssociationRecord */:
            retval = new DeviceRelativeEntityAssociationRecord();
            break;

        case 0x10 /* genericLocatorRecord */:
            retval = new GenericDeviceLocatorRecord();
            break;

        case 0x11 /* fruDeviceLocatorRecord */:
            retval = new FruDeviceLocatorRecord();
            break;

        case 0x12 /* mgmntCntrllrDeviceLocatorRecord */:
            retval = new ManagementControllerLocatorRecord();
            break;

        case 0x13 /* managementControllerConfirmationRecord */:
            retval = new ManagementControllerConfirmationRecord();
            break;

        // Types with no case here, 0x14 among them, return null after this warning, and the bytes
        // already read are dropped.
        default:
        	DebugLog.warning("SdrReporistory.readSdrRecord: FRU ID=%d: unknown record type %d\n", fru.getFruId(), (int) type);
            break;

        }

        if( retval != null ) {
        	// The buffer must be attached before update, which decodes fields directly out of it.
        	retval.setBuffer(buffer);
            retval.update();
        }

        return retval;
    }

}
