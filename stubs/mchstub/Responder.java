// Stand-in for the MCH device (MicroTCA carrier hub) -- NOT part of the product.
// Answers single IPMI commands (after the session and bridging layers are removed) from the
// simulated chassis model.
package mchstub;

import java.util.List;

/** Computes the response data (completion code first) of one IPMI request. */
final class Responder {

    static final int CC_OK = 0x00;
    static final int CC_INVALID_COMMAND = 0xC1;
    static final int CC_OUT_OF_RANGE = 0xC9;
    static final int CC_LENGTH = 0xC7;
    static final int CC_NOT_PRESENT = 0xCB;
    static final int CC_INVALID_DATA = 0xCC;
    static final int CC_WRONG_STATE = 0xD5;

    private final Chassis chassis;

    Responder(Chassis chassis) {
        this.chassis = chassis;
    }

    /** True when the stand-in simulates a device at this IPMB address. */
    boolean knowsAddress(int address) {
        synchronized (chassis) {
            Chassis.Module m = chassis.moduleByAddress(address);
            return (m != null && chassis.present(m)) || isCarrierManagerAddress(address);
        }
    }

    /** 0x20 and the carrier-manager addresses 0x82..0xA0 all reach the carrier manager (FRU 0). */
    static boolean isCarrierManagerAddress(int address) {
        return address == 0x20 || (address >= 0x82 && address <= 0xA0 && (address & 1) == 0);
    }

    private Chassis.Module moduleAt(int address) {
        Chassis.Module m = chassis.moduleByAddress(address);
        if (m == null && isCarrierManagerAddress(address)) {
            m = chassis.module(Chassis.FRU_MCH_CM);
        }
        return m;
    }

    private static byte[] cc(int code) {
        return new byte[] {(byte) code};
    }

    private static byte[] ok(int... data) {
        byte[] r = new byte[1 + data.length];
        for (int i = 0; i < data.length; i++) {
            r[i + 1] = (byte) data[i];
        }
        return r;
    }

    private static int u(byte[] d, int i) {
        return d[i] & 0xFF;
    }

    /** Handles one request addressed to rsAddr; returns CC followed by the response data. */
    byte[] handle(int netFn, int cmd, int rsAddr, byte[] data) {
        synchronized (chassis) {
            switch (netFn) {
                case 0x06:
                    return app(cmd, rsAddr, data);
                case 0x0A:
                    return storage(cmd, data);
                case 0x04:
                    return sensorEvent(cmd, rsAddr, data);
                case 0x2C:
                    return picmg(cmd, rsAddr, data);
                case 0x30:
                    return oem(cmd, rsAddr, data);
                default:
                    return cc(CC_INVALID_COMMAND);
            }
        }
    }

    // ------------------------------------------------------------------ App (0x06)

    private byte[] app(int cmd, int rsAddr, byte[] data) {
        switch (cmd) {
            case 0x01: { // Get Device ID
                Chassis.Module m = moduleAt(rsAddr);
                if (m == null) {
                    return cc(CC_NOT_PRESENT);
                }
                Chassis.Component fw = m.component(1);
                int major = fw != null ? fw.major : 1;
                int minor = fw != null ? fw.minor : 0;
                int support = m.fruId == Chassis.FRU_MCH_CM || m.fruId == Chassis.FRU_MCH1 ? 0x3F : 0x29;
                int product = m.productId;
                return ok(m.fruId, 0x81, major & 0x7F,
                    ((minor / 10) << 4) | (minor % 10), 0x51, support,
                    m.manufacturerId & 0xFF, (m.manufacturerId >> 8) & 0xFF, (m.manufacturerId >> 16) & 0xFF,
                    product & 0xFF, product >> 8);
            }
            default:
                return cc(CC_INVALID_COMMAND);
        }
    }

    // ------------------------------------------------------------------ Storage (0x0A)

    private byte[] storage(int cmd, byte[] data) {
        switch (cmd) {
            case 0x10: { // Get FRU Inventory Area Info
                if (data.length < 1) {
                    return cc(CC_LENGTH);
                }
                Chassis.Module m = chassis.module(u(data, 0));
                if (m == null || !chassis.present(m)) {
                    return cc(CC_NOT_PRESENT);
                }
                int size = m.fruData.length;
                return ok(size & 0xFF, size >> 8, 0x00);
            }
            case 0x11: { // Read FRU Data
                if (data.length < 4) {
                    return cc(CC_LENGTH);
                }
                Chassis.Module m = chassis.module(u(data, 0));
                if (m == null || !chassis.present(m)) {
                    return cc(CC_NOT_PRESENT);
                }
                int off = u(data, 1) | u(data, 2) << 8;
                int count = Math.min(u(data, 3), 64);
                if (off >= m.fruData.length) {
                    return cc(CC_OUT_OF_RANGE);
                }
                count = Math.min(count, m.fruData.length - off);
                byte[] r = new byte[2 + count];
                r[1] = (byte) count;
                System.arraycopy(m.fruData, off, r, 2, count);
                return r;
            }
            case 0x12: { // Write FRU Data
                if (data.length < 3) {
                    return cc(CC_LENGTH);
                }
                Chassis.Module m = chassis.module(u(data, 0));
                if (m == null || !chassis.present(m)) {
                    return cc(CC_NOT_PRESENT);
                }
                int off = u(data, 1) | u(data, 2) << 8;
                int count = data.length - 3;
                if (off + count > m.fruData.length) {
                    return cc(CC_OUT_OF_RANGE);
                }
                System.arraycopy(data, 3, m.fruData, off, count);
                return ok(count);
            }
            case 0x20: { // Get SDR Repository Info
                int n = chassis.sdrRecords(-1).size();
                long t = Chassis.now();
                return ok(0x51, n & 0xFF, n >> 8, 0x00, 0x08,
                    (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24),
                    0, 0, 0, 0, 0x23);
            }
            case 0x22: { // Reserve SDR Repository
                int r = chassis.nextSdrReservation();
                return ok(r & 0xFF, r >> 8);
            }
            case 0x23: // Get SDR
                return getSdr(chassis.sdrRecords(-1), data);
            case 0x40: { // Get SEL Info (entries = unread entries)
                int n = chassis.selCount();
                int free = Math.max(0, 0x4000 - 16 * n);
                long a = chassis.lastSelAdd();
                long e = chassis.lastSelErase();
                return ok(0x51, n & 0xFF, n >> 8, free & 0xFF, free >> 8,
                    (int) a, (int) (a >> 8), (int) (a >> 16), (int) (a >> 24),
                    (int) e, (int) (e >> 8), (int) (e >> 16), (int) (e >> 24), 0x0A);
            }
            case 0x42: { // Reserve SEL
                int r = chassis.nextSelReservation();
                return ok(r & 0xFF, r >> 8);
            }
            case 0x43: { // Get SEL Entry: hands out the oldest unread entry and removes it
                // The request data, including the requested record ID, is ignored here. Real IPMI
                // Get SEL Entry returns the record that was asked for and leaves the SEL
                // unchanged. Here each call takes the head entry and pops it.
                byte[] head = chassis.peekSel();
                if (head == null) {
                    return cc(CC_NOT_PRESENT);
                }
                int next = chassis.nextSelIdAfterHead();
                chassis.popSel();
                byte[] r = new byte[3 + 16];
                r[1] = (byte) next;
                r[2] = (byte) (next >> 8);
                System.arraycopy(head, 0, r, 3, 16);
                return r;
            }
            case 0x46: { // Delete SEL Entry
                if (data.length < 4) {
                    return cc(CC_LENGTH);
                }
                // Only the record ID is read. The reservation ID in data[0..1] is not checked,
                // whereas real IPMI Delete SEL Entry rejects a request made under a cancelled
                // reservation.
                int id = u(data, 2) | u(data, 3) << 8;
                if (!chassis.deleteSel(id)) {
                    return cc(CC_NOT_PRESENT);
                }
                return ok(id & 0xFF, id >> 8);
            }
            case 0x47: // Clear SEL
                // The request bytes are ignored, so the SEL is erased without the 'C','L','R'
                // confirmation and the action byte that real IPMI Clear SEL requires. A request
                // that only asks for erasure status also clears the log, and completion is always
                // reported.
                chassis.clearSel();
                return ok(0x01);
            case 0x48: { // Get SEL Time
                long t = Chassis.now();
                return ok((int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24));
            }
            default:
                return cc(CC_INVALID_COMMAND);
        }
    }

    /** Get SDR / Get Device SDR: reservation, record id, offset, count. */
    private static byte[] getSdr(List<byte[]> records, byte[] data) {
        if (data.length < 6) {
            return cc(CC_LENGTH);
        }
        // The reservation ID in data[0..1] is never read, so reads go through without a valid
        // reservation. Real IPMI Get SDR refuses a partial read (non-zero offset) whose
        // reservation has been cancelled.
        int id = u(data, 2) | u(data, 3) << 8;
        int off = u(data, 4);
        int count = u(data, 5);
        // 0x0000 asks for the first record, 0xFFFF for the last; others are looked up by id
        int index = id == 0 ? 0 : id == 0xFFFF ? records.size() - 1 : -1;
        for (int i = 0; index < 0 && i < records.size(); i++) {
            if ((u(records.get(i), 0) | u(records.get(i), 1) << 8) == id) {
                index = i;
            }
        }
        if (index < 0 || index >= records.size()) {
            return cc(CC_NOT_PRESENT);
        }
        byte[] rec = records.get(index);
        if (off > rec.length) {
            return cc(CC_OUT_OF_RANGE);
        }
        count = Math.min(Math.min(count, rec.length - off), 64);
        int next = index + 1 < records.size()
            ? u(records.get(index + 1), 0) | u(records.get(index + 1), 1) << 8 : 0xFFFF;
        byte[] r = new byte[3 + count];
        r[1] = (byte) next;
        r[2] = (byte) (next >> 8);
        System.arraycopy(rec, off, r, 3, count);
        return r;
    }

    // ------------------------------------------------------------------ Sensor/Event (0x04)

    private byte[] sensorEvent(int cmd, int rsAddr, byte[] data) {
        switch (cmd) {
            case 0x20: { // Get Device SDR Info
                Chassis.Module m = moduleAt(rsAddr);
                int n = m == null ? 0 : chassis.sdrRecords(m.fruId).size() - 1;
                return ok(Math.max(n, 0), 0x01);
            }
            case 0x21: { // Get Device SDR
                Chassis.Module m = moduleAt(rsAddr);
                if (m == null) {
                    return cc(CC_NOT_PRESENT);
                }
                return getSdr(chassis.sdrRecords(m.fruId), data);
            }
            case 0x22: { // Reserve Device SDR Repository
                int r = chassis.nextSdrReservation();
                return ok(r & 0xFF, r >> 8);
            }
            case 0x2D: { // Get Sensor Reading
                if (data.length < 1) {
                    return cc(CC_LENGTH);
                }
                // The sensor is looked up by number alone, and rsAddr is not used. In real IPMI,
                // sensor numbers are scoped to the owning controller's address and LUN.
                Chassis.Sensor s = chassis.sensor(u(data, 0));
                if (s == null || !chassis.present(chassis.module(s.fruId))) {
                    return cc(CC_NOT_PRESENT);
                }
                if (s.kind == Chassis.SENSOR_HOTSWAP) {
                    int m = chassis.module(s.fruId).mState;
                    return ok(0x00, 0xC0, 1 << m, 0x80);
                }
                return ok(s.raw, 0xC0, Chassis.thresholdState(s), 0x80);
            }
            case 0x26: { // Set Sensor Threshold
                if (data.length < 8) {
                    return cc(CC_LENGTH);
                }
                Chassis.Sensor s = chassis.sensor(u(data, 0));
                if (s == null) {
                    return cc(CC_NOT_PRESENT);
                }
                if (s.thresholds == null) {
                    return cc(0xCD); // illegal for this sensor type
                }
                int mask = u(data, 1);
                int before = Chassis.thresholdState(s);
                for (int i = 0; i < 6; i++) {
                    if ((mask & (1 << i)) != 0) {
                        s.thresholds[i] = u(data, 2 + i);
                    }
                }
                chassis.thresholdEvents(s, before);
                if (s.fruId == Chassis.FRU_AMC3) {
                    chassis.switchLight(s);
                }
                return ok();
            }
            case 0x27: { // Get Sensor Threshold
                if (data.length < 1) {
                    return cc(CC_LENGTH);
                }
                Chassis.Sensor s = chassis.sensor(u(data, 0));
                if (s == null) {
                    return cc(CC_NOT_PRESENT);
                }
                if (s.thresholds == null) {
                    return cc(0xCD);
                }
                int[] t = s.thresholds;
                return ok(0x3F, t[0], t[1], t[2], t[3], t[4], t[5]);
            }
            default:
                return cc(CC_INVALID_COMMAND);
        }
    }

    // ------------------------------------------------------------------ PICMG (0x2C)

    private byte[] picmg(int cmd, int rsAddr, byte[] data) {
        if (data.length < 1 || u(data, 0) != 0x00) {
            return cc(CC_INVALID_DATA);
        }
        Chassis.Module target = moduleAt(rsAddr);
        switch (cmd) {
            case 0x00: { // Get PICMG Properties
                int fruId = target == null ? 0 : target.fruId;
                return ok(0x00, 0x51, fruId, fruId);
            }
            case 0x01: { // Get Address Info [00, fru id]
                Chassis.Module m = data.length > 1 ? chassis.module(u(data, 1)) : target;
                if (m == null) {
                    return cc(CC_NOT_PRESENT);
                }
                return ok(0x00, m.address >> 1, m.address, 0xFF, m.fruId, m.siteNumber, m.siteType);
            }
            case 0x04: { // FRU Control [00, fru id, option]
                Chassis.Module m = fruArg(data, target);
                if (m == null) {
                    return cc(CC_NOT_PRESENT);
                }
                int option = data.length > 2 ? u(data, 2) : 0;
                if (option > 4) {
                    return cc(CC_INVALID_DATA);
                }
                m.resetCount++;
                if (m == target && m.fruId == Chassis.FRU_MCH_CM && option == 0) {
                    chassis.reboot(); // cold reset of the carrier manager: the MCH reboots
                }
                return ok(0x00);
            }
            // The new policy in the request is ignored and nothing is stored, so Get FRU
            // Activation Policy below keeps reporting its fixed value whatever was set.
            case 0x0A: // Set FRU Activation Policy
                return ok(0x00);
            case 0x0B: // Get FRU Activation Policy
                return ok(0x00, 0x00);
            case 0x0C: { // Set FRU Activation [00, fru id, 0 deactivate / 1 activate]
                Chassis.Module m = fruArg(data, target);
                if (m == null || data.length < 3) {
                    return cc(m == null ? CC_NOT_PRESENT : CC_LENGTH);
                }
                if (u(data, 2) == 0) {
                    if (m.mState == 4) {
                        chassis.setHotSwapState(m.fruId, 5);
                        chassis.setHotSwapState(m.fruId, 6);
                        chassis.setHotSwapState(m.fruId, 1);
                    }
                } else if (m.mState == 1) {
                    chassis.setHotSwapState(m.fruId, 2);
                    chassis.setHotSwapState(m.fruId, 3);
                    chassis.setHotSwapState(m.fruId, 4);
                }
                return ok(0x00);
            }
            case 0x0D: { // Get Device Locator Record ID
                Chassis.Module m = fruArg(data, target);
                if (m == null) {
                    return cc(CC_NOT_PRESENT);
                }
                List<byte[]> recs = chassis.sdrRecords(-1);
                for (byte[] r : recs) {
                    if ((r[3] & 0xFF) == 0x11 && (r[6] & 0xFF) == m.fruId) {
                        return ok(0x00, r[0] & 0xFF, r[1] & 0xFF);
                    }
                }
                return cc(CC_NOT_PRESENT);
            }
            case 0x14: { // Get Fan Speed Properties [00, fru id]
                Chassis.Module m = fruArg(data, target);
                if (m == null || !chassis.isCoolingUnit(m.fruId)) {
                    return cc(CC_NOT_PRESENT);
                }
                return ok(0x00, Chassis.FAN_MIN, Chassis.FAN_MAX, Chassis.FAN_NORMAL, 0x80);
            }
            case 0x15: { // Set Fan Level [00, fru id | 0x80 rear, level, local control]
                if (data.length < 3) {
                    return cc(CC_LENGTH);
                }
                boolean rear = (u(data, 1) & 0x80) != 0;
                Chassis.Module m = chassis.module(u(data, 1) & 0x7F);
                if (m == null || !chassis.isCoolingUnit(m.fruId)) {
                    return cc(CC_NOT_PRESENT);
                }
                int level = u(data, 2);
                if (level > Chassis.FAN_MAX && level != 0xFE && level != 0xFF) {
                    return cc(CC_INVALID_DATA);
                }
                chassis.fans(m.fruId)[rear ? 1 : 0] = level;
                chassis.updateFanSensor(m.fruId);
                return ok(0x00);
            }
            case 0x16: { // Get Fan Level [00, fru id]
                Chassis.Module m = fruArg(data, target);
                if (m == null || !chassis.isCoolingUnit(m.fruId)) {
                    return cc(CC_NOT_PRESENT);
                }
                int[] f = chassis.fans(m.fruId);
                return ok(0x00, f[0], f[2], 0x01);
            }
            case 0x2E: case 0x2F: case 0x30: case 0x31: case 0x32: case 0x33: case 0x34:
            case 0x35: case 0x36: case 0x37: case 0x38:
                return hpm(cmd, target, data);
            default:
                return cc(CC_INVALID_COMMAND);
        }
    }

    private Chassis.Module fruArg(byte[] data, Chassis.Module fallback) {
        if (data.length > 1) {
            return chassis.module(u(data, 1));
        }
        return fallback;
    }

    // ------------------------------------------------------------------ HPM.1 (PICMG 0x2E..0x38)

    private byte[] hpm(int cmd, Chassis.Module m, byte[] data) {
        if (m == null || m.components.isEmpty()) {
            return cc(CC_INVALID_COMMAND);
        }
        byte[] r = hpmStep(cmd, m, data);
        if (cmd != 0x34 && cmd != 0x2E && cmd != 0x2F) {
            m.hpmLastCmd = cmd;
            m.hpmLastCc = r[0] & 0xFF;
        }
        return r;
    }

    private byte[] hpmStep(int cmd, Chassis.Module m, byte[] data) {
        switch (cmd) {
            case 0x2E: // Get Target Upgrade Capabilities
                return ok(0x00, 0x00, 0x2C, 2, 2, 2, 2, m.componentMask());
            case 0x2F: { // Get Component Properties [00, component, selector]
                if (data.length < 3) {
                    return cc(CC_LENGTH);
                }
                Chassis.Component c = m.component(u(data, 1));
                if (c == null) {
                    return cc(CC_INVALID_DATA);
                }
                switch (u(data, 2)) {
                    case 0: // general properties
                        return ok(0x00, 0x14);
                    case 1: // current version
                        return ok(0x00, c.major, bcd(c.minor), 0, 0, 0, 0);
                    case 2: { // description string
                        byte[] d = new byte[2 + 12];
                        d[1] = 0x00;
                        byte[] s = c.name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                        System.arraycopy(s, 0, d, 2, Math.min(s.length, 11));
                        return d;
                    }
                    case 3: // rollback version
                        return ok(0x00, c.previousMajor, bcd(c.previousMinor), 0, 0, 0, 0);
                    case 4: // deferred version
                        return c.pendingMajor < 0 ? cc(CC_NOT_PRESENT)
                            : ok(0x00, c.pendingMajor, bcd(c.pendingMinor), 0, 0, 0, 0);
                    default:
                        return cc(CC_INVALID_DATA);
                }
            }
            case 0x30: // Abort Firmware Upgrade
                m.hpmState = 0;
                m.hpmComponent = -1;
                m.upload.reset();
                return ok(0x00);
            case 0x31: { // Initiate Upgrade Action [00, components mask, action]
                if (data.length < 3) {
                    return cc(CC_LENGTH);
                }
                int mask = u(data, 1);
                int action = u(data, 2);
                if (mask == 0 || (mask & ~m.componentMask()) != 0) {
                    return cc(CC_INVALID_DATA);
                }
                switch (action) {
                    case 0: // backup
                    case 1: // prepare
                        return ok(0x00);
                    case 2: // upload for upgrade
                    case 3: // upload for compare
                        if (Integer.bitCount(mask) != 1) {
                            return cc(CC_INVALID_DATA);
                        }
                        m.hpmState = 1;
                        m.hpmComponent = Integer.numberOfTrailingZeros(mask);
                        m.upload.reset();
                        return ok(0x00);
                    default:
                        return cc(CC_INVALID_DATA);
                }
            }
            case 0x32: // Upload Firmware Block [00, block number, data...]
                if (m.hpmState != 1) {
                    return cc(CC_WRONG_STATE);
                }
                if (data.length < 3) {
                    return cc(CC_LENGTH);
                }
                m.upload.write(data, 2, data.length - 2);
                return ok(0x00);
            case 0x33: { // Finish Firmware Upload [00, component, length LE32]
                if (m.hpmState != 1) {
                    return cc(CC_WRONG_STATE);
                }
                if (data.length < 6) {
                    return cc(CC_LENGTH);
                }
                int comp = u(data, 1);
                long length = u(data, 2) | u(data, 3) << 8 | u(data, 4) << 16 | (long) u(data, 5) << 24;
                if (comp != m.hpmComponent) {
                    return cc(CC_INVALID_DATA);
                }
                if (length != m.upload.size()) {
                    m.hpmState = 0;
                    m.upload.reset();
                    return cc(0x81); // image length mismatch
                }
                Chassis.Component c = m.component(comp);
                c.image = m.upload.toByteArray();
                c.pendingMajor = c.major;
                c.pendingMinor = c.minor + 1;
                m.hpmState = 2;
                return ok(0x00);
            }
            case 0x34: // Get Upgrade Status
                return ok(0x00, m.hpmLastCmd, m.hpmLastCc);
            case 0x35: { // Activate Firmware
                if (m.hpmState != 2) {
                    return cc(CC_WRONG_STATE);
                }
                Chassis.Component c = m.component(m.hpmComponent);
                c.previousMajor = c.major;
                c.previousMinor = c.minor;
                c.major = c.pendingMajor;
                c.minor = c.pendingMinor;
                c.pendingMajor = -1;
                m.hpmState = 0;
                m.hpmComponent = -1;
                return ok(0x00);
            }
            case 0x36: // Query Self-test Results
                return ok(0x00, 0x55, 0x00);
            case 0x37: // Query Rollback Status
                return ok(0x00, 0x00);
            case 0x38: { // Initiate Manual Rollback
                boolean any = false;
                for (Chassis.Component c : m.components) {
                    if (c.previousMajor != c.major || c.previousMinor != c.minor) {
                        c.major = c.previousMajor;
                        c.minor = c.previousMinor;
                        any = true;
                    }
                }
                m.hpmState = 0;
                m.upload.reset();
                return any ? ok(0x00) : cc(CC_WRONG_STATE);
            }
            default:
                return cc(CC_INVALID_COMMAND);
        }
    }

    private static int bcd(int v) {
        return ((v / 10) % 10) << 4 | (v % 10);
    }

    // ------------------------------------------------------------------ OEM (0x30)

    private byte[] oem(int cmd, int rsAddr, byte[] data) {
        switch (cmd) {
            case 0x01: { // read register [group, lun, reg]
                Chassis.Module m = moduleAt(rsAddr);
                if (m == null || data.length < 3) {
                    return cc(m == null ? CC_NOT_PRESENT : CC_LENGTH);
                }
                return ok(0x00, m.registers[u(data, 2)]);
            }
            case 0x02: { // write register [group, lun, reg, value]
                Chassis.Module m = moduleAt(rsAddr);
                if (m == null || data.length < 4) {
                    return cc(m == null ? CC_NOT_PRESENT : CC_LENGTH);
                }
                m.registers[u(data, 2)] = u(data, 3);
                return ok();
            }
            case 0x0D: { // MCH port state [AMC FRU id, AMC port]
                if (data.length < 2) {
                    return cc(CC_LENGTH);
                }
                int amc = u(data, 0);
                int port = u(data, 1);
                Chassis.Module m = chassis.module(amc);
                boolean up = m != null && chassis.present(m) && chassis.isPortLinkUp(amc, port);
                return ok(amc, up ? 1 : 0, port, 0x00);
            }
            default:
                return cc(CC_INVALID_COMMAND);
        }
    }
}
