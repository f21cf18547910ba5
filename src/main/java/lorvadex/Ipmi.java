/*
 * Holds an RMCP connection to one IPv4 peer and turns raw IPMI codes into readable text for logs.
 * A caller builds the object from a ConfigurationDB, calls init to open the socket and confirm
 * RMCP support, exchanges messages with sendMessage and execute, and ends with terminate, which
 * closes the socket. The connection field is the only instance state, and every network call goes
 * through it. The static describe methods form a separate, stateless layer: describeMessage dumps
 * a message using describeNetfn and describeCommand, and describeSensorEvent splits sensor event
 * bytes and hands sensor-specific offsets to describeEventData.
 */
package lorvadex;

import app.log.DebugLog;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Each instance owns one RmcpClient, so two peers need two instances. The static describe methods
 * touch no instance state and can be called without opening anything.
 */
public class Ipmi {

    /**
     * Resolved once, when the class loads, to the module index for IPMI message debugging. init
     * and terminate pass it to isDebugEnabled so that their diagnostics print only when that
     * module is switched on.
     */
    private static final int ipmiDebugFlag = DebugLog.indexOfModule("IPMI_MESSAGE");
    // names of the entity IDs, indexed by the ID
    public static final String[] entityTypeNames = new String[] {
            "unspecified", "other", "unknown", "processor", "disk or disk bay", "peripheral bay",
            "system management module", "system board", "memory module", "processor module", "power supply",
            "add-in card", "front panel board", "back panel board", "power system board", "drive backplane",
            "system internal expansion board", "other system board", "processor board", "power unit / power domain",
            "power module", "power management", "chassis back panel board", "system chassis", "sub-chassis",
            "other chassis board", "disk drive bay", "peripheral bay", "device bay", "fan / cooling device",
            "cooling unit", "cable / interconnect", "memory device", "system management software", "BIOS",
            "operating system", "system bus", "group", "remote management communication device",
            "external environment", "battery"
    };

    /**
     * Sends, receives and closing the socket go through this client.
     */
    private RmcpClient connection;

    /**
     * Creates the client from the configuration without opening it, so nothing touches the network
     * until init runs.
     */
    public Ipmi(ConfigurationDB confDB) {
        // The configuration is handed straight to the client; this class keeps no reference to it.
        connection = new RmcpClient(confDB);
    }

    /*
     * ipmi: open the connection and check that the peer supports RMCP
     */
    public boolean init(String ipv4Address) {
        // Holds the boolean returned by connection.open; only a true value lets init go on to
        // query RMCP support.
        boolean nobodyReachable = false;
        // Stays false unless the support query actually runs and succeeds, so a failed open also
        // counts as no support in the check below.
        boolean ipmiSupported = false;
        try {
            // An unresolvable address or a socket failure is reported on standard error, not
            // through DebugLog, and init returns false at once without reaching the support check
            // or the close below.
            nobodyReachable = connection.open(ipv4Address);
        } catch (UnknownHostException e) {
            System.err.format("Ipmi.init(%s): unknown host (%s)\n", ipv4Address, e.toString());
            return false;
        } catch (SocketException e) {
            System.err.format("Ipmi.init(%s): socket exception (%s)\n", ipv4Address, e.toString());
            return false;
        }
        // getSupport is called only after open returned true, so no probe is sent over a
        // connection that did not open.
        if (nobodyReachable)
            ipmiSupported = connection.getSupport();

        // Either flag being false fails init. For example, open returns true but getSupport
        // returns false: with debug enabled the log reads isReachable=yes hasRmcpSupport=no, then
        // the socket is closed and false is returned.
        if (!nobodyReachable || !ipmiSupported) {
            // The message is built only when debugging is on, so a disabled module costs just the
            // flag check.
            if (DebugLog.isDebugEnabled(ipmiDebugFlag))
                DebugLog.error("Ipmi.init: nobody there and/or no ipmi support isReachable=%s hasRmcpSupport=%s\n",
                                (nobodyReachable ? "yes" : "no"), (ipmiSupported ? "yes" : "no"));
            // Closing here means a false return from this path leaves the client's socket closed,
            // not half-open.
            connection.closeSocket();
            // false means the peer cannot be used; true is returned only when both the open result
            // and the support check were true.
            return false;
        }
        return true;
    }

    /*
     * termination
     */
    public boolean terminate() {
        // Logged only when IPMI message debugging is on; the close below runs either way.
        if (DebugLog.isDebugEnabled(ipmiDebugFlag))
            DebugLog.info("Ipmi.Term\n");
        // The whole teardown is this close; terminate returns true whatever the client does here.
        connection.closeSocket();
        return true;
    }

    /**
     * Sends the message using the length the message itself reports; the boolean comes straight
     * from connection.send.
     */
    public boolean sendMessage(IpmiMessage msg) {
        // The length is read from the message at send time, so it must already hold its final
        // content.
        int length = msg.getLength();
        return connection.send(msg, length);
    }

    /**
     * Despite its name, it only receives: connection.receive fills msg, and the method returns
     * msg.getPosition() read afterwards. Any IOException from receive passes through to the
     * caller.
     */
    public int execute(IpmiMessage msg) throws IOException {
        // This starting 0 is always overwritten by the position read after receive.
        int length = 0;
        connection.receive(msg);
        length = msg.getPosition();
        return length;
    }

    // APP request/response carrying a "send message" command
    private static boolean isSendMessage(int netfn, int cmd) {
        // The APP request (0x06) and APP response (0x07) netfns share command numbers, and 0x34 is
        // the entry describeCommand names IPMI_CMD_SEND_MESSAGE. Any other netfn or command gives
        // false.
        if ((netfn == 0x06 || netfn == 0x07) && cmd == 0x34)
            return true;
        return false;
    }

    /**
     * Builds one log line for a message: a direction tag, the outer netfn and command with their
     * names, then a hex dump of at most 32 bytes. When the outer command is a send message, the
     * dump also labels the netfn and command bytes of up to two nested messages.
     */
    public static String describeMessage(IpmiMessage msg, boolean isRequest) {
        // The result ends with a newline and may hold more lines, one per nested message found, so
        // callers can print it as is.
        StringBuilder sb = new StringBuilder();
        sb.append("<IPMI>");
        // isRequest only picks the arrow direction of the tag; it does not change how the bytes
        // are decoded.
        if (isRequest)
            sb.append("[SMS]->[CM] ");
        else
            sb.append("[SMS]<-[CM] ");

        // Both names come from the message's own netfn and command getters. These values are
        // passed to describeNetfn as they are, while the nested netfn bytes in the dump below are
        // shifted first.
        sb.append( String.format("netfn 0x%x [%s] cmd 0x%x [%s]  ",
                msg.getNetFn(), describeNetfn(msg.getNetFn()),
                msg.getCommand(), describeCommand(msg.getNetFn(), msg.getCommand())) );

        // Caps the dump at 32 bytes. A message with getMsgLength() of 10 dumps 10 bytes; one of 60
        // dumps 32.
        int bytesIpmiMessage = 32;
        if (msg.getMsgLength() < 32)
            bytesIpmiMessage = msg.getMsgLength();
        // Turns on labelling of nested messages only for an outer send message; the flag is
        // cleared below once a nested command is not a send message too.
        boolean showCommand = isSendMessage(msg.getNetFn(), msg.getCommand());
        // Counts the nested messages labelled so far, giving the {#1} and {#2} tags.
        int showNextCommand = 0;
        boolean showNetfn = false;
        boolean showCmd = false;
        // Keeps the decoded netfn from offset 8 or 15 so that the command byte found four
        // positions later can be named against it.
        int netfn = 0;
        int cmd = 0;
        for (int i = 0; i < bytesIpmiMessage; ++i) {
            // Despite its name, cmd holds every dumped byte, masked to 0..255 so that the shift
            // and the lookups below never see a negative value.
            cmd = msg.getByte(i) & 0xff;
            // Both markers are reset for each byte, so only the four fixed offsets below are ever
            // labelled.
            showNetfn = false;
            showCmd = false;
            if (showCommand) {
                // byte offsets of netfn and cmd of the embedded messages
                if (i == 8 || i == 15)
                    showNetfn = true;
                // A dump shorter than 13 bytes never reaches offset 12, so a nested netfn may be
                // labelled without a command after it.
                if (i == 12 || i == 19)
                    showCmd = true;
            }
            if (showNetfn) {
                // Starts a new indented line for each nested message, numbered from 1.
                ++showNextCommand;
                sb.append(String.format("\n      +---> {#%d}: netfn ", showNextCommand));
            }
            if (showCmd)
                sb.append("cmd ");
            // Every byte is printed as two hex digits; the byte cast still prints a masked value
            // such as 0xc8 as 0xc8, because a negative byte is shown in unsigned form.
            sb.append(String.format("0x%02x ", (byte)cmd));
            if (showNetfn) {
                // The upper six bits of the netfn/LUN byte hold the netfn, and the shift drops the
                // two LUN bits. For example, 0x18 >> 2 is 0x06, named IPMI_NETFN_APP_REQ.
                netfn = (cmd >> 2);
                sb.append(String.format("[%s] ", describeNetfn(netfn)));
            }
            if (showCmd) {
                // Uses the netfn decoded at offset 8 or 15, not the outer one, so the nested
                // command is looked up in its own table.
                sb.append(String.format("[%s] ", describeCommand(netfn, cmd)));
                // If the nested command is not itself a send message, labelling stops, so offsets
                // 15 and 19 are marked only when the message at offsets 8 and 12 is a further send
                // message. For example, byte 8 = 0x18 and byte 12 = 0x34 keep labelling on.
                if (!isSendMessage(netfn, cmd))
                    showCommand = false;
            }
        }
        // The newline is appended even when no bytes were dumped, so each call yields one complete
        // log entry.
        sb.append("\n");
        return sb.toString();
    }

    /*
     * return string describing the completion code
     */
    public static String describeCompletionCode(int code) {
        // Maps a completion code to fixed text; any value not listed, including negatives and
        // other codes above 0xFF, gets the unknown-code text.
        switch (code) {
        // 0x00 is the only code with a success text; every other listed code describes a failure.
        case 0x00:
            return "command completed normally";
        case 0xC0:
            return "node busy";
        case 0xC1:
            return "invalid command";
        case 0xC2:
            return "invalid command for LUN";
        case 0xC3:
            return "timeout while processing command";
        case 0xC4:
            return "out of memory space";
        case 0xC5:
            return "invalid reservation id";
        case 0xC6:
            return "request data truncated";
        case 0xC7:
            return "invalid request data length";
        case 0xC8:
            return "data field length limit exceeded";
        case 0xC9:
            return "parameter out of range";
        case 0xCA:
            return "cannot return number of bytes";
        case 0xCB:
            return "invalid sensor, data or record";
        case 0xCC:
            return "invalid data field";
        case 0xCD:
            return "invalid sensor command";
        case 0xCE:
            return "response could not be provided";
        case 0xCF:
            return "cannot execute duplicated request";
        case 0xD0:
            return "no response - SDR update";
        case 0xD1:
            return "no response - firmware update";
        case 0xD2:
            return "no response - BMC initialization";
        case 0xD3:
            return "destination not available";
        case 0xD4:
            return "insufficient privilege level";
        case 0xD5:
            return "invalid state for command";
        // This value is wider than a single byte, so it can only match when a caller passes it as
        // a full int.
        case 0x4242:
            return "transfer aborted";
        case 0xFF:
            return "unspecified error";
        }
        return "*** unknown error code ***";
    }

    /**
     * Names a netfn value. Within each listed pair the even value is named as a request and the
     * odd value as a response. Unlisted values, such as 0x0e to 0x2b, get the text "netfn n/a".
     */
    private static String describeNetfn(int netfn) {
        // Expects the netfn value itself, not the netfn/LUN byte; describeMessage shifts nested
        // bytes right by two before calling.
        switch (netfn) {
        case 0x00:
            return "IPMI_NETFN_CHASSIS_REQ";
        case 0x01:
            return "IPMI_NETFN_RSP";
        case 0x02:
            return "IPMI_NETFN_BRIDGE_REQ";
        case 0x03:
            return "IPMI_NETFN_BRIDGE_RSP";
        case 0x04:
            return "IPMI_NETFN_SENSEVT_REQ";
        case 0x05:
            return "IPMI_NETFN_SENSEVT_RSP";
        case 0x06:
            return "IPMI_NETFN_APP_REQ";
        case 0x07:
            return "IPMI_NETFN_APP_RSP";
        case 0x08:
            return "IPMI_NETFN_FIRMWARE_REQ";
        case 0x09:
            return "IPMI_NETFN_FIRMWARE_RSP";
        case 0x0a:
            return "IPMI_NETFN_STORAGE_REQ";
        case 0x0b:
            return "IPMI_NETFN_STORAGE_RSP";
        case 0x0c:
            return "IPMI_NETFN_TRANSP_REQ";
        case 0x0d:
            return "IPMI_NETFN_TRANSP_RSP";
        case 0x2c:
            return "IPMI_NETFN_GRP_EXT_REQ";
        case 0x2d:
            return "IPMI_NETFN_GRP_EXT_RSP";
        case 0x2e:
            return "IPMI_NETFN_OEM_REQ";
        case 0x2f:
            return "IPMI_NETFN_OEM_RSP";
        case 0x30:
            return "IPMI_NETFN_CONTR0_REQ";
        case 0x31:
            return "IPMI_NETFN_CONTR0_RSP";
        case 0x32:
            return "IPMI_NETFN_CONTR1_REQ";
        case 0x33:
            return "IPMI_NETFN_CONTR1_RSP";
        case 0x34:
            return "IPMI_NETFN_CONTR2_REQ";
        case 0x35:
            return "IPMI_NETFN_CONTR2_RSP";
        case 0x36:
            return "IPMI_NETFN_CONTR3_REQ";
        case 0x37:
            return "IPMI_NETFN_CONTR3_RSP";
        case 0x38:
            return "IPMI_NETFN_CONTR4_REQ";
        case 0x39:
            return "IPMI_NETFN_CONTR4_RSP";
        case 0x3a:
            return "IPMI_NETFN_CONTR5_REQ";
        case 0x3b:
            return "IPMI_NETFN_CONTR5_RSP";
        case 0x3c:
            return "IPMI_NETFN_CONTR6_REQ";
        case 0x3d:
            return "IPMI_NETFN_CONTR6_RSP";
        case 0x3e:
            return "IPMI_NETFN_CONTR7_REQ";
        case 0x3f:
            return "IPMI_NETFN_CONTR7_RSP";
        }
        return "netfn n/a";
    }

    /**
     * Looks a command up in two steps: first the netfn picks a table, then the command picks the
     * name. Both values of a request/response pair share a table, so (0x06, 0x01) and (0x07, 0x01)
     * both give IPMI_CMD_GET_DEVICE_ID. A known netfn with an unknown command, such as (0x06,
     * 0x50), breaks out and ends at "cmd n/a".
     */
    public static String describeCommand(int netfn, int cmd) {
        // The order of the case blocks does not matter: each pair appears once, and every block
        // ends in a return or a break.
        switch (netfn) {
        // The chassis pair. Command numbers 0x0a to 0x0e have no entry, so only 0x0f is listed
        // past 0x09.
        case 0x00:
        case 0x01:
        {
            switch (cmd) {
            case 0x00:
                return "IPMI_CMD_GET_CHASSIS_CAPABILITIES";
            case 0x01:
                return "IPMI_CMD_GET_CHASSIS_STATUS";
            case 0x02:
                return "IPMI_CMD_CHASSIS_CONTROL";
            case 0x03:
                return "IPMI_CMD_CHASSIS_RESET";
            case 0x04:
                return "IPMI_CMD_CHASSIS_IDENTIFY";
            case 0x05:
                return "IPMI_CMD_SET_CHASSIS_CAPABILITIES";
            case 0x06:
                return "IPMI_CMD_SET_POWER_RESTORE_POLICY";
            case 0x07:
                return "IPMI_CMD_GET_SYSTEM_RESTART_CAUSE";
            case 0x08:
                return "IPMI_CMD_SET_SYSTEM_BOOT_OPTIONS";
            case 0x09:
                return "IPMI_CMD_GET_SYSTEM_BOOT_OPTIONS";
            case 0x0f:
                return "IPMI_CMD_GET_POH_COUNTER";
            }
            // Each break leaves the outer switch, so an unmatched command falls through to the
            // final "cmd n/a" and never into the next netfn's table.
            break;
        }
        // The sensor and event pair. Its commands run in groups from 0x00, 0x10 and 0x20, and 0x2c
        // has no entry.
        case 0x04:
        case 0x05:
        {
            switch (cmd) {
            case 0x00:
                return "IPMI_CMD_SET_EVENT_RECEIVER";
            case 0x01:
                return "IPMI_CMD_GET_EVENT_RECEIVER";
            case 0x02:
                return "IPMI_CMD_PLATFORM_EVENT";
            case 0x10:
                return "IPMI_CMD_GET_PEF_CAPABILITIES";
            case 0x11:
                return "IPMI_CMD_ARM_PEF_POSTPONE_TIMER";
            case 0x12:
                return "IPMI_CMD_SET_PEF_CONFIGURATION_PARAMETERS";
            case 0x13:
                return "IPMI_CMD_GET_PEF_CONFIGURATION_PARAMETERS";
            case 0x14:
                return "IPMI_CMD_SET_LAST_PROCESSED_EVENT_ID";
            case 0x15:
                return "IPMI_CMD_GET_LAST_PROCESSED_EVENT_ID";
            case 0x16:
                return "IPMI_CMD_ALERT_IMMEDIATE";
            case 0x17:
                return "IPMI_CMD_PET_ACKNOWLEDGE";
            case 0x20:
                return "IPMI_CMD_GET_DEVICE_SDR_INFO";
            case 0x21:
                return "IPMI_CMD_GET_DEVICE_SDR";
            case 0x22:
                return "IPMI_CMD_RESERVE_DEVICE_SDR_REPOSITORY";
            case 0x23:
                return "IPMI_CMD_GET_SENSOR_READING_FACTORS";
            case 0x24:
                return "IPMI_CMD_SET_SENSOR_HYSTERESIS";
            case 0x25:
                return "IPMI_CMD_GET_SENSOR_HYSTERESIS";
            case 0x26:
                return "IPMI_CMD_SET_SENSOR_THRESHOLD";
            case 0x27:
                return "IPMI_CMD_GET_SENSOR_THRESHOLD";
            case 0x28:
                return "IPMI_CMD_SET_SENSOR_EVENT_ENABLE";
            case 0x29:
                return "IPMI_CMD_GET_SENSOR_EVENT_ENABLE";
            case 0x2a:
                return "IPMI_CMD_REARM_SENSOR_EVENTS";
            case 0x2b:
                return "IPMI_CMD_GET_SENSOR_EVENT_STATUS";
            case 0x2d:
                return "IPMI_CMD_GET_SENSOR_READING";
            case 0x2e:
                return "IPMI_CMD_SET_SENSOR_TYPE";
            case 0x2f:
                return "IPMI_CMD_GET_SENSOR_TYPE";
            }
            break;
        }
        // The APP pair, which includes the send-message command that isSendMessage and
        // describeMessage watch for.
        case 0x06:
        case 0x07:
        {
            switch (cmd) {
            case 0x01:
                return "IPMI_CMD_GET_DEVICE_ID";
            case 0x02:
                return "IPMI_CMD_COLD_RESET";
            case 0x03:
                return "IPMI_CMD_WARM_RESET";
            case 0x04:
                return "IPMI_CMD_GET_SELF_TEST_RESULTS";
            case 0x05:
                return "IPMI_CMD_MANUFACTURING_TEST_ON";
            case 0x06:
                return "IPMI_CMD_SET_ACPI_POWER_STATE";
            case 0x07:
                return "IPMI_CMD_GET_ACPI_POWER_STATE";
            case 0x08:
                return "IPMI_CMD_GET_DEVICE_GUID";
            case 0x22:
                return "IPMI_CMD_RESET_WATCHDOG_TIMER";
            case 0x24:
                return "IPMI_CMD_SET_WATCHDOG_TIMER";
            case 0x25:
                return "IPMI_CMD_GET_WATCHDOG_TIMER";
            case 0x2e:
                return "IPMI_CMD_SET_BMC_GLOBAL_ENABLES";
            case 0x2f:
                return "IPMI_CMD_GET_BMC_GLOBAL_ENABLES";
            case 0x30:
                return "IPMI_CMD_CLEAR_MESSAGE_FLAGS";
            case 0x31:
                return "IPMI_CMD_GET_MESSAGE_FLAGS";
            case 0x32:
                return "IPMI_CMD_ENABLE_MESSAGE_CHANNEL_RECEIVE";
            case 0x33:
                return "IPMI_CMD_GET_MESSAGE";
            // This is the command number that isSendMessage tests, and its name is the one shown
            // for each nested message that makes describeMessage keep labelling.
            case 0x34:
                return "IPMI_CMD_SEND_MESSAGE";
            case 0x35:
                return "IPMI_CMD_READ_EVENT_MESSAGE_BUFFER";
            case 0x36:
                return "IPMI_CMD_GET_BT_INTERFACE_CAPABILITIES";
            case 0x37:
                return "IPMI_CMD_GET_SYSTEM_GUID";
            case 0x38:
                return "IPMI_CMD_GET_CHANNEL_AUTHENTICATION_CAPABILITIES";
            case 0x39:
                return "IPMI_CMD_GET_SESSION_CHALLENGE";
            case 0x3a:
                return "IPMI_CMD_ACTIVATE_SESSION";
            case 0x3b:
                return "IPMI_CMD_SET_SESSION_PRIVILEGE_LEVEL";
            case 0x3c:
                return "IPMI_CMD_CLOSE_SESSION";
            case 0x3d:
                return "IPMI_CMD_GET_SESSION_INFO";
            case 0x3f:
                return "IPMI_CMD_GET_AUTH_CODE";
            case 0x40:
                return "IPMI_CMD_SET_CHANNEL_ACCESS";
            case 0x41:
                return "IPMI_CMD_GET_CHANNEL_ACCESS";
            case 0x42:
                return "IPMI_CMD_GET_CHANNEL_INFO";
            case 0x43:
                return "IPMI_CMD_SET_USER_ACCESS";
            case 0x44:
                return "IPMI_CMD_GET_USER_ACCESS";
            case 0x45:
                return "IPMI_CMD_SET_USER_NAME";
            case 0x46:
                return "IPMI_CMD_GET_USER_NAME";
            case 0x47:
                return "IPMI_CMD_SET_USER_PASSWORD";
            case 0x52:
                return "IPMI_CMD_MASTER_WRITE_READ";
            }
            break;
        }
        // The storage pair, with groups starting at 0x10, 0x20, 0x40 and 0x5a.
        case 0x0a:
        case 0x0b:
        {
            switch (cmd) {
            case 0x10:
                return "IPMI_CMD_GET_FRU_INVENTORY_AREA_INFO";
            case 0x11:
                return "IPMI_CMD_READ_FRU_DATA";
            case 0x12:
                return "IPMI_CMD_WRITE_FRU_DATA";
            case 0x20:
                return "IPMI_CMD_GET_SDR_REPOSITORY_INFO";
            case 0x21:
                return "IPMI_CMD_GET_SDR_REPOSITORY_ALLOCATION_INFO";
            case 0x22:
                return "IPMI_CMD_RESERVE_SDR_REPOSITORY";
            case 0x23:
                return "IPMI_CMD_GET_SDR";
            case 0x24:
                return "IPMI_CMD_ADD_SDR";
            case 0x25:
                return "IPMI_CMD_PARTIAL_ADD_SDR";
            case 0x26:
                return "IPMI_CMD_DELETE_SDR";
            case 0x27:
                return "IPMI_CMD_CLEAR_SDR_REPOSITORY";
            case 0x28:
                return "IPMI_CMD_GET_SDR_REPOSITORY_TIME";
            case 0x29:
                return "IPMI_CMD_SET_SDR_REPOSITORY_TIME";
            case 0x2a:
                return "IPMI_CMD_ENTER_SDR_REPOSITORY_UPDATE_MODE";
            case 0x2b:
                return "IPMI_CMD_EXIT_SDR_REPOSITORY_UPDATE_MODE";
            case 0x2c:
                return "IPMI_CMD_RUN_INITIALIZATION_AGENT";
            case 0x40:
                return "IPMI_CMD_GET_SEL_INFO";
            case 0x41:
                return "IPMI_CMD_GET_SEL_ALLOCATION_INFO";
            case 0x42:
                return "IPMI_CMD_RESERVE_SEL";
            case 0x43:
                return "IPMI_CMD_GET_SEL_ENTRY";
            case 0x44:
                return "IPMI_CMD_ADD_SEL_ENTRY";
            case 0x45:
                return "IPMI_CMD_PARTIAL_ADD_SEL_ENTRY";
            case 0x46:
                return "IPMI_CMD_DELETE_SEL_ENTRY";
            case 0x47:
                return "IPMI_CMD_CLEAR_SEL";
            case 0x48:
                return "IPMI_CMD_GET_SEL_TIME";
            case 0x49:
                return "IPMI_CMD_SET_SEL_TIME";
            case 0x5a:
                return "IPMI_CMD_GET_AUXILIARY_LOG_STATUS";
            case 0x5b:
                return "IPMI_CMD_SET_AUXILIARY_LOG_STATUS";
            }
            break;
        }
        // The transport pair; its commands run from 0x01 to 0x04 and from 0x10 to 0x1b.
        case 0x0c:
        case 0x0d:
        {
            switch (cmd) {
            case 0x01:
                return "IPMI_CMD_SET_LAN_CONFIGURATION_PARAMETERS";
            case 0x02:
                return "IPMI_CMD_GET_LAN_CONFIGURATION_PARAMETERS";
            case 0x03:
                return "IPMI_CMD_SUSPEND_BMC_ARPS";
            case 0x04:
                return "IPMI_CMD_GET_IP_UDP_RMCP_STATISTICS";
            case 0x10:
                return "IPMI_CMD_SET_SERIAL_MODEM_CONFIGURATION";
            case 0x11:
                return "IPMI_CMD_GET_SERIAL_MODEM_CONFIGURATION";
            case 0x12:
                return "IPMI_CMD_SET_SERIAL_MODEM_MUX";
            case 0x13:
                return "IPMI_CMD_GET_TAP_RESPONSE_CODES";
            case 0x14:
                return "IPMI_CMD_SET_PPP_UDP_PROXY_TRANSMIT_DATA";
            case 0x15:
                return "IPMI_CMD_GET_PPP_UDP_PROXY_TRANSMIT_DATA";
            case 0x16:
                return "IPMI_CMD_SEND_PPP_UDP_PROXY_PACKET";
            case 0x17:
                return "IPMI_CMD_GET_PPP_UDP_PROXY_RECEIVE_DATA";
            case 0x18:
                return "IPMI_CMD_SERIAL_MODEM_CONNECTION_ACTIVE";
            case 0x19:
                return "IPMI_CMD_CALLBACK";
            case 0x1a:
                return "IPMI_CMD_SET_USER_CALLBACK_OPTIONS";
            case 0x1b:
                return "IPMI_CMD_GET_USER_CALLBACK_OPTIONS";
            }
            break;
        }
        // The group extension pair. Numbers 0x2c and 0x2d have no entry in its table, so they give
        // "cmd n/a".
        case 0x2c:
        case 0x2d:
        {
            switch (cmd) {
            case 0x00:
                return "IPMI_CMD_GET_PICMG_PROPERTIES";
            case 0x01:
                return "IPMI_CMD_GET_ADDRESS_INFO";
            case 0x02:
                return "IPMI_CMD_GET_SHELF_ADDRESS_INFO";
            case 0x03:
                return "IPMI_CMD_SET_SHELF_ADDRESS_INFO";
            case 0x04:
                return "IPMI_CMD_FRU_CONTROL";
            case 0x05:
                return "IPMI_CMD_GET_FRU_LED_PROPERTIES";
            case 0x06:
                return "IPMI_CMD_GET_LED_COLOR_CAPABILITIES";
            case 0x07:
                return "IPMI_CMD_SET_FRU_LED_STATE";
            case 0x08:
                return "IPMI_CMD_GET_FRU_LED_STATE";
            case 0x09:
                return "IPMI_CMD_SET_IPMB_STATE";
            case 0x0a:
                return "IPMI_CMD_SET_FRU_ACTIVATION_POLICY";
            case 0x0b:
                return "IPMI_CMD_GET_FRU_ACTICATION_POLICY";
            case 0x0c:
                return "IPMI_CMD_SET_FRU_ACTIVATION";
            case 0x0d:
                return "IPMI_CMD_GET_DEVICE_LOCATOR_RECORD_ID";
            case 0x0e:
                return "IPMI_CMD_SET_PORT_STATE";
            case 0x0f:
                return "IPMI_CMD_GET_PORT_STATE";
            case 0x10:
                return "IPMI_CMD_COMPUTE_POWER_PROPERTIES";
            case 0x11:
                return "IPMI_CMD_SET_POWER_LEVEL";
            case 0x12:
                return "IPMI_CMD_GET_POWER_LEVEL";
            case 0x13:
                return "IPMI_CMD_RENEGOTIATE_POWER";
            case 0x14:
                return "IPMI_CMD_GET_FAN_SPEED_PROPERTIES";
            case 0x15:
                return "IPMI_CMD_SET_FAN_LEVEL";
            case 0x16:
                return "IPMI_CMD_GET_FAN_LEVEL";
            case 0x17:
                return "IPMI_CMD_BUSED_RESOURCE";
            case 0x18:
                return "IPMI_CMD_GET_IPMB_LINK_INFO";
            case 0x19:
                return "IPMI_CMD_SET_AMC_PORT_STATE";
            case 0x1a:
                return "IPMI_CMD_GET_AMC_PORT_STATE";
            case 0x1b:
                return "IPMI_CMD_GET_SM_IPMB_ADDR";
            case 0x1c:
                return "IPMI_CMD_SET_FAN_POLICY";
            case 0x1d:
                return "IPMI_CMD_GET_FAN_POLICY";
            case 0x1e:
                return "IPMI_CMD_FRU_CONTROL_CAPABILITIES";
            case 0x1f:
                return "IPMI_CMD_FRU_INVENTORY_DEVICE_LOCK";
            case 0x20:
                return "IPMI_CMD_FRU_INVENTORY_DEVICE_WRITE";
            case 0x21:
                return "IPMI_CMD_GET_SM_IP_ADDR";
            case 0x22:
                return "IPMI_CMD_GET_SHELF_POWER_ACTIVATION";
            case 0x23:
                return "IPMI_CMD_GET_LOCATION_INFO";
            case 0x24:
                return "IPMI_CMD_POWER_CHANNEL_CONTROL";
            case 0x25:
                return "IPMI_CMD_GET_POWER_CHANNEL_STATUS";
            case 0x26:
                return "IPMI_CMD_PM_RESET";
            case 0x27:
                return "IPMI_CMD_GET_PM_STATUS";
            case 0x28:
                return "IPMI_CMD_PM_HEARTBEAT";
            case 0x29:
                return "IPMI_CMD_GET_TELCO_ALARM_CAPABILITY";
            case 0x2a:
                return "IPMI_CMD_SET_TELCO_ALARM_STATE";
            case 0x2b:
                return "IPMI_CMD_GET_TELCO_ALARM_STATE";
            case 0x2e:
                return "IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES";
            case 0x2f:
                return "IPMI_CMD_GET_COMPONENT_PROPERTIES";
            case 0x30:
                return "IPMI_CMD_ABORT_FIRMWARE_UPGRADE";
            case 0x31:
                return "IPMI_CMD_INITIATE_UPGRADE_ACTION";
            case 0x32:
                return "IPMI_CMD_UPLOAD_FIRMWARE_BLOCK";
            case 0x33:
                return "IPMI_CMD_FINISH_FIRMWARE_UPLOAD";
            case 0x34:
                return "IPMI_CMD_GET_UPGRADE_STATUS";
            case 0x35:
                return "IPMI_CMD_ACTIVATE_FIRMWARE";
            case 0x36:
                return "IPMI_CMD_QUERY_SELF_TEST_RESULTS";
            case 0x37:
                return "IPMI_CMD_QUERY_ROLLBACK_STATUS";
            case 0x38:
                return "IPMI_CMD_INITIATE_MANUAL_ROLLBACK";
            }
            break;
        }
        // The pair that describeNetfn calls CONTR0; it is the only one of the CONTR netfns with a
        // command table.
        case 0x30:
        case 0x31:
        {
            switch (cmd) {
            case 0x01:
                return "IPMI_CMD_READ_REG";
            case 0x02:
                return "IPMI_CMD_WRITE_REG";
            case 0x03:
                return "IPMI_CMD_SET_BIT";
            case 0x04:
                return "IPMI_CMD_CLR_BIT";
            case 0x05:
                return "IPMI_CMD_PULSE_BITL";
            case 0x06:
                return "IPMI_CMD_PULSE_BITH";
            case 0x07:
                return "IPMI_CMD_READ_REG_LW";
            case 0x08:
                return "IPMI_CMD_WRITE_REG_LW";
            case 0x09:
                return "IPMI_CMD_READ_REG_LWI";
            case 0x0a:
                return "IPMI_CMD_WRITE_REG_LWI";
            case 0x0d:
                return "IPMI_CMD_GET_MCH_PORT_STATE";
            case 0x0e:
                return "IPMI_CMD_SET_MCH_PORT_STATE";
            }
            break;
        }
        // The bridge pair. Its cases include single values near the top of the byte range.
        case 0x02:
        case 0x03:
        {
            switch (cmd) {
            case 0x00:
                return "IPMI_CMD_GET_BRIDGE_STATE";
            case 0x01:
                return "IPMI_CMD_SET_BRIDGE_STATE";
            case 0x02:
                return "IPMI_CMD_GET_ICMB_ADDRESS";
            case 0x03:
                return "IPMI_CMD_SET_ICMB_ADDRESS";
            case 0x04:
                return "IPMI_CMD_SET_BRIDGE_PROXY_ADDRESS";
            case 0x05:
                return "IPMI_CMD_GET_BRIDGE_STATISTICS";
            case 0x06:
                return "IPMI_CMD_GET_ICMB_CAPABILITIES";
            case 0x08:
                return "IPMI_CMD_CLEAR_BRIDGE_STATISTICS";
            case 0x09:
                return "IPMI_CMD_GET_BRIDGE_PROXY_ADDRESS";
            case 0x0a:
                return "IPMI_CMD_GET_ICMB_CONNECTOR_INFO";
            case 0x0b:
                return "IPMI_CMD_GET_ICMB_CONNECTION_ID";
            case 0x0c:
                return "IPMI_CMD_SEND_ICMB_CONNCECTION_ID";
            case 0x10:
                return "IPMI_CMD_PREPARE_FOR_DISCOVERY";
            case 0x11:
                return "IPMI_CMD_GET_ADDRESSES";
            case 0x12:
                return "IPMI_CMD_SET_DISCOVERED";
            case 0x13:
                return "IPMI_CMD_GET_CHASSIS_DEVICE_ID";
            case 0x14:
                return "IPMI_CMD_SET_CHASSID_DEVICE_ID";
            case 0x20:
                return "IPMI_CMD_BRIDGE_REQUEST";
            case 0x21:
                return "IPMI_CMD_BRIDGE_MESSAGE";
            case 0x30:
                return "IPMI_CMD_GET_EVENT_COUNT";
            case 0x31:
                return "IPMI_CMD_SET_EVENT_DESTINATION";
            case 0x32:
                return "IPMI_CMD_SET_EVENT_RECEIPTION_STATE";
            case 0x33:
                return "IPMI_CMD_SEND_ICMB_EVENT_MESSAGE";
            case 0x34:
                return "IPMI_CMD_GET_EVENT_DESTINATION";
            case 0x35:
                return "IPMI_CMD_GET_EVENT_RECEPTION_STATE";
            // The three high values match only exactly. For example, cmd 0xd0 matches none of them
            // and gives "cmd n/a".
            case 0xff:
                return "IPMI_CMD_ERROR_REPORT";
            case 0xc0:
                return "IPMI_CMD_OEM_COMMANDS_MIN";
            case 0xfe:
                return "IPMI_CMD_OEM_COMMANDS_MAX";
            }
            break;
        }
        // Netfns without a table, such as 0x08, 0x09, 0x2e, 0x2f and 0x32 to 0x3f, end here with
        // "cmd n/a".
        default:
            break;
        }
        return "cmd n/a";
    }

    /*
     * describe the event data values according the sensor type
     */
    private static String describeEventData(int sensorType, int event, int switchId) {
        // Names a sensor-specific event offset for a sensor type. switchId is printed in hex only
        // for some offsets of types 0x0f and 0x10. An unknown sensor type or offset returns an
        // empty string, not an error text, so callers can append the result as is.
        StringBuilder sb = new StringBuilder(300);
        // Each inner switch's last case has no break and runs into an empty default, so it still
        // appends exactly one text.
        switch (sensorType) {
        // Offsets 0 to 6 are named; 7 or above appends nothing.
        case 0x05: // Chassis Intrusion
            switch (event) {
            case 0:
                sb.append("{General Chassis Intrusion}");
                break;
            case 1:
                sb.append("{Drive Bay Intrusion}");
                break;
            case 2:
                sb.append("{I/O Card Area Intrusion}");
                break;
            case 3:
                sb.append("{Processor Area Intrusion}");
                break;
            case 4:
                sb.append("{LAN Leash Lost}");
                break;
            case 5:
                sb.append("{Unauthorized dock/undock}");
                break;
            case 6:
                sb.append("{FAN Area Intrusion}");
            default:
            }
            break;

        // Offsets 0 to 5; the final case runs into the empty default with no effect.
        case 0x06: // Platform Security Violation
            switch (event) {
            case 0:
                sb.append("{Secure Mode}");
                break;
            case 1:
                sb.append("{Pre-boot Password Violation - User Password}");
                break;
            case 2:
                sb.append("{Pre-boot Password Violation - Setup Password}");
                break;
            case 3:
                sb.append("{Pre-boot Password Violation - Network Boot Password}");
                break;
            case 4:
                sb.append("{Other pre-boot Password Violation}");
                break;
            case 5:
                sb.append("{Out-of-band Access Password Violation}");
            default:
            }
            break;

        // The processor type has ten offsets, 0 to 9.
        case 0x07: // Processor
            switch (event) {
            case 0:
                sb.append("{IERR}");
                break;
            case 1:
                sb.append("{Thermal Trip}");
                break;
            case 2:
                sb.append("{FRB1/BIST failure}");
                break;
            case 3:
                sb.append("{FRB2/Hang in POST failure}");
                break;
            case 4:
                sb.append("{FRB3/Processor Startup/Initialization failure}");
                break;
            case 5:
                sb.append("{Configuration Error}");
                break;
            case 6:
                sb.append("{SM BIOS \"Uncorrectable CPU-complex Error\"}");
                break;
            case 7:
                sb.append("{Processor Presence detected}");
                break;
            case 8:
                sb.append("{Processor disabled}");
                break;
            case 9:
                sb.append("{Terminator Presence Detected}");
            default:
            }
            break;

        // Offsets 0 to 5; an offset of 6 or more gives an empty string.
        case 0x08: // Power Supply
            switch (event) {
            case 0:
                sb.append("{Presence detected}");
                break;
            case 1:
                sb.append("{Power Supply Failure detected}");
                break;
            case 2:
                sb.append("{Predictive Failure}");
                break;
            case 3:
                sb.append("{Power Supply AC lost}");
                break;
            case 4:
                sb.append("{AC lost or out-of-range}");
                break;
            case 5:
                sb.append("{AC out-of-range but present}");
            default:
            }
            break;

        // Power unit offsets 0 to 7.
        case 0x09: // Power Unit
            switch (event) {
            case 0:
                sb.append("{Power Off / Power Down}");
                break;
            case 1:
                sb.append("{Power Cycle}");
                break;
            case 2:
                sb.append("{240VA Power Down}");
                break;
            case 3:
                sb.append("{Interlock Power Down}");
                break;
            case 4:
                sb.append("{AC lost}");
                break;
            case 5:
                sb.append("{Soft Power Control Failure}");
                break;
            case 6:
                sb.append("{Power Unit Failure Detected}");
                break;
            case 7:
                sb.append("{Predictive Failure}");
            default:
            }
            break;

        // Memory offsets 0 to 5.
        case 0x0c: // Memory
            switch (event) {
            case 0:
                sb.append("{Correctable ECC / other correctable memory error}");
                break;
            case 1:
                sb.append("{Uncorrectable ECC / other uncorrectable memory error}");
                break;
            case 2:
                sb.append("{Parity}");
                break;
            case 3:
                sb.append("{Memory Scrub Failed (stuck bit)}");
                break;
            case 4:
                sb.append("{Memory Device Disabled}");
                break;
            case 5:
                sb.append("{Correctable ECC / other correctable memory error logging limit reached}");
            default:
            }
            break;

        // Only offsets 0 and 2 use switchId, printed as two hex digits; for example, offset 2 with
        // switchId 0x03 gives {System Firmware Progress: 0x03}.
        case 0x0f: // System Firmware Progress
            switch (event) {
            case 0:
                // When reached from a threshold event, switchId is 0, so this prints 0x00.
                sb.append(String.format("{System Firmware Error (POST Error): 0x%02x}", switchId));
                break;
            case 1:
                sb.append("{System Firmaware Hang}");
                break;
            case 2:
                sb.append(String.format("{System Firmware Progress: 0x%02x}", switchId));
            default:
            }
            break;

        // Offset 1 puts switchId into the text; a switchId of 0x12 gives {Event 'Type 0x12'
        // Logging Disabled}.
        case 0x10: // Event Logging Disabled
            switch (event) {
            case 0:
                sb.append("{Correctable Memory Error Logging Disbaled}");
                break;
            case 1:
                sb.append(String.format("{Event 'Type 0x%02x' Logging Disabled}", switchId));
                break;
            case 2:
                sb.append("{Log Area Reset/Cleared}");
                break;
            case 3:
                sb.append("{All Event Logging Disabled}");
            default:
            }
            break;

        // Offsets 0 to 7.
        case 0x11: // Watchdog 1
            switch (event) {
            case 0:
                sb.append("{BIOS Watchdog Reset}");
                break;
            case 1:
                sb.append("{OS Watchdog Reset}");
                break;
            case 2:
                sb.append("{OS Watchdog Shut Down}");
                break;
            case 3:
                sb.append("{OS Watchdog Power Down}");
                break;
            case 4:
                sb.append("{OS Watchdog Power Cycle}");
                break;
            case 5:
                sb.append("{OS Watchdog NMI / Diagnostic Interrupt}");
                break;
            case 6:
                sb.append("{OS Watchdog Expired, status only}");
                break;
            case 7:
                sb.append("{OS Watchdog pre-timeout, non-NMI}");
            default:
            }
            break;

        // System event offsets 0 to 4.
        case 0x12: // System Event
            switch (event) {
            case 0:
                sb.append("{System Reconfigured}");
                break;
            case 1:
                sb.append("{OEM System Boot Event}");
                break;
            case 2:
                sb.append("{Undetermined system hardware failure}");
                break;
            case 3:
                sb.append("{Entry added to Auxiliary Log}");
                break;
            case 4:
                sb.append("{PEF Action}");
            default:
            }
            break;

        // Offsets 0 to 9.
        case 0x13: // Critical Interrupt
            switch (event) {
            case 0:
                sb.append("{Front Panel NMI / Diagnostic Interrupt}");
                break;
            case 1:
                sb.append("{Bus Timeout}");
                break;
            case 2:
                sb.append("{I/O channek check NMI}");
                break;
            case 3:
                sb.append("{Software NMI}");
                break;
            case 4:
                sb.append("{PCI PERR}");
                break;
            case 5:
                sb.append("{PCI SERR}");
                break;
            case 6:
                sb.append("{EISA Fail Safe Timeout}");
                break;
            case 7:
                sb.append("{Bus Correctable Error}");
                break;
            case 8:
                sb.append("{Bus Uncorrectable Error}");
                break;
            case 9:
                sb.append("{Fatal NMI}");
            default:
            }
            break;

        // Three button offsets, 0 to 2.
        case 0x14: // Button
            switch (event) {
            case 0:
                sb.append("{Power Button Pressed}");
                break;
            case 1:
                sb.append("{Sleep button Pressed}");
                break;
            case 2:
                sb.append("{Reset Button Pressed}");
            default:
            }
            break;

        // Boot event offsets 0 to 4.
        case 0x1d: // Boot Event
            switch (event) {
            case 0:
                sb.append("{Initiated by power up}");
                break;
            case 1:
                sb.append("{Initiated by hard reset}");
                break;
            case 2:
                sb.append("{Initiated by warm reset}");
                break;
            case 3:
                sb.append("{User requested PXE boot}");
                break;
            case 4:
                sb.append("{Automatic boot to diagnstic}");
            default:
            }
            break;

        // Boot error offsets 0 to 4.
        case 0x1e: // Boot Error
            switch (event) {
            case 0:
                sb.append("{No bootable media}");
                break;
            case 1:
                sb.append("{Non-bootable diskette left in drive}");
                break;
            case 2:
                sb.append("{PXE server not found}");
                break;
            case 3:
                sb.append("{Invalid boot sector}");
                break;
            case 4:
                sb.append("{Timeout waiting for user selection of boot source}");
            default:
            }
            break;

        // OS boot offsets 0 to 6.
        case 0x1f: // OS Boot
            switch (event) {
            case 0:
                sb.append("{A: boot completed}");
                break;
            case 1:
                sb.append("{C: boot completed}");
                break;
            case 2:
                sb.append("{PXE boot completed}");
                break;
            case 3:
                sb.append("{Diagnostic boot completed}");
                break;
            case 4:
                sb.append("{CD-ROM boot completed}");
                break;
            case 5:
                sb.append("{ROM boot completed}");
                break;
            case 6:
                sb.append("{boot completed - boot device not specified}");
            default:
            }
            break;

        // Only two offsets, 0 and 1.
        case 0x20: // OS Critical Stop
            switch (event) {
            case 0:
                sb.append("{Stop during OS load / initialization}");
                break;
            case 1:
                sb.append("{Run-time Stop}");
            default:
            }
            break;

        // Offsets 0 to 8.
        case 0x21: // Slot / Connector
            switch (event) {
            case 0:
                sb.append("{Fault Status asserted}");
                break;
            case 1:
                sb.append("{Identify Status asserted}");
                break;
            case 2:
                sb.append("{Slot / Connector Device installed/attached}");
                break;
            case 3:
                sb.append("{Slot / Connector Ready for Device Installation}");
                break;
            case 4:
                sb.append("{Slot/Connector Ready for Device Removal}");
                break;
            case 5:
                sb.append("{Slot Power is Off}");
                break;
            case 6:
                sb.append("{Slot / Connector Device Removal Request}");
                break;
            case 7:
                sb.append("{Interlock asserted}");
                break;
            case 8:
                sb.append("{Slot is Disabled}");
            default:
            }
            break;

        // ACPI offsets 0 to 12 and 14 are named.
        case 0x22: // ACPI Power State
            switch (event) {
            case 0:
                sb.append("{S0 / G0 \"working\"}");
                break;
            case 1:
                sb.append("{S1 \"sleeping with system h/w & processor context maintained\"}");
                break;
            case 2:
                sb.append("{S2 \"sleeping, processor context lost\"}");
                break;
            case 3:
                sb.append("{S3 \"sleeping, processor & h/w context lost, memory retained\"}");
                break;
            case 4:
                sb.append("{S4 \"non-volatile sleep / suspend-to-disk\"}");
                break;
            case 5:
                sb.append("{S5 / G2 \"soft-off\"}");
                break;
            case 6:
                sb.append("{S4 / S5 \"soft-off, particular S4 / S5 state cannot be determined\"}");
                break;
            case 7:
                sb.append("{G3 / Mechanical Off}");
                break;
            case 8:
                sb.append("{Sleeping in an S1, S2 or S3 state}");
                break;
            case 9:
                sb.append("{G1 sleeping}");
                break;
            case 10:
                sb.append("{S5 entered by override}");
                break;
            case 11:
                sb.append("{Legacy ON state}");
                break;
            case 12:
                sb.append("{Legacy OFF state}");
                break;
            // Offset 13 has no case here, so it returns an empty string, while 14 gives {Unknown}.
            case 14:
                sb.append("{Unknown}");
            default:
            }
            break;

        // Offsets 4 to 7 share one text; 8 is the last one named.
        case 0x23: // WatchDog 2
            switch (event) {
            case 0:
                sb.append("{Timer expired, status only}");
                break;
            case 1:
                sb.append("{Hard reset}");
                break;
            case 2:
                sb.append("{Power down}");
                break;
            case 3:
                sb.append("{Power Cycle}");
                break;
            case 4:
            // Four offsets fall together onto the same reserved text.
            case 5:
            case 6:
            case 7:
                sb.append("{reserved}");
                break;
            case 8:
                sb.append("{Timer interrupt}");
            default:
            }
            break;

        // Offsets 0 to 3.
        case 0x24: // Platform Alert
            switch (event) {
            case 0:
                sb.append("{Platform generated page}");
                break;
            case 1:
                sb.append("{Platform generated LAN alert}");
                break;
            case 2:
                sb.append("{Platform Event Trap}");
                break;
            case 3:
                sb.append("{Platform generated SNMP trap, OEM format}");
            default:
            }
            break;

        // Entity presence offsets 0 to 2.
        case 0x25: // Entity Presence
            switch (event) {
            case 0:
                sb.append("{Entity Present}");
                break;
            case 1:
                sb.append("{Entity Absent}");
                break;
            case 2:
                sb.append("{Entity Disabled}");
            default:
            }
            break;

        // Two LAN offsets, 0 and 1.
        case 0x27: // LAN
            switch (event) {
            case 0:
                sb.append("{LAN Heartbeat Lost}");
                break;
            case 1:
                sb.append("{LAN Heartbeat}");
            default:
            }
            break;

        // Offsets 0 to 3.
        case 0x28: // Management Subsystem Health
            switch (event) {
            case 0:
                sb.append("{sensor access degarded or unavailable}");
                break;
            case 1:
                sb.append("{Controller access degraded or unavailable}");
                break;
            case 2:
                sb.append("{Management controller off-line}");
                break;
            case 3:
                sb.append("{Management controller unavailable}");
            default:
            }
            break;

        // Battery offsets 0 to 2.
        case 0x29: // Battery
            switch (event) {
            case 0:
                sb.append("{Battery low (predictive failure)}");
                break;
            case 1:
                sb.append("{Battery failed}");
                break;
            case 2:
                sb.append("{Battery presence detected}");
            default:
            }
            break;

        // These two types do not check the offset against a list: the low nibble is printed as the
        // M-state number, so any event value gives text. For example, event 0x13 gives {Transition
        // to M3}.
        case 0xf0: // Transition to M-state
        case 0xf2:
            sb.append(String.format("{Transition to M%d}", (event & 0x0f)));
            break;
        }
        // An empty builder is returned unchanged when no case matched.
        return sb.toString();
    }

    /*
     * return a string describing the sensor event
     */
    public final String describeSensorEvent(int sensorType, int eventType, int event1, int event2, int event3) {
        // Chooses how to decode the event bytes from eventType. 0x01 is a threshold event, 0x02 to
        // 0x0c are generic discrete states, 0x6f is sensor-specific and goes to describeEventData,
        // 0x70 to 0x7f are reported as OEM, and anything else as unknown. The method is an
        // instance method but reads no instance state.
        switch (eventType) {
        case 0x01: { // threshold based sensor events
            StringBuilder sb = new StringBuilder(300);
            // In event1, bits 7:6 say how to read event2, bits 5:4 say how to read event3, and the
            // low nibble is the threshold offset. For example, event1 = 0x59 gives eventData2 = 1,
            // eventData3 = 1 and offset 9.
            int eventData2 = (event1 >> 6) & 0x0003;
            int eventData3 = (event1 >> 4) & 0x0003;
            // Continuing with 0x59 and event2 = 0xb4, the result starts {Upper Critical - going
            // high}{triggerReading=b4} and then adds the trigger threshold from event3.
            switch (event1 & 0x0f) {
            case 0:
                sb.append("{Lower Non-critical - going low}");
                break;
            case 1:
                sb.append("{Lower non-critical - going high}");
                break;
            case 2:
                sb.append("{Lower Critical - going low}");
                break;
            case 3:
                sb.append("{Lower Critical - going high}");
                break;
            case 4:
                sb.append("{Lower Non-recoverable - going low}");
                break;
            case 5:
                sb.append("{Lower Non-recoverable - going high}");
                break;
            case 6:
                sb.append("{Upper Non-critical - going low}");
                break;
            case 7:
                sb.append("{Upper non-critical - going high}");
                break;
            case 8:
                sb.append("{Upper Critical - going low}");
                break;
            case 9:
                sb.append("{Upper Critical - going high}");
                break;
            case 10:
                sb.append("{Upper Non-recoverable - going low}");
                break;
            case 11:
                sb.append("{Upper Non-recoverable - going high}");
                break;
            // Offsets 12 to 15 add no text, but the event2 and event3 parts below are still
            // appended.
            case 13:
            case 12:
            case 14:
            case 15:
                break;
            }
            // A value of 0 means event2 carries nothing, so nothing is added. Values 1 and 2 print
            // event2 in lowercase hex with no 0x prefix.
            switch (eventData2) {
            case 1:
                sb.append(String.format("{triggerReading=%x}", event2));
                break;
            case 2:
                sb.append(String.format("{oemCode=%x}", event2));
                break;
            case 3:
                // A value of 3 treats event2 as a sensor-specific offset for this sensor type.
                // switchId is passed as 0, so describeEventData prints 0x00 wherever it would show
                // a switch value.
                sb.append(describeEventData(sensorType, event2, 0));
                break;
            case 0:
            default:
                break;
            }
            // event3 is decoded like event2, but a value of 1 labels it as the trigger threshold,
            // not the reading.
            switch (eventData3) {
            case 1:
                sb.append(String.format("{triggerThreshold=%x}", event3));
                break;
            case 2:
                sb.append(String.format("{oemCode=%x}", event3));
                break;
            case 3:
                // As with event2, an unmatched sensor type or offset adds an empty string here.
                sb.append(describeEventData(sensorType, event3, 0));
                break;
            case 0:
            default:
                break;
            }
            return sb.toString();
        }

        // All eleven generic types share one builder, and the inner switch on the same eventType
        // picks the table.
        case 0x02: // generate event data for discrete values of sensor
        case 0x03:
        case 0x04:
        case 0x05:
        case 0x06:
        case 0x07:
        case 0x08:
        case 0x09:
        case 0x0a:
        case 0x0b:
        case 0x0c: {
            StringBuilder sb = new StringBuilder(300);
            // event1 is compared whole, without masking, so for example event1 = 0x41 matches no
            // offset and yields an empty string.
            switch (eventType) {
            case 0x02:
                // Offsets 0 to 2 name idle, active and busy; the last case runs into the empty
                // default.
                switch (event1) {
                case 1:
                    sb.append("{Transition to Active}");
                    break;
                case 0:
                    sb.append("{Transition to Idle}");
                    break;
                case 2:
                    sb.append("{Transition to Busy}");
                default:
                }
                break;
            // Types 0x03 to 0x06, 0x08 and 0x09 know only offsets 0 and 1; any other value appends
            // nothing.
            case 0x03:
                switch (event1) {
                case 1:
                    sb.append("{State asserted}");
                    break;
                case 0:
                    sb.append("{State deasserted}");
                default:
                }
                break;
            case 0x04:
                switch (event1) {
                case 1:
                    sb.append("{Predictive Failure asserted}");
                    break;
                case 0:
                    sb.append("{Predictive Failure deasserted}");
                default:
                }
                break;
            case 0x05:
                switch (event1) {
                case 1:
                    sb.append("{Limit Exceeded}");
                    break;
                case 0:
                    sb.append("{Limit Not Exceeded}");
                default:
                }
                break;
            case 0x06:
                switch (event1) {
                case 1:
                    sb.append("{Performance Lags}");
                    break;
                case 0:
                    sb.append("{Performance Met}");
                default:
                }
                break;
            // Severity offsets 0 to 8.
            case 0x07:
                switch (event1) {
                case 1:
                    sb.append("{Transition to Non-Critical from OK}");
                    break;
                case 0:
                    sb.append("{Transition to OK}");
                    break;
                case 2:
                    sb.append("{Transition to Critical from less severe}");
                    break;
                case 3:
                    sb.append("{Transition to Non-recoverable from less severe}");
                    break;
                case 4:
                    sb.append("{Transition to Non-critical from more severe}");
                    break;
                case 5:
                    sb.append("{Transition to Critical from Non-recoverable}");
                    break;
                case 6:
                    sb.append("{Transition to Non-recoverable}");
                    break;
                case 7:
                    sb.append("{Monitor}");
                    break;
                case 8:
                    sb.append("{Informational}");
                default:
                }
                break;
            case 0x08:
                switch (event1) {
                case 1:
                    sb.append("{Device inserted / present}");
                    break;
                case 0:
                    sb.append("{Device removed / absent}");
                default:
                }
                break;
            case 0x09:
                switch (event1) {
                case 1:
                    sb.append("{Device enabled}");
                    break;
                case 0:
                    sb.append("{Device disbaled}");
                default:
                }
                break;
            // Availability offsets 0 to 8; the case order does not matter because each case is a
            // different constant.
            case 0x0a:
                switch (event1) {
                case 8:
                    sb.append("{Install Error}");
                    break;
                case 1:
                    sb.append("{Transition to In-Test}");
                    break;
                case 0:
                    sb.append("{Transition to running}");
                    break;
                case 2:
                    sb.append("{Transition to Power-Off}");
                    break;
                case 3:
                    sb.append("{Transition to On-Line}");
                    break;
                case 4:
                    sb.append("{Transition to Off-Line}");
                    break;
                case 5:
                    sb.append("{Transition to Off-Duty}");
                    break;
                case 6:
                    sb.append("{Transition to Degraded}");
                    break;
                case 7:
                    sb.append("{Transition to Power Save}");
                default:
                }
                break;
            // Redundancy offsets 0 to 7.
            case 0x0b:
                switch (event1) {
                case 1:
                    sb.append("{Redundancy Lost}");
                    break;
                case 0:
                    sb.append("{Fully Redundant}");
                    break;
                case 2:
                    sb.append("{Redundancy Degraded}");
                    break;
                case 3:
                    sb.append("{Non-redundant: Sufficient Resources from Redundant}");
                    break;
                case 4:
                    sb.append("{Non-redundant: Sufficient Resources from insufficient Resources}");
                    break;
                case 5:
                    sb.append("{Non-redundant: Insufficient Resources}");
                    break;
                case 6:
                    sb.append("{Redundancy degraded from Fully Redundant}");
                    break;
                case 7:
                    sb.append("{Redundancy Degraded from Non-redundant}");
                default:
                }
                break;
            // Offsets 0 to 3 name the D0 to D3 power states.
            case 0x0c:
                switch (event1) {
                case 1:
                    sb.append("{D1 Power State}");
                    break;
                case 0:
                    sb.append("{D0 Power State}");
                    break;
                case 2:
                    sb.append("{D2 Power State}");
                    break;
                case 3:
                    sb.append("{D3 Power State}");
                default:
                }
                break;
            case 0x0d:
            case 0x0e:
            case 0x0f:
            case 0x10:
            default:
                break;
            }
            return sb.toString();
        }

        case 0x6f: // sensor specific event
            // For sensor-specific events, event2 is passed as switchId, so the firmware progress
            // and logging disabled texts show its value.
            return describeEventData(sensorType, event1, event2);
        }
        // Checked only after the switch, so OEM event types are reported by range without decoding
        // any event byte.
        if (eventType >= 0x70 && eventType <= 0x7f)
            return "OEM discrete sensor event";
        // Reached for event type 0x00, for 0x0d to 0x6e, and for values above 0x7f.
        return "unknown sensor event";
    }
}
