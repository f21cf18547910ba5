/*
 * Swing window that loads an HPM upgrade image, lists the FRUs reachable through an IPMI session
 * that could take it, and sends the image's actions to the FRUs the user ticks. loadHpmFile parses
 * the path shown in filePathArea with HpmParser, fills the parameter table and calls
 * scanForTargets, which probes FRU ids 3 to 69 and builds one ComponentStatus per candidate;
 * populateTargetTable then turns that list into table rows, linked back by each status's firmware
 * index. The update button switches on its own text between starting an UpdateThread and setting
 * cancelRequested. doUpgradeTargets drives the session's HPM state from 0 through 1 to 2, uploads
 * per row, action and component through sendHpmRequest and pollUpgradeStatus, starts the firmware
 * in a second pass, then goes through 3 back to 0. A 5-second Swing timer and a blink thread run
 * for as long as the window exists, and both are stopped when it is hidden.
 */
package hpm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.SimpleTimeZone;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import app.log.DebugLog;
import lanlevan.ViewElement;
import lorvadex.ConfigurationDB;
import lorvadex.ExtensionFileFilter;
import lorvadex.Fru;
import lorvadex.Ipmi;
import lorvadex.IpmiSession;
import lorvadex.LorvaDexMainFrame;
import lorvadex.Toolbox;
import lorvadex.Version;
import lorvadex.WindowLayout;

public class HpmMainFrame
        extends javax.swing.JFrame {
    /**
     * Module index for "HPM" in DebugLog; every debug-only block in this class checks it before
     * formatting anything.
     */
    static final int logCategory = DebugLog.indexOfModule("HPM");
    /**
     * Written only by initIcons, which records whether the shared icon array has been loaded.
     */
    boolean hasUpgraded = false;
    int timeoutSeconds = 0;
    /**
     * Icon file names laid out parallel to icons. Indices 1 to 3 match the status codes written to
     * column 4 (1 in progress, 2 completion code 0, 3 any other code); the second half repeats the
     * order with a dimmed in-progress icon at index 5.
     */
    static final String[] iconNames = new String[]
                                      {"iconOff.png",
                                           "iconInprogress.png",
                                           "iconOk.png",
                                           "iconFail.png",
                                           "iconOff.png",
                                           "iconInprogressDim.png",
                                           "iconOk.png",
                                           "iconFail.png"
                                           };
    /**
     * Shared by every frame and filled outside this class; getIcon reads from it by status code.
     */
    static final ImageIcon[] icons = new ImageIcon[8];
    boolean active = false;
    final int actionPhaseCount = 4;
    /**
     * Bound to this frame; started by the constructor and interrupted by formComponentHidden.
     */
    private final IconBlinkThread blinkThread = new IconBlinkThread(this);
    /**
     * Model of the parameter table, set in resetView; every addParam*Row call and clearParamTable
     * works on it.
     */
    private DefaultTableModel paramModel = null;
    /**
     * Every IPMI request and every HPM state change goes through this session; main passes null.
     */
    IpmiSession ipmi = null;
    JFrame parentFrame = null;
    ConfigurationDB config = null;
    /**
     * Pause handed to Toolbox.sleepSeconds between re-sends that return code 16962.
     * doUpgradeTargets reloads it from the RETRY_DELAY setting at the start of each update, with
     * 1000 as default.
     */
    int retryDelay = 1000;
    /**
     * Collects the parser log for one load and is emptied before each parse.
     */
    private final StringBuilder dumpText = new StringBuilder();
    HpmImage hpmImage = null;
    /**
     * One entry per FRU kept by the last scan, rebuilt by scanForTargets; the table rows point
     * back into it through each status's firmware index.
     */
    private final ArrayList<ComponentStatus> targets = new ArrayList<>();
    DefaultTableModel targetModel;
    /**
     * Timer that runs FileChangeListener every 5 seconds; replaced on each load and stopped when
     * the window hides.
     */
    private Timer pollTimer = null;
    /**
     * Modification time and size of the image file, written on each successful parse.
     */
    long fileLastModified = 0;
    long fileLength = 0;
    /**
     * Added to the main frame's data listeners in the constructor and removed in
     * formComponentHidden.
     */
    private final SystemEventListener sessionListener = new SystemEventListener(this);
    /**
     * Set by the update button while an update runs. doUpgradeTargets checks it between rows,
     * actions, components and firmware blocks, and clears it once the update ends.
     */
    boolean cancelRequested = false;
    /**
     * True when the "Show only compatible FRUs" box is unchecked; scanForTargets then keeps FRUs
     * whose ids do not match the image.
     */
    boolean hideIncompatible = false;
    File lastDirectory = null;
    /**
     * Step of the running update: 1 while initiating (pollUpgradeStatus moves the progress bar
     * only in this step), 2 while carrying out an action, 5 while handling a failed initiate, 4
     * during the start pass, and 0 otherwise.
     */
    int actionPhase = 0;

    /**
     * Order matters here: initComponents must build the tables before resetView reads their
     * models, and resetView ends by loading the image whose path was last stored. The listener and
     * the blink thread are only started once the view is ready.
     */
    public HpmMainFrame(JFrame parent, IpmiSession ipmi, ConfigurationDB config) {
        UIManager.getColor("Table.selectionForeground");
        this.ipmi = ipmi;
        this.parentFrame = parent;
        this.config = config;
        // Image creation times in the parameter table are formatted in GMT, whatever the local
        // time zone.
        dateFormat = new SimpleDateFormat();
        gmtZone = new SimpleTimeZone(0,
                                     "GMT");
        dateFormat.setTimeZone(gmtZone);
        this.actionPhase = 0;
        // Creates every Swing field; each later step in this constructor dereferences them.
        initComponents();
        resetView();
        LorvaDexMainFrame.addDataListener(sessionListener);
        // The blink thread blinks the progress icons while the window exists.
        blinkThread.setDaemon(true);
        blinkThread.start();
    }
    /**
     * Assigned in the constructor, although declared here after it.
     */
    private SimpleDateFormat dateFormat;
    private SimpleTimeZone gmtZone;

    /**
     * Prepares the view: it caches the target model, shows the last stored path, sets up the icon
     * renderer, empties the parameter table, restores the window layout and loads that path.
     */
    private void resetView() {
        // Captured only once, so later calls keep the same model instance.
        if (targetModel == null) {
            targetModel = (DefaultTableModel)targetTable.getModel();
        }

        // When config is null, as in main, the path stays empty and the load below parses nothing.
        if (config != null) {
            filePathArea.setText(config.getString("Hpm",
                                                 "LAST_LOAD_DIRECTORY",
                                                 ""));
        }

        // Hidden until the file changes on disk; both the browse and reload handlers hide it again
        // before loading.
        reloadButton.setVisible(false);
        IconCellRenderer renderer = new IconCellRenderer(this);
        // Column 4 has an empty header and holds a status code, which IconCellRenderer draws as an
        // icon.
        targetTable.getColumnModel().getColumn(4).setCellRenderer(renderer);
        paramModel = (DefaultTableModel)paramTable.getModel();
        paramTable.setModel(paramModel);

        // Removes the placeholder row that initComponents put into the model.
        while (paramModel.getRowCount()
                > 0) {
            paramModel.removeRow(0);
        }
        // The parameter table shows no header, either in the table or in the scroll pane.
        paramTable.setTableHeader(null);
        paramScroll.setColumnHeaderView(null);
        progressBar.setVisible(false);
        clearParamTable();
        // Restores the saved window bounds before the load, which can open an error dialog.
        WindowLayout.restoreLayout(this,
                                   parentFrame);
        loadHpmFile();
    }

    /**
     * Deletes from the front until no row remains, so an empty model is left as it is.
     */
    private void clearParamTable() {
        while (paramModel.getRowCount()
                > 0) {
            paramModel.removeRow(0);
        }

    }

    /**
     * Each added row fires a full data change so the table repaints at once; a long image makes
     * many such events.
     */
    private void addParamRow(String name,
            String value) {
        paramModel.addRow(new Object[]{name,
                                           value});
        paramModel.fireTableDataChanged();
    }

    private void addParamIntRow(String name,
            int value) {
        paramModel.addRow(new Object[]{name,
                                           value});
        paramModel.fireTableDataChanged();
    }

    /**
     * The value is written in lowercase hex with no padding, for example 255 becomes "0xff" and
     * 4660 becomes "0x1234".
     */
    private void addParamHexRow(String name,
            int value,
            int len) {
        String prefix = "0x";
        paramModel.addRow(new Object[]{name,
                                           prefix
                                           + Integer.toString(value,
                                                              16)});
        paramModel.fireTableDataChanged();
    }

    /**
     * caption is a String.format pattern, applied to args for the debug log, for the text appended
     * to the dump pane and, when showDialog is set, for a message dialog. Callers that format
     * their text first pass it with no args.
     */
    private void logMessage(boolean showDialog,
            String caption,
            Object... args) {
        DebugLog.info(caption,
                      args);
        // Appending rebuilds the whole pane text, so each call costs time in proportion to the log
        // already shown.
        dumpPane.setText(dumpPane.getText()
                         + String.format(caption,
                                         args));
        // Scrolls to the bottom so the newest message is in view.
        int maximum = dumpScroll.getVerticalScrollBar().getMaximum();
        dumpScroll.getVerticalScrollBar().setValue(maximum);
        dumpScroll.repaint();

        if (showDialog) {
            JOptionPane.showMessageDialog(this,
                                          String.format(caption,
                                                        args));
        }

    }

    /**
     * Logged only when HPM debug logging is on; the label is set either way.
     */
    final void setStateLabel(String text) {
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("HpmMainFrame: labelUpdateState=\"%s\"\n",
                          text);
        }

        stateLabel.setText(text);
    }

    final void clearStateLabel() {
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("HpmMainFrame: labelUpdateState is cleared\n");
        }

        stateLabel.setText("");
    }

    /**
     * Needs a parsed hpmImage and an open session, since both are used for every FRU; loadHpmFile
     * calls it only after a successful parse. A FRU that passes the id filter is always added,
     * even when a check fails. The result of each check is recorded in its ComponentStatus:
     * revision compatibility, device compatibility, status text, component mask and upgrade
     * timeout.
     */
    private void scanForTargets() {
        Version revision;
        logMessage(false,
                   "\nScan for devices that are potential update candiates:"
                   + "\n");
        targets.clear();

        // FRU ids 3 through 69 are probed, one session lookup each.
        for (int id = 3; id < 70; ++id) {
            Fru fru = ipmi.getFru(id);
            // && binds tighter than ||, so a null or invalid FRU is always skipped. A FRU whose
            // hub key high/low differ from the image's manufacturer/product ID is skipped only
            // while hideIncompatible is false, which is the case when the checkbox is ticked.
            if (fru == null
                    || !fru.isValid()
                    || !hideIncompatible
                    && (fru.getHubKeyHigh() != hpmImage.getManufacturerId()
                    || fru.getHubKeyLow() != hpmImage.getProductId())) {
                continue;
            }

            logMessage(false,
                       String.format(">> [%03d] %s %s\n",
                                     id,
                                     fru.getManufacturerName(),
                                     fru.getProductName()));
            // The FRU is read back from the status so that later steps use the device the status
            // holds.
            ComponentStatus componentStatus = new ComponentStatus(fru);
            fru = componentStatus.getDevice();

            if (fru == null) {
                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("checkCompatibleRevision(): fru == null!!! => returns false\n");
                }

                componentStatus.setRevisionCompatible(false);
            } else {
                revision = fru.firmwareRevision;
                componentStatus.setVersion(fru.firmwareRevision);
                // Compatible unless compareTo returns exactly -1, so a revision equal to or newer
                // than the image's earliest revision passes.
                componentStatus.setRevisionCompatible(revision.compareTo(hpmImage.getEarliestRevision()) != -1);

                if (!componentStatus.isRevisionCompatible()) {
                    logMessage(false,
                               "FRU #%d has firmware version %s, but needs at least version %s\n",
                               fru.getFruId(),
                               revision.toString(),
                               hpmImage.getEarliestRevision().toString());

                    if (DebugLog.isDebugEnabled(logCategory)) {
                        DebugLog.info("FRU #%d has firmware version %s, but needs at least version %s => returns false\n",
                                      fru.getFruId(),
                                      revision.toString(),
                                      hpmImage.getEarliestRevision().toString());
                    }

                    String statusText = String.format("Device has firmware version %s, but needs at least version %s",
                                                      revision.toString(),
                                                      hpmImage.getEarliestRevision().toString());
                    componentStatus.setStatus(statusText);
                    // The status text is copied into column 9 only when this status already has a
                    // table row.
                    int row = componentStatus.getFirmwareIndex();
                    if (row >= 0) {
                        targetTable.setValueAt(statusText,
                                               row,
                                               9);
                    }
                }
            }

            // Starts out incompatible; only the branch that passes every capability check below
            // sets it to true.
            componentStatus.setDeviceCompatible(false);
            fru = componentStatus.getDevice();

            if (fru == null) {
                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("checkCompatibleComponents(): fru == null!!! => returns false\n");
                }

                logMessage(false,
                           "checkCompatibleComponents: fru == null !!!\n");
            } else if (ipmi.sendRequest(fru,
                                        44,
                                        46,
                                        (byte[])null)
                    != 0) {
                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("checkCompatibleComponents(): cannot setup IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES => returns false\n");
                }

                componentStatus.setStatus("IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES request send error");
            } else if (fru.completionCode == 6) {
                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("checkCompatibleComponents(): MSG_REQ_FAILED => returns false\n");
                }

                componentStatus.setStatus("IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES request send error");
            } else if (fru.getSensorNumberB() != 0) {
                componentStatus.setStatus(String.format("IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES returned completion code 0x%x",
                                                        fru.getSensorNumberB()));
            } else {
                byte hpmVersion;
                // A non-zero byte 2 is logged as "not HPM.1"; the status text is left unchanged
                // and the device stays incompatible.
                if ((hpmVersion = fru.responseBuffer[2]) != 0) {
                    if (DebugLog.isDebugEnabled(logCategory)) {
                        DebugLog.info("checkCompatibleComponents(): not HPM.1 => returns false\n");
                    }
                } else {
                    // the device reports its timeouts in units of 5 seconds
                    int flags = Toolbox.unsignedByte(fru.responseBuffer[3]);
                    // A raw byte of 12 gives 60 seconds; the largest byte, 255, gives 1275
                    // seconds.
                    int upgradeTimeout = Toolbox.unsignedByte(fru.responseBuffer[4]) * 5;
                    int selfTestTimeout = Toolbox.unsignedByte(fru.responseBuffer[5]) * 5;
                    int rollbackTimeout = Toolbox.unsignedByte(fru.responseBuffer[6]) * 5;
                    int inaccessibleTimeout = Toolbox.unsignedByte(fru.responseBuffer[7]) * 5;
                    // Bit mask of the components the device supports; doUpgradeTargets checks it
                    // through isComponentSupported.
                    int cpnt = Toolbox.unsignedByte(fru.responseBuffer[8]);

                    // Bit 7 of the flags byte marks an update as currently undesirable, and such a
                    // device stays incompatible.
                    if ((flags & 128) != 0) {
                        if (DebugLog.isDebugEnabled(logCategory)) {
                            DebugLog.info("checkCompatibleComponents(): firmware update currently undesirable for FRU #%d => returns false\n",
                                          fru.getFruId());
                        }

                        logMessage(false,
                                   "checkCompatibleComponents: firmware update currently undesirable for FRU #%d\n",
                                   fru.getFruId());
                        componentStatus.setStatus("Firmware update currently undesirable");
                    } else {
                        componentStatus.setComponentMask(cpnt);
                        // Stores the device's upgrade timeout in seconds, which doUpgradeTargets
                        // reads back with getState as its default timeout.
                        componentStatus.setState(upgradeTimeout);
                        int limit;
                        // An image limit of 0 or 255 turns that check off. Only the first limit
                        // exceeded is reported: with a self-test limit of 30 and a device byte of
                        // 12 (60 seconds), the self-test branch fires and the rollback and
                        // inaccessibility checks are skipped.
                        if ((limit = hpmImage.getSelfTestTimeout()) != 0
                                && limit != 255
                                && selfTestTimeout > limit) {
                            if (DebugLog.isDebugEnabled(logCategory)) {
                                DebugLog.info("checkCompatibleComponents: FRU %d self test timeout is %d sec, but max. of HPM upgrade image is %d sec!\n",
                                              fru.getFruId(),
                                              selfTestTimeout,
                                              limit);
                            }

                            logMessage(false,
                                       "checkCompatibleComponents: FRU %d self test timeout is %d sec, but max. of HPM upgrade image is %d sec!\n",
                                       fru.getFruId(),
                                       selfTestTimeout,
                                       limit);
                            componentStatus.setStatus(String.format("Self test timeout is %d sec, but max. of HPM upgrade image is %d sec!",
                                                                    selfTestTimeout,
                                                                    limit));
                        } else if ((limit = hpmImage.getRollbackTimeout()) != 0
                                && limit != 255
                                && rollbackTimeout > limit) {
                            if (DebugLog.isDebugEnabled(logCategory)) {
                                DebugLog.info("checkCompatibleComponents: FRU %d rollback timeout is %d sec, but max. of HPM upgrade image is %d sec!\n",
                                              fru.getFruId(),
                                              rollbackTimeout,
                                              limit);
                            }

                            logMessage(false,
                                       "checkCompatibleComponents: FRU %d rollback timeout is %d sec, but max. of HPM upgrade image is %d sec!\n",
                                       fru.getFruId(),
                                       rollbackTimeout,
                                       limit);
                            componentStatus.setStatus(String.format("Rollback timeout is %d sec, but max. of HPM upgrade image is %d sec!",
                                                                    rollbackTimeout,
                                                                    limit));
                        } else if ((limit = hpmImage.getInaccessibleTimeout()) != 0
                                && limit
                                != 255
                                && inaccessibleTimeout
                                > limit) {
                            if (DebugLog.isDebugEnabled(logCategory)) {
                                DebugLog.info("checkCompatibleComponents: FRU %d inaccessibility timeout is %d sec, but max. of HPM upgrade image is %d sec!\n",
                                              fru.getFruId(),
                                              inaccessibleTimeout,
                                              limit);
                            }

                            logMessage(false,
                                       "checkCompatibleComponents: FRU %d inaccessibility timeout is %d sec, but max. of HPM upgrade image is %d sec!\n",
                                       fru.getFruId(),
                                       inaccessibleTimeout,
                                       limit);
                            componentStatus.setStatus(String.format("Inaccessibility timeout is %d sec, but max. of HPM upgrade image is %d sec!",
                                                                    inaccessibleTimeout,
                                                                    limit));
                        } else {
                            componentStatus.setDeviceCompatible(true);
                            if (DebugLog.isDebugEnabled(logCategory)) {
                                DebugLog.info("checkCompatibleComponents: FRU #%d seems to have all necessary capabilities\n",
                                              fru.getFruId());
                            }

                            logMessage(false,
                                       "checkCompatibleComponents: FRU #%d seems to have all necessary capabilities\n",
                                       fru.getFruId());
                        }
                    }
                }
            }

            // Added whatever the checks found, so the table also lists incompatible devices along
            // with their reasons.
            targets.add(componentStatus);
        }

        logMessage(false,
                   "Scan done.\n");
    }

    /**
     * Records the code as the target's component id. The start pass later requires that value to
     * be 0, so the code shown last decides whether the firmware is started. It writes the text to
     * column 6 and sets the icon to 2 for 0 and 3 for anything else.
     */
    private void showCompletionCode(ComponentStatus target,
            int code) {
        target.setComponentId(code);
        int row = target.getFirmwareIndex();
        if (row >= 0) {
            // Code 0xc3, for example, becomes the session's description for 0xc3 followed by "
            // (0xc3)".
            targetModel.setValueAt(String.format("%s (0x%x)",
                                                 Ipmi.describeCompletionCode(code),
                                                 code),
                                   row,
                                   6);
            showStatusCode(target,
                           code == 0 ? 2 : 3);
        }

        // Logged even when the target has no row, using its FRU id.
        logMessage(false,
                   "FRU #%d: 0x%02x\n",
                   target.getDevice().getFruId(),
                   code);
    }

    /**
     * Sets the icon code in column 4 for the target's row, if it has one, and logs the change.
     */
    private void showStatusCode(ComponentStatus target,
            int code) {
        int row = target.getFirmwareIndex();
        if (row >= 0) {
            // on the event thread, where IconBlinkThread toggles the state
            SwingUtilities.invokeLater(() -> targetModel.setValueAt(code,
                                                                   row,
                                                                   4));
        }

        logMessage(false,
                   "FRU #%d: status code %d\n",
                   target.getDevice().getFruId(),
                   code);
    }

    /**
     * Rebuilds every row from targets. Columns are 0 Update (unchecked), 1 Start (checked), 2 FRU
     * id, 3 manufacturer/product, 4 icon code 0, 5 state, 6 component, 7 firmware version, 8
     * compatibility, 9 status.
     */
    private void populateTargetTable() {
        // Removes the placeholder row or the rows of the previous scan.
        while (targetModel.getRowCount()
                > 0) {
            targetModel.removeRow(0);
        }

        for (ComponentStatus target : this.targets) {
            if (target != null) {
                Fru fru = target.getDevice();
                Object[] rowData = new Object[]{false,
                                                    true,
                                                    fru.getFruId(),
                                                    fru.getManufacturerName()
                                                    + "/"
                                                    + fru.getProductName(),
                                                    0,
                                                    "***",
                                                    target.describeComponent(),
                                                    target.getVersion().toString(),
                                                    target.getCompatibilityMessage(),
                                                    target.getStatus()};
                // Read before addRow, so the stored index equals the position of the new row;
                // showStatusCode, showCompletionCode and setTargetState write to the row at this
                // index.
                target.setFirmwareIndex(targetModel.getRowCount());
                targetModel.addRow(rowData);
                targetModel.fireTableDataChanged();
                // Replaces the "***" placeholder in column 5 with the name of state 0.
                this.setTargetState(target,
                                    0);
            }
        }

        ViewElement.fitColumnsToContent(targetTable,
                                        true);
    }

    /**
     * Linear search that returns the first status whose device has this FRU id, or null when there
     * is none or the device is null.
     */
    final ComponentStatus findTargetByFruId(int fruId) {
        for (ComponentStatus candidate : this.targets) {
            if (candidate != null) {
                Fru fru = candidate.getDevice();
                if (fru != null && fru.getFruId() == fruId) {
                    return candidate;
                }
            }
        }

        return null;
    }

    /**
     * Reads Hpm entries IGNORE_TIMEOUT_0, IGNORE_TIMEOUT_1 and so on, each of the form
     * "vendor,product,seconds", and stops at the first missing key, so a gap in the numbering
     * hides every later entry. For a device with hub keys 4660/86, the entry "4660,86,300" gives a
     * 300-second timeout. Entries without exactly three parts, or with a number that fails to
     * parse, are skipped and the scan goes on. Returns the first match, or null.
     */
    private TimeoutSettings findIgnoreTimeout(ComponentStatus target) {
        TimeoutSettings result = null;
        int vendorId = target.getDevice().getHubKeyHigh();
        int productId = target.getDevice().getHubKeyLow();
        int idx = 0;

        String line;
        do {
            line = config.getString("Hpm",
                                    "IGNORE_TIMEOUT_" + idx,
                                    (String)null);
            // getString returns the null default for a missing key, which ends the scan.
            if (line == null) {
                break;
            }

            String[] parts = line.split(",");
            if (parts.length == 3) {
                try {
                    final int vidPart = Toolbox.parseNumber(parts[0]);
                    final int pidPart = Toolbox.parseNumber(parts[1]);
                    int timeoutSecs = Toolbox.parseNumber(parts[2]);
                    if (vidPart == vendorId && pidPart == productId) {
                        TimeoutSettings ignoredTimeouts = new TimeoutSettings(vidPart,
                                                                              pidPart,
                                                                              timeoutSecs);
                        return ignoredTimeouts;
                    }
                } catch (NumberFormatException ignored) {
                }
            }

            ++idx;
        } while (line != null);

        return result;
    }

    /**
     * State 1 also sets the in-progress icon. The state is stored through setRetryCount and read
     * back for column 5, so state 2 shows as stateName(2) followed by " (2)". Requires the target
     * to have a row.
     */
    private void setTargetState(ComponentStatus target,
            int newState) {
        if (newState == 1) {
            showStatusCode(target,
                           1);
        }

        target.setRetryCount(newState);
        int index = target.getFirmwareIndex();
        String stateStr = String.format("%s (%d)",
                                        ComponentStatus.stateName(target.getRetryCount()),
                                        target.getRetryCount());
        targetTable.setValueAt(stateStr,
                               index,
                               5);
    }

    /**
     * Sends command 51 with the payload below, using the RETRY_FINISH count (default 5) and no
     * time limit, and returns the code from sendHpmRequest.
     */
    private int sendActivateUpgrade(Fru fru,
            int componentId,
            int timeoutSecs) {
        // The component byte is followed by the image length in bytes (the caller passes the
        // firmware size) as four little-endian bytes. For example, 300 bytes becomes 2C 01 00 00.
        byte[] payload = new byte[]{(byte) componentId,
                                    (byte) timeoutSecs,
                                    (byte) (timeoutSecs >> 8),
                                    (byte) (timeoutSecs >> 16),
                                    (byte) (timeoutSecs >>> 24)};
        int completionCode = sendHpmRequest(44,
                                             51,
                                             fru,
                                             payload,
                                             config.getInt("Hpm",
                                                            "RETRY_FINISH",
                                                            5),
                                             0);
        return completionCode;
    }

    /**
     * Sends command 48 with no payload, using the RETRY_FINISH count. doUpgradeTargets calls it
     * after a failed or cancelled initiate, and after a cancelled or failed block transfer.
     */
    private int sendFinishUpgrade(Fru fru) {
        int completionCode = sendHpmRequest(44,
                                             48,
                                             fru,
                                             (byte[])null,
                                             config.getInt("Hpm",
                                                            "RETRY_FINISH",
                                                            5),
                                             0);
        return completionCode;
    }

    /**
     * Waits for a long-running command to finish. It starts from the completion code of the last
     * response: any code other than 128 or 195 is returned at once, and 195 also comes straight
     * back because the loop runs only for 128. On 128 it keeps sending command 52 and reads the
     * device's last completion code from response byte 3, until that code is neither 128 nor 48 or
     * the wait has timed out. A code still at 128 after the time-out is returned as 195.
     */
    private int pollUpgradeStatus(Fru fru,
            int retry,
            int timeoutSecs) {
        // Completion code of the request that sendHpmRequest has just sent.
        int origCompletionCode = fru.getSensorNumberB();
        int loops = retry;
        int round = 0;
        boolean timedOut = false;

        fru.getSession();
        if (DebugLog.isDebugEnabled(logCategory)) {
            DebugLog.info("handleUpgradeStatus(fruId=%d, maxRetry=%d, maxTimeout=%d\n",
                          fru.getFruId(),
                          retry,
                          timeoutSecs);
        }

        if (origCompletionCode != 128
                && origCompletionCode != 195) {
            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("handleUpgradeStatus: completionCode = 0x%x\n",
                              origCompletionCode);
            }

            return origCompletionCode;
        }

        int completionCode = origCompletionCode;
        // round counts every status request across both loops, so loops caps the total number of
        // status requests.
        while (completionCode == 128
                && round
                < loops) {
            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("handleUpgradeStatus: get upgrade status  retryCount=%d\n",
                              round);
            }

            do {
                ipmi.sendRequest(fru,
                                 44,
                                 52,
                                 (byte[])null);
                // The status byte replaces the code; 0 ends the inner loop.
                completionCode = Toolbox.unsignedByte(fru.responseBuffer[3])
                        & 255;

                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("handleUpgradeStatus: GET_UPGRADE_STATUS returned 0x%x last completion code 0x%x\n",
                                  fru.getSensorNumberB(),
                                  completionCode);
                }

                ++round;
                // Any non-zero status takes this branch, 128 included. With timeoutSecs above 0,
                // the wait ends once the seconds since the send reach timeoutSecs. With
                // timeoutSecs 0 it ends after loops + 1 requests; with retry 5 that is the 6th
                // request.
                if (completionCode != 0) {
                    if (fru.getSensorNumberA() == 28) {
                        DebugLog.info("-> progress = %d\n",
                                      fru.responseBuffer[4]);
                    }

                    // The timestamp was set by sendHpmRequest just before polling, so diffSeconds
                    // is the time since the request was sent.
                    long lastUpdate = fru.getTimestamp();
                    long millis = Toolbox.nowMillis();
                    int diffSeconds = Toolbox.secondsBetween(lastUpdate,
                                                             millis);
                    DebugLog.info("diffSeconds = %d\n",
                                  diffSeconds);
                    // Only while initiating does the progress bar show elapsed seconds, against a
                    // maximum of timeoutSeconds that doUpgradeTargets has set.
                    if (actionPhase == 1) {
                        progressBar.setValue(diffSeconds);
                    }

                    if (timeoutSecs > 0) {
                        if (diffSeconds >= timeoutSecs) {
                            timedOut = true;
                        }
                    } else if (round > loops) {
                        timedOut = true;
                    }

                    Toolbox.sleepSeconds(100);
                } else if (completionCode == 128) {
                    int progress = Toolbox.unsignedByte(fru.responseBuffer[4]);
                    if (DebugLog.isDebugEnabled(logCategory)) {
                        DebugLog.info("updateFruProgress(Fru id=%d, progress=%d)\n",
                                      fru != null ? fru.getFruId() : -1,
                                      progress);
                    }

                    if (round > loops) {
                        timedOut = true;
                    }

                    Toolbox.sleepSeconds(100);
                }
            } while (!timedOut
                    && (completionCode == 128
                            || completionCode
                            == 48));

            // A time-out while still busy is reported as 195, which also makes the outer loop
            // stop.
            if (completionCode == 128) {
                completionCode = 195;
            }
        }

        return completionCode;
    }

    /**
     * The netfn and data arguments are not passed on: every call sends netfn 44 with no payload,
     * up to 5 retries and no time limit.
     */
    private int sendHpmRequestDefaults(int netfn,
            int cmd,
            Fru fru,
            byte[] data) {
        return sendHpmRequest(44,
                               cmd,
                               fru,
                               (byte[])null,
                               5,
                               0);
    }

    /**
     * Sends one request and waits for it through pollUpgradeStatus. It returns -1 for a null FRU
     * and -2 when the FRU's message state is 6; otherwise it returns the polled completion code.
     * While that code is 16962 it pauses for retryDelay and sends again, up to maxRetry sends in
     * all, so maxRetry 5 gives at most 5 sends. maxTimeout is passed on as the poll time limit in
     * seconds, and 0 means counting rounds instead.
     */
    private int sendHpmRequest(int netfn,
            int cmd,
            Fru fru,
            byte[] data,
            int maxRetry,
            int maxTimeout) {
        int completionCode = 0;
        int timeoutCount = 0;
        if (DebugLog.isDebugEnabled(logCategory)) {
            // The debug dump shows the array class name and up to 10 bytes in hex, so {1, 2} logs
            // as "[B=01, 02" and longer arrays end with "...".
            StringBuilder dataStr = new StringBuilder();
            if (data != null) {
                int max;
                boolean first = true;
                boolean complete = true;
                if (data.length > 10) {
                    complete = false;
                    max = 10;
                } else {
                    max = data.length;
                }

                dataStr.append(data.getClass().getName());
                dataStr.append("=");

                for (int i = 0; i < max; ++i) {
                    if (!first) {
                        dataStr.append(", ");
                    }

                    first = false;
                    dataStr.append(String.format("%02x",
                                                 Toolbox.unsignedByte(data[i])));
                }

                if (!complete) {
                    dataStr.append("...");
                }
            } else {
                dataStr.append("***null***");
            }

            DebugLog.info("sendHpmRequest(netfn=%d, cmd=%d, fru #%d, %s, maxRetry=%d)\n",
                          netfn,
                          cmd,
                          fru != null ? fru.getFruId() : -1,
                          dataStr.toString(),
                          maxRetry);
        }

        if (fru == null) {
            DebugLog.error("sendHpmRequest(): fru is NULL!\n");
            return -1;
        } else {
            do {
                int result;
                // A -1 from the session is only logged; the message state check and the polling
                // below still run.
                if ((result = ipmi.sendRequest(fru,
                                               netfn,
                                               cmd,
                                               data)) == -1) {
                    DebugLog.info("sendHpmReq(0x%x): ipmiSendReqMsg() returns -1\n",
                                  cmd);
                }

                // Message state 6 (MSG_REQ_FAILED) on the FRU means the request itself failed. This
                // returns -2 at once, without polling or retry.
                if (fru.completionCode == 6) {
                    DebugLog.info("sendHpmReq(0x%x): fru msg state is MSG_REQ_FAILED\n",
                                  cmd);
                    return -2;
                }

                // Set before polling so that pollUpgradeStatus measures elapsed time from this
                // send.
                fru.setTimestamp(Toolbox.nowMillis());
                completionCode = pollUpgradeStatus(fru,
                                                   maxRetry,
                                                   maxTimeout);
                if (DebugLog.isDebugEnabled(logCategory)) {
                    DebugLog.info("sendHpmReq: handleUpgradeStatus() completion code 0x%x\n",
                                  completionCode);
                }

                if (completionCode == 16962) {
                    Toolbox.sleepSeconds(this.retryDelay);
                    ++timeoutCount;
                }
            } while (completionCode
                   == 16962
                    && timeoutCount
                    < maxRetry);

            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("sendHpmReq: timeout, function returns 0x%x\n",
                              completionCode);
            }

            return completionCode;
        }
    }

    /**
     * Marks the target as state 3, sends command 53 with the default settings and clears the
     * label. A FRU message state of 6 afterwards shows a dialog and returns -1; otherwise it
     * returns the request result.
     */
    final int startFirmware(ComponentStatus target) {
        Fru fru = target.getDevice();
        if (DebugLog.isDebugEnabled(logCategory)) {
            if (fru == null) {
                DebugLog.info("doStartFirmware() fru == null\n");
                return -1;
            }

            DebugLog.info("doStartFirmware() FRU #%d\n",
                          fru.getFruId());
        }

        this.setTargetState(target,
                            3);
        // The attempt number in the label is always shown as 1.
        this.setStateLabel(String.format("FRU #%d: start firmware (#%d)",
                                         fru.getFruId(),
                                         1));
        int result = sendHpmRequestDefaults(44,
                                            53,
                                            target.getDevice(),
                                            (byte[])null);
        clearStateLabel();
        // Message state 6 (MSG_REQ_FAILED) after the start request is reported in a dialog and
        // returned as -1.
        if (fru.completionCode == 6) {
            String message = "FRU #%d: %s";
            this.logMessage(true,
                            String.format(message,
                                          fru.getFruId(),
                                          "start firmware failed\n"));
            return -1;
        } else {
            return result;
        }
    }

    /**
     * Sets the button text on the event thread and waits until it is done.
     * SwingUtilities.invokeAndWait throws an Error when called on the event thread itself, so only
     * the worker thread may use this method. Interruption and exceptions thrown by the task are
     * ignored.
     */
    final void setUpdateButtonText(String title) {
        try {
            SwingUtilities.invokeAndWait(() -> {
                updateButton.setText(title);
            });
        } catch (InterruptedException | InvocationTargetException e) {
            ;
        }

    }

    /**
     * An empty path skips parsing and leaves the tables as they were, but the file timer is still
     * replaced. On a successful parse it fills the parameter table and rescans the targets. When
     * the parser returns null it shows an error dialog, clears the path and the targets, and drops
     * lastDirectory if that directory no longer exists. The target table and the update button are
     * refreshed after either outcome.
     */
    final void loadHpmFile() {
        HpmParser loader = new HpmParser();
        clearParamTable();
        dumpPane.setText((String)null);
        // the dump buffer is emptied, so a reload shows only the log of this parse
        dumpText.setLength(0);
        loader.setLog(dumpText);
        String nameFull = filePathArea.getText();
        if (!nameFull.isEmpty()) {
            // parseImage returns null when the file cannot be read or processed, which leads to
            // the error branch below.
            this.hpmImage = loader.parseImage(nameFull);
            if (this.hpmImage != null) {
                File hpmFile = hpmImage.getFile();
                if (hpmFile != null) {
                    this.fileLastModified = hpmFile.lastModified();
                    this.fileLength = hpmFile.length();
                }

                // Passed through "%s" so that a percent sign in the parser log is not read as a
                // format specifier.
                logMessage(false,
                           "%s",
                           loader.getLog().toString());
                HpmImage imgInfo = hpmImage;
                addParamRow("GENERAL",
                            "");
                // Formatted with the GMT date format set up in the constructor.
                addParamRow("   Creation date/time:",
                            dateFormat.format(imgInfo.getTimestamp()));
                addParamRow("   Image file valid?",
                            imgInfo.isMd5Valid() ? "yes" : "no");
                addParamRow("   Read MD5 digest",
                            imgInfo.getDigest());
                addParamRow("   Signature valid?",
                            imgInfo.isSignatureValid() ? "yes" : "no");
                // The 16 passed as length does not change the text; addParamHexRow writes the
                // value in hex without padding.
                addParamHexRow("   Device ID",
                               imgInfo.getDeviceId(),
                               16);
                addParamHexRow("   Manufacturer ID",
                               imgInfo.getManufacturerId(),
                               16);
                addParamHexRow("   Product ID",
                               imgInfo.getProductId(),
                               16);
                addParamRow("   Earliest comp. revision",
                            imgInfo.getEarliestRevision().toString());
                addParamRow("   Firmware revision",
                            imgInfo.getFirmwareRevision().toString());
                addParamIntRow("   OEM data length",
                               imgInfo.getOemDataLength());
                StringBuilder caps = new StringBuilder();
                if (imgInfo.isServicesAffected()) {
                    caps.append("[Services affected]");
                }

                if (imgInfo.isSelfTest()) {
                    caps.append("[Self test]");
                }

                if (imgInfo.isAutomaticRollback()) {
                    caps.append("[Automatic rollback]");
                }

                if (imgInfo.isManualRollback()) {
                    caps.append("[Manual rollback]");
                }

                addParamRow("   Image capabilities",
                            caps.toString());
                addParamIntRow("   # of components",
                               imgInfo.getComponents());
                addParamRow("TIMEOUT (in seconds)",
                            "");
                addParamIntRow("   Self test",
                               imgInfo.getSelfTestTimeout());
                addParamIntRow("   Rollback",
                               imgInfo.getRollbackTimeout());
                addParamIntRow("   Inaccessability",
                               imgInfo.getInaccessibleTimeout());
                ActionRecord ari = null;

                int ax;
                // Null action records are skipped, but numbering follows the index, so a skipped
                // record leaves a gap such as ACTION 1 followed by ACTION 3.
                for (ax = 0; ax < imgInfo.actions.size(); ++ax) {
                    ari = imgInfo.getActionRecord(ax);
                    if (ari != null) {
                        addParamRow("ACTION "
                                + (ax + 1),
                                "");
                        addParamRow("   Action Type",
                                    ActionRecord.actionName(ari.type) + " ("
                                    + ari.type + ")");
                        int componentMask = ari.components;
                        StringBuilder componentStr = new StringBuilder();

                        // Lists the set bits 0 to 7 of the action's component mask. Mask 5 gives
                        // "0 2 " with a trailing space, while bit 7 gets no space after it, so
                        // mask 128 gives "7".
                        for (int cx = 0; cx < 8; ++cx) {
                            if ((componentMask & 1 << cx) != 0) {
                                componentStr.append(cx);
                                if (cx < 7) {
                                    componentStr.append(" ");
                                }
                            }
                        }

                        addParamRow("   Components",
                                    componentStr.toString());
                        if (ari.firmwareVersion != null) {
                            addParamRow("   Firmware version",
                                        ari.firmwareVersion.toString());
                        }

                        if (ari.length != 0) {
                            addParamIntRow("   Length (bytes)",
                                           ari.length);
                        }

                        if (ari.description != null) {
                            addParamRow("   Description",
                                        ari.description);
                        }
                    }
                }

                ViewElement.fitColumnsToContent(paramTable,
                                                false);
                // Runs only after a successful parse, because it reads the image's ids and limits.
                this.scanForTargets();
            } else {
                JOptionPane.showMessageDialog(this,
                                              "Cannot read and process HPM file "
                                              + nameFull
                                              + ".\nNo devices can be updated with this image!",
                                              "HPM File Error",
                                              0);
                filePathArea.setText("");
                targets.clear();
                String directoryToCheck;
                // lastDirectory is dropped when its directory has been deleted, so the file
                // chooser falls back to its default.
                if (lastDirectory != null
                        && !new File(directoryToCheck = lastDirectory.getAbsolutePath()).exists()) {
                    lastDirectory = null;
                }
            }

            // Also runs after a failed parse, which leaves the table empty because targets was
            // cleared.
            this.populateTargetTable();
            this.updateUpdateButton();
        }

        // Every call replaces the 5-second timer that checks the file for changes; the previous
        // one is stopped first.
        if (this.pollTimer != null) {
            this.pollTimer.stop();
        }
        this.pollTimer = new Timer(5000,
                                   new FileChangeListener(this));
        this.pollTimer.start();
    }

    /**
     * Counts rows whose Update column holds Boolean true and enables the button only when at least
     * one is ticked. Non-Boolean cells, such as the null placeholder, are ignored.
     */
    final void updateUpdateButton() {
        int selectedCount = 0;
        if (targetModel != null) {
            for (int row = 0; row < targetModel.getRowCount(); ++row) {
                Object value;
                if ((value = targetModel.getValueAt(row,
                                                    0)) instanceof Boolean) {
                    Boolean checked;
                    if ((checked = (Boolean)value)) {
                        ++selectedCount;
                    }
                }
            }
        }

        updateButton.setEnabled(selectedCount > 0);
    }

    /**
     * Runs only when the session's HPM state is 0 and does nothing otherwise. It waits on state
     * changes and sleeps between polls, so the calling thread is held for the whole update. The
     * first pass runs initiate, upload and activate, or rollback, for each ticked row. The second
     * pass starts the firmware on targets that finished with code 0, and the session is then taken
     * through state 3 back to state 0.
     */
    void doUpgradeTargets() {
        if (ipmi.getHpmState() == 0) {
            targetTable.setEnabled(false);
            setUpdateButtonText("Cancel update");
            // Reloaded on each run, so a changed RETRY_DELAY setting applies from the next update.
            retryDelay = config.getInt("Hpm",
                                        "RETRY_DELAY",
                                        1000);
            setStateLabel("Initializing...please wait...");
            progressBar.setValue(0);
            if (targetTable.getRowCount() > 0) {
                targetTable.setRowSelectionInterval(0,
                                                    0);
            }

            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("doUpgradeTargets: switch to HPM_SETUP\n");
            }

            // Requests state 1 and blocks until the session reports state 2. The loops below stop
            // as soon as the state becomes 3.
            ipmi.setHpmState(1);
            ipmi.waitForHpmState(2);
            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("doUpgradeTargets: reached HPM_UPDATE\n");
            }

            // A block transfer error sets state 3, which ends this loop and leaves the remaining
            // rows untouched.
            for (int row = 0; row < targetModel.getRowCount() && ipmi.getHpmState() != 3; ++row) {
                // After a cancel, the remaining rows are only logged, not processed.
                if (cancelRequested) {
                    DebugLog.info("doUpgradeTargets: idx == %d. Seen cancel request => continue.\n",
                                  row);
                } else if ((Boolean)targetModel.getValueAt(row,
                                                            0)) {
                    if (DebugLog.isDebugEnabled(logCategory)) {
                        DebugLog.info("doUpgradeTargets: processing idx %d\n",
                                      row);
                    }

                    Integer fruId = (Integer)targetModel.getValueAt(row,
                                                                    2);
                    // The FRU id is read from column 2 and matched against targets, so the row
                    // order does not need to match the list order.
                    if (fruId >= 0) {
                        if (DebugLog.isDebugEnabled(logCategory)) {
                            DebugLog.info("doUpgradeTargets: fruId == %d\n",
                                          fruId);
                        }

                        targetTable.setRowSelectionInterval(row,
                                                            row);
                        ComponentStatus target = findTargetByFruId(fruId);
                        if (target != null) {
                            if (DebugLog.isDebugEnabled(logCategory)) {
                                DebugLog.info("doUpgradeTargets: hpmTarget %s\n",
                                              target.getStatus());
                            }

                            setStateLabel(String.format("FRU #%d",
                                                        target.getDevice().getFruId()));
                            int actionCount = hpmImage.actions.size();
                            // Starts from the device's own upgrade timeout in seconds, found by
                            // the scan, and an IGNORE_TIMEOUT entry for the device's ids replaces
                            // it.
                            timeoutSeconds = target.getState();
                            TimeoutSettings ignoredTimeout = findIgnoreTimeout(target);
                            if (ignoredTimeout != null) {
                                DebugLog.info("doUpgradeTarget: found device 0x%x/0x%x that needs upgrade timeout %d\n",
                                              ignoredTimeout.getRetries(),
                                              ignoredTimeout.getInterval(),
                                              ignoredTimeout.getTimeout());
                                timeoutSeconds = ignoredTimeout.getTimeout();
                            }

                            int upgradeResult = 0;
                            // Labelled so that a cancel or a failed initiate can leave the action
                            // and component loops together.
                            actionLoop:
                            for (int actionIndex = 0; actionIndex < actionCount && !cancelRequested; ++actionIndex) {
                                ActionRecord action;
                                if (ipmi.getHpmState() == 2
                                        && (action = hpmImage.getActionRecord(actionIndex)) != null) {
                                    for (int component = 0; component <= 7; ++component) {
                                        if (cancelRequested) {
                                            break actionLoop;
                                        }

                                        // A component is processed only when bit n is set in both
                                        // the action's component mask and the device's mask, and
                                        // the session is still in state 2.
                                        if (ipmi.getHpmState() == 2
                                                && (action.components & 1 << component) != 0
                                                && target.isComponentSupported(component)) {
                                            actionPhase = 1;
                                            int actionType = action.type;
                                            // Component 2, for example, gives mask 4, so the
                                            // initiate request is {4, actionType}.
                                            int componentMask = 1 << component;
                                            Fru fru = target.getDevice();
                                            byte[] request = new byte[]{(byte) componentMask,
                                                                        (byte) actionType};
                                            setStateLabel(String.format("FRU #%d: initiate upgrade action (#%d)",
                                                                        fru.getFruId(),
                                                                        1));
                                            progressBar.setString(String.format("Initiate Upgrade. Max timeout: %d seconds",
                                                                                timeoutSeconds));
                                            // The maximum is the timeout in seconds, because
                                            // pollUpgradeStatus fills the bar with elapsed seconds
                                            // during step 1.
                                            progressBar.setMaximum(timeoutSeconds);
                                            progressBar.setMinimum(0);
                                            progressBar.setValue(0);
                                            progressBar.setVisible(true);
                                            setTargetState(target,
                                                           1);
                                            // Initiates the action (command 49) with the
                                            // RETRY_INITIATE count, waiting up to timeoutSeconds
                                            // while the device stays busy.
                                            int initResult = sendHpmRequest(44,
                                                                             49,
                                                                             fru,
                                                                             request,
                                                                             config.getInt("Hpm",
                                                                                            "RETRY_INITIATE",
                                                                                            5),
                                                                             timeoutSeconds);
                                            // Puts the bar back into percent mode and hides it
                                            // whichever way the initiate ended.
                                            progressBar.setString(null);
                                            progressBar.setMaximum(100);
                                            progressBar.setMinimum(0);
                                            progressBar.setValue(0);
                                            progressBar.setVisible(false);

                                            // Command 48 goes out first. If it fails, its code is
                                            // shown. If it succeeds and the user did not cancel,
                                            // the initiate error is shown with a dialog, and 16962
                                            // gets its own message. upgradeResult keeps the
                                            // initiate code, which makes the code after the loop
                                            // roll back.
                                            if (cancelRequested || initResult != 0) {
                                                actionPhase = 5;
                                                int abortResult;
                                                if ((abortResult = sendFinishUpgrade(target.getDevice())) != 0) {
                                                    showCompletionCode(target,
                                                                       abortResult);
                                                } else if (!cancelRequested) {
                                                    if (initResult == 16962) {
                                                        showCompletionCode(target,
                                                                           initResult);
                                                        logMessage(true,
                                                                   "FRU #%d: Continous invalid response packets - give up\n",
                                                                   target.getDevice().getFruId());
                                                    } else {
                                                        showCompletionCode(target,
                                                                           initResult);
                                                        logMessage(true,
                                                                   "Error while upgrade initiation of FRU #%d, error 0x%x\n",
                                                                   target.getDevice().getFruId(),
                                                                   initResult);
                                                    }
                                                }

                                                actionPhase = 0;
                                                upgradeResult = initResult;
                                                break actionLoop;
                                            }

                                            actionPhase = 2;
                                            switch (action.type) {
                                                // Action types 0 and 1 need nothing after the
                                                // initiate.
                                                case 0:
                                                case 1:
                                                    break;
                                                // Uploads action.data in blocks and then sends
                                                // command 51 with the full length. Each block
                                                // carries its number in byte 0 and up to 15 firmware
                                                // bytes, so a 300-byte image goes out as 20 blocks
                                                // numbered 0 to 19.
                                                case 2: {
                                                    int blockNumber = 0;
                                                    int fwOffset = 0;
                                                    int bytesSent = 0;
                                                    // byte 0 carries the block number, the rest the firmware data
                                                    byte[] block = new byte[16];
                                                    progressBar.setMaximum(100);
                                                    progressBar.setMinimum(0);
                                                    setTargetState(target,
                                                                   2);
                                                    byte[] firmware = action.data;
                                                    int fwSize = action.length;
                                                    int remaining = fwSize;
                                                    Fru device = target.getDevice();
                                                    // Computed only for the debug log.
                                                    int blockCount = (remaining - 1) / 16 + 1;
                                                    if (DebugLog.isDebugEnabled(logCategory)) {
                                                        DebugLog.info("transmitFirmware: fwSize = %d firmwareTransferBufferSize = %d => requires %d blocks\n",
                                                                      remaining,
                                                                      16,
                                                                      blockCount);
                                                    }

                                                    setStateLabel("FRU #" + device.getFruId());
                                                    // Stops when the image is sent, on cancel, or when
                                                    // the state leaves 2 after a block error.
                                                    while (!cancelRequested && remaining > 0 && ipmi.getHpmState() == 2) {
                                                        int pos = 1;
                                                        block[0] = (byte) blockNumber;
                                                        int bytesRequested = 0;
                                                        // Copies up to 15 bytes and lowers remaining once
                                                        // per byte copied.
                                                        for (; pos < 16 && remaining > 0; --remaining) {
                                                            block[pos] = firmware[fwOffset++];
                                                            ++pos;
                                                            ++bytesRequested;
                                                        }

                                                        // Trimmed to the block number plus the bytes copied,
                                                        // so a 301-byte image ends with a 2-byte payload.
                                                        byte[] payload = new byte[bytesRequested + 1];
                                                        for (int i = 0; i < payload.length; ++i) {
                                                            payload[i] = block[i];
                                                        }

                                                        if (DebugLog.isDebugEnabled(logCategory)) {
                                                            DebugLog.info("transmitFirmware: blockNumber = %d/0x%x fwOffset = %d bytesRequested = %d\n",
                                                                          Toolbox.unsignedByte(payload[0]),
                                                                          Toolbox.unsignedByte(payload[0]),
                                                                          fwOffset,
                                                                          bytesRequested);
                                                        }

                                                        setStateLabel(String.format("FRU #%d: transmit block #%d offset %d",
                                                                                    device.getFruId(),
                                                                                    Toolbox.unsignedByte(payload[0]),
                                                                                    fwOffset));
                                                        // Uploads one block (command 50) with the
                                                        // RETRY_UPLOAD_BLOCK count and no time limit.
                                                        int blockResult = sendHpmRequest(44,
                                                                                          50,
                                                                                          device,
                                                                                          payload,
                                                                                          config.getInt("Hpm",
                                                                                                         "RETRY_UPLOAD_BLOCK",
                                                                                                         5),
                                                                                          0);
                                                        // Holds the last block result; the code after the
                                                        // loop checks it for 0.
                                                        target.setComponentId(blockResult);
                                                        if (blockResult != 0) {
                                                            if (DebugLog.isDebugEnabled(logCategory)) {
                                                                DebugLog.info("transmitFirmware: ERROR while sendResult() = 0x%02x\n",
                                                                              blockResult);
                                                            }

                                                            // Setting state 3 makes the while condition fail at
                                                            // once; continue only goes back to that check, so
                                                            // the loop ends.
                                                            ipmi.setHpmState(3);
                                                            continue;
                                                        }

                                                        // the device asks to continue at another offset and length
                                                        if (device.getSensorNumberA() == 33) {
                                                            Toolbox.dumpHexPrefix("IPMI_CMD_UPLOAD_FIRMWARE_BLOCK_RSP with new offset/length",
                                                                            device.responseBuffer,
                                                                            32);
                                                            // The new offset is read from response byte 2 and
                                                            // the new length from byte 6, both with
                                                            // Toolbox.readIntLE.
                                                            int newOffset = Toolbox.readIntLE(device.responseBuffer,
                                                                                             2);
                                                            int newLength = Toolbox.readIntLE(device.responseBuffer,
                                                                                             6);
                                                            DebugLog.info("-> skip to offset 0x%x for %d bytes\n",
                                                                          newOffset,
                                                                          newLength);
                                                            // Written as offset > length - newLength so the sum
                                                            // cannot overflow. With a 1000-byte image, offset
                                                            // 900 and length 200 fail because 900 > 800. The
                                                            // component id is set to -1 so the code after the
                                                            // loop reports a failure.
                                                            if (newOffset < 0
                                                                    || newLength < 0
                                                                    || newOffset > firmware.length - newLength) {
                                                                DebugLog.error("transmitFirmware: requested offset 0x%x / length %d outside of firmware image (%d bytes)\n",
                                                                               newOffset,
                                                                               newLength,
                                                                               firmware.length);
                                                                target.setComponentId(-1);
                                                                ipmi.setHpmState(3);
                                                                continue;
                                                            }

                                                            // The upload goes on from the requested offset for
                                                            // newLength bytes. The block numbering and bytesSent
                                                            // carry on where they were.
                                                            fwOffset = newOffset;
                                                            remaining = newLength;
                                                        }

                                                        bytesSent += bytesRequested;
                                                        // Block numbers wrap from 255 back to 0 so that they
                                                        // fit in byte 0.
                                                        if (++blockNumber > 255) {
                                                            blockNumber = 0;
                                                        }

                                                        if (DebugLog.isDebugEnabled(logCategory)) {
                                                            DebugLog.info("transmitFirmware: block transfer ok, next block is %d\n",
                                                                          blockNumber);
                                                        }

                                                        // For example, 150 bytes sent of 300 gives 50
                                                        // percent. An empty image never enters the loop, so
                                                        // this line never divides by zero.
                                                        int percent = bytesSent * 100 / fwSize;
                                                        progressBar.setValue(percent);
                                                        progressBar.setVisible(true);
                                                    }

                                                    clearStateLabel();
                                                    // A last block result of 0 means every block was
                                                    // accepted, unless the user cancelled, in which case
                                                    // command 48 is sent instead of activating.
                                                    if (target.getComponentId() == 0) {
                                                        if (cancelRequested) {
                                                            showCompletionCode(target,
                                                                               target.getComponentId());
                                                            sendFinishUpgrade(target.getDevice());
                                                            break;
                                                        }

                                                        showCompletionCode(target,
                                                                           target.getComponentId());
                                                        // Finish Firmware Upload receives the image length;
                                                        // its completion code is shown and kept, so Activate
                                                        // only follows a successful finish.
                                                        int finishResult = sendActivateUpgrade(target.getDevice(),
                                                                                               component,
                                                                                               fwSize);
                                                        showCompletionCode(target,
                                                                           finishResult);
                                                        break;
                                                    }

                                                    // After a failed transfer, the error code is shown
                                                    // and command 48 is sent.
                                                    showCompletionCode(target,
                                                                       target.getComponentId());
                                                    sendFinishUpgrade(target.getDevice());
                                                    break;
                                                }
                                                default:
                                                    DebugLog.error("doUpgradeTarget: invalid action type 0x%x - ignored!\n",
                                                                   action.type);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }

                            actionPhase = 0;
                            if (DebugLog.isDebugEnabled(logCategory)) {
                                DebugLog.info("doUpgradeTargets: upgradeResult = %d\n",
                                              upgradeResult);
                            }

                            // Only an initiate failure sets upgradeResult. A failed block transfer
                            // leaves it at 0, but the state change to 3 ends both row loops. On
                            // success, the Start column decides whether the second pass starts the
                            // firmware.
                            if (upgradeResult == 0 && !cancelRequested) {
                                clearStateLabel();
                                target.setEnabled((Boolean)targetModel.getValueAt(row,
                                                                                         1));
                            } else {
                                target.setEnabled(false);
                                if (DebugLog.isDebugEnabled(logCategory)) {
                                    DebugLog.info("tryRollback() for FRU# %d\n",
                                                  target.getDevice().getFruId());
                                }

                                // Rollback (command 56) is sent with the default settings, and its
                                // code becomes the target's last code.
                                int rollbackResult = sendHpmRequestDefaults(44,
                                                                            56,
                                                                            target.getDevice(),
                                                                            (byte[])null);
                                // 16962 gets a dialog and a Toolbox.sleepSeconds(1000) pause.
                                // Every other result is only shown in the table.
                                switch (rollbackResult) {
                                    case 16962:
                                        logMessage(true,
                                                   String.format("FRU #%d: Cannot initiate rollback!\n",
                                                                 fruId));
                                        showCompletionCode(target,
                                                           rollbackResult);
                                        Toolbox.sleepSeconds(1000);
                                        break;
                                    default:
                                        clearStateLabel();
                                        showCompletionCode(target,
                                                           rollbackResult);
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            // Second pass: firmware is started only on rows still ticked in Update, and both
            // checkboxes of each such row are cleared. After a cancel, rows are left as they are.
            actionPhase = 4;
            for (int row = 0; row < targetModel.getRowCount() && ipmi.getHpmState() != 3; ++row) {
                if (!cancelRequested && (Boolean)targetModel.getValueAt(row,
                                                                        0)) {
                    targetModel.setValueAt(false,
                                           row,
                                           0);
                    Integer fruId = (Integer)targetModel.getValueAt(row,
                                                                    2);
                    if (fruId >= 0) {
                        targetTable.setRowSelectionInterval(row,
                                                            row);
                        ComponentStatus target = findTargetByFruId(fruId);
                        if (target != null) {
                            // Requires the target to be enabled and its last code to be 0, so
                            // targets that failed or were rolled back are not started.
                            if (target.isEnabled() && target.getComponentId() == 0) {
                                startFirmware(target);
                            }

                            targetModel.setValueAt(false,
                                                   row,
                                                   1);
                        }
                    }
                }
            }

            actionPhase = 0;
            if (targetTable.getRowCount() > 0) {
                targetTable.setRowSelectionInterval(0,
                                                    0);
            }

            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("doUpgradeTargets: switch to HPM_CLEANUP\n");
            }

            // Requests state 3 and blocks until the session is back in state 0, so a new update
            // can only begin once cleanup is done.
            ipmi.setHpmState(3);
            ipmi.waitForHpmState(0);
            if (DebugLog.isDebugEnabled(logCategory)) {
                DebugLog.info("doUpgradeTargets: reached HPM_IDLE\n");
            }

            progressBar.setValue(0);
            progressBar.setVisible(false);
            setUpdateButtonText("Update Devices");
            // Cleared only here, at the end of an update.
            cancelRequested = false;
            targetTable.setEnabled(true);
        }
    }

    /**
     * A negative index gives null; an index of 8 or more throws ArrayIndexOutOfBoundsException.
     */
    ImageIcon getIcon(int index) {
        if (index < 0) {
            return null;
        }

        return icons[index];
    }

    /**
     * Marks the shared icons as loaded, so IconCellRenderer loads them only once.
     */
    void initIcons(boolean loaded) {
        hasUpgraded = loaded;
    }

    /**
     * Hiding the window disposes it, so it is not reused after this. The divider and layout are
     * saved first, then the file timer is stopped, the blink thread interrupted and the session
     * listener removed.
     */
    void formComponentHidden(ComponentEvent evt) {
        WindowLayout.saveDividerLocation(this,
                                         splitPane);
        WindowLayout.saveLayout(this);
        if (pollTimer != null) {
            pollTimer.stop();
        }
        blinkThread.interrupt();
        LorvaDexMainFrame.removeDataListener(sessionListener);
        dispose();
    }

    /**
     * The layout is restored before the divider, since the divider position depends on the window
     * size.
     */
    void formComponentShown(ComponentEvent evt) {
        WindowLayout.restoreLayout(this,
                                   parentFrame);
        WindowLayout.restoreDividerLocation(this,
                                            splitPane);
    }

    /**
     * LAST_LOAD_DIRECTORY holds the full path of the last chosen file. If that path no longer
     * exists, the chooser opens in its parent: "/data/img/a.hpm" falls back to "/data/img". If the
     * parent is missing too, it opens in its default directory.
     */
    void browseButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Open HPM file");
        String lastPath;
        if (!(lastPath = config.getString("Hpm",
                                          "LAST_LOAD_DIRECTORY",
                                          "")).isEmpty()) {
            lastDirectory = new File(lastPath);
            if (!lastDirectory.exists()) {
                String parentPath = lastPath.substring(0,
                                                       lastPath.lastIndexOf(File.separatorChar));
                lastDirectory = new File(parentPath);
                if (!lastDirectory.exists()) {
                    lastDirectory = null;
                }
            }
        }

        chooser.setCurrentDirectory(lastDirectory);
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[]{".HPM"},
                                                             "HPM",
                                                             "HPM update images (*.HPM)");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        // Every result except CANCEL_OPTION (1) reloads. The chosen file is stored and saved only
        // when config exists and a file was selected.
        if (chooser.showOpenDialog(this) != 1) {
            File selectedFile;
            if (config != null && (selectedFile = chooser.getSelectedFile()) != null) {
                String path = selectedFile.toString();
                // The file path, not its directory, is stored, and resetView shows it again on the
                // next start.
                config.setString("Hpm",
                                 "LAST_LOAD_DIRECTORY",
                                 path);
                config.save();
                filePathArea.setText(path);
            }

            reloadButton.setVisible(false);
            loadHpmFile();
        }
    }

    void reloadButtonActionPerformed(ActionEvent evt) {
        reloadButton.setVisible(false);
        loadHpmFile();
    }

    /**
     * Any property change on the table recounts the ticked rows.
     */
    void targetTablePropertyChange(PropertyChangeEvent evt) {
        updateUpdateButton();
    }

    /**
     * Changing the filter reloads and reparses the whole file, because scanning is part of
     * loading.
     */
    void compatibleOnlyBoxActionPerformed(ActionEvent evt) {
        hideIncompatible = !compatibleOnlyBox.isSelected();
        loadHpmFile();
    }

    /**
     * The button text selects the mode. "Update Devices" starts a new UpdateThread with cancel
     * cleared; any other text, which doUpgradeTargets sets while it runs, asks for a cancel.
     */
    void updateButtonActionPerformed(ActionEvent evt) {
        if (updateButton.getText().equals("Update Devices")) {
            cancelRequested = false;
            new UpdateThread(this).start();
            return;
        }

        cancelRequested = true;
        updateButton.setText("Requested Update Cancel");
    }

    /**
     * Builds the window: a vertical split with the three step panels above and the dump pane
     * below. Each table model starts with one placeholder row that resetView or
     * populateTargetTable removes.
     */
    private void initComponents() {
        this.splitPane = new JSplitPane();
        this.leftScroll = new JScrollPane();
        this.contentPanel = new JPanel();
        this.filePanel = new JPanel();
        this.browseButton = new JButton();
        this.paramScroll = new JScrollPane();
        this.paramTable = new JTable();
        this.filePathScroll = new JScrollPane();
        this.filePathArea = new JTextArea();
        this.reloadButton = new JButton();
        this.targetPanel = new JPanel();
        this.targetScroll = new JScrollPane();
        this.targetTable = new JTable();
        this.compatibleOnlyBox = new JCheckBox();
        this.actionPanel = new JPanel();
        this.updateButton = new JButton();
        this.progressPanel = new JPanel();
        this.stateLabel = new JLabel();
        this.progressBar = new JProgressBar();
        this.dumpScroll = new JScrollPane();
        this.dumpPane = new JTextPane();
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("HPM Update");
        this.setName("HpmMainFrame");
        this.setPreferredSize(new Dimension(700,
                                            450));
        this.addComponentListener(new VisibilityAdapter(this));
        this.splitPane.setDividerLocation(500);
        this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.splitPane.setName("jSplitPane");
        this.contentPanel.setPreferredSize(new Dimension(400,
                                                         400));
        this.contentPanel.setLayout(new BorderLayout());
        this.filePanel.setBorder(BorderFactory.createTitledBorder("Step 1: Choose your HPM File"));
        this.filePanel.setPreferredSize(new Dimension(500,
                                                      200));
        this.browseButton.setText("Browse...");
        this.browseButton.addActionListener(new BrowseButtonListener(this));
        this.paramScroll.setName("paramScrollPane");
        // Two columns, parameter and value; resetView removes the placeholder row and the header.
        this.paramTable.setModel(new HpmTableModel(this,
                                                   new Object[][]{new Object[]{null,
                                                                                   null
                                         }
                                                   },
                                                   new String[]{"Parameter",
                                                                    "Value"
                                                   }));
        this.paramTable.setFocusable(false);
        this.paramTable.setGridColor(new Color(204,
                                               204,
                                               204));
        this.paramTable.setRowSelectionAllowed(false);
        this.paramTable.getTableHeader().setReorderingAllowed(false);
        this.paramScroll.setViewportView(this.paramTable);
        this.filePathScroll.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")));
        this.filePathArea.setEditable(false);
        this.filePathArea.setBackground(UIManager.getDefaults().getColor("Button.background"));
        this.filePathArea.setColumns(20);
        this.filePathArea.setFont(new Font("Dialog",
                                           0,
                                           12));
        this.filePathArea.setLineWrap(true);
        this.filePathArea.setRows(5);
        this.filePathScroll.setViewportView(this.filePathArea);
        this.reloadButton.setBackground(UIManager.getDefaults().getColor("ToolBar.dockingForeground"));
        this.reloadButton.setForeground(UIManager.getDefaults().getColor("ToolBar.dockingForeground"));
        this.reloadButton.setText("File has changed - press to reload");
        this.reloadButton.addActionListener(new ReloadButtonListener(this));
        GroupLayout jPanel2Layout = new GroupLayout(this.filePanel);
        this.filePanel.setLayout(jPanel2Layout);
        // In these GroupLayout size triples, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(this.browseButton, -2, 90, -2)
                                        .addGap(10, 10, 10)
                                        .addComponent(this.reloadButton, -1, -1, 32767))
                                .addComponent(this.filePathScroll, -2, 312, -2))
                        .addGap(18, 18, 18)
                        .addComponent(this.paramScroll, -1, 428, 32767)
                        .addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(9, 9, 9)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.browseButton)
                                .addComponent(this.reloadButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.filePathScroll, -1, 128, 32767)
                        .addContainerGap())
                .addComponent(this.paramScroll, -2, 0, 32767));
        this.contentPanel.add(this.filePanel,
                              "North");
        this.targetPanel.setBorder(BorderFactory.createTitledBorder("Step 2: Choose devies to update"));
        this.targetPanel.setPreferredSize(new Dimension(500,
                                                        80));
        this.targetScroll.setPreferredSize(new Dimension(452,
                                                         300));
        // Code elsewhere in this class reads or writes these columns by index: 0 Update, 1 Start,
        // 2 FRU ID, 4 icon code, 5 Status, 6 last completion code and 9 additional info.
        // Reordering or inserting columns would break those indices.
        this.targetTable.setModel(new UpdateTableModel(this,
                                                       new Object[][]{new Object[]{null,
                                                                                       null,
                                                                                       null,
                                                                                       null,
                                                                                       null,
                                                                                       null,
                                                                                       null,
                                                                                       null,
                                                                                       null,
                                                                                       null
                                             }
                                                       },
                                                       new String[]{"Update",
                                                                        "Start",
                                                                        "FRU ID",
                                                                        "Manufacturer/Product",
                                                                        "",
                                                                        "Status",
                                                                        "Last Compl. Code",
                                                                        "Firmware Rel.",
                                                                        "Compatibility Check Result",
                                                                        "Additional Info"
                                                       }));
        // Columns keep the widths fitted to their content.
        this.targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.targetTable.setGridColor(new Color(204,
                                                204,
                                                204));
        // Single selection, because doUpgradeTargets selects the row it is working on.
        this.targetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column drag is turned off; code in this class addresses columns by fixed index.
        this.targetTable.getTableHeader().setReorderingAllowed(false);
        this.targetTable.addPropertyChangeListener(new TargetTablePropertyListener(this));
        this.targetScroll.setViewportView(this.targetTable);
        // Ticked at the start, which matches hideIncompatible starting as false.
        this.compatibleOnlyBox.setSelected(true);
        this.compatibleOnlyBox.setText("Show only compatible FRUs");
        this.compatibleOnlyBox.addActionListener(new CompatibleOnlyListener(this));
        GroupLayout jPanel1Layout = new GroupLayout(this.targetPanel);
        this.targetPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(17, 17, 17)
                        .addComponent(this.compatibleOnlyBox, -2, 442, -2)
                        .addContainerGap(-1, 32767))
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.targetScroll, -1, 758, 32767)
                        .addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                          jPanel1Layout.createSequentialGroup()
                                  .addComponent(this.compatibleOnlyBox)
                                  .addGap(9, 9, 9)
                                  .addComponent(this.targetScroll, -1, 160, 32767)
                                  .addContainerGap()));
        this.contentPanel.add(this.targetPanel,
                              "Center");
        this.actionPanel.setBorder(BorderFactory.createTitledBorder("Step 3: Start HPM Action"));
        // Two cells, the update button and the progress panel, with 10-pixel horizontal and
        // 5-pixel vertical gaps.
        this.actionPanel.setLayout(new GridLayout(1,
                                                  2,
                                                  10,
                                                  5));
        this.updateButton.setText("Update Devices");
        this.updateButton.setEnabled(false);
        this.updateButton.setMaximumSize(new Dimension(60,
                                                       23));
        this.updateButton.setMinimumSize(new Dimension(60,
                                                       23));
        this.updateButton.setPreferredSize(new Dimension(60,
                                                         23));
        this.updateButton.addActionListener(new UpdateButtonListener(this));
        this.actionPanel.add(this.updateButton);
        this.progressPanel.setPreferredSize(new Dimension(200,
                                                          40));
        this.progressPanel.setLayout(new GridLayout(2,
                                                    1));
        this.stateLabel.setMinimumSize(new Dimension(100,
                                                     40));
        this.stateLabel.setPreferredSize(new Dimension(100,
                                                       20));
        this.stateLabel.setRequestFocusEnabled(false);
        this.progressPanel.add(this.stateLabel);
        this.progressBar.setPreferredSize(new Dimension(200,
                                                        17));
        this.progressBar.setStringPainted(true);
        this.progressPanel.add(this.progressBar);
        this.actionPanel.add(this.progressPanel);
        this.contentPanel.add(this.actionPanel,
                              "Last");
        this.leftScroll.setViewportView(this.contentPanel);
        this.splitPane.setLeftComponent(this.leftScroll);
        this.dumpScroll.setAutoscrolls(true);
        this.dumpPane.setEditable(false);
        this.dumpPane.setFont(new Font("DialogInput",
                                       0,
                                       12));
        // Replaced when loadHpmFile empties the pane at the start of each load.
        this.dumpPane.setText("HPM image file dump goes here...");
        this.dumpPane.setPreferredSize(new Dimension(230,
                                                     40));
        this.dumpScroll.setViewportView(this.dumpPane);
        this.splitPane.setRightComponent(this.dumpScroll);
        this.getContentPane().add(this.splitPane,
                                  "Center");
        // This fixed size takes the place of the preferred size set above, and
        // setLocationRelativeTo(null) centres the window on screen.
        this.setSize(new Dimension(806,
                                   572));
        this.setLocationRelativeTo(null);
    }

    /**
     * Runs the frame without a session or configuration. The path stays empty, so loadHpmFile
     * parses nothing and only restarts the file timer, and the added rows are sample data.
     */
    public static void main(String[] args) {
        HpmMainFrame frame = new HpmMainFrame((JFrame)null,
                                              (IpmiSession)null,
                                              (ConfigurationDB)null);
        // Starts the frame's blink thread only once; the constructor has started it already.
        if (!frame.blinkThread.isAlive()) {
            frame.blinkThread.start();
        }

        frame.loadHpmFile();
        frame.setVisible(true);
        frame.addParamRow("Param 1",
                          "This is a test value");
        frame.addParamRow("Param 2",
                          "This is another test value");
        frame.addParamIntRow("Eternal truth",
                             42);
    }

    /**
     * The package-private components below are reachable from the other classes in package hpm.
     */
    private JButton browseButton;
    JButton reloadButton;
    JButton updateButton;
    JCheckBox compatibleOnlyBox;
    private JPanel progressPanel;
    private JScrollPane targetScroll;
    JSplitPane splitPane;
    JTextArea filePathArea;
    private JLabel stateLabel;
    private JPanel actionPanel;
    private JPanel contentPanel;
    private JPanel filePanel;
    private JPanel targetPanel;
    private JTable paramTable;
    private JScrollPane paramScroll;
    JProgressBar progressBar;
    private JScrollPane filePathScroll;
    private JScrollPane dumpScroll;
    private JScrollPane leftScroll;
    JTable targetTable;
    private JTextPane dumpPane;
}
