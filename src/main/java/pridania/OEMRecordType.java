/*
 * Models one PICMG multi-record of a FRU information area as a node in the editor tree, and
 * converts it between raw bytes and a list of editable info variables. readBytes appends the five
 * header variables handed in by the caller, then the manufacturer ID, record ID and format
 * version, then the record-specific body; addDefaultVariables builds the body of a record created
 * in the editor after setRecordType has run. writeBytes walks the same entries by position, so any
 * change to the order in which readBytes or addDefaultVariables add fields has to be mirrored
 * there, and in the count indices that update passes. The recordId field, set by the constructor
 * or overwritten while parsing, selects the title, the default layout, the popup menu and the
 * child types. After the body is written, the record length and both checksums are filled into the
 * header.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;
import java.security.InvalidParameterException;

import javax.swing.JOptionPane;

import lorvadex.Toolbox;

/**
 *
 *          FIELD		TYPE	OFFSET  LENGTH
 * Header:
 *          Manufaturer ID  uint24  0       3
 *          Record ID       uint8   3       1
 *          Record Format v.uint8   4       1
 * Data (Module Current Requirements Record):
 *          Current Draw    uint8   5       1   (units of 100 mA)
 *
 */
class OEMRecordType extends FruInfo
                    implements Serializable
{
/**
 * Index of the FRU_EDITOR module in DebugLog; the verbose info calls below run only when debugging
 * is enabled for it, while the error calls and the logging in updateMultiRecordHeader and in the
 * 0x27 write path run unconditionally.
 */
private static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");

/**
 * PICMG record ID that selects the title, the default layout in addDefaultVariables, the popup
 * menu and the child types in update. The constructor sets it from its argument and readBytes
 * overwrites it with the ID byte from the data. writeBytes does not read this field: it takes the
 * ID from entry 6, so the bytes follow that entry even if it differs from this field.
 */
private int recordId = 0;

/**
 * Shared ruggedization label list, created on first use by getRuggedizationChoices and then reused
 * by every instance, for both new and parsed 0x2A records.
 */
private static ChoiceValueList ruggedizationChoices = null;

/**
 * Creates an empty record node for the given record ID under xparent, passing 0 to the superclass
 * constructor. The title is built right away so the node has a label before any variables exist,
 * and the node is marked as expandable and removable.
 */
public OEMRecordType(int id, FruInfo xparent)
{
    super(0, xparent);
    recordId = id;
    updateTitle();
    expandable = true;
    removable = true;
}

/**
 * Returns the code-to-label list for the Ruggedization Level record, building it on the first
 * call. The codes are not contiguous. readBytes wraps this list in an InfoVarMultipleChoice and
 * addDefaultVariables hands it to addVariable, so a byte read from the data and a value chosen for
 * a new record are shown against the same labels.
 */
private static ChoiceValueList getRuggedizationChoices() {
    if (ruggedizationChoices==null) {
        ruggedizationChoices = new ChoiceValueList();
        ruggedizationChoices.add(0x00, "MicroTCA.0");
        ruggedizationChoices.add(0x01, "MicroTCA.1-XT1L");
        ruggedizationChoices.add(0x02, "MicroTCA.1-XT1");
        ruggedizationChoices.add(0x10, "MicroTCA.1-XR1");
        ruggedizationChoices.add(0x11, "MicroTCA.1-XR1/XT1L");
        ruggedizationChoices.add(0x12, "MicroTCA.1-XR1/XT1");
        ruggedizationChoices.add(0x20, "MicroTCA.1-XR2");
        ruggedizationChoices.add(0x21, "MicroTCA.1-XR2/XT1L");
        ruggedizationChoices.add(0x22, "MicroTCA.1-XR2/XT1");
        ruggedizationChoices.add(0x25, "MicroTCA.2-MIL-FC1");
        ruggedizationChoices.add(0x26, "MicroTCA.2-MIL-FC2");
        ruggedizationChoices.add(0x27, "MicroTCA.2-MIL-FC3");
        ruggedizationChoices.add(0x28, "MicroTCA.2-MIL-FC4");
        ruggedizationChoices.add(0x30, "MicroTCA.3-TEL1");
        ruggedizationChoices.add(0x31, "MicroTCA.3-TEL2");
        ruggedizationChoices.add(0x32, "MicroTCA.3-MIL-CC2");
        ruggedizationChoices.add(0x33, "MicroTCA.3-MIL-CC3");
        ruggedizationChoices.add(0x34, "MicroTCA.3-MIL-CC4");
        // Reserved for MicroTCA.4
        ruggedizationChoices.add(0x40, "MicroTCA.4 Reserved (0x40)");
        ruggedizationChoices.add(0x41, "MicroTCA.4 Reserved (0x41)");
        ruggedizationChoices.add(0x42, "MicroTCA.4 Reserved (0x42)");
        ruggedizationChoices.add(0x43, "MicroTCA.4 Reserved (0x43)");
        ruggedizationChoices.add(0x44, "MicroTCA.4 Reserved (0x44)");
        ruggedizationChoices.add(0x45, "MicroTCA.4 Reserved (0x45)");
        ruggedizationChoices.add(0x46, "MicroTCA.4 Reserved (0x46)");
        ruggedizationChoices.add(0x47, "MicroTCA.4 Reserved (0x47)");
        ruggedizationChoices.add(0x48, "MicroTCA.4 Reserved (0x48)");
        ruggedizationChoices.add(0x49, "MicroTCA.4 Reserved (0x49)");
        ruggedizationChoices.add(0x4A, "MicroTCA.4 Reserved (0x4a)");
        ruggedizationChoices.add(0x4B, "MicroTCA.4 Reserved (0x4b)");
        ruggedizationChoices.add(0x4C, "MicroTCA.4 Reserved (0x4c)");
        ruggedizationChoices.add(0x4D, "MicroTCA.4 Reserved (0x4d)");
        ruggedizationChoices.add(0x4E, "MicroTCA.4 Reserved (0x4e)");
        ruggedizationChoices.add(0x4F, "MicroTCA.4 Reserved (0x4f)");
        // Entry for code 0xFF, placed after the reserved block; codes that fall between the listed
        // ones get no label from this list.
        ruggedizationChoices.add(0xFF, "unknwon");
    }
    return ruggedizationChoices;
}

/**
 * Builds the display description from recordId, which the constructor takes from its id argument
 * (0 when read from the FRU data) and readBytes sets from the data.
 */
private void updateTitle()
{
    String recordName;

    // Known record IDs map to fixed names and any other ID becomes a generic label. For example,
    // recordId 0x2B reaches the default branch and yields "OEM Record ID 43", because string
    // concatenation prints the int in decimal.
    switch(recordId) {
    case 0x16:  recordName = "Module Current Requirements Record";              break;
    case 0x18:  recordName = "Carrier Point-to-point Connectivity Record";      break;
    case 0x19:  recordName = "AMC Point-to-point Connectivity Record";          break;
    case 0x20:  recordName = "FRU Information Partition Record";               break;
    case 0x21:  recordName = "Carrier Manager IP Link Record";                  break;
    case 0x22:  recordName = "MicroTCA Carrier Information Record";             break;
    case 0x23:  recordName = "MicroTCA Shelf Information Record";               break;
    case 0x24:  recordName = "MicroTCA Shelf Manager IP Link Record";           break;
    case 0x25:  recordName = "MicroTCA Carrier Power Policy Record";            break;
    case 0x26:  recordName = "MicroTCA Carrier Activation and Power Management Record";
                                                                                break;
    case 0x27:  recordName = "Power Module Capability Record";                  break;
    case 0x28:  recordName = "MicroTCA Fan Geography Record";                   break;
    case 0x29:  recordName = "OEM Module Description Record";                   break;
    case 0x2A:  recordName = "Ruggedization Level Record";                      break;
    case 0x2C:  recordName = "Carrier Clock Point-to-point Connectivity Record";break;
    case 0x30:  recordName = "Zone 3 Interface Compatibility Record";           break;
    default:
        recordName = "OEM Record ID "+recordId;
    }

    // Prefixes every name, so a 0x2A record reads "OEM Record - Ruggedization Level Record";
    // toString returns this text.
    displayName = "OEM Record - "+recordName;
}

/**
 * Fills the variable list of a record created in the editor rather than read from bytes. The
 * variables added for each record ID must follow the order readBytes uses, because writeBytes
 * finds them by position. Only the IDs listed in the switch are supported: 0x18 adds no body
 * variables and only logs an error, and any other ID throws InvalidParameterException, which the
 * caller has to handle.
 */
@Override
public final void addDefaultVariables()
{
    if (DebugLog.isDebugEnabled(debugFlag)) {
        DebugLog.info("addDefaultVariables: recordId = 0x%x\n", recordId);
    }
    // Runs before the switch because the 0x27 and 0x30 branches read entry 7 as the format
    // version, so that entry has to be in place first.
    setRecordType(recordId);

    switch(recordId) {
    case 0x16: {    /* Module Current Requirements Record */
        addVariable("Current multiplier", true, "The number of negative decimal places by which to multiply the current draw value.", 0);
        addVariable("Current draw", true, "The power in Amps at 12V (when multiplied with the current multiplier) required b the Module's payload.", 0);
        break;
    }
    case 0x18: {    /* Carrier Point-to-point Connectivity Record */
        DebugLog.error("OEMRecordType.addDefaultVariables() undefined for type 0x18\n");
        break;
    }
    case 0x19: {    /* AMC Point-to-point connectivity record */
        // AMC Point-to-point body in the order writeBytes expects: GUID count at 8, record type at
        // 9, switch ID at 10, channel descriptor count at 11. With both counts at 0 the write
        // loops emit no GUIDs and no channel descriptors. writeBytes reads the record type only
        // from an InfoVarMultipleChoice, so an entry of another kind at 9 is written as type 0.
        addVariable("OEM GUID Count", false, "The number of OEM GUIDs defined in this record.", 0);
        addVariable("Record Type", true, "1=AMC module, 0=On-Carrier Switch", 0);
        addVariable("Switch ID", true, "Switch ID for AMC modules", 0);
        addVariable("AMC Channel Descriptor Count", false, "The number of AMC channel descriptors defined in this record", 0);
        break;
        }
    case 0x20: {    /* FRU information partion record */
        // Partition count lands at index 8, the same index update passes for partition
        // descriptors.
        addVariable("Partition Descriptor Count", false, "Partition Descriptor Count. This contains a count of the number of entries (M) in the FRU Information Partition record.", 0);
        break;
        }
    case 0x21: { /* Carrier Manager IP Link record */
        // Seven IPv4 fields followed by Username and Password, the order writeBytes walks from
        // index 8 to 16. This addVariable overload takes no default value argument.
        addVariable("Shelf Manager IP Address", true, "Shelf Manager IP Address. MS-byte first. The default IPv4 address used by a Carrier Manager to establish a Shelf-Carrier Manager Interface to a remote Shelf Manager. The default Shelf Manager IP Address should be 192.168.16.17. The value 0.0.0.0 indicates that the Shelf Manager IP Address is undefined.");
        addVariable("Carrier Manager IP Address", true, "Carrier Manager IP Address. MS-byte first. The default IPv4 address used by a Carrier Manager to establish a Shelf-Carrier Manager Interface to a remote Shelf Manager. The value 0.0.0.0 indicates Carrier Manager IP Address is undefined. The default should be 192.168.16.0.");
        addVariable("MCH 1 IP Address", true, "MCH 1 IP Address. MS-byte first. The default IPv4 address used for MCH 1 IP connections. The value 0.0.0.0 indicates MCH 1 IP Address is undefined. The default should be 192.168.16.0");
        addVariable("MCH 2 IP Address", true, "MCH 2 IP Address. MS-byte first. The default IPv4 address used for MCH 2 IP connections. The value 0.0.0.0 indicates MCH 2 IP Address is undefined. The default should be 192.168.16.0");
        addVariable("Subnet Mask", true, "Subnet Mask. MS-byte first. A mask that identifies the network (vs. host) part of the Carrier Manager and MCH 1 & 2 IP Address fields. The value 0.0.0.0 indicates that no Subnet Mask is defined. The default should be 255.255.255.0.");
        addVariable("Gateway Address 0", true, "Gateway Address 0. MS-byte first. This is the IP address of the gateway (router) used when the Carrier Manager and MCHs send a message or alert to a party on a different subnet. The value 0.0.0.0 indicates that no Gateway Address 0is defined.");
        addVariable("Gateway Address 1", true, "Gateway Address 1. MS-byte first. This is the IP address of the gateway (router) used when the Carrier Manager and MCHs send a message or alert to a party on a different subnet. The value 0.0.0.0 indicates that no Gateway Address 1is defined.");

        // String defaults are empty; writeBytes gives these two fields widths of 17 and 21 bytes.
        addVariable("Username", true, "A zero terminated string with a maximum length of 16, used to establish an RMCP session to the Shelf Manager. The value 0 in the first byte indicates that Username is undefined", "");
        addVariable("Password", true, "A zero terminated string with a maximum length of 20, used to establish an RMCP session to the Shelf Manager. The value 0 in the first byte indicates that Password is undefined.", "");
        break;
        }
    case 0x22: { /* MicroTCA Carrier Information Record */
        // Carrier Number defaults to 1. On write, orientation and slot count share one byte, with
        // the orientation in bit 7 and the count in the low seven bits.
        addVariable("Carrier Number", true, "Contains a unique value from 1 to 16 used to identify this MicroTCA Carrier. A value of FFh indicates the Carrier Number is not specified.", 1);
        addVariable("Horizontal Carrier Orientation", true, "<html>false = Slot Numbers increment from left to right and Tier Numbers bottom to top.<br>true = Slot Numbers increment from bottom to top and Tier Numbers increment left to right.", false);
        addVariable("Slot Entry Count", false, "Indicates the number of entries (M) in the Carrier Information record for the MicroTCA Carrier. There is one Slot Entry for each Slot in a MicroTCA Carrier including PM, CU, MCH, OEM and AdvancedMC Slots.", 0);
        break;
    }
    case 0x23: {    /* MicroTCA Shelf Information Record */
        // Shelf Information body in write order: type/length at 8 (skipped by writeBytes), shelf
        // address at 9, origins X and Y at 10 and 11, the two one-based flags at 12 and 13, and
        // the location count at 14, which update also uses as its count index.
        addVariable("Type/Length Byte", true, "Type/Length Byte (FRU Information variant)[7:6] - Type [5:0] - Length", 0);
        addVariable("Shelf Address", true, "Shelf Address bytes as a fixed size field, with Length bytes of the Shelf address, encoded according to the Type field in byte 10 and starting at byte 11. The values of the unused bytes of the fixed size field bytes (11 + Length) 30 are undefined", "");
        addVariable("Shelf Origin X", true, "The distance in millimeters from the lower left corner of the MicroTCA Shelf to the left edge of the Frame.", 0);
        addVariable("Shelf Origin Y", true, "The distance in millimeters from the lower left corner of the MicroTCA Shelf to the bottom of the Frame", 0);
        addVariable("One based slot numbers", true, "True if the slot numbers start with one, false if they start with zero.", true);
        addVariable("One based tier numbers", true, "True if the tier numbers start with one, false if they start with zero.", true);
        addVariable("Location Entries Count", false, "One entry for each MicroTCA carrier in the shelf.", 0);
        break;
    }
    case 0x24: { /* MicroTCA Shelf Manager Link Record */
        // Six IPv4 fields, which writeBytes reads from indices 8 to 13 without a null check.
        addVariable("Shelf Manager IP Address 0", true, "MS-byte first. An IPv4 address used by the Shelf Manager to listen for RMCP session creation requests from a System Manager and optionally from the Shelf-Carrier Manager Interface to remote Carrier Managers. The value 0.0.0.0 indicates Shelf Manager IP Address 0 is undefined.");
        addVariable("Subnet Mask 0", true, "MS-byte first. A mask that identifies the network (vs. host) part of the Shelf Manager IP Address 0. The value 0.0.0.0 indicates Subnet Mask 0 is undefined.");
        addVariable("Gateway Address 0", true, "Gateway Address 0. MS-byte first. This the IP address of the gateway (router) used when the Shelf Manager sends a message to a node on a different subnet. The value 0.0.0.0 indicates that Default Gateway Address 0 is undefined");
        addVariable("Shelf Manager IP Address 1", true, "MS-byte first. An IPv4 address used by the Shelf Manager to listen for RMCP session creation requests from a System Manager and optionally from the Shelf-Carrier Manager Interface to remote Carrier Managers. The value 0.0.0.0 indicates Shelf Manager IP Address 1 is undefined.");
        addVariable("Subnet Mask 1", true, "MS-byte first. A mask that identifies the network (vs. host) part of the Shelf Manager IP Address 1. The value 0.0.0.0 indicates Subnet Mask 1 is undefined.");
        addVariable("Gateway Address 1", true, "MS-byte first. This the IP address of the gateway (router) used when the Shelf Manager sends a message to a node on a different subnet. The value 0.0.0.0 indicates that Default Gateway Address 1 is undefined");
        break;
    }
    case 0x25: { /* MicroTCA Carrier Power Policy Record */
        // PM count lands at index 8, the index update passes for power policy descriptors.
        addVariable("Number of PMs", false, "Number of PMs. This field specifies number of PMs (N) defined in this record", 0);
        break;
    }
    case 0x26: { // MicroTCA Carrier Activation and Current Descriptor Record
        // Allowance at index 8 and descriptor count at index 9; update uses index 9 for activation
        // descriptors.
        addVariable("Allowance for Module Activation Readiness (Seconds)", true,
                    "The number of seconds after Carrier Manager start-up that modules have to transition to state M3 and maintain their power-up sequence position.", 0);
        addVariable("Current descriptor count", false,
                    "Count of the number of entries in this record.", 0);
        break;
    }
    case 0x27: {
        // 0 selects the standard two-byte current layout; the dialog below can switch it to the
        // MTCA.4 extended layout.
        int mode = 0; // standard record format
        // Blocking Swing dialog with two options. showInputDialog returns the chosen option, or
        // null when the user cancels, so a cancel keeps the standard format.
        Object o = JOptionPane.showInputDialog(null,
                                               "Select record format type:",
                                               "Power Module Capability Record Format",
                                               JOptionPane.QUESTION_MESSAGE,
                                               null,
                                               new Object[] {
                                                    "0 - standard Power Module Capability Record",
                                                    "1 - MTCA.4 extended Power Module Capability Record",
                                               },
                                               null);
        if (o != null) {
            // Only an option starting with "1" picks the extended layout; the cast holds because
            // every offered option is a String.
            if (((String)o).startsWith("1")) {
                mode = 1;
            }
        }

        // Entry 8 in both formats; writeBytes divides it by 100 before storing it.
        addVariable("Maximum Current Output (mA)", true, "LS-byte first. This field holds the maximum Payload Power current output from the supply, in millimps", 0);
        if (mode == 1) {
            // Sets the format version to 1 so writeBytes selects its extended branch, which reads
            // entries 8, 9 and 10 in this order: current, rail ID, voltage. If entry 7 is not an
            // InfoVarInteger, the version is left unchanged.
            Object o2 = entries.get(7); // record format version
            if (o2 instanceof InfoVarInteger) {
                InfoVarInteger iv = (InfoVarInteger)o2;
                iv.setValue(1);
            }

            // Rail ID choices 0 to 3; on write, only the low two bits of the selected value are
            // kept.
            ChoiceValueList choices = new ChoiceValueList();
            choices.addValue(new ChoiceValue(0x00, "+3.3V Managemnet Power"));
            choices.addValue(new ChoiceValue(0x01, "+12 V Payload Power"));
            choices.addValue(new ChoiceValue(0x02, "Identifying the first extra voltage rail (+VV)"));
            choices.addValue(new ChoiceValue(0x03, "Identifying the second extra voltage rail (-VV)"));
            addVariable("Power Rail ID", true, "A number identifying the Power Rail.", choices, false);
            addPlainVariable("Voltage Type and Level", true, "Voltage Type and Upper/Lower Level");
        }
        break;
    }
    case 0x28: {
        addVariable("CU Count", true, "Number of CUs in the Shelf.", 0);
        break;
    }
    case 0x29: {
        addVariable("OEM Manufacturer ID", true, "LS byte first. The three byte ID assigned to the OEM Module manufacturer", 0);
        addVariable("Site Type", true, "The value in this field is in the range of Site Types for OEM Modules as defined above.", 0);
        addVariable("Site Number", true, "This field holds the Site Number of the OEM Module.", 0);
        addVariable("FRU Device ID", true, "This field holds the Carrier Manager FRU Device ID of the OEM Module.", 0);
        break;
    }
    case 0x2A: { // Byte 0: Ruggedization Level
        // Offers the shared ruggedization list with the same trailing flag that readBytes uses, so
        // new and parsed records show identical choices.
        addVariable("Ruggedization Level", true, "Indicates the Ruggedization Level.", getRuggedizationChoices(), true);
        break;
    }
    case 0x2C: {
        addVariable("Clock Point-to-Point Resource Descriptor Count",
                    true, "The size varies depending on the number of Clock Point-to-Point resource descriptors", 0);
        break;
    }
    case 0x30: { // Zone 3 Interface Compatibility Record
        // writeBytes for 0x30 reads entry 8 and writes it only if it is an
        // InfoVarZone3InterfaceCompatibilityRecord; otherwise the body stays empty.
        Object o2 = entries.get(7); // record format version
        if (o2 instanceof InfoVarInteger) {
            InfoVarInteger iv = (InfoVarInteger)o2;
            iv.setValue(1);
        }
        addTextVariable("Zone 3 Interfae Compatibility Record", true, "Zone 3 Interfae Compatibility Record");
        break;
    }
    default:
        // Unlisted IDs cannot get default variables; whatever setRecordType added stays in the
        // list when this is thrown.
        throw new InvalidParameterException("OEM sub record "+recordId+" not supported yet!");
    }
}

/**
 * Parses one OEM record from bytes, starting at recordStart, which is the first data byte after
 * the five-byte multi-record header, and appends one entry per field. length is the data length
 * from the header; the other four header variables are only stored. The three common fields come
 * first, then the switch on the record ID reads the body, moving the shared current offset with
 * advanceOffset and incrementOffset. A nonzero format version is reported, but parsing continues.
 * Reads index the array directly, so a buffer shorter than the layout raises
 * ArrayIndexOutOfBoundsException.
 */
public final void readBytes(byte[] bytes, int recordStart,
                            InfoVarInteger length,
                            InfoVarInteger recordTypeField,
                            InfoVarInteger checkSumHead,
                            InfoVarInteger checkSumData,
                            InfoVarInteger endOfList)
{
    // Local entry for the ID byte; it shadows the recordId field, which is updated from it below.
    InfoVarInteger recordId;

    // Header variables go first, in this fixed order, so that the manufacturer ID, record ID and
    // format version land at indices 5, 6 and 7, where writeBytes looks for them.
    getEntries().add(recordTypeField);
    getEntries().add(endOfList);
    getEntries().add(length);
    getEntries().add(checkSumData);
    getEntries().add(checkSumHead);

    // Every later read is relative to this offset, which the helpers advance field by field.
    setCurrentOffset(recordStart);

    // Three bytes, least significant first. For example, 5A 31 00 gives 0x5A | 0x31<<8 | 0x00<<16
    // = 0x00315A = 12634.
    InfoVarInteger infoVar = new InfoVarInteger("Manufacturer ID", 0, 0, true, true,
                                                "Manufacturer ID. LS byte first. Write as the three byte ID assigned to PICMG. For this specification, the value 12634 (00315Ah) shall be used.",
                                                (Toolbox.unsignedByte(bytes[getCurrentOffset()  ])     ) |
                                                (Toolbox.unsignedByte(bytes[getCurrentOffset()+1])<< 8 ) |
                                                (Toolbox.unsignedByte(bytes[getCurrentOffset()+2])<< 16));
    getEntries().add(infoVar);
    advanceOffset(3);

    // Single unsigned byte that selects the body layout in the switch below.
    recordId = new InfoVarInteger("PICMG Record ID", 0, 1, false, false,
                                  "PICMG Record ID of this record",
                                  Toolbox.unsignedByte(bytes[getCurrentOffset()]));
    getEntries().add(recordId);
    // Copies the parsed ID into the field and refreshes the title, so later calls to
    // getPopupEntries, update and toString follow the ID found in the data rather than the
    // constructor argument.
    this.recordId = recordId.getValue();
    updateTitle();
    advanceOffset(1);

    // Format version. The raw signed byte is stored, not the unsigned value. This variable stays
    // in infoVar until the 0x27 branch reads it back, so code between here and that branch must
    // not reassign infoVar for that record.
    infoVar = new InfoVarInteger();
        infoVar.setName("PICMG Record Format Version");
        infoVar.setType(0);
        infoVar.setEditable(true);
        infoVar.setDescription("Record Format Version. For this specification, the value 00h shall be used.");
    infoVar.setValue(bytes[getCurrentOffset()]);
    getEntries().add(infoVar);
    incrementOffset();

    // A nonzero version sets bit 1 (value 2) of the error status and records error 5, but parsing
    // goes on with the same layout.
    if (infoVar.getValue() != 0x00) {
            DebugLog.recordError(5, "MultiRecordArea->OEMRecords");
            setErrorStatus(getErrorStatus() | 2);    // error
    }

    switch(recordId.getValue()) {
    case 0x16:  /* Module Current Requirements Record */
        // The byte counts in units of 100 mA, so it is scaled on the way in: 0x0F gives 15 * 100 =
        // 1500. The offset is not moved because nothing follows in this record.
        infoVar = new InfoVarInteger("Current draw (mA)",
                                     0,
                                     0,
                                     false,
                                     true,
                                     "The power in mAmps at 12V required b the Module's payload.",
                                     (Toolbox.unsignedByte(bytes[getCurrentOffset()]) * 100));

        getEntries().add(infoVar);
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("***Module Current Requirements Record\n");
            DebugLog.info("   current draw = %d mA\n", infoVar.getValue() * 100);
        }
        break;

    case 0x18:  /* Carrier Point-to-point Connectivity Record */
        // Bound for the descriptor loop, computed from the offset after the common fields. With
        // length 30 and the offset at recordStart + 5, maxOffset is recordStart + 27. There is no
        // count byte; descriptors are read until the bound is reached.
        int maxOffset = getCurrentOffset() + length.getValue() - 8;

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("OEMRecordTypes: OEM type 0x18 Carrier Point-to-point connectivity record\n");
            DebugLog.info("   recordLength=%d maxOffset=%d\n", length.getValue(), maxOffset);
        }

        int idx = 1;
        // Each descriptor is called with -1 as its length, and the value it then reports through
        // getCurrentOffset is added as the number of bytes it consumed. Numbering starts at 1.
        while (getCurrentOffset() < maxOffset) {
            P2PAmcResourceDescriptor p2pRes = new P2PAmcResourceDescriptor(0, this);
            p2pRes.setIndex(idx++);
            p2pRes.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(p2pRes.getCurrentOffset());
            getEntries().add(p2pRes);
        }
        break;

    case 0x19: {  /* AMC Point-to-point connectivity record */
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("***AMC Point-to-point connectivity record\n"); }
        // The GUID count is taken from the raw byte without unsignedByte, unlike the channel count
        // below.
        InfoVarInteger oemGuidCount = new InfoVarInteger("OEM GUID Count", 0, 0, false, false,
                                                         "The number of OEM GUIDs defined in this record.",
                                                         bytes[getCurrentOffset()]);
        getEntries().add(oemGuidCount);
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("store GUID count at index %d\n",this.getEntries().size()-1); }
        incrementOffset();
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("   oemGuidCount = %d\n", oemGuidCount.getValue()); }

        // Each OEM GUID is a fixed 16-byte block; with a count of 0 the loop is skipped.
        for (int i = 0; i < oemGuidCount.getValue(); i++) {
            OemGuidEntry guidEntry = new OemGuidEntry(0, this);
            guidEntry.setIndex(i);
            guidEntry.readBytes(bytes, getCurrentOffset(), 16);
            advanceOffset(16);
            getEntries().add(guidEntry);
            if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("store GUID entry at index %d\n",this.getEntries().size()-1); }
        }

        // One byte carries two fields: bit 7 is the record type and the low four bits are the
        // switch ID. For 0x83, the type is 1 (AMC Module) and the switch ID is 3. The offset moves
        // only once, after both fields are read.
        ChoiceValueList choices = new ChoiceValueList();
        choices.add(0, "On-Carrier Switch");
        choices.add(1, "AMC Module");
        InfoVarMultipleChoice choiseVar = new InfoVarMultipleChoice("Record Type", false, true, "1=AMC Module, 0=On-Carrier Switch",
                                                                    (bytes[getCurrentOffset()] >> 7) & 0x01, choices);
        getEntries().add(choiseVar);
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("store record type at index %d\n",this.getEntries().size()-1); }
        InfoVarInteger switchId = new InfoVarInteger("Switch ID", 0, 0, false, true, "Switch ID for AMC moduls", bytes[getCurrentOffset()] & 0xF);
        getEntries().add(switchId);
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("store switch ID at index %d\n",this.getEntries().size()-1); }
        incrementOffset();

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("   record Type = %s", (choiseVar.getCurrentIndex()==1) ? "AMC" : "Switch");
            if(choiseVar.getCurrentIndex()==0) {
                DebugLog.info("  switch ID = %d", switchId.getValue());
            }
            DebugLog.info("\n");
        }

        // Channel count, read unsigned, so 0 to 255 descriptors of 3 bytes each follow.
        InfoVarInteger channelCount = new InfoVarInteger("AMC Channel Descriptor Count", 0, 0, false, false,
                                                         "The number of AMC channel descriptors defined in this record",
                                                         Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(channelCount);
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("store AMC channel descriptor count at index %d\n",this.getEntries().size()-1); }
        incrementOffset();
        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("   channel descriptor count = %d\n", channelCount.getValue()); }

        for (int i = 0; i < channelCount.getValue(); i++) {
            if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("   AMC channel descriptor #%d\n", i); }
            AmcChannelDescriptor amcChnDesc = new AmcChannelDescriptor(0, this);
            amcChnDesc.setIndex(i);
            amcChnDesc.readBytes(bytes, getCurrentOffset(), 3);
            advanceOffset(3);
            getEntries().add(amcChnDesc);
        }

        // Link descriptors have no count byte; their number is however many fit in the rest of the
        // record at 5 bytes each. With 23 bytes left, linkCount is 4 and the 3 trailing bytes are
        // not read.
        int end = recordStart + length.getValue();
        int linkCount = (end - getCurrentOffset()) / 5;

        if (DebugLog.isDebugEnabled(debugFlag)) { DebugLog.info("   calculated %d AMC link descriptors\n",linkCount); }

        for (int i = 0; i < linkCount; i++) {
            AmcLinkDescriptor amcDesc = new AmcLinkDescriptor(0, this);
            amcDesc.setIndex(i);
            amcDesc.readBytes(bytes, getCurrentOffset(), 3);
            advanceOffset(5);
            getEntries().add(amcDesc);
        }
        break;
    }
    case 0x20: {  /* FRU Information Partion Record */
        // Partition count, one unsigned byte; it lands at index 8, which update registers for
        // partition descriptors.
        InfoVarInteger partitionCount = new InfoVarInteger("Partition Descriptor Count", 0, 0, false, false,
                                                           "Partition Descriptor Count. This contains a count of the number of entries (M) in the FRU Information Partition record.",
                                                           Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(partitionCount);
        incrementOffset();

        // Partition descriptors are taken as 4 bytes each, regardless of what readBytes reads.
        for (int i = 0; i < partitionCount.getValue(); i++) {
            PartitionDescriptorForOEMRecord0x20 dsc_0x20 = new PartitionDescriptorForOEMRecord0x20(0, this);
            dsc_0x20.setIndex(i+1);
            dsc_0x20.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(4);
            getEntries().add(dsc_0x20);
        }
        break;
    }
    case 0x21: {  /* Carrier Manager IP Link record */
        InfoVarIP ipVar;
/*0*/   ipVar = new InfoVarIP();
            ipVar.setName("Shelf Manager IP Address");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("Shelf Manager IP Address. MS-byte first. The default IPv4 address used by a Carrier Manager to establish a Shelf-Carrier Manager Interface to a remote Shelf Manager. The default Shelf Manager IP Address should be 192.168.16.17. The value 0.0.0.0 indicates that the Shelf Manager IP Address is undefined.");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*1*/   ipVar = new InfoVarIP();
            ipVar.setName("Carrier Manager IP Address");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("Carrier Manager IP Address. MS-byte first. The default IPv4 address used by a Carrier Manager to establish a Shelf-Carrier Manager Interface to a remote Shelf Manager. The value 0.0.0.0 indicates Carrier Manager IP Address is undefined. The default should be 192.168.16.0.");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*2*/   ipVar = new InfoVarIP();
            ipVar.setName("MCH 1 IP Address");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("MCH 1 IP Address. MS-byte first. The default IPv4 address used for MCH 1 IP connections. The value 0.0.0.0 indicates MCH 1 IP Address is undefined. The default should be 192.168.16.0");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*3*/   ipVar = new InfoVarIP();
            ipVar.setName("MCH 2 IP Address");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("MCH 2 IP Address. MS-byte first. The default IPv4 address used for MCH 2 IP connections. The value 0.0.0.0 indicates MCH 2 IP Address is undefined. The default should be 192.168.16.0");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*4*/   ipVar = new InfoVarIP();
            ipVar.setName("Subnet Mask");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("Subnet Mask. MS-byte first. A mask that identifies the network (vs. host) part of the Carrier Manager and MCH 1 & 2 IP Address fields. The value 0.0.0.0 indicates that no Subnet Mask is defined. The default should be 255.255.255.0.");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*5*/   ipVar = new InfoVarIP();
            ipVar.setName("Gateway Address 0");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("Gateway Address 0. MS-byte first. This is the IP address of the gateway (router) used when the Carrier Manager and MCHs send a message or alert to a party on a different subnet. The value 0.0.0.0 indicates that no Gateway Address 0is defined.");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*6*/   ipVar = new InfoVarIP();
            ipVar.setName("Gateway Address 1");
            ipVar.setType(0);
            ipVar.setEditable(true);
            ipVar.setDescription("Gateway Address 1. MS-byte first. This is an additional IP address of a gateway (router) used when Carrier Managers and MCHs send a message or alert to a party on a different subnet. The value 0.0.0.0 indicates that no Gateway Address 1 is defined.");
        ipVar.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ipVar.getOctets()));
        getEntries().add(ipVar);
        advanceOffset(4);
/*7*/   StringBuffer sb = new StringBuffer();
        // Reads at most 17 bytes and stops early at the first zero byte. The field is always 17
        // bytes wide, so advanceOffset(17) follows whatever the text length was.
        for (int i=0; i<=16 & bytes[getCurrentOffset()+i]!=0x00; i++) {
            sb.append((char)(Toolbox.unsignedByte(bytes[getCurrentOffset()+i])));
        }
        // The text length, not the 17-byte field width, becomes the variable's length.
        InfoVarString infoVarString = new InfoVarString();
            infoVarString.setName("Username");
            infoVarString.setType(3);
            infoVarString.setEditable(true);
            infoVarString.setDescription("A zero terminated string with a maximum length of 16, used to establish an RMCP session to the Shelf Manager. The value 0 in the first byte indicates that Username is undefined");
        infoVarString.setText(sb.toString());
        infoVarString.setLength(infoVarString.getText().length());
        getEntries().add(infoVarString);
        advanceOffset(17);
/*8*/   sb = new StringBuffer();
        for (int i=0; i<=20 & bytes[getCurrentOffset()+i]!=0x00; i++) {
            sb.append((char)(Toolbox.unsignedByte(bytes[getCurrentOffset()+i])));
        }
        infoVarString = new InfoVarString();
            infoVarString.setName("Password");
            infoVarString.setType(3);
            infoVarString.setEditable(true);
            infoVarString.setDescription("A zero terminated string with a maximum length of 20, used to establish an RMCP session to the Shelf Manager. The value 0 in the first byte indicates that Password is undefined.");
        infoVarString.setText(sb.toString());
        infoVarString.setLength(infoVarString.getText().length());
        getEntries().add(infoVarString);
        break;
    }
    case 0x22: {        /* MicroTCA Carrier Information Record */
        infoVar = new InfoVarInteger();
            infoVar.setName("Carrier Number");
            infoVar.setType(0);
            infoVar.setEditable(true);
            infoVar.setDescription("Contains a unique value from 1 to 16 used to identify this MicroTCA Carrier. A value of FFh indicates the Carrier Number is not specified.");
        infoVar.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(infoVar);
        incrementOffset();

        InfoVarBoolean infoVarBool = new InfoVarBoolean();
            infoVarBool.setName("Horizontal Carrier Orientation");
            infoVarBool.setType(2);
            infoVarBool.setEditable(true);
            infoVarBool.setDescription("<html>false = Slot Numbers increment from left to right and Tier Numbers bottom to top.<br>true = Slot Numbers increment from bottom to top and Tier Numbers increment left to right. ");
        // The second byte packs two fields and is read twice before the offset moves: bit 7 is the
        // orientation flag and the low seven bits are the slot count. For 0x85, the orientation is
        // true and the count is 5.
        infoVarBool.setValue( (Toolbox.unsignedByte(bytes[getCurrentOffset()]) & 0x80) != 0);
        getEntries().add(infoVarBool);

        infoVar = new InfoVarInteger();
            infoVar.setName("Slot Entry Count");
            infoVar.setType(0);
            infoVar.setEditable(false);
            infoVar.setDescription("Indicates the number of entries (M) in the Carrier Information record for the MicroTCA Carrier. There is one Slot Entry for each Slot in a MicroTCA Carrier including PM, CU, MCH, OEM and AdvancedMC Slots.");
        infoVar.setValue( Toolbox.unsignedByte(bytes[getCurrentOffset()]) & 0x7F);
        getEntries().add(infoVar);
        incrementOffset();

        // Each slot entry is a fixed 8 bytes; the mask repeats the one already applied when the
        // count was stored.
        for (int i=0; i<(infoVar.getValue() & 0x7F); i++) {
            SlotEntryForOEMRecord0x22 slotInf_0x22 = new SlotEntryForOEMRecord0x22(0, this);
            slotInf_0x22.setIndex(i+1);
            slotInf_0x22.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(8);
            getEntries().add(slotInf_0x22);
        }
        break;
    }
    case 0x23: {        /* ************ MicroTCA Shelf Information Record (OEM) ************ */

        infoVar = new InfoVarInteger();
            infoVar.setName("Type/Length Byte");
            infoVar.setType(0);
            infoVar.setEditable(true);
            infoVar.setDescription("Type/Length Byte (FRU Information variant)[7:6] - Type [5:0] - Length");
        infoVar.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        // The Type/Length byte is kept as its own entry and the offset is not moved here; the
        // header byte and the shelf address are consumed together below.
        getEntries().add(infoVar);

        InfoVarString infoVarString = new InfoVarString();
        int start = getCurrentOffset();
        // The top two bits give the encoding and the low six give the length. For 0xC5, the type
        // is 0xC0 and 5 characters are read, starting after the type/length byte.
        int type = infoVar.getValue() & 0xC0;
        int len = infoVar.getValue() & 0x3F;
        switch(type) {
            // Only the one-character-per-byte type is decoded; each byte becomes the char with the
            // same code, 0 to 255.
            case 0xC0:       /* one character per byte */
                start++;
                StringBuilder sb = new StringBuilder();
                for (int i=0; i<=(len-1); i++) {     // 6 bits width
                    sb.append((char)(bytes[start+i] & 0xff));
                }
            infoVarString.setName("Shelf Address");
            infoVarString.setType(3);
            infoVarString.setOffset(6);
            infoVarString.setEditable(true);
            infoVarString.setDescription("Shelf Address bytes as a fixed size field, with Length bytes of the Shelf address, encoded according to the Type field in byte 10 and starting at byte 11. The values of the unused bytes of the fixed size field bytes (11 + Length) 30 are undefined");
            infoVarString.setText(sb.toString());
            infoVarString.setLength(infoVarString.getText().length());
            break;
        // The BCD plus and 6-bit ASCII types are only logged; the string entry then stays without
        // a name or text.
        case 0x40:      /* BCD plus */
            DebugLog.error("OEMRecordTypes.readBytes(): unsupported type 0x40 (BCD plus)");
            break;
        case 0x80:       /* 6 bit packed ASCII */
            DebugLog.error("OEMRecordTypes.readBytes(): unsupported type 0x80 (6-bit ASCII)");
            break;
        default:
            break;
        }
        // The entry is added whatever the type, so the following fields keep their positions at 10
        // to 14.
        getEntries().add(infoVarString);
        // 21 bytes: the type/length byte plus a fixed 20-byte address field, regardless of the
        // decoded length.
        advanceOffset(21);

        infoVar = new InfoVarInteger();
            infoVar.setName("Shelf Origin X");
            infoVar.setType(0);
            infoVar.setEditable(true);
            infoVar.setDescription("The distance in millimeters from the lower left corner of the MicroTCA Shelf to the left edge of the Frame.");
        // Two bytes, least significant first; << binds tighter than |, so 0x10 0x01 gives 0x10 |
        // 0x100 = 272 mm.
        infoVar.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]) | Toolbox.unsignedByte(bytes[getCurrentOffset()+1]) << 8);
        getEntries().add(infoVar);
        advanceOffset(2);

        infoVar = new InfoVarInteger();
            infoVar.setName("Shelf Origin Y");
            infoVar.setType(0);
            infoVar.setEditable(true);
            infoVar.setDescription("The distance in millimeters from the lower left corner of the MicroTCA Shelf to the bottom of the Frame");
        infoVar.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]) | Toolbox.unsignedByte(bytes[getCurrentOffset()+1]) << 8);
        getEntries().add(infoVar);
        advanceOffset(2);

        // One byte holds two flags and a count: bit 7 is one-based slots, bit 6 is one-based
        // tiers, and bits 0 to 4 are the number of location entries, so at most 31. For 0xC3, both
        // flags are true and 3 entries follow. Bit 5 is not read.
        int bfVal = Toolbox.unsignedByte(bytes[getCurrentOffset()]);
        incrementOffset();
        InfoVarBoolean oneBasedSlotsInfoVar = new InfoVarBoolean("One based slot numbers", true,
                                                               "True if the slot numbers start with one, false if they start with zero.",
                                                               (bfVal & (1<<7)) != 0);
        getEntries().add(oneBasedSlotsInfoVar);
        InfoVarBoolean oneBasedTiersInfoVar = new InfoVarBoolean("One based tier numbers", true,
                                                               "True if the tier numbers start with one, false if they start with zero.",
                                                               (bfVal & (1<<6)) != 0);
        getEntries().add(oneBasedTiersInfoVar);
        infoVar = new InfoVarInteger("Location Entries Count", 0, 0, false, false,
                                     "One entry for each MicroTCA carrier in the shelf.",
                                     bfVal & 0x1F);
        getEntries().add(infoVar);

        // Each carrier location entry spans 7 bytes.
        for (int i=0; i<infoVar.getValue(); i++) {
            MicroTCACarrierLocationEntryForOEMRecord0x23 locEntry_0x23 = new MicroTCACarrierLocationEntryForOEMRecord0x23(0, this);
            locEntry_0x23.setIndex(i+1);
            locEntry_0x23.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(7);
            getEntries().add(locEntry_0x23);
        }
        break;
    }
    case 0x24: { // MicroTCA Shelf Manager Link Record
        // Six IPv4 fields of 4 bytes each; the last one is not followed by an advance because the
        // record ends there.
        InfoVarIP ip = new InfoVarIP();
            ip.setName("Shelf Manager IP Address 0");
            ip.setType(0);
            ip.setEditable(true);
            ip.setDescription("MS-byte first. An IPv4 address used by the Shelf Manager to listen for RMCP session creation requests from a System Manager and optionally from the Shelf-Carrier Manager Interface to remote Carrier Managers. The value 0.0.0.0 indicates Shelf Manager IP Address 0 is undefined.");
            ip.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ip.getOctets()));
            getEntries().add(ip);
            advanceOffset(4);

            ip = new InfoVarIP();
            ip.setName("Subnet Mask 0");
            ip.setType(0);
            ip.setEditable(true);
            ip.setDescription("MS-byte first. A mask that identifies the network (vs. host) part of the Shelf Manager IP Address 0. The value 0.0.0.0 indicates Subnet Mask 0 is undefined.");
            ip.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ip.getOctets()));
            getEntries().add(ip);
            advanceOffset(4);

            ip = new InfoVarIP();
            ip.setName("Gateway Address 0");
            ip.setType(0);
            ip.setEditable(true);
            ip.setDescription("MS-byte first. This the IP address of the gateway (router) used when the Shelf Manager sends a message to a node on a different subnet. The value 0.0.0.0 indicates that Default Gateway Address 0 is undefined");
            ip.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ip.getOctets()));
            getEntries().add(ip);
            advanceOffset(4);

            ip = new InfoVarIP();
            ip.setName("Shelf Manager IP Address 1");
            ip.setType(0);
            ip.setEditable(true);
            ip.setDescription("MS-byte first. An optional additional IPv4 address used for the "+
                              "Shelf-Carrier Manager Interface by the Shelf Manager to listen for "+
                              "RMCP session creation requests from remote Carrier Managers. The "+
                              "value 0.0.0.0 indicates Shelf Manager IP Address 1 is undefined");
            ip.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ip.getOctets()));
            getEntries().add(ip);
            advanceOffset(4);

            ip = new InfoVarIP();
            ip.setName("Subnet Mask 1");
            ip.setType(0);
            ip.setEditable(true);
            ip.setDescription("MS-byte first. A mask that identifies the network (vs. host) part of "+
                              "the Shelf Manager IP Address 1. The value 0.0.0.0 indicates Subnet "+
                              "Mask 1 is undefined.");
            ip.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ip.getOctets()));
            getEntries().add(ip);
            advanceOffset(4);

            ip = new InfoVarIP();
            ip.setName("Gateway Address 1");
            ip.setType(0);
            ip.setEditable(true);
            ip.setDescription("MS-byte first. The IP address of another gateway used by the Shelf "+
                              "Manager. The value 0.0.0.0 indicates Default Gateway Address 1 is "+
                              "undefined");
            ip.setOctets(Toolbox.unsignedBytes(bytes, getCurrentOffset(), 4, ip.getOctets()));
            getEntries().add(ip);
        break;
    }
    case 0x25: {    /* PICMG MicroTCA Carrier Power Policy Record */
        InfoVarInteger pmCount = new InfoVarInteger();
            pmCount.setName("Number of PMs");
            pmCount.setType(0);
            pmCount.setEditable(true);
            pmCount.setDescription("Number of PMs. This field specifies number of PMs (N) defined in this record");
        // PM count, one unsigned byte. The offset then moves by the size each power policy
        // descriptor reports through getCurrentOffset, not by a fixed width.
        pmCount.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(pmCount);
        incrementOffset();

        for (int i = 0; i < pmCount.getValue(); i++) {
            MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25 ppl = new MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25(0, this);
            ppl.setIndex(i+1);
            ppl.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(ppl.getCurrentOffset());
            getEntries().add(ppl);
        }
        break;
    }
    case 0x26: {    /* MicroTCA Carrier Activation and Current Descriptor Record */
        // One unsigned byte of seconds, followed by the descriptor count.
        InfoVarInteger infoVarInteger = new InfoVarInteger("Allowance for Module Activation Readiness (Seconds)",
                                                               0, 0, false, true,
                                                               "The number of seconds after Carrier Manager start-up that modules have to transition to state M3 and maintain their power-up sequence position.",
                                                               Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(infoVarInteger);
        incrementOffset();

        InfoVarInteger pmCount = new InfoVarInteger("Current descriptor count",
                                                               0, 0, false, false,
                                                               "Count of the number of entries in this record.",
                                                               Toolbox.unsignedByte(bytes[getCurrentOffset()]));

        getEntries().add(pmCount);
        incrementOffset();

        // Activation descriptors are sized the same way as the power policy ones: by the value
        // each one reports after reading.
        for (int i = 0; i < pmCount.getValue(); i++) {
            MicroTCACarrierActivationDescriptor ppl = new MicroTCACarrierActivationDescriptor(0, this);
            ppl.setIndex(i+1);
            ppl.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(ppl.getCurrentOffset());
            getEntries().add(ppl);
        }
        break;
    }
    case 0x27: { /* Power Module Capability Record */
        // infoVar still holds the format version read above, because this branch has not
        // reassigned it. Version 1 reads the MTCA.4 extended layout and version 0 the standard
        // one; any other version adds no body entries.
        switch(infoVar.getValue()) {    // record format version
        case 1:
            // Extended format: one byte of current in units of 100 mA. This variable is declared
            // in case 1 and reused without a declaration in case 0, which compiles because all
            // cases share the scope of the switch block.
            InfoVarInteger infoVarInteger = new InfoVarInteger("Maximum Current Output (mA)",
                                                               0, 0, true, true,
                                                               "LS-byte first. This field holds the maximum Payload Power current output from the supply, in milliamps",
                                                               Toolbox.unsignedByte(bytes[getCurrentOffset()]) * 100);
            getEntries().add(infoVarInteger);
            incrementOffset();

            // Bits 1 - 0 Power Rail ID [1:0]
            ChoiceValueList choices = new ChoiceValueList();
            choices.addValue(new ChoiceValue(0x00, "+3.3V Managemnet Power"));
            choices.addValue(new ChoiceValue(0x01, "+12 V Payload Power"));
            choices.addValue(new ChoiceValue(0x02, "Identifying the first extra voltage rail (+VV)"));
            choices.addValue(new ChoiceValue(0x03, "Identifying the second extra voltage rail (-VV)"));
            // The whole rail ID byte is offered as the choice value; writeBytes stores back only
            // its low two bits.
            InfoVarMultipleChoice infoVarMultChoice = new InfoVarMultipleChoice("Power Rail ID", false, true,
                                                                                "A number identifying the Power Rail.",
                                                                                Toolbox.unsignedByte(bytes[getCurrentOffset()]),
                                                                                choices);
            getEntries().add(infoVarMultChoice);
            incrementOffset();

            InfoVarPmVoltage infoVarPmVoltage = new InfoVarPmVoltage();
            // The voltage type and level occupy 3 bytes, parsed by InfoVarPmVoltage from the
            // current offset.
            infoVarPmVoltage.readVoltageInfo(bytes, getCurrentOffset());
            infoVarPmVoltage.setName("Voltage Type and Level");
            infoVarPmVoltage.setEditable(true);
            infoVarPmVoltage.setDescription("Voltage Type and Upper/Lower Level");
            getEntries().add(infoVarPmVoltage);
            advanceOffset(3);
            break;
        case 0:
            // Standard format: two bytes, least significant first, times 100. For 0x2C 0x01 this
            // is 300 * 100 = 30000 mA.
            infoVarInteger = new InfoVarInteger("Maximum Current Output (mA)",
                                                0,
                                                0,
                                                true,
                                                true,
                                                "LS-byte first. This field holds the maximum Payload Power current output from the supply, in milliamps",
                                                100 * ( Toolbox.unsignedByte(bytes[getCurrentOffset()  ]) |
                                                        Toolbox.unsignedByte(bytes[getCurrentOffset()+1])<< 8 ));
            getEntries().add(infoVarInteger);
            advanceOffset(2);
        }
        break;
    }
    case 0x28: {    /* CU FRU Entry */
        // CU count. Each CU FRU entry afterwards reports its own size through getCurrentOffset.
        InfoVarInteger cuCount = new InfoVarInteger("CU Count", 0, 0, false, true, "Number of CUs in the Shelf.", Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(cuCount);
        incrementOffset();

        for (int i = 0; i < cuCount.getValue(); i++) {
            CuFruEntry cuEntry = new CuFruEntry(0, this);
            cuEntry.setIndex(i+1);
            cuEntry.readBytes(bytes, getCurrentOffset(), -1);
            advanceOffset(cuEntry.getCurrentOffset());
            getEntries().add(cuEntry);
        }
        break;
    }
    case 0x29: { /* OEM Module Description Record */
        InfoVarInteger infoVarInteger = new InfoVarInteger();
            infoVarInteger.setName("OEM Manufacturer ID");
            infoVarInteger.setType(0);
            infoVarInteger.setEditable(true);
            infoVarInteger.setDescription("LS byte first. The three byte ID assigned to the OEM Module manufacturer");
        // 24-bit manufacturer ID, least significant byte first, built like the common Manufacturer
        // ID field.
        infoVarInteger.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]) | (Toolbox.unsignedByte(bytes[getCurrentOffset()+1]) << 8) | (Toolbox.unsignedByte(bytes[getCurrentOffset()+2]) <<16));
        getEntries().add(infoVarInteger);
        advanceOffset(3);

        infoVarInteger = new InfoVarInteger();
            infoVarInteger.setName("Site Type");
            infoVarInteger.setType(0);
            infoVarInteger.setEditable(true);
            infoVarInteger.setDescription("The value in this field is in the range of Site Types for OEM Modules as defined above.");
        infoVarInteger.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(infoVarInteger);
        incrementOffset();

        infoVarInteger = new InfoVarInteger();
            infoVarInteger.setName("Site Number");
            infoVarInteger.setType(0);
            infoVarInteger.setEditable(true);
            infoVarInteger.setDescription("This field holds the Site Number of the OEM Module.");
        infoVarInteger.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(infoVarInteger);
        incrementOffset();

        infoVarInteger = new InfoVarInteger();
            infoVarInteger.setName("FRU Device ID");
            infoVarInteger.setType(0);
            infoVarInteger.setEditable(true);
            infoVarInteger.setDescription("This field holds the Carrier Manager FRU Device ID of the OEM Module.");
        // FRU Device ID is the last byte, so the offset is left on it.
        infoVarInteger.setValue(Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(infoVarInteger);
        break;
    }
    case 0x2A: { // Byte 0: Ruggedization Level
        // A single byte shown against the shared ruggedization labels; the offset is not moved
        // because the record ends here.
        InfoVarMultipleChoice choiceVar = new InfoVarMultipleChoice(
                                                "Ruggedization Level", false, true, "Indicates the Ruggedization Level.",
                                                Toolbox.unsignedByte(bytes[getCurrentOffset()]), getRuggedizationChoices(), true);
        getEntries().add(choiceVar);
        break;
    }
    case 0x2C: { // Clock Point-to-Point Connectivity Record
        // Count of clock descriptors. Each descriptor then moves the offset by the size it reports
        // after reading.
        InfoVarInteger infoVar0x2C = new InfoVarInteger("Clock Point-to-Point Resource Descriptor Count",
                                                        0, 0, false, true,
                                                        "The size varies depending on the number of Clock Point-to-Point resource descriptors",
                                                        Toolbox.unsignedByte(bytes[getCurrentOffset()]));
        getEntries().add(infoVar0x2C);
        incrementOffset();

        for (int i=0; i<infoVar0x2C.getValue(); i++) {
            ClockP2pResourceDescriptor clockP2pDesc = new ClockP2pResourceDescriptor(0, this);
            clockP2pDesc.setIndex(i+1);
            clockP2pDesc.readBytes(bytes, getCurrentOffset(), -1);
            getEntries().add(clockP2pDesc);
            advanceOffset(clockP2pDesc.getCurrentOffset());
        }
        break;
    }
    case 0x30: { // Zone 3 Interface Compatibility Record
        InfoVarZone3InterfaceCompatibilityRecord zone3 = new InfoVarZone3InterfaceCompatibilityRecord();
        // The compatibility record is given the header's data length and returns how many bytes it
        // consumed, which moves the offset.
        int len = zone3.readCompatibilityInfo(bytes, getCurrentOffset(), length.getValue());
        getEntries().add(zone3);
        advanceOffset(len);
        break;
    }
    default:
        // Unknown IDs keep their body as raw bytes. Five data bytes are already consumed (3
        // manufacturer ID, 1 record ID, 1 format), so length - 5 bytes remain: length 12 gives 7
        // bytes. With length 5, the array is empty and nothing is copied; a length below 5 makes
        // the array size negative, which Java rejects with NegativeArraySizeException.
        int offs = length.getValue() - 5;
        int start = getCurrentOffset();
        byte[] data = new byte[offs];
        if (offs > 0) for (int i=0; i<=offs-1; i++) {
            data[i] = bytes[start+i];
        }
        InfoVarByte byteVar = new InfoVarByte();
            byteVar.setName("Unstructured Record Data");
            byteVar.setType(1);
            byteVar.setEditable(true);
            byteVar.setDescription("Unknown record structure");
        byteVar.setBytes(data);
        byteVar.setLength(offs);
        getEntries().add(byteVar);
        break;
    }
}

/**
 * Serializes this record at offset and returns its total size in bytes, header included. The
 * header is written first, the body is produced from the entries by position with entityIdx as a
 * cursor, and updateMultiRecordHeader then overwrites the length and checksum bytes using what was
 * actually written. The buffer must be large enough for the whole record, because writes index it
 * directly.
 */
@Override
public final int writeBytes(byte[] bytes, int offset)
{
    int recOffset = offset;      // save start offset of this record
    // Index of the next entry to serialize; after the common fields it is 8, the first body entry.
    int entityIdx = 0;

    writeRecordHeader(bytes, offset);
    // The body starts five bytes in, and entityIdx skips the five header entries to match.
    setCurrentOffset(offset + 5);
    entityIdx += 5;

/*manuf-id*/    bytes[getCurrentOffset()  ] = (byte) getIntValue(5);
                bytes[getCurrentOffset()+1] = (byte)(getIntValue(5)>>8);
                bytes[getCurrentOffset()+2] = (byte)(getIntValue(5)>>16);
                advanceOffset(3);
                entityIdx++;

/*record id*/ int recordId = getIntValue(6);
            bytes[getCurrentOffset()] = (byte)recordId;
            advanceOffset(1);
            entityIdx++;

/*format*/  bytes[getCurrentOffset()] = getByteValue(7);
            advanceOffset(1);
            entityIdx++;

    switch(recordId) {
    case 0x16: {    /* Module Current Requirement Record  */
        // The stored current is in mA; dividing by 100 gives the 100 mA units of the byte. 1500
        // becomes 15, and 1550 also becomes 15 because the division truncates.
        int current = getIntValue(entityIdx++)/100;
        bytes[getCurrentOffset()] = (byte)(current);
            if (DebugLog.isDebugEnabled(debugFlag)) {
                DebugLog.info("OEMRecordTypes: Module Current Requirement: %d\n", bytes[getCurrentOffset()]);
            }
        incrementOffset();
        break;
    }
    case 0x18: {    /* PICMG Carrier Point-to-point connectivity record */
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("OEMRecordTypes: OEM type 0x18 Carrier Point-to-point connectivity record\n");
        }

        // There is no count byte. Every P2PAmcResourceDescriptor from entry 8 onward is written in
        // list order, each advancing by the size its writeBytes returns; other entries are
        // skipped.
        for (int i=entityIdx, last=entries.size(); i<last; i++) {
            if (DebugLog.isDebugEnabled(debugFlag)) {
                DebugLog.info("OEMRecordTypes: writeBytes(offset=0x%04d): idx=%d ",offset,i);
            }
            Object o = entries.get(i);
            if (o==null | !(o instanceof P2PAmcResourceDescriptor)) {
                continue;
            }
            P2PAmcResourceDescriptor e = (P2PAmcResourceDescriptor) o;
            int len = e.writeBytes(bytes, getCurrentOffset());
            advanceOffset(len);
        }
        break;
    }
    case 0x19: {    /* AMC Point-to-point connectivity record */
        /* OEM GUID count */
        int guidCount = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte)guidCount;
        incrementOffset();

        // Scans all entries for OemGuidEntry objects and writes only the first guidCount of them,
        // 16 bytes each; i counts every GUID entry seen, whether written or not.
        for (int i=0, j=0; j<getEntries().size(); j++) {
            Object o = entries.get(j);
            if (o==null | !(o instanceof OemGuidEntry)) {
                continue;
            }
            if (i<guidCount) {  // only store the entries defined by the 'guid count' value
                OemGuidEntry e = (OemGuidEntry) o;
                e.writeBytes(bytes, getCurrentOffset());
                advanceOffset(16);
            }
            i++;
        }
        // Assumes the GUID entries sit directly after the count, so the record type is found at 9
        // + guidCount; with two GUIDs it is at 11.
        entityIdx += guidCount;
        /* Record type */
        int rtypeValue = 0;
        // The type comes from an InfoVarMultipleChoice; any other kind of entry leaves the type at
        // 0.
        Object rtype = entries.get(entityIdx++);
        if (rtype instanceof InfoVarMultipleChoice) {
            rtypeValue = ((InfoVarMultipleChoice)rtype).getCurrentValue();
        }
        /* switch id */
        int switchId = getIntValue(entityIdx++);
        // Packs the type into bit 7 and the switch ID into bits 0 to 3, the reverse of readBytes:
        // type 1 and switch ID 3 give 0x83.
        bytes[getCurrentOffset()] = (byte) (((rtypeValue&0x01)<<7) | (switchId&0x0F));
        incrementOffset();

        /* AMC channel descriptor count */
        int channelCount = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) channelCount;
        incrementOffset();

        // The bound is raised by one because i is incremented before the test. With a count of 2,
        // the bound is 3, so the first two channel descriptors are written and any later ones are
        // skipped.
        channelCount++;
        for (int i=0, j=0; j<getEntries().size(); j++) {
            Object o = entries.get(j);
            if (o==null | !(o instanceof AmcChannelDescriptor)) {
                continue;
            }
            i++;
            if (i<channelCount) {
                AmcChannelDescriptor e = (AmcChannelDescriptor) o;
                int len = e.writeBytes(bytes, getCurrentOffset());
                advanceOffset(len);
            }
        }
        // All link descriptors are written with no count; on reading, their number is recomputed
        // from the space left in the record.
        for (int j=0; j<getEntries().size(); j++) {
            Object o = entries.get(j);
            if (o==null | !(o instanceof AmcLinkDescriptor)) {
                continue;
            }
            AmcLinkDescriptor e = (AmcLinkDescriptor) o;
            int len = e.writeBytes(bytes, getCurrentOffset());
            advanceOffset(len);
        }
        break;
    }
    case 0x20: {    /* OEM FRU information partion record */
        // Partition count, then exactly that many entries taken in order after it; an entry that
        // is not a partition descriptor still uses up one step but writes nothing.
        int partCount = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) partCount;
        incrementOffset();

        for (int i=0; i<partCount; i++) {
            Object o = entries.get(entityIdx++);
            if (o instanceof PartitionDescriptorForOEMRecord0x20) {
                PartitionDescriptorForOEMRecord0x20 e = (PartitionDescriptorForOEMRecord0x20) o;
                int len = e.writeBytes(bytes, getCurrentOffset());
                advanceOffset(len);
            }
        }
        break;
    }
    case 0x21: {    /* Carrier Manager Link Descriptor */
        InfoVarIP ip;
        // Seven 4-byte addresses at entries 8 to 14. A null result skips the write but still
        // advances, so those 4 bytes keep whatever the buffer held.
        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        ip = getIpVariable(entityIdx++);
        if (ip != null) ip.writeTo(bytes, getCurrentOffset());
        advanceOffset(4);

        // Username (entry 15) and Password (entry 16) are passed to readStringField with widths 17
        // and 21; the offset moves by the value it returns.
        advanceOffset(readStringField(entityIdx++, bytes, getCurrentOffset(), 17, false, true));
        advanceOffset(readStringField(entityIdx++, bytes, getCurrentOffset(), 21, false, true));
        break;
    }
    case 0x22: {    /* Carrier Information Record */
        // Carrier Number byte from entry 8.
        bytes[getCurrentOffset()] = getByteValue(entityIdx++);
        incrementOffset();

                // Orientation (entry 9) and slot count (entry 10) share one byte, with the
                // orientation in bit 7 and the count in the low seven bits. A count of 130 is
                // stored as 130 & 0x7F = 2.
                boolean horizontal = getBooleanValue(entityIdx++);
                int count  = getIntValue(entityIdx++);
                bytes[getCurrentOffset()] = (byte) ((horizontal?0x80:0x00) | (count&0x7F));
                incrementOffset();

        // Walks the entries after the count in order; a non-slot entry uses up one step without
        // writing, and each slot entry takes 8 bytes.
        for (int i=0; i<(count&0x7F); i++) {
                Object o = entries.get(entityIdx++);
                if (o == null | !(o instanceof SlotEntryForOEMRecord0x22)) {
                    continue;
                }
                SlotEntryForOEMRecord0x22 e = (SlotEntryForOEMRecord0x22) o;
                e.writeBytes(bytes, getCurrentOffset());
                advanceOffset(8);
        }
        break;
    }
    case 0x23: {    /* OEM Shelf information record */
        /* Name of shelf Address */
        entityIdx++;
        advanceOffset(readStringField(entityIdx++, bytes, getCurrentOffset(), 20, true, false));

        /* Origin-X */
        int origin = getIntValue(entityIdx++);
        bytes[getCurrentOffset()  ] = (byte)  origin;
        bytes[getCurrentOffset()+1] = (byte) (origin >> 8);
        advanceOffset(2);

        /* Origin-Y */
        origin = getIntValue(entityIdx++);
        bytes[getCurrentOffset()  ] = (byte)  origin;
        bytes[getCurrentOffset()+1] = (byte) (origin >> 8);
        advanceOffset(2);

        /* One based slots numbers */
        boolean oneBasedSlots = getBooleanValue(entityIdx++);

        /* One based tiers numbers */
        boolean oneBasedTiers = getBooleanValue(entityIdx++);

        /* Location Entries Count */
        int count  = getIntValue(entityIdx++);

        // Flags go in bits 7 and 6 and the count in bits 0 to 4: one-based slots true, one-based
        // tiers false and count 3 give 0x83.
        bytes[getCurrentOffset()] = (byte) ((oneBasedSlots?0x80:0x00) | (oneBasedTiers?0x40:0x00) | (count&0x1F));
        incrementOffset();

        // Location entries follow in order; each advances by the length its writeBytes returns.
        for (int i=0; i<count; i++) {
            Object o = entries.get(entityIdx++);
            if (o instanceof MicroTCACarrierLocationEntryForOEMRecord0x23) {
                MicroTCACarrierLocationEntryForOEMRecord0x23 e = (MicroTCACarrierLocationEntryForOEMRecord0x23) o;
                int len = e.writeBytes(bytes, getCurrentOffset());
                advanceOffset(len);
            }
        }
        break;
    }
    case 0x24: {    /* Shelf Manager IP Link record */
        InfoVarIP ip;
        // Six addresses at entries 8 to 13. Unlike the 0x21 branch, there is no null check, so
        // each of these positions must yield an IP variable.
        ip = getIpVariable(entityIdx++);
            ip.writeTo(bytes, getCurrentOffset());
            advanceOffset(4);

        ip = getIpVariable(entityIdx++);
            ip.writeTo(bytes, getCurrentOffset());
            advanceOffset(4);

        ip = getIpVariable(entityIdx++);
            ip.writeTo(bytes, getCurrentOffset());
            advanceOffset(4);

        ip = getIpVariable(entityIdx++);
            ip.writeTo(bytes, getCurrentOffset());
            advanceOffset(4);

        ip = getIpVariable(entityIdx++);
            ip.writeTo(bytes, getCurrentOffset());
            advanceOffset(4);

        ip = getIpVariable(entityIdx++);
            ip.writeTo(bytes, getCurrentOffset());
            advanceOffset(4);

        break;
    }
    case 0x25: {    /* PICMG MicroTCA Carrier Power Policy Record */
        // PM count in one byte, then that many following entries; only power policy descriptors
        // are written, each advancing by the size it returns.
        int count = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) (count & 0xFF);
        incrementOffset();

        for (int m=0; m<count; m++) {
            Object o = entries.get(entityIdx++);
            if (o instanceof MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25) {
                MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25 ppl = (MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25) o;
                int size = ppl.writeBytes(bytes, getCurrentOffset());
                advanceOffset(size);
            }
        }
        break;
    }
    case 0x26: {    /* MicroTCA Carrier Activation and Current Descriptor Record */
        // Allowance and descriptor count, one byte each, from entries 8 and 9.
        bytes[getCurrentOffset()] = getByteValue(entityIdx++); // Allowance for Module Activation Readiness (Seconds)
        incrementOffset();

        int count = getIntValue(entityIdx++); // Current descriptor count
        bytes[getCurrentOffset()] = (byte)count;
        incrementOffset();

        for (int m=0; m<count; m++) {
                Object o = entries.get(entityIdx++);
                if (o instanceof MicroTCACarrierActivationDescriptor) {
                    MicroTCACarrierActivationDescriptor ppl = (MicroTCACarrierActivationDescriptor) o;
                    int size = ppl.writeBytes(bytes, getCurrentOffset());
                    advanceOffset(size);
                }
        }
        break;
    }
    case 0x27: { /* Power Module Capability Record */
        // Uses fixed positions rather than entityIdx: 7 for the version, 8 for the current, 9 for
        // the rail ID and 10 for the voltage. The info logging in this branch is not gated by
        // debugFlag. A version other than 0 or 1 writes no body.
        Object o = entries.get(7); // record format version
        if (o instanceof InfoVarInteger) {
                InfoVarInteger e = (InfoVarInteger)o;

            switch(e.getValue()) {
            case 0: {
                // Standard format: mA divided by 100, written least significant byte first. 30000
                // becomes 300, giving 0x2C and then 0x01.
                int idx = getIntValue(8); // Maximum Current Output
                idx /= 100;
                bytes[getCurrentOffset()] = (byte) idx;
                DebugLog.info("  [%02x] 0x%02x\n", getCurrentOffset(), bytes[getCurrentOffset()]);
                incrementOffset();
                bytes[getCurrentOffset()] = (byte) (idx>>8);
                DebugLog.info("  [%02x] 0x%02x\n", getCurrentOffset(), bytes[getCurrentOffset()]);
                incrementOffset();
                break;
            }
            case 1: {
                int idx = getIntValue(8); // Maximum Current Output
                idx /= 100;
                // Extended format: only the low byte of the scaled current is kept, so 30000 / 100
                // = 300 is stored as 0x2C.
                bytes[getCurrentOffset()] = (byte) idx;
                DebugLog.info("  [%02x] 0x%02x\n", getCurrentOffset(), bytes[getCurrentOffset()]);
                incrementOffset();

                bytes[getCurrentOffset()] = (byte) (getIntValue(9) & 0x03);
                DebugLog.info("  [%02x] 0x%02x\n", getCurrentOffset(), bytes[getCurrentOffset()]);
                incrementOffset();

                // The 3 voltage bytes are written only if entry 10 is an InfoVarPmVoltage;
                // otherwise the offset does not move.
                Object o2 = entries.get(10);
                if (o2 instanceof InfoVarPmVoltage) {
                    InfoVarPmVoltage e2 = (InfoVarPmVoltage)o2;
                    e2.writeVoltageInfo(bytes, getCurrentOffset());
                    advanceOffset(3);
                }
                break;
            }
            }
        }
        break;
    }
    case 0x28: {    /* CU FRU information record */
        // CU count, then that many following entries; non-CU entries use up a step without output.
        int count = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) (count & 0xFF);
        incrementOffset();

        for (int i=0; i<count; i++) {
            Object o = entries.get(entityIdx++);
            if (o==null | !(o instanceof CuFruEntry)) {
                continue;
            }
            CuFruEntry e = (CuFruEntry) o;
            int len = e.writeBytes(bytes, getCurrentOffset());
            advanceOffset(len);
        }
        break;
    }
    case 0x29: {    /* OEM Module Description Record */
        // Manufacturer ID as three bytes, least significant first, then site type, site number and
        // FRU device ID, one byte each.
        int val = getIntValue(entityIdx++);
        bytes[getCurrentOffset()  ] = (byte)val;
        incrementOffset();

        bytes[getCurrentOffset()] = (byte) (val >> 8);
        incrementOffset();

        bytes[getCurrentOffset()] = (byte) (val >>16);
        incrementOffset();

        val = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) val;
        incrementOffset();

        val = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) val;
        incrementOffset();

        val = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte) val;
        incrementOffset();
        break;
    }
    case 0x2A: { /* Ruggedization Level Record */
        // Single byte; entityIdx is not advanced because this is the only body field.
        int val = getIntValue(entityIdx);
        bytes[getCurrentOffset()] = (byte)val;
        incrementOffset();
        break;
    }
    case 0x2C: { /* Clock Point-to-Point Connectivity Record */
        // Clock descriptor count, then that many following entries, each written at its own
        // length.
        int count = getIntValue(entityIdx++);
        bytes[getCurrentOffset()] = (byte)count;
        incrementOffset();

        for (int i=0; i<count; i++) {
            Object o = entries.get(entityIdx++);
            if (o==null | !(o instanceof ClockP2pResourceDescriptor)) {
                continue;
            }
            ClockP2pResourceDescriptor e = (ClockP2pResourceDescriptor) o;
            int len = e.writeBytes(bytes, getCurrentOffset());
            advanceOffset(len);
        }
        break;
    }
    case 0x30: { /* Zone 3 Interface Compatibility Record */
        // The compatibility data sits at entry 8, and its writer returns the byte count used to
        // move the offset. If entry 8 is of another kind, no body is written.
        Object o = entries.get(8);
        if (o instanceof InfoVarZone3InterfaceCompatibilityRecord) {
            advanceOffset(((InfoVarZone3InterfaceCompatibilityRecord) o).writeCompatibilityInfo(bytes, getCurrentOffset()));
        }
        break;
    }
    default:    /* unstructured record */
        Object o = entries.get(8); // 0-4 = header; 5 = manufacturer ID; 6 = record ID; 7 = format
        // Without a raw byte entry at 8 the body stays empty, and the header is still updated
        // below.
        if (o==null | !(o instanceof InfoVarByte)) {
            break;
        }
        InfoVarByte e = (InfoVarByte) o;
        byte[] b = e.getBytes();
        // Copies the stored bytes unchanged; their count decides the record length.
        for (int i=0; i<b.length; i++) {
            bytes[getCurrentOffset()] = b[i];
            incrementOffset();
        }
        break;
    }
    // Length and checksums are derived from recOffset and the final offset, so this call has to
    // come after all body bytes are written.
    return updateMultiRecordHeader(bytes, recOffset, getCurrentOffset());      // calculates CRC's  and writes recordSize into the header
}

/* writes the record length and both checksums into the multi-record header, returns the record size */
private static int updateMultiRecordHeader(byte[] bytes, int start, int current)
{
    // recordSize covers the header too. For start 100 and current 120 it is 20: byte 102 receives
    // 15 as the body length, byte 103 the checksum over bytes 105 to 119, and byte 104 the
    // checksum over bytes 100 to 103. The header checksum covers bytes 102 and 103, so it must be
    // computed last. The byte cast stores the body length modulo 256.
    int recordSize = current - start;
    bytes[start+2] = (byte) (recordSize - 5);
    bytes[start+3] = (byte) Toolbox.crc(bytes, start+5, recordSize - 5);
    bytes[start+4] = (byte) Toolbox.crc(bytes, start, 4);
    DebugLog.info("updateMultiRecordHeader: offset current=%d/0x%x start=%d/0x%x\n", current, current, start, start);
    DebugLog.info("  [0x02] size        = %d/0x%x\n", recordSize, recordSize);
    DebugLog.info("  [0x03] payload CRC = 0x%x\n", bytes[start+3]);
    DebugLog.info("  [0x04] header  CRC = 0x%x\n", bytes[start+4]);
    // start+8 is the record ID: 5 header bytes plus 3 manufacturer ID bytes.
    DebugLog.info("  [0x08] PCIMG RecID = 0x%x\n", bytes[start+8]);
    return recordSize;
}

    @Override
    public String toString() {
        // Returns the title built by updateTitle, which readBytes refreshes when it sets the
        // record ID.
        return displayName;
    }

// **************************************************************************************************************************************************

/**
 * @return the recordId
 */
public final int getRecordId() {
    // Holds the constructor argument until readBytes replaces it with the parsed ID.
    return recordId;
}

// **************************************************************************************************************************************************

    @Override
    public final PopupEntry[] getPopupEntries() {
    // Builds the context menu for this record. Every record type gets a remove entry; the IDs
    // whose bodies hold repeatable children also get one "Add" entry per child type, naming the
    // child class as a string. Records without listed children, such as 0x21 or 0x2A, fall to the
    // default branch and get only the remove entry.
    PopupEntry[] popups;

        switch(recordId) {
        case 0x18: {  /* case 24 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add Point-to-Point AMC Resource Descriptor",
                                                                   1,
                                                                   "P2PAmcResourceDescriptor",
                                                                   0, 20)
                                                   };
                break;
        }
        // 0x19 gets three add entries, matching the three kinds of sub-entry that readBytes can
        // create for it: GUIDs, channel descriptors and link descriptors.
        case 0x19: {  /* case 25 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add OEM GUID",
                                                                   1,
                                                                   "OemGuidEntry",
                                                                   0, 20),

                                                    new PopupEntry("Add AMC Channel Descriptor",
                                                                   1,
                                                                   "AmcChannelDescriptor",
                                                                   0, 20),

                                                    new PopupEntry("Add AMC Link Descriptor",
                                                                   1,
                                                                   "AmcLinkDescriptor",
                                                                   0, 20)
                                                   };
                break;
        }
        case 0x20: {  /* case 32 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add Partition Descriptor",
                                                                   1,
                                                                   "PartitionDescriptorForOEMRecord0x20",
                                                                   0, 2)
                                                   };
                break;
        }
        case 0x22: {        /* case 34 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(),
                                                                   2, null, 0, 0),
                                                    new PopupEntry("Add Slot Entry",1,
                                                                   "SlotEntryForOEMRecord0x22",
                                                                   0, 16)
                                                   };
                break;
        }
        case 0x23: {        /* case 35 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add MicroTCA Carrier Location Entry",
                                                                   1,
                                                                   "MicroTCACarrierLocationEntryForOEMRecord0x23",
                                                                   0, 16)
                                                   };
                break;
        }
        case 0x25: {        /* case 37 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add Power Policy Descriptor",
                                                                   1,
                                                                   "MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25",
                                                                   0, 16)
                                                   };
                break;
        }
        case 0x26: {        /* case 38 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add MicroTCA Carrier Activation and Current Descriptor",
                                                                   1,
                                                                   "MicroTCACarrierActivationDescriptor",
                                                                   0,16)
                                                   };
                break;
        }
        case 0x28: {        /* case 40 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add CU FRU Entry",
                                                                   1,
                                                                   "CuFruEntry",
                                                                   0, 16)
                                                   };
                break;
        }
        case 0x2C: {        /* case 44 */
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0),
                                                    new PopupEntry("Add Clock Point-to-point Resource Descriptor",
                                                                   1,
                                                                   "ClockP2pResourceDescriptor",
                                                                   0, 0)
                                                   };
                break;
        }
        default:
                popups = new PopupEntry[] {new PopupEntry("Remove " + getName(), 2, null, 0, 0)};
                break;
        }
        return popups;
}

// **************************************************************************************************************************************************

    @Override
    public final void update()
    {
        // Registers the child types each record can hold. The second argument matches the position
        // of the entry that counts those children in readBytes: 8 for a count directly after the
        // common fields, 10 for the 0x22 slot count, 11 for the 0x19 channel count, 14 for the
        // 0x23 location count and 9 for the 0x26 descriptor count. -1 is used where the record has
        // no count byte, for 0x18 descriptors and 0x19 link descriptors. Reordering fields in
        // readBytes means updating these numbers.
        switch(recordId) {
        case 0x18: {  /* case 24 */
            addChildEntry("P2PAmcResourceDescriptor", -1, "Point-to-point AMC Resource Descriptor", true);
            break;
        }
        case 0x19: {  /* case 25 */
            addChildEntry("OemGuidEntry", 8, "OEM GUID", false);
            addChildEntry("AmcChannelDescriptor", 11, "AMC Channel Descriptor", false);
            addChildEntry("AmcLinkDescriptor", -1, "AMC Link Descriptor", false);
            break;
        }
        case 0x20: {  /* case 32 */
            addChildEntry("PartitionDescriptorForOEMRecord0x20", 8, "Partition Descriptor", true);
            break;
        }
        case 0x22: {        /* case 34 */
            addChildEntry("SlotEntryForOEMRecord0x22", 10, "Slot Entry", true);
            break;
        }
        case 0x23: {        /* case 35 */
            addChildEntry("MicroTCACarrierLocationEntryForOEMRecord0x23", 14, "Carrier Location Entry", true);
            break;
        }
        case 0x25: {        /* case 37 */
            addChildEntry("MicroTCACarrierPowerPolicyDescriptorForOEMRecord0x25", 8, "Power Policy Descriptor", true);
            break;
        }
        case 0x26: {        /* case 38 */
            addChildEntry("MicroTCACarrierActivationDescriptor", 9, "Carrier Activation Descriptor", true);
            break;
        }
        case 0x28: {        /* case 40 */
            addChildEntry("CuFruEntry", 8, "CU FRU Entry", true);
            break;
        }
        case 0x2C: {        /* case 44 */
            addChildEntry("ClockP2pResourceDescriptor", 8, "Clock Point-to-point Resource Descriptor", true);
            break;
        }
        default:
            break;
        }
    }
}
