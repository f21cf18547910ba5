// Stand-in for the MCH device (MicroTCA carrier hub) -- NOT part of the product.
// The simulated chassis model behind the stand-in: modules, sensors, SEL, fans, registers,
// backplane port links, HPM.1 components, the show module's lights and the reboot of the MCH.
// FRU images and SDR records are built from these values (no canned byte dumps).
package mchstub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small simulated MicroTCA chassis. All public methods are synchronized; tests may call them
 * while a client talks to the stand-in.
 */
public final class Chassis {

    public static final int FRU_MCH_CM = 0;
    public static final int FRU_MCH1 = 3;
    public static final int FRU_AMC1 = 5;
    public static final int FRU_AMC2 = 6;
    /** AMC3: the show module (light sensors Licht_1..3 and Licht_Alle). */
    public static final int FRU_AMC3 = 7;
    public static final int FRU_CU1 = 40;
    public static final int FRU_PM1 = 50;
    public static final int FRU_CARRIER = 253;
    public static final int FRU_SHELF = 254;
    /** Where FRU 254 sits in the 8192-byte backplane image (FRU 253 sits at 0). */
    static final int SHELF_OFFSET = 0x1000;
    /** Reading of a switched-on light of the show module. */
    static final int LIGHT_ON = 100;
    /** How long the MCH stays silent after a cold reset of FRU 0. */
    static final int REBOOT_MILLIS = 5000;

    /** PICMG manufacturer id, used in multirecords and as manufacturer id of the modules (not AMC3). */
    static final int PICMG_ID = 0x00315A;
    static final int FRU_CAPACITY = 512;

    static final int SENSOR_FULL = 1;
    static final int SENSOR_HOTSWAP = 2;

    /** One module (FRU) of the chassis. */
    static final class Module {
        final int fruId;
        final int address;
        final String name;
        final int entityId;
        final int entityInstance;
        final int siteType;
        final int siteNumber;
        /** Manufacturer and product id in Get Device ID. */
        int manufacturerId = PICMG_ID;
        int productId;
        /** Payload current in 1/10 A (a power module: what it delivers). */
        int current;
        int mState = 4;
        byte[] fruData;
        final int[] registers = new int[256];
        final List<Component> components = new ArrayList<>();
        // HPM.1 upgrade state of this module
        int hpmState;            // 0 idle, 1 uploading, 2 upload finished (activation pending)
        int hpmComponent = -1;
        int hpmLastCmd;
        int hpmLastCc;
        java.io.ByteArrayOutputStream upload = new java.io.ByteArrayOutputStream();
        int resetCount;

        Module(int fruId, int address, String name, int entityId, int entityInstance, int siteType,
               int siteNumber) {
            this.fruId = fruId;
            this.address = address;
            this.name = name;
            this.entityId = entityId;
            this.entityInstance = entityInstance;
            this.siteType = siteType;
            this.siteNumber = siteNumber;
            this.productId = 0x1000 + fruId;
            for (int r = 0; r < 256; r++) {
                registers[r] = (r * 7 + fruId) & 0xFF;
            }
        }

        Component component(int id) {
            for (Component c : components) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }

        int componentMask() {
            int mask = 0;
            for (Component c : components) {
                mask |= 1 << c.id;
            }
            return mask;
        }
    }

    /** An HPM.1 upgradable component. */
    static final class Component {
        final int id;
        final String name;
        int major;
        int minor;
        int previousMajor;
        int previousMinor;
        int pendingMajor = -1;
        int pendingMinor;
        byte[] image = new byte[0];

        Component(int id, String name, int major, int minor) {
            this.id = id;
            this.name = name;
            this.major = major;
            this.minor = minor;
            this.previousMajor = major;
            this.previousMinor = minor;
        }
    }

    /** A sensor: full threshold sensor or compact hot-swap sensor. */
    static final class Sensor {
        final int number;
        final String name;
        final int fruId;
        final int kind;
        final int sensorType;
        final int baseUnit;
        final int m;
        final int rExp;
        int raw;
        /** raw thresholds in the order of Set/Get Sensor Threshold: LNC, LC, LNR, UNC, UC, UNR */
        final int[] thresholds;

        Sensor(int number, String name, int fruId, int kind, int sensorType, int baseUnit, int m,
               int rExp, int raw, int[] thresholds) {
            this.number = number;
            this.name = name;
            this.fruId = fruId;
            this.kind = kind;
            this.sensorType = sensorType;
            this.baseUnit = baseUnit;
            this.m = m;
            this.rExp = rExp;
            this.raw = raw;
            this.thresholds = thresholds;
        }
    }

    private final Map<Integer, Module> modules = new LinkedHashMap<>();
    private final Map<Integer, Sensor> sensors = new LinkedHashMap<>();
    private final ArrayDeque<byte[]> sel = new ArrayDeque<>();
    private int nextSelId = 1;
    private long lastSelAdd;
    private long lastSelErase;
    private int sdrReservation;
    private int selReservation;
    private final Map<Integer, Boolean> portLinks = new HashMap<>();
    // cooling unit: override levels front/rear, local level
    private final Map<Integer, int[]> fanLevels = new HashMap<>();
    private long downUntil;
    static final int FAN_MIN = 0;
    static final int FAN_MAX = 15;
    static final int FAN_NORMAL = 8;

    public Chassis() {
        addModule(new Module(FRU_MCH_CM, 0x20, "MCH Carrier Mgr", 0xC2, 0x60, 0, 0));
        Module mch = addModule(new Module(FRU_MCH1, 0x10, "MCH1", 0xC2, 0x61, 10, 1));
        Module amc1 = addModule(new Module(FRU_AMC1, 0x72, "AMC1 CPU", 0xC1, 0x61, 7, 1));
        Module amc2 = addModule(new Module(FRU_AMC2, 0x74, "AMC2 IO", 0xC1, 0x62, 7, 2));
        Module show = addModule(new Module(FRU_AMC3, 0x76, "AMC3 Show", 0xC1, 0x63, 7, 3));
        Module cu = addModule(new Module(FRU_CU1, 0xA8, "CU1 Cooling", 0x1E, 0x61, 4, 1));
        Module pm = addModule(new Module(FRU_PM1, 0xC2, "PM1 Power", 0x0A, 0x61, 11, 1));
        addModule(new Module(FRU_CARRIER, 0x20, "Carrier", 0xF2, 0x60, 0, 0));
        addModule(new Module(FRU_SHELF, 0x20, "Shelf", 0xF2, 0x61, 0, 0));
        // the hub keys of the show controller panel
        show.manufacturerId = 0x006C78;
        show.productId = 0x0B07;
        mch.current = 30;
        amc1.current = 65;
        amc2.current = 40;
        show.current = 20;
        cu.current = 45;
        pm.current = 500;

        mch.components.add(new Component(0, "Boot", 1, 0));
        mch.components.add(new Component(1, "Firmware", 2, 10));
        mch.components.add(new Component(2, "FPGA", 1, 3));
        amc1.components.add(new Component(0, "Boot", 1, 0));
        amc1.components.add(new Component(1, "Firmware", 3, 2));

        int[] temp = {10, 5, 0, 65, 75, 85};
        int[] amcTemp = {10, 5, 0, 70, 80, 90};
        addSensor(new Sensor(1, "MCH1 Temp", FRU_MCH1, SENSOR_FULL, 0x01, 1, 1, 0, 38, temp));
        addSensor(new Sensor(2, "MCH1 HS", FRU_MCH1, SENSOR_HOTSWAP, 0xF0, 0, 0, 0, 0, null));
        addSensor(new Sensor(3, "AMC1 Temp", FRU_AMC1, SENSOR_FULL, 0x01, 1, 1, 0, 42, amcTemp.clone()));
        addSensor(new Sensor(4, "AMC1 HS", FRU_AMC1, SENSOR_HOTSWAP, 0xF0, 0, 0, 0, 0, null));
        addSensor(new Sensor(5, "AMC2 Temp", FRU_AMC2, SENSOR_FULL, 0x01, 1, 1, 0, 40, amcTemp.clone()));
        addSensor(new Sensor(6, "AMC2 HS", FRU_AMC2, SENSOR_HOTSWAP, 0xF0, 0, 0, 0, 0, null));
        addSensor(new Sensor(7, "PM1 12V", FRU_PM1, SENSOR_FULL, 0x02, 4, 6, -2, 200,
            new int[] {185, 175, 165, 215, 225, 235}));
        addSensor(new Sensor(8, "PM1 HS", FRU_PM1, SENSOR_HOTSWAP, 0xF0, 0, 0, 0, 0, null));
        addSensor(new Sensor(9, "CU1 Fan", FRU_CU1, SENSOR_FULL, 0x04, 18, 50, 0, 0,
            new int[] {20, 15, 10, 240, 245, 250}));
        addSensor(new Sensor(10, "CU1 HS", FRU_CU1, SENSOR_HOTSWAP, 0xF0, 0, 0, 0, 0, null));
        // the show module's lights: unit lux, off (0) or on (LIGHT_ON), thresholds never crossed
        String[] lights = {"Licht_1", "Licht_2", "Licht_3", "Licht_Alle"};
        for (int i = 0; i < lights.length; i++) {
            addSensor(new Sensor(11 + i, lights[i], FRU_AMC3, SENSOR_FULL, 0x0B, 12, 1, 0, 0,
                new int[] {0, 0, 0, 255, 255, 255}));
        }
        addSensor(new Sensor(15, "AMC3 HS", FRU_AMC3, SENSOR_HOTSWAP, 0xF0, 0, 0, 0, 0, null));

        fanLevels.put(FRU_CU1, new int[] {FAN_NORMAL, FAN_NORMAL, FAN_NORMAL});
        sensors.get(9).raw = fanRaw(FAN_NORMAL);

        // backplane links MCH -> AMC ports: all up except AMC2 port 4 (fabric D)
        portLinks.put(linkKey(FRU_AMC1, 0), true);
        portLinks.put(linkKey(FRU_AMC2, 0), true);
        portLinks.put(linkKey(FRU_AMC1, 4), true);
        portLinks.put(linkKey(FRU_AMC2, 4), false);

        for (Module m : modules.values()) {
            m.fruData = buildFruImage(m);
        }
        lastSelErase = now();
    }

    private Module addModule(Module m) {
        modules.put(m.fruId, m);
        return m;
    }

    private void addSensor(Sensor s) {
        sensors.put(s.number, s);
    }

    private static int linkKey(int amcFruId, int port) {
        return (amcFruId << 8) | (port & 0xFF);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ------------------------------------------------------------------ public model API

    public synchronized int getHotSwapState(int fruId) {
        Module m = module(fruId);
        return m == null ? -1 : m.mState;
    }

    /**
     * Moves a FRU to hot-swap state m (0..7) and appends the hot-swap event to the SEL, also when
     * the state does not change (so a test can announce a module again).
     */
    public synchronized void setHotSwapState(int fruId, int m) {
        Module mod = requireModule(fruId);
        int old = mod.mState;
        mod.mState = m & 0x07;
        Sensor hs = hotSwapSensor(fruId);
        addSelEvent(mod.address, 0xF0, hs == null ? 0 : hs.number, 0x6F, 0xA0 | mod.mState,
            (1 << 4) | old, fruId);
    }

    public synchronized void addSelEvent(int generatorAddr, int sensorType, int sensorNumber,
                                         int eventType, int d1, int d2, int d3) {
        byte[] r = new byte[16];
        int id = nextSelId++;
        if (nextSelId >= 0xFFFF) {
            nextSelId = 1;
        }
        long t = now();
        r[0] = (byte) id;
        r[1] = (byte) (id >> 8);
        r[2] = 0x02; // system event record
        r[3] = (byte) t;
        r[4] = (byte) (t >> 8);
        r[5] = (byte) (t >> 16);
        r[6] = (byte) (t >> 24);
        r[7] = (byte) generatorAddr;
        r[8] = 0x00; // channel 0, LUN 0
        r[9] = 0x04; // IPMI 1.5 event message
        r[10] = (byte) sensorType;
        r[11] = (byte) sensorNumber;
        r[12] = (byte) eventType;
        r[13] = (byte) d1;
        r[14] = (byte) d2;
        r[15] = (byte) d3;
        sel.addLast(r);
        lastSelAdd = t;
    }

    public synchronized int selCount() {
        return sel.size();
    }

    public synchronized void clearSel() {
        sel.clear();
        lastSelErase = now();
    }

    public synchronized int getSensorRaw(int sensorNumber) {
        return requireSensor(sensorNumber).raw;
    }

    /** Sets a raw reading; crossing a threshold appends a threshold event to the SEL. */
    public synchronized void setSensorRaw(int sensorNumber, int raw) {
        Sensor s = requireSensor(sensorNumber);
        int before = thresholdState(s);
        s.raw = raw & 0xFF;
        thresholdEvents(s, before);
    }

    /** Raw thresholds {LNC, LC, LNR, UNC, UC, UNR}. */
    public synchronized int[] getThresholds(int sensorNumber) {
        Sensor s = requireSensor(sensorNumber);
        return s.thresholds == null ? null : s.thresholds.clone();
    }

    public synchronized byte[] getFruData(int fruId) {
        return requireModule(fruId).fruData.clone();
    }

    public synchronized void setFruData(int fruId, byte[] data) {
        Module m = requireModule(fruId);
        byte[] img = new byte[m.fruData.length];
        Arrays.fill(img, (byte) 0xFF);
        System.arraycopy(data, 0, img, 0, Math.min(data.length, img.length));
        m.fruData = img;
    }

    public synchronized int getFanLevel(int cuFruId) {
        return fans(cuFruId)[0];
    }

    public synchronized int getFanLevel(int cuFruId, boolean rear) {
        return fans(cuFruId)[rear ? 1 : 0];
    }

    public synchronized int getLocalFanLevel(int cuFruId) {
        return fans(cuFruId)[2];
    }

    public synchronized void setFanLevel(int cuFruId, int level) {
        int[] f = fans(cuFruId);
        f[0] = level;
        f[1] = level;
        updateFanSensor(cuFruId);
    }

    public synchronized int getRegister(int fruId, int reg) {
        return requireModule(fruId).registers[reg & 0xFF];
    }

    public synchronized void setRegister(int fruId, int reg, int value) {
        requireModule(fruId).registers[reg & 0xFF] = value & 0xFF;
    }

    public synchronized boolean isPortLinkUp(int amcFruId, int amcPort) {
        return portLinks.getOrDefault(linkKey(amcFruId, amcPort), false);
    }

    public synchronized void setPortLinkUp(int amcFruId, int amcPort, boolean up) {
        portLinks.put(linkKey(amcFruId, amcPort), up);
    }

    /** Active firmware version of an HPM.1 component as "major.minor" (minor two digits). */
    public synchronized String getFirmwareVersion(int fruId, int component) {
        Component c = requireModule(fruId).component(component);
        return c == null ? null : String.format("%d.%02d", c.major, c.minor);
    }

    /** Bytes of the last finished upload of a component. */
    public synchronized byte[] getUploadedImage(int fruId, int component) {
        Component c = requireModule(fruId).component(component);
        return c == null ? null : c.image.clone();
    }

    /** HPM.1 state of a module: 0 idle, 1 uploading, 2 upload finished, activation pending. */
    public synchronized int getHpmState(int fruId) {
        return requireModule(fruId).hpmState;
    }

    /** Number of FRU Control (cold/warm reset...) requests a module received. */
    public synchronized int getResetCount(int fruId) {
        return requireModule(fruId).resetCount;
    }

    // ------------------------------------------------------------------ package helpers

    /** True while the MCH reboots after a cold reset of FRU 0 (it answers nothing). */
    synchronized boolean isRebooting() {
        return System.currentTimeMillis() < downUntil;
    }

    /** A cold reset of FRU 0 reboots the MCH: silent for REBOOT_MILLIS. */
    void reboot() {
        downUntil = System.currentTimeMillis() + REBOOT_MILLIS;
    }

    /**
     * A threshold write to a light of the show module toggles that light; Licht_Alle toggles
     * itself and switches the three lights with it.
     */
    void switchLight(Sensor s) {
        int raw = s.raw == 0 ? LIGHT_ON : 0;
        boolean all = s.name.equals("Licht_Alle");
        for (Sensor l : sensors.values()) {
            if (l == s || (all && l.fruId == s.fruId && l.kind == SENSOR_FULL)) {
                l.raw = raw;
            }
        }
    }

    Module module(int fruId) {
        return modules.get(fruId);
    }

    Module requireModule(int fruId) {
        Module m = modules.get(fruId);
        if (m == null) {
            throw new IllegalArgumentException("no FRU " + fruId + " in the stand-in chassis");
        }
        return m;
    }

    Sensor sensor(int number) {
        return sensors.get(number);
    }

    private Sensor requireSensor(int number) {
        Sensor s = sensors.get(number);
        if (s == null) {
            throw new IllegalArgumentException("no sensor " + number + " in the stand-in chassis");
        }
        return s;
    }

    /** Finds the module at an IPMB address (0x20 gives FRU 0, the carrier manager); null if none. */
    Module moduleByAddress(int address) {
        for (Module m : modules.values()) {
            if (m.address == address) {
                return m;
            }
        }
        return null;
    }

    Sensor hotSwapSensor(int fruId) {
        for (Sensor s : sensors.values()) {
            if (s.fruId == fruId && s.kind == SENSOR_HOTSWAP) {
                return s;
            }
        }
        return null;
    }

    boolean present(Module m) {
        return m != null && m.mState != 0;
    }

    int[] fans(int cuFruId) {
        int[] f = fanLevels.get(cuFruId);
        if (f == null) {
            throw new IllegalArgumentException("FRU " + cuFruId + " is no cooling unit");
        }
        return f;
    }

    boolean isCoolingUnit(int fruId) {
        return fanLevels.containsKey(fruId);
    }

    /** The fan tachometer follows the front fan level: 1000 + 400 rpm per level, 50 rpm per count. */
    void updateFanSensor(int cuFruId) {
        int[] f = fans(cuFruId);
        int level = f[0] <= FAN_MAX ? f[0] : (f[0] == 0xFF ? f[2] : 0);
        for (Sensor s : sensors.values()) {
            if (s.fruId == cuFruId && s.sensorType == 0x04) {
                int before = thresholdState(s);
                s.raw = fanRaw(level);
                thresholdEvents(s, before);
            }
        }
    }

    private static int fanRaw(int level) {
        return Math.min(255, (1000 + 400 * level) / 50);
    }

    int nextSdrReservation() {
        sdrReservation = (sdrReservation + 1) & 0xFFFF;
        if (sdrReservation == 0) {
            sdrReservation = 1;
        }
        return sdrReservation;
    }

    int nextSelReservation() {
        selReservation = (selReservation + 1) & 0xFFFF;
        if (selReservation == 0) {
            selReservation = 1;
        }
        return selReservation;
    }

    byte[] popSel() {
        return sel.pollFirst();
    }

    byte[] peekSel() {
        return sel.peekFirst();
    }

    int nextSelIdAfterHead() {
        if (sel.size() < 2) {
            return 0xFFFF;
        }
        byte[] second = sel.toArray(new byte[0][])[1];
        return (second[0] & 0xFF) | (second[1] & 0xFF) << 8;
    }

    boolean deleteSel(int id) {
        for (byte[] r : sel) {
            if (((r[0] & 0xFF) | (r[1] & 0xFF) << 8) == id) {
                sel.remove(r);
                return true;
            }
        }
        return false;
    }

    long lastSelAdd() {
        return lastSelAdd;
    }

    long lastSelErase() {
        return lastSelErase;
    }

    /** threshold state bits: 0 <LNC, 1 <LC, 2 <LNR, 3 >UNC, 4 >UC, 5 >UNR */
    static int thresholdState(Sensor s) {
        if (s.thresholds == null) {
            return 0;
        }
        int st = 0;
        int[] t = s.thresholds;
        if (s.raw < t[0]) {
            st |= 0x01;
        }
        if (s.raw < t[1]) {
            st |= 0x02;
        }
        if (s.raw < t[2]) {
            st |= 0x04;
        }
        if (s.raw > t[3]) {
            st |= 0x08;
        }
        if (s.raw > t[4]) {
            st |= 0x10;
        }
        if (s.raw > t[5]) {
            st |= 0x20;
        }
        return st;
    }

    /** Appends threshold events for each state bit that changed (event offsets per IPMI table 42-2). */
    void thresholdEvents(Sensor s, int before) {
        int after = thresholdState(s);
        int changed = before ^ after;
        Module m = modules.get(s.fruId);
        // state bit -> event offset: LNC going low 0, LC going low 2, LNR going low 4,
        // UNC going high 7, UC going high 9, UNR going high 11
        final int[] offsets = {0, 2, 4, 7, 9, 11};
        final int[] thresholdIndex = {0, 1, 2, 3, 4, 5};
        for (int bit = 0; bit < 6; bit++) {
            if ((changed & (1 << bit)) != 0) {
                boolean asserted = (after & (1 << bit)) != 0;
                addSelEvent(m == null ? 0x20 : m.address, s.sensorType, s.number,
                    asserted ? 0x01 : 0x81, 0x50 | offsets[bit], s.raw,
                    s.thresholds[thresholdIndex[bit]]);
            }
        }
    }

    // ------------------------------------------------------------------ SDR repository

    /** Builds the SDR records of all present modules (or of one module when fruId >= 0). */
    List<byte[]> sdrRecords(int onlyFruId) {
        // Each record keeps its id while modules come and go (id = its place among all records,
        // present or not), so a hot swap never moves an id under a client that walks the repository.
        List<byte[]> list = new ArrayList<>();
        int id = 0;
        for (Module m : modules.values()) {
            if (m.fruId == FRU_CARRIER || m.fruId == FRU_SHELF || m.fruId == FRU_MCH_CM) {
                continue;
            }
            if (present(m) && (onlyFruId < 0 || m.fruId == onlyFruId)) {
                list.add(withId(fruLocator(m), id));
            }
            id++;
        }
        for (Sensor s : sensors.values()) {
            Module m = modules.get(s.fruId);
            if (present(m) && (onlyFruId < 0 || s.fruId == onlyFruId)) {
                list.add(withId(s.kind == SENSOR_FULL ? fullSensorRecord(s, m) : compactSensorRecord(s, m), id));
            }
            id++;
        }
        return list;
    }

    private static byte[] withId(byte[] r, int id) {
        r[0] = (byte) id;
        r[1] = (byte) (id >> 8);
        return r;
    }

    private static byte[] withHeader(int type, byte[] body) {
        byte[] r = new byte[5 + body.length];
        r[2] = 0x51;
        r[3] = (byte) type;
        r[4] = (byte) body.length;
        System.arraycopy(body, 0, r, 5, body.length);
        return r;
    }

    private static byte[] fruLocator(Module m) {
        byte[] id = m.name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[11 + id.length];
        b[0] = (byte) m.address;       // 5 device access address
        b[1] = (byte) m.fruId;         // 6 FRU device id
        b[2] = (byte) 0x80;            // 7 logical FRU device, LUN 0, bus 0
        b[3] = 0x00;                   // 8 channel 0
        b[4] = 0x00;                   // 9 reserved
        b[5] = 0x10;                   // 10 device type: FRU inventory behind a controller
        b[6] = 0x00;                   // 11 device type modifier
        b[7] = (byte) m.entityId;      // 12
        b[8] = (byte) m.entityInstance; // 13
        b[9] = 0x00;                   // 14 OEM
        b[10] = (byte) (0xC0 | id.length); // 15 id string type/length
        System.arraycopy(id, 0, b, 11, id.length);
        return withHeader(0x11, b);
    }

    private static byte[] fullSensorRecord(Sensor s, Module m) {
        byte[] id = s.name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[43 + id.length];
        b[0] = (byte) m.address;        // 5 owner id
        b[1] = 0x00;                    // 6 owner LUN
        b[2] = (byte) s.number;         // 7
        b[3] = (byte) m.entityId;       // 8
        b[4] = (byte) m.entityInstance; // 9
        b[5] = 0x7F;                    // 10 initialization
        b[6] = 0x68;                    // 11 capabilities: auto re-arm, thresholds readable+settable
        b[7] = (byte) s.sensorType;     // 12
        b[8] = 0x01;                    // 13 reading type: threshold
        b[9] = (byte) 0x95;             // 14-15 assertion mask (lower)
        b[10] = 0x0A;
        b[11] = (byte) 0x95;            // 16-17 deassertion mask (upper)
        b[12] = 0x0A;
        b[13] = 0x3F;                   // 18 readable thresholds
        b[14] = 0x3F;                   // 19 settable thresholds
        b[15] = 0x00;                   // 20 units 1: unsigned
        b[16] = (byte) s.baseUnit;      // 21 base unit
        b[17] = 0x00;                   // 22 modifier unit
        b[18] = 0x00;                   // 23 linear
        b[19] = (byte) s.m;             // 24 M LS
        b[20] = (byte) ((s.m >> 2) & 0xC0); // 25 M MS, tolerance
        b[21] = 0x00;                   // 26 B LS
        b[22] = 0x00;                   // 27 B MS, accuracy
        b[23] = 0x00;                   // 28 accuracy, exp
        b[24] = (byte) ((s.rExp & 0x0F) << 4); // 29 R exp, B exp
        b[25] = 0x07;                   // 30 nominal/normal max/min given
        b[26] = (byte) s.raw;           // 31 nominal
        b[27] = (byte) s.thresholds[3]; // 32 normal max
        b[28] = (byte) s.thresholds[0]; // 33 normal min
        b[29] = (byte) 0xFF;            // 34 sensor max
        b[30] = 0x00;                   // 35 sensor min
        b[31] = (byte) s.thresholds[5]; // 36 UNR
        b[32] = (byte) s.thresholds[4]; // 37 UC
        b[33] = (byte) s.thresholds[3]; // 38 UNC
        b[34] = (byte) s.thresholds[2]; // 39 LNR
        b[35] = (byte) s.thresholds[1]; // 40 LC
        b[36] = (byte) s.thresholds[0]; // 41 LNC
        b[37] = 0x01;                   // 42 positive hysteresis
        b[38] = 0x01;                   // 43 negative hysteresis
        b[39] = 0x00;                   // 44 reserved
        b[40] = 0x00;                   // 45 reserved
        b[41] = 0x00;                   // 46 OEM
        b[42] = (byte) (0xC0 | id.length); // 47 id string type/length
        System.arraycopy(id, 0, b, 43, id.length);
        return withHeader(0x01, b);
    }

    private static byte[] compactSensorRecord(Sensor s, Module m) {
        byte[] id = s.name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[27 + id.length];
        b[0] = (byte) m.address;        // 5 owner id
        b[1] = 0x00;                    // 6 owner LUN
        b[2] = (byte) s.number;         // 7
        b[3] = (byte) m.entityId;       // 8
        b[4] = (byte) m.entityInstance; // 9
        b[5] = 0x63;                    // 10 initialization
        b[6] = 0x40;                    // 11 capabilities: auto re-arm, no thresholds
        b[7] = (byte) s.sensorType;     // 12 0xF0 hot swap
        b[8] = 0x6F;                    // 13 sensor-specific discrete
        b[9] = (byte) 0xFF;             // 14-15 assertion mask: M0..M7
        b[10] = 0x00;
        b[11] = 0x00;                   // 16-17 deassertion mask
        b[12] = 0x00;
        b[13] = (byte) 0xFF;            // 18-19 reading mask M0..M7
        b[14] = 0x00;
        b[15] = (byte) 0xC0;            // 20 units 1: no analog reading
        b[16] = 0x00;                   // 21 base unit
        b[17] = 0x00;                   // 22 modifier
        b[18] = 0x01;                   // 23 sharing: one sensor
        b[19] = 0x00;                   // 24
        b[20] = 0x00;                   // 25 positive hysteresis
        b[21] = 0x00;                   // 26 negative hysteresis
        b[22] = 0x00;                   // 27-29 reserved
        b[23] = 0x00;
        b[24] = 0x00;
        b[25] = 0x00;                   // 30 OEM
        b[26] = (byte) (0xC0 | id.length); // 31 id string type/length
        System.arraycopy(id, 0, b, 27, id.length);
        return withHeader(0x02, b);
    }

    // ------------------------------------------------------------------ FRU images

    private static void field(java.io.ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(0xC0 | b.length);
        out.write(b, 0, b.length);
    }

    private static byte[] closeArea(java.io.ByteArrayOutputStream out) {
        out.write(0xC1);
        while ((out.size() + 1) % 8 != 0) {
            out.write(0);
        }
        out.write(0); // checksum placeholder
        byte[] a = out.toByteArray();
        a[1] = (byte) (a.length / 8);
        a[a.length - 1] = (byte) checksum(a, 0, a.length - 1);
        return a;
    }

    static int checksum(byte[] b, int off, int len) {
        int sum = 0;
        for (int i = off; i < off + len; i++) {
            sum += b[i] & 0xFF;
        }
        return (-sum) & 0xFF;
    }

    /** Serial and part numbers: digits and "-" only, as the FRU editor's check wants them. */
    private static String serialNumber(Module m) {
        return "2022-" + m.fruId;
    }

    private static String partNumber(Module m) {
        return "100-" + m.fruId;
    }

    private static byte[] boardArea(Module m) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x01);
        out.write(0); // length, set later
        out.write(0); // language English
        int minutes = 14_000_000; // manufacturing date, minutes since 1996-01-01 (2022)
        out.write(minutes & 0xFF);
        out.write((minutes >> 8) & 0xFF);
        out.write((minutes >> 16) & 0xFF);
        field(out, "Stand-in Labs");
        field(out, m.name);
        field(out, serialNumber(m));
        field(out, partNumber(m));
        out.write(0xC0); // FRU file id: empty
        return closeArea(out);
    }

    private static byte[] productArea(Module m) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x01);
        out.write(0);
        out.write(0);
        field(out, "Stand-in Labs");
        field(out, m.name);
        field(out, partNumber(m));
        field(out, "1.0");
        field(out, serialNumber(m));
        out.write(0xC0); // asset tag: empty
        out.write(0xC0); // FRU file id: empty
        return closeArea(out);
    }

    /** A PICMG multirecord: header + manufacturer id, record id, version 0, payload. */
    private static byte[] picmgRecord(int recordId, byte[] payload, boolean last) {
        byte[] r = new byte[10 + payload.length];
        r[0] = (byte) 0xC0;
        r[1] = (byte) (0x02 | (last ? 0x80 : 0));
        r[2] = (byte) (5 + payload.length);
        r[5] = (byte) PICMG_ID;
        r[6] = (byte) (PICMG_ID >> 8);
        r[7] = (byte) (PICMG_ID >> 16);
        r[8] = (byte) recordId;
        r[9] = 0x00;
        System.arraycopy(payload, 0, r, 10, payload.length);
        r[3] = (byte) checksum(r, 5, 5 + payload.length);
        r[4] = (byte) checksum(r, 0, 4);
        return r;
    }

    private List<byte[]> multiRecords(Module m) {
        List<byte[]> recs = new ArrayList<>();
        switch (m.fruId) {
            case FRU_CARRIER:
                recs.add(picmgRecord(0x22, carrierInformation(), false));
                recs.add(picmgRecord(0x18, carrierP2p(), false));
                recs.add(picmgRecord(0x2C, clockP2p(), false));
                recs.add(picmgRecord(0x20, partitions(), false));
                recs.add(picmgRecord(0x25, powerPolicy(), false));
                recs.add(picmgRecord(0x26, activation(), true));
                break;
            case FRU_AMC1:
                recs.add(picmgRecord(0x16, new byte[] {(byte) m.current}, false));
                recs.add(picmgRecord(0x19, amcP2p(true), true));
                break;
            case FRU_AMC2:
                recs.add(picmgRecord(0x16, new byte[] {(byte) m.current}, false));
                recs.add(picmgRecord(0x19, amcP2p(false), true));
                break;
            case FRU_PM1:
                recs.add(picmgRecord(0x27, new byte[] {(byte) m.current, (byte) (m.current >> 8)}, true));
                break;
            default:
                break;
        }
        return recs;
    }

    /**
     * Carrier information 0x22: carrier number, slot count (bit 7 landscape), then per slot
     * site number, site type, slot number, tier, Y LE, X LE.
     */
    private byte[] carrierInformation() {
        int[][] slots = {
            // site#, type, slot, tier, y, x
            {1, 10, 1, 1, 0, 0},     // MCH1
            {1, 7, 2, 1, 0, 30},     // AMC1
            {2, 7, 3, 1, 0, 60},     // AMC2
            {3, 7, 4, 1, 0, 90},     // AMC3 (empty)
            {4, 7, 5, 1, 0, 120},    // AMC4 (empty)
            {1, 4, 6, 1, 0, 150},    // CU1
            {1, 11, 7, 1, 0, 180},   // PM1
        };
        byte[] p = new byte[2 + 8 * slots.length];
        p[0] = 0x00;                 // carrier number
        p[1] = (byte) slots.length;  // portrait, slot count
        for (int i = 0; i < slots.length; i++) {
            int o = 2 + 8 * i;
            p[o] = (byte) slots[i][0];
            p[o + 1] = (byte) slots[i][1];
            p[o + 2] = (byte) slots[i][2];
            p[o + 3] = (byte) slots[i][3];
            p[o + 4] = (byte) slots[i][4];
            p[o + 5] = (byte) (slots[i][4] >> 8);
            p[o + 6] = (byte) slots[i][5];
            p[o + 7] = (byte) (slots[i][5] >> 8);
        }
        return p;
    }

    /**
     * FRU information partition 0x20: count, then per partition offset / 16 and length (LE16):
     * FRU 253 at 0, FRU 254 at SHELF_OFFSET of the 8192-byte backplane image.
     */
    private static byte[] partitions() {
        int shelf = SHELF_OFFSET >> 4;
        return new byte[] {2, 0, 0, (byte) FRU_CAPACITY, (byte) (FRU_CAPACITY >> 8),
            (byte) shelf, (byte) (shelf >> 8), (byte) FRU_CAPACITY, (byte) (FRU_CAPACITY >> 8)};
    }

    /** Power channel of a module: 1-2 MCH1-2, 3-4 CU1-2, 5-16 AMC1-12; 0 for none. */
    private static int powerChannel(Module m) {
        switch (m.siteType) {
            case 10: return m.siteNumber;
            case 4: return 2 + m.siteNumber;
            case 7: return 4 + m.siteNumber;
            default: return 0;
        }
    }

    /**
     * Power policy 0x25: one descriptor per power module [site, maximum current LE16 (1/10 A),
     * role 0 primary, channel count, channels]: PM1 powers every module with a power channel.
     */
    private byte[] powerPolicy() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0);
        int count = 0;
        for (Module pm : modules.values()) {
            if (pm.siteType == 11) {
                count++;
                java.io.ByteArrayOutputStream channels = new java.io.ByteArrayOutputStream();
                for (Module m : modules.values()) {
                    if (powerChannel(m) > 0) {
                        channels.write(powerChannel(m));
                    }
                }
                out.write(pm.siteNumber);
                out.write(pm.current & 0xFF);
                out.write(pm.current >> 8);
                out.write(0);
                out.write(channels.size());
                out.write(channels.toByteArray(), 0, channels.size());
            }
        }
        byte[] b = out.toByteArray();
        b[0] = (byte) count;
        return b;
    }

    /**
     * Activation and current 0x26: readiness allowance (s), count, per module [site type, site,
     * power channel, current (1/10 A), activation (0x40: by the carrier manager), deactivation].
     */
    private byte[] activation() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(30);
        out.write(0);
        for (Module m : modules.values()) {
            if (powerChannel(m) > 0) {
                out.write(m.siteType);
                out.write(m.siteNumber);
                out.write(powerChannel(m));
                out.write(m.current);
                out.write(0x40);
                out.write(0x40);
            }
        }
        byte[] b = out.toByteArray();
        b[1] = (byte) ((b.length - 2) / 6);
        return b;
    }

    /** One carrier p2p port entry: remote resource, remote port | local port bits 0-2, local port bits 3-4. */
    private static void p2pPort(java.io.ByteArrayOutputStream out, int remoteResource, int remotePort,
                                int localPort) {
        out.write(remoteResource);
        out.write((remotePort & 0x1F) | ((localPort & 0x07) << 5));
        out.write((localPort >> 3) & 0x03);
    }

    /**
     * Carrier p2p connectivity 0x18: descriptors [resource][port count][3 bytes per port].
     * MCH1 fabric A (resource 0x00) port 1 - AMC1 port 0, port 2 - AMC2 port 0;
     * MCH1 fabric D (0x03) port 1 - AMC1 port 4, port 2 - AMC2 port 4; AMC1 (0x81) port 8 - AMC2 port 8.
     */
    private static byte[] carrierP2p() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00);
        out.write(2);
        p2pPort(out, 0x81, 0, 1);
        p2pPort(out, 0x82, 0, 2);
        out.write(0x03);
        out.write(2);
        p2pPort(out, 0x81, 4, 1);
        p2pPort(out, 0x82, 4, 2);
        out.write(0x81);
        out.write(1);
        p2pPort(out, 0x82, 8, 8);
        return out.toByteArray();
    }

    /**
     * Clock p2p connectivity 0x2C: resource count, then per resource [resource (bit 6 AMC)]
     * [clock count][local clock, remote clock, remote resource]. AMC1 TCLKA - MCH1 CLK1,
     * AMC1 FCLKA - MCH1 CLK3, AMC2 TCLKA - MCH1 CLK2, AMC2 FCLKA - MCH1 CLK3.
     */
    private static byte[] clockP2p() {
        return new byte[] {
            2,
            0x41, 2, 1, 1, 0x01, 5, 5, 0x01,
            0x42, 2, 1, 2, 0x01, 5, 5, 0x01,
        };
    }

    /**
     * AMC p2p connectivity 0x19: GUID count 0, record type (bit 7 AMC module), channel count,
     * channel descriptors (4 x 5-bit lane ports), link descriptors (5 bytes).
     */
    private static byte[] amcP2p(boolean cpu) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0);      // no GUIDs
        out.write(0x80);   // AMC module, device id 0
        int[][] channels = cpu
            ? new int[][] {{0, 31, 31, 31}, {4, 5, 6, 7}, {8, 31, 31, 31}}
            : new int[][] {{0, 31, 31, 31}, {4, 31, 31, 31}, {8, 31, 31, 31}};
        out.write(channels.length);
        for (int[] c : channels) {
            int v = c[0] | c[1] << 5 | c[2] << 10 | c[3] << 15;
            out.write(v & 0xFF);
            out.write((v >> 8) & 0xFF);
            out.write((v >> 16) & 0xFF);
        }
        // link descriptors: channel id, lanes, link type (0x05 Ethernet, 0x02 PCIe), ext, group
        int[][] links = cpu
            ? new int[][] {{0, 0x1, 0x05, 0x1}, {1, 0xF, 0x02, 0x0}, {2, 0x1, 0x05, 0x1}}
            : new int[][] {{0, 0x1, 0x05, 0x1}, {1, 0x1, 0x05, 0x1}, {2, 0x1, 0x05, 0x1}};
        for (int[] l : links) {
            long v = l[0] | (long) l[1] << 8 | (long) l[2] << 12 | (long) l[3] << 20;
            out.write((int) (v & 0xFF));
            out.write((int) ((v >> 8) & 0xFF));
            out.write((int) ((v >> 16) & 0xFF));
            out.write(0);  // grouping id
            out.write(0);  // asymmetric match
        }
        return out.toByteArray();
    }

    /** Builds the FRU image: common header, board area, product area, PICMG multirecords. */
    byte[] buildFruImage(Module m) {
        byte[] board = boardArea(m);
        byte[] product = productArea(m);
        List<byte[]> recs = multiRecords(m);
        byte[] img = new byte[FRU_CAPACITY];
        Arrays.fill(img, (byte) 0xFF);
        int boardOff = 8;
        int productOff = boardOff + board.length;
        int multiOff = productOff + product.length;
        img[0] = 0x01;
        img[1] = 0;
        img[2] = 0;
        img[3] = (byte) (boardOff / 8);
        img[4] = (byte) (productOff / 8);
        img[5] = (byte) (recs.isEmpty() ? 0 : multiOff / 8);
        img[6] = 0;
        img[7] = (byte) checksum(img, 0, 7);
        System.arraycopy(board, 0, img, boardOff, board.length);
        System.arraycopy(product, 0, img, productOff, product.length);
        int o = multiOff;
        for (byte[] r : recs) {
            System.arraycopy(r, 0, img, o, r.length);
            o += r.length;
        }
        return img;
    }
}
