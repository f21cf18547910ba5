// Stand-in for the MCH device (MicroTCA carrier hub) -- NOT part of the product.
// A small IPMI-over-LAN responder (RMCP/UDP, ASF ping, IPMI 1.5 sessions with auth type none,
// Send Message bridging) answering from the simulated chassis in Chassis. While the MCH reboots
// (after a cold reset of FRU 0) it answers nothing and its sessions are gone.
package mchstub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The MCH stand-in: a daemon thread answering RMCP datagrams on one UDP address/port.
 * Start with {@link #start(String, int)}, stop with {@link #close()}.
 */
public final class MchStandIn implements AutoCloseable {

    /** Largest datagram the client can receive. */
    static final int MAX_DATAGRAM = 128;

    private static final class Session {
        final long id;
        long nextSeq = 1;

        Session(long id) {
            this.id = id;
        }
    }

    private final DatagramSocket socket;
    private final Chassis chassis = new Chassis();
    private final Responder responder = new Responder(chassis);
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger requests = new AtomicInteger();
    private final Thread thread;
    private volatile boolean running = true;
    private volatile int replyDelayMillis = 0;
    private final boolean trace = Boolean.getBoolean("mchstub.trace");

    private MchStandIn(DatagramSocket socket) {
        this.socket = socket;
        this.thread = new Thread(this::run, "mch-stand-in " + socket.getLocalSocketAddress());
        this.thread.setDaemon(true);
    }

    /** Binds the UDP socket and starts the daemon thread that answers requests. */
    public static MchStandIn start(String bindAddress, int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
        MchStandIn standIn = new MchStandIn(socket);
        standIn.thread.start();
        return standIn;
    }

    /** The live chassis model. */
    public Chassis chassis() {
        return chassis;
    }

    /** Delay before each IPMI reply (not the ASF pong); 0 by default. */
    public void setReplyDelayMillis(int millis) {
        replyDelayMillis = millis;
    }

    /** Number of IPMI requests answered so far. */
    public int requestCount() {
        return requests.get();
    }

    /** Number of open sessions. */
    public int sessionCount() {
        return sessions.size();
    }

    @Override
    public void close() {
        running = false;
        socket.close();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Args: [bind address, default 127.0.0.1] [port, default 623]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 623;
        MchStandIn standIn = start(address, port);
        System.out.println("MCH stand-in (simulated MicroTCA chassis) listening on UDP " + address + ":" + port);
        // A manual run simulates the modules coming up: a few seconds after a manager opens its
        // first session (after its first SEL pass), every module reports M4 through a hot-swap event.
        int[] modules = {Chassis.FRU_MCH1, Chassis.FRU_AMC1, Chassis.FRU_AMC2, Chassis.FRU_AMC3, Chassis.FRU_CU1,
            Chassis.FRU_PM1};
        while (standIn.thread.isAlive()) {
            while (standIn.sessionCount() == 0) {
                Thread.sleep(500);
            }
            Thread.sleep(8000);
            for (int fruId : modules) {
                standIn.chassis().setHotSwapState(fruId, 4);
            }
            while (standIn.sessionCount() > 0) {
                Thread.sleep(500);
            }
        }
    }

    // ------------------------------------------------------------------ receive loop

    private void run() {
        byte[] buf = new byte[512];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (SocketException e) {
                break; // closed
            } catch (IOException e) {
                continue;
            }
            try {
                byte[] reply = answer(packet.getData(), packet.getLength());
                if (reply != null) {
                    if (reply.length > MAX_DATAGRAM) {
                        System.err.println("mch stand-in: reply of " + reply.length + " bytes dropped");
                        continue;
                    }
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (running) {
                    System.err.println("mch stand-in: " + e);
                }
            }
        }
    }

    private static int u(byte[] d, int i) {
        return d[i] & 0xFF;
    }

    private static long le32(byte[] d, int i) {
        return u(d, i) | u(d, i + 1) << 8 | u(d, i + 2) << 16 | (long) u(d, i + 3) << 24;
    }

    private static void putLe32(byte[] d, int i, long v) {
        d[i] = (byte) v;
        d[i + 1] = (byte) (v >> 8);
        d[i + 2] = (byte) (v >> 16);
        d[i + 3] = (byte) (v >> 24);
    }

    /** Returns the reply datagram, or null when nothing is to be sent. */
    byte[] answer(byte[] d, int len) {
        if (len < 4 || u(d, 0) != 0x06 || chassis.isRebooting()) {
            return null;
        }
        int rmcpClass = u(d, 3);
        if ((rmcpClass & 0x80) != 0) {
            return null; // RMCP acknowledge
        }
        if (rmcpClass == 0x06) {
            return asfPong(d, len);
        }
        if (rmcpClass != 0x07 || len < 14 + 7) {
            return null;
        }
        if (u(d, 4) != 0x00) {
            return null; // only auth type NONE
        }
        // The session sequence number in bytes 5 to 8 is never read here, so requests with any
        // number are answered; an IPMI 1.5 BMC drops a request whose number falls outside its
        // window of accepted values.
        long sid = le32(d, 9);
        int msgLen = u(d, 13);
        if (14 + msgLen > len || msgLen < 7) {
            return null;
        }
        byte[] msg = new byte[msgLen];
        System.arraycopy(d, 14, msg, 0, msgLen);
        Session session = sessions.get(sid);
        if (sid != 0 && session == null) {
            return null; // unknown session
        }
        if (sid == 0) {
            int netFn = u(msg, 1) >> 2;
            int cmd = u(msg, 5);
            if (netFn != 0x06 || cmd < 0x38 || cmd > 0x3A) {
                return null; // outside a session only the set-up commands are answered
            }
        }
        byte[] rsp = ipmb(msg, msgLen, session, true);
        if (chassis.isRebooting()) {
            sessions.clear(); // the reset is answered, then the MCH goes down
        }
        if (rsp == null) {
            return null;
        }
        requests.incrementAndGet();
        if (replyDelayMillis > 0) {
            try {
                Thread.sleep(replyDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] out = new byte[14 + rsp.length];
        out[0] = 0x06;
        out[1] = 0x00;
        out[2] = (byte) 0xFF;
        out[3] = 0x07;
        out[4] = 0x00;
        long seq = 0;
        if (session != null) {
            synchronized (session) {
                seq = session.nextSeq++;
                if (session.nextSeq > 0xFFFFFFFFL) {
                    session.nextSeq = 1;
                }
            }
        }
        putLe32(out, 5, seq);
        putLe32(out, 9, sid);
        out[13] = (byte) rsp.length;
        System.arraycopy(rsp, 0, out, 14, rsp.length);
        if (trace) {
            System.out.println("mch stand-in: " + hex(d, len) + " -> " + hex(out, out.length));
        }
        return out;
    }

    /** ASF presence pong, 28 bytes. */
    private static byte[] asfPong(byte[] d, int len) {
        if (len < 12 || u(d, 8) != 0x80) {
            return null;
        }
        byte[] p = new byte[28];
        p[0] = 0x06;
        p[1] = 0x00;
        p[2] = d[2];
        p[3] = 0x06;
        System.arraycopy(d, 4, p, 4, 4); // enterprise number as sent
        p[8] = 0x40;                     // presence pong
        p[9] = d[9];                     // message tag
        p[10] = 0x00;
        p[11] = 0x10;                    // data length
        // IANA enterprise number and OEM defined (zero), supported entities: IPMI, interactions: none
        p[20] = (byte) 0x81;
        return p;
    }

    private static boolean checksumsOk(byte[] m, int len) {
        return Chassis.checksum(m, 0, 2) == u(m, 2) && Chassis.checksum(m, 3, len - 4) == u(m, len - 1);
    }

    /**
     * Answers one IPMB request (m[0..len)); Send Message is unwrapped and the inner response is
     * nested in the Send Message response. Returns null when the request is to be dropped.
     */
    private byte[] ipmb(byte[] m, int len, Session session, boolean outermost) {
        if (len < 7 || !checksumsOk(m, len)) {
            return null;
        }
        int rsAddr = u(m, 0);
        int netFn = u(m, 1) >> 2;
        int rsLun = u(m, 1) & 0x03;
        int rqAddr = u(m, 3);
        int seqLun = u(m, 4);
        int cmd = u(m, 5);
        byte[] data = new byte[len - 7];
        System.arraycopy(m, 6, data, 0, data.length);

        byte[] rspData;
        if (netFn == 0x06 && cmd == 0x34) {
            rspData = sendMessage(data, session);
        } else if (netFn == 0x06 && cmd >= 0x38 && cmd <= 0x3C) {
            rspData = outermost ? sessionCommand(cmd, data, session)
                : new byte[] {(byte) Responder.CC_INVALID_COMMAND};
        } else {
            rspData = responder.handle(netFn, cmd, rsAddr, data);
        }
        if (rspData == null) {
            return null;
        }
        byte[] r = new byte[7 + rspData.length];
        r[0] = (byte) rqAddr;
        r[1] = (byte) (((netFn | 1) << 2) | (seqLun & 0x03));
        r[2] = (byte) Chassis.checksum(r, 0, 2);
        r[3] = (byte) rsAddr;
        r[4] = (byte) ((seqLun & 0xFC) | rsLun);
        r[5] = (byte) cmd;
        System.arraycopy(rspData, 0, r, 6, rspData.length);
        r[r.length - 1] = (byte) Chassis.checksum(r, 3, r.length - 4);
        return r;
    }

    /** Send Message: [channel, inner IPMB request]; the answer is [CC, inner IPMB response]. */
    private byte[] sendMessage(byte[] data, Session session) {
        if (data.length < 1 + 7) {
            return new byte[] {(byte) Responder.CC_LENGTH};
        }
        int innerLen = data.length - 1;
        byte[] inner = new byte[innerLen];
        System.arraycopy(data, 1, inner, 0, innerLen);
        int target = u(inner, 0);
        if (!responder.knowsAddress(target)) {
            return new byte[] {(byte) 0x83}; // NAK on write: nobody at that IPMB address
        }
        byte[] innerRsp = ipmb(inner, innerLen, session, false);
        if (innerRsp == null) {
            return new byte[] {(byte) 0x83};
        }
        byte[] r = new byte[1 + innerRsp.length];
        System.arraycopy(innerRsp, 0, r, 1, innerRsp.length);
        return r;
    }

    /** IPMI 1.5 session commands (auth type NONE only). */
    private byte[] sessionCommand(int cmd, byte[] data, Session session) {
        switch (cmd) {
            case 0x38: // Get Channel Authentication Capabilities
                return new byte[] {0x00, 0x01, 0x01, 0x14, 0x00, 0x00, 0x00, 0x00, 0x00};
            case 0x39: { // Get Session Challenge
                if (data.length >= 1 && u(data, 0) != 0x00) {
                    return new byte[] {(byte) Responder.CC_INVALID_DATA};
                }
                byte[] r = new byte[21];
                for (int i = 1; i < 21; i++) {
                    r[i] = (byte) (0x21 + random.nextInt(0x5E)); // printable, never zero
                }
                return r;
            }
            // Only the auth type byte of the request is checked here, and every caller gets an
            // administrator session; an IPMI 1.5 BMC also checks the challenge string against the
            // one it issued and honours the privilege level asked for.
            case 0x3A: { // Activate Session
                if (data.length >= 1 && u(data, 0) != 0x00) {
                    return new byte[] {(byte) Responder.CC_INVALID_DATA};
                }
                long id;
                do {
                    id = random.nextInt() & 0xFFFFFFFFL;
                } while (id == 0 || sessions.containsKey(id));
                sessions.put(id, new Session(id));
                byte[] r = new byte[11];
                r[1] = 0x00;
                putLe32(r, 2, id);
                putLe32(r, 6, 1);  // first sequence number the client should send
                r[10] = 0x04;      // administrator
                return r;
            }
            // Any nonzero level asked for is granted as is, even with no session ID in the
            // request; an IPMI 1.5 BMC refuses a level above the session's maximum.
            case 0x3B: // Set Session Privilege Level
                if (session == null) {
                    return new byte[] {(byte) Responder.CC_WRONG_STATE};
                }
                return new byte[] {0x00, (byte) (data.length > 0 && (data[0] & 0x0F) != 0 ? data[0] & 0x0F : 0x04)};
            case 0x3C: { // Close Session
                long id = data.length >= 4 ? le32(data, 0) : (session == null ? 0 : session.id);
                if (sessions.remove(id) == null) {
                    return new byte[] {(byte) 0x87}; // invalid session id
                }
                return new byte[] {0x00};
            }
            default:
                return new byte[] {(byte) Responder.CC_INVALID_COMMAND};
        }
    }

    private static String hex(byte[] d, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02x", d[i] & 0xFF));
            if (i == 3 || i == 13) {
                sb.append('|');
            } else {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }
}
