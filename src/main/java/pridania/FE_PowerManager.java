/*
 * Builds a Swing editor that assigns sixteen power channels to four power modules, keeps a running
 * current total per module and checks that each channel's modules form an allowed
 * primary/secondary mix. The constructor first lays out all widgets. It then wraps each channel's
 * widgets in a PowerChannel and each module's widgets in a PowerModule, stored in two arrays
 * indexed by number minus one. Checkbox, toggle, combo and key events route into
 * updatePowerTotals, which sums currents per module, and updateStatus, which counts primary and
 * secondary modules per channel and marks bad channels. Public setters and getters let callers
 * load and read the same state by channel and module number.
 */
package pridania;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import lorvadex.ConfigurationDB;
import app.log.DebugLog;

/**
 * Swing panel that assigns the power channels to the power modules and checks the assignment.
 */
@SuppressWarnings({"UseOfObsoleteCollectionType", "serial", "CStyleArrayDeclaration", "PublicInnerClass"})
public class FE_PowerManager extends JPanel
{

    // Set only in the constructor, and only when a configuration object is given. While it is
    // false, updateStatus skips the per-channel check entirely and always reports code 0, which is
    // the case in the test frame started by main with a null argument.
    private boolean configured = false;
    // Channel n is stored at index n-1. The constructor fills all sixteen slots. setModuleEnabled
    // and setModuleOnChannels walk the whole array without null checks, so they depend on every
    // slot being filled before they run.
    private final PowerChannel[] channels = new PowerChannel[16];
    // Module n is stored at index n-1. Several accessors below index this array directly without a
    // range check, so a module number outside 1 to 4 raises ArrayIndexOutOfBoundsException.
    private final PowerModule[] modules = new PowerModule[4];
    // A single listener instance, given this panel, is registered on all sixteen channels through
    // addCurrentListener and on all four modules through addLimitListener. Edits in any of those
    // fields therefore reach the same handler.
    private final FE_PowerManager$TextFieldEventListener textFieldListener = new FE_PowerManager$TextFieldEventListener(this);
    /// Stores current status of editor
    private FE_Status status = null;
    // One operating-mode combo per module, each holding the entries primary (0), secondary (1) and
    // undefined (ff) in that index order. Each combo is passed to its PowerModule, and any user
    // change reruns updateStatus.
    private JComboBox opModeCombo1;
    private JComboBox opModeCombo2;
    private JComboBox opModeCombo3;
    private JComboBox opModeCombo4;
    // One checkbox per module, with package visibility. Clicking one ticks or clears that module
    // on all sixteen channels in a single step through setModuleOnChannels.
    JCheckBox pm1Check;
    JCheckBox pm2Check;
    JCheckBox pm3Check;
    JCheckBox pm4Check;
    // Channel-by-module matrix: channelNPmMBox is channel N's box for module M. The four boxes of
    // a channel are passed to its PowerChannel in module order, and clicking any box recomputes
    // totals and then status.
    private JCheckBox channel1Pm1Box;
    private JCheckBox channel1Pm2Box;
    private JCheckBox channel1Pm3Box;
    private JCheckBox channel1Pm4Box;
    private JCheckBox channel2Pm1Box;
    private JCheckBox channel2Pm2Box;
    private JCheckBox channel2Pm3Box;
    private JCheckBox channel2Pm4Box;
    private JCheckBox channel3Pm1Box;
    private JCheckBox channel3Pm2Box;
    private JCheckBox channel3Pm3Box;
    private JCheckBox channel3Pm4Box;
    private JCheckBox channel4Pm1Box;
    private JCheckBox channel4Pm2Box;
    private JCheckBox channel4Pm3Box;
    private JCheckBox channel4Pm4Box;
    private JCheckBox channel5Pm1Box;
    private JCheckBox channel5Pm2Box;
    private JCheckBox channel5Pm3Box;
    private JCheckBox channel5Pm4Box;
    private JCheckBox channel6Pm1Box;
    private JCheckBox channel6Pm2Box;
    private JCheckBox channel6Pm3Box;
    private JCheckBox channel6Pm4Box;
    private JCheckBox channel7Pm1Box;
    private JCheckBox channel7Pm2Box;
    private JCheckBox channel7Pm3Box;
    private JCheckBox channel7Pm4Box;
    private JCheckBox channel8Pm1Box;
    private JCheckBox channel8Pm2Box;
    private JCheckBox channel8Pm3Box;
    private JCheckBox channel8Pm4Box;
    private JCheckBox channel9Pm1Box;
    private JCheckBox channel9Pm2Box;
    private JCheckBox channel9Pm3Box;
    private JCheckBox channel9Pm4Box;
    private JCheckBox channel10Pm1Box;
    private JCheckBox channel10Pm2Box;
    private JCheckBox channel10Pm3Box;
    private JCheckBox channel10Pm4Box;
    private JCheckBox channel11Pm1Box;
    private JCheckBox channel11Pm2Box;
    private JCheckBox channel11Pm3Box;
    private JCheckBox channel11Pm4Box;
    private JCheckBox channel12Pm1Box;
    private JCheckBox channel12Pm2Box;
    private JCheckBox channel12Pm3Box;
    private JCheckBox channel12Pm4Box;
    private JCheckBox channel13Pm1Box;
    private JCheckBox channel13Pm2Box;
    private JCheckBox channel13Pm3Box;
    private JCheckBox channel13Pm4Box;
    private JCheckBox channel14Pm1Box;
    private JCheckBox channel14Pm2Box;
    private JCheckBox channel14Pm3Box;
    private JCheckBox channel14Pm4Box;
    private JCheckBox channel15Pm1Box;
    private JCheckBox channel15Pm2Box;
    private JCheckBox channel15Pm3Box;
    private JCheckBox channel15Pm4Box;
    private JCheckBox channel16Pm1Box;
    private JCheckBox channel16Pm2Box;
    private JCheckBox channel16Pm3Box;
    private JCheckBox channel16Pm4Box;
    // Limit entry field for each module, shown in the module panels as "max: … mA". Releasing a
    // key in one recomputes the totals, and each field is passed to its PowerModule as the limit
    // field.
    private JTextField pm1MaxField;
    private JTextField pm2MaxField;
    private JTextField pm3MaxField;
    private JTextField pm4MaxField;
    // Per-channel current entry fields, starting with the text 0. Each is passed to its
    // PowerChannel, and setChannelMaxPower and getChannelPower work through that channel's current
    // value.
    private JTextField channel1MaxField;
    private JTextField channel2MaxField;
    private JTextField channel3MaxField;
    private JTextField channel4MaxField;
    private JTextField channel5MaxField;
    private JTextField channel6MaxField;
    private JTextField channel7MaxField;
    private JTextField channel8MaxField;
    private JTextField channel9MaxField;
    private JTextField channel10MaxField;
    private JTextField channel11MaxField;
    private JTextField channel12MaxField;
    private JTextField channel13MaxField;
    private JTextField channel14MaxField;
    private JTextField channel15MaxField;
    private JTextField channel16MaxField;
    // Static header and unit labels, plus the containers that group each module's widgets. These
    // fields are referenced only inside initComponents.
    private JLabel enableHeaderLabel;
    private JLabel pm3UnitLabel;
    private JLabel pm4MaxLabel;
    private JLabel pm4UnitLabel;
    private JLabel requiredPowerLabel;
    private JLabel channelHeaderLabel;
    private JLabel maxPowerHeaderLabel;
    private JLabel pm1MaxLabel;
    private JLabel pm1UnitLabel;
    private JLabel pm2MaxLabel;
    private JLabel pm2UnitLabel;
    private JLabel pm3MaxLabel;
    // Each pmNPanel stacks a module's total label, its limit row and its mode combo. The
    // pmNMaxPanel inside it holds the "max:" label, the limit field and the mA unit label.
    private JPanel pm1Panel;
    private JPanel requiredPanel;
    private JPanel requiredInnerPanel;
    private JPanel pm2Panel;
    private JPanel pm3Panel;
    private JPanel pm4Panel;
    private JPanel pm1MaxPanel;
    private JPanel pm2MaxPanel;
    private JPanel pm3MaxPanel;
    private JPanel pm4MaxPanel;
    // Title labels heading each channel column. Each shows the channel index followed by a bold
    // short name, using HTML.
    private JLabel channel1TitleLabel;
    private JLabel channel2TitleLabel;
    private JLabel channel3TitleLabel;
    private JLabel channel4TitleLabel;
    private JLabel channel5TitleLabel;
    private JLabel channel6TitleLabel;
    private JLabel channel7TitleLabel;
    private JLabel channel8TitleLabel;
    private JLabel channel9TitleLabel;
    private JLabel channel10TitleLabel;
    private JLabel channel11TitleLabel;
    private JLabel channel12TitleLabel;
    private JLabel channel13TitleLabel;
    private JLabel channel14TitleLabel;
    private JLabel channel15TitleLabel;
    private JLabel channel16TitleLabel;
    // Per-channel value labels, showing n/a until changed. Each is passed to its PowerChannel as
    // its second label, in the row headed "Required Power (mA)".
    private JLabel channel1ValueLabel;
    private JLabel channel2ValueLabel;
    private JLabel channel3ValueLabel;
    private JLabel channel4ValueLabel;
    private JLabel channel5ValueLabel;
    private JLabel channel6ValueLabel;
    private JLabel channel7ValueLabel;
    private JLabel channel8ValueLabel;
    private JLabel channel9ValueLabel;
    private JLabel channel10ValueLabel;
    private JLabel channel11ValueLabel;
    private JLabel channel12ValueLabel;
    private JLabel channel13ValueLabel;
    private JLabel channel14ValueLabel;
    private JLabel channel15ValueLabel;
    private JLabel channel16ValueLabel;
    // Module total labels. Each is passed to its PowerModule in initModule, and updatePowerTotals
    // delivers new sums to those modules through setSum.
    private JLabel pm1TotalLabel;
    private JLabel pm2TotalLabel;
    private JLabel pm3TotalLabel;
    private JLabel pm4TotalLabel;
    // Large label across the top of the grid. setStatus rewrites it after each status check, in
    // green for code 0 and red for any other code.
    private JLabel statusLabel;
    // LED-style enable buttons, one per module. Each button's component name is its module number
    // as text, and toggleActionPerformed parses that name to know which module to switch.
    private JToggleButton pm4Toggle;
    private JToggleButton pm1Toggle;
    private JToggleButton pm3Toggle;
    private JToggleButton pm2Toggle;

    // A non-null configuration only switches on the status checks. The object itself is neither
    // kept nor read here.
    public FE_PowerManager(ConfigurationDB configuration)
    {
        if (configuration != null)
        {
            this.configured = true;
        }
        // This call must come first. initModule and initChannel hand the widget fields to
        // PowerModule and PowerChannel, and those fields stay null until initComponents creates
        // them.
        this.initComponents();
        // Modules 1 to 4 each receive their total label, limit field, mode combo and all-channels
        // checkbox. They are stored in modules[0] to modules[3] in that order.
        this.initModule(1, 0, true, pm1TotalLabel, pm1MaxField, opModeCombo1, pm1Check);
        this.initModule(2, 0, true, pm2TotalLabel, pm2MaxField, opModeCombo2, pm2Check);
        this.initModule(3, 0, true, pm3TotalLabel, pm3MaxField, opModeCombo3, pm3Check);
        this.initModule(4, 0, true, pm4TotalLabel, pm4MaxField, opModeCombo4, pm4Check);
        // Channel 1 gets address 0x03 and the widgets in grid column 4. Each later call follows
        // the same pattern with the next channel's title label, value label, current field and
        // four module boxes.
        this.initChannel(1, true, 0x03, 0, 4, channel1TitleLabel, channel1ValueLabel, channel1MaxField,
                channel1Pm1Box, channel1Pm2Box, channel1Pm3Box, channel1Pm4Box);
        this.initChannel(2, true, 0x04, 0, 4, channel2TitleLabel, channel2ValueLabel, channel2MaxField,
                channel2Pm1Box, channel2Pm2Box, channel2Pm3Box, channel2Pm4Box);
        // Channels 3 and 4 use 0x28 and 0x29, which breaks the ascending run. From channel 5 the
        // address again climbs by one per channel, so channel n uses n for n from 5 to 16 (0x05 to
        // 0x10).
        this.initChannel(3, true, 0x28, 0, 4, channel3TitleLabel, channel3ValueLabel, channel3MaxField,
                channel3Pm1Box, channel3Pm2Box, channel3Pm3Box, channel3Pm4Box);
        this.initChannel(4, true, 0x29, 0, 4, channel4TitleLabel, channel4ValueLabel, channel4MaxField,
                channel4Pm1Box, channel4Pm2Box, channel4Pm3Box, channel4Pm4Box);
        this.initChannel(5, true, 0x05, 0, 4, channel5TitleLabel, channel5ValueLabel, channel5MaxField,
                channel5Pm1Box, channel5Pm2Box, channel5Pm3Box, channel5Pm4Box);
        this.initChannel(6, true, 0x06, 0, 4, channel6TitleLabel, channel6ValueLabel, channel6MaxField,
                channel6Pm1Box, channel6Pm2Box, channel6Pm3Box, channel6Pm4Box);
        this.initChannel(7, true, 0x07, 0, 4, channel7TitleLabel, channel7ValueLabel, channel7MaxField,
                channel7Pm1Box, channel7Pm2Box, channel7Pm3Box, channel7Pm4Box);
        this.initChannel(8, true, 0x08, 0, 4, channel8TitleLabel, channel8ValueLabel, channel8MaxField,
                channel8Pm1Box, channel8Pm2Box, channel8Pm3Box, channel8Pm4Box);
        this.initChannel(9, true, 0x09, 0, 4, channel9TitleLabel, channel9ValueLabel, channel9MaxField,
                channel9Pm1Box, channel9Pm2Box, channel9Pm3Box, channel9Pm4Box);
        // Channel 10 uses 0x0a, equal to its own number. The values are handed to PowerChannel
        // unchanged, and getChannelAddress reads them back from PowerChannel.channelNumbers rather
        // than from these calls.
        this.initChannel(10, true, 0x0a, 0, 4, channel10TitleLabel, channel10ValueLabel, channel10MaxField,
                channel10Pm1Box, channel10Pm2Box, channel10Pm3Box, channel10Pm4Box);
        this.initChannel(11, true, 0x0b, 0, 4, channel11TitleLabel, channel11ValueLabel, channel11MaxField,
                channel11Pm1Box, channel11Pm2Box, channel11Pm3Box, channel11Pm4Box);
        this.initChannel(12, true, 0x0c, 0, 4, channel12TitleLabel, channel12ValueLabel, channel12MaxField,
                channel12Pm1Box, channel12Pm2Box, channel12Pm3Box, channel12Pm4Box);
        this.initChannel(13, true, 0x0d, 0, 4, channel13TitleLabel, channel13ValueLabel, channel13MaxField,
                channel13Pm1Box, channel13Pm2Box, channel13Pm3Box, channel13Pm4Box);
        this.initChannel(14, true, 0x0e, 0, 4, channel14TitleLabel, channel14ValueLabel, channel14MaxField,
                channel14Pm1Box, channel14Pm2Box, channel14Pm3Box, channel14Pm4Box);
        this.initChannel(15, true, 0x0f, 0, 4, channel15TitleLabel, channel15ValueLabel, channel15MaxField,
                channel15Pm1Box, channel15Pm2Box, channel15Pm3Box, channel15Pm4Box);
        // The last channel fills channels[15]. After this line every slot is non-null, which the
        // array-wide loops in setModuleEnabled and setModuleOnChannels require.
        this.initChannel(16, true, 0x10, 0, 4, channel16TitleLabel, channel16ValueLabel, channel16MaxField,
                channel16Pm1Box, channel16Pm2Box, channel16Pm3Box, channel16Pm4Box);

    }

   // Entry point for callers that changed values through the public setters. It rebuilds only the
   // totals, so channel alert marks and the status label stay as they were until updateStatus runs
   // again.
   public final void refresh()
   {
       this.updatePowerTotals();
   }

    final void updatePowerTotals()
    {
        // One accumulator per module, index = module number minus one. It starts at zero on every
        // call, so totals are rebuilt from scratch rather than adjusted.
        int[] moduleSums = new int[4];
        for (int i = 1; i <= 16; i++)
        {
            PowerChannel channel = channels[i - 1];
            // A channel that is null or reports itself inactive adds nothing to any module.
            if (channel != null && channel.isActive())
            {
                for (int j = 1; j <= 4; j++)
                {
                    // A channel counts toward module j only when its box for j is both enabled
                    // (through setCheckEnabled in setModuleEnabled) and ticked. Example: channel 1
                    // at 500 ticked for PM1 and PM2, and channel 2 at 300 ticked for PM1 only,
                    // give PM1 = 800 and PM2 = 500.
                    if (channel.isCheckEnabled(j) && channel.isChecked(j))
                    {
                        // The channel's full current is added to every module it uses; it is not
                        // divided among them. The sum uses int arithmetic, so it would wrap past
                        // Integer.MAX_VALUE.
                        moduleSums[j - 1] += channel.getCurrent();
                    }
                }
            }
        }
        // Only active modules receive the new sum. An inactive module keeps whatever total it was
        // last given, even though its share has been recomputed into moduleSums.
        for (int i = 1; i <= 4; i++)
        {
            PowerModule module = modules[i - 1];
            if (module != null && module.isActive())
            {
                module.setSum(moduleSums[i - 1]);
            }
        }

    }

    /**
     * Updates the status label. Marks every channel whose active power modules do not form a valid primary/secondary
     * assignment and sets the status to an error in that case.
     */
    final void updateStatus()
    {
        // Starts as OK, and any single bad channel turns it false. The loop still visits every
        // channel so that each channel's alert mark is refreshed on the same pass.
        boolean statusOk = true;
        if (this.configured)
        {
            // Skipped when no configuration was given. statusOk then stays true and no channel's
            // alert mark is touched.
            for (int j = 1; j <= 16; j++)
            {
                PowerChannel channel = channels[j - 1];
                if (channel != null)
                {
                    // For this channel, counts the active, ticked modules whose mode reads as
                    // primary and those whose mode reads as secondary.
                    int firstCount = 0;
                    int secondCount = 0;
                    for (int i = 1; i <= 4; i++)
                    {
                        PowerModule module = modules[i - 1];
                        // Here the module's own active flag decides whether it counts. The enabled
                        // state of the channel's checkbox, which updatePowerTotals uses, is not
                        // consulted.
                        if (module != null && module.isActive())
                        {
                            if (channel.isChecked(i))
                            {
                                // A module adds to both counts if both queries return true. A
                                // module that answers neither adds to neither count, so on its own
                                // it can never cause an alert.
                                if (module.isFirstSelected())
                                {
                                    firstCount++;
                                }
                                if (module.isSecondSelected())
                                {
                                    secondCount++;
                                }
                            }
                        }
                    }
                    // Accepted combinations are no module at all, one primary alone, or one
                    // primary with one secondary. Examples: PM1 primary with PM2 secondary gives
                    // 1/1 and is accepted; PM2 and PM3 both secondary give 0/2, an alert; two
                    // primaries give 2/0, an alert; a lone secondary gives 0/1, an alert.
                    if ((firstCount == 0 && secondCount == 0) || (firstCount == 1 && (secondCount == 0 || secondCount == 1)))
                    {
                        channel.setAlert(false);
                    } else
                    {
                        // One flagged channel is enough to make the whole status an error. Later
                        // good channels do not reset it.
                        statusOk = false;
                        channel.setAlert(true);
                    }
                }
            }
        }
        // setStatus runs on every call, not only when the result changes, so each failing check
        // beeps again.
        if(statusOk)
        {
            this.setStatus(0);
        }
        else
        {
         // 2 is the only non-zero code this panel passes. FE_Status.fromCode maps it to the
         // message shown in the label.
         this.setStatus(2);
        }
    }

   
    // Builds the PowerChannel from the given widgets and subscribes the shared text-field listener
    // to it. It stores the channel at index number-1, so a number outside 1 to 16 throws after the
    // object has been built.
    private void initChannel(int number, boolean needsPower, int address, int min, int max,
            JLabel channelLabel, JLabel currentLabel, JTextField maxTextField,
            JCheckBox pm1, JCheckBox pm2, JCheckBox pm3, JCheckBox pm4)
    {
        PowerChannel channel = new PowerChannel(number, true, address, 0, 4, channelLabel, currentLabel, maxTextField, pm1, pm2, pm3, pm4);
        channel.addCurrentListener(textFieldListener);
        this.channels[number - 1] = channel;
    }

    // Builds the PowerModule from the given widgets and registers the shared listener as its limit
    // listener. It stores the module at index nr-1, so nr must be 1 to 4.
    private void initModule(int nr, int value, boolean active, JLabel totalLabel, JTextField limitField, JComboBox selectionBox, JCheckBox activeBox)
    {
        PowerModule module = new PowerModule(nr, true, 0, totalLabel, limitField, selectionBox, activeBox);
        module.addLimitListener(textFieldListener);
        this.modules[nr - 1] = module;
    }

    // Ignores channel numbers outside 1 to 16 without reporting them. The value becomes the
    // channel's current, the same figure updatePowerTotals sums, but totals are not rebuilt here,
    // so call refresh afterwards.
    public final void setChannelMaxPower(int channelNr, int maxPower)
    {
        if (channelNr > 0 && channelNr <= 16)
        {
            this.channels[channelNr - 1].setCurrent(maxPower);
        }
    }

    // Passes the value to the channel's setPowerText. Like the other channel setters it ignores
    // numbers outside 1 to 16 and does not recompute totals or status.
    public final void setChannelRequiredPower(int channelNr, int requiredPower)
    {
        if (channelNr > 0 && channelNr <= 16)
        {
            this.channels[channelNr - 1].setPowerText(requiredPower);
        }
    }

    // Returns the figure updatePowerTotals would add for this channel. For a number outside 1 to
    // 16 it returns 0, so a zero result does not tell an empty channel apart from a bad index.
    public final int getChannelPower(int channelNr)
    {
        if (channelNr > 0 && channelNr <= 16)
        {
            return this.channels[channelNr - 1].getCurrent();
        }
        return 0;
    }

    // Returns the module's limit via getLimit, not the running sum shown in its total label. There
    // is no range check, so nr must be 1 to 4.
    public final int getModuleTotal(int nr)
    {
        return this.modules[nr - 1].getLimit();
    }

    // The module number comes first, then the channel number. Neither is range-checked, and
    // neither totals nor status are recomputed after the tick changes.
    public final void setChannelModule(int pmNr, int channelNr, boolean enable)
    {
        this.channels[channelNr - 1].setChecked(pmNr, enable);
    }

    // Reads the flag that setModuleEnabled stores through setActive. nr is not range-checked.
    public final boolean isModuleActive(int nr)
    {
        return this.modules[nr - 1].isActive();
    }

    // Writes the limit that getModuleTotal reads back. nr must be 1 to 4.
    public final void setModuleMaxPower(int nr, int power)
    {
        this.modules[nr - 1].setLimit(power);
    }
    
    // Encodes the module's mode as 0, 1 or 0xff, matching the numbers in the combo entry texts.
    // Secondary is tested last, so if both queries returned true the result would be 1.
    public final int getModuleMode(int moduleNr)
    {
        int mode = 0xff;
        if(this.modules[moduleNr-1].isFirstSelected())
        {
            mode = 0;
        }
        if(this.modules[moduleNr-1].isSecondSelected())
        {
            mode = 1;
        }
        return mode;
    }
    
    // Only the channel number is range-checked; moduleNr goes straight to isChecked. The result
    // reflects the tick alone, whether or not the module is active or its box is enabled.
    public final boolean isChannelModuleEnabled(int channelNr, int moduleNr)
    {
        boolean isSet = false;
        if(channelNr > 0 && channelNr <=16)
        {
            if(this.channels[channelNr-1].isChecked(moduleNr))
            {
                isSet = true;
            }
        }
        return isSet;
    } 
            
    // Replaces the stored status, then rewrites the label with code 0 in green and any other code
    // in red, using FE_Status's message text. Example: setStatus(2) shows the error message in
    // #aa0000 and beeps.
    private void setStatus(int newStatus)
    {
        this.status = FE_Status.fromCode(newStatus);
        this.statusLabel.setText(String.format(
                "<html> Status: <strong><font color=\"%s\">%s</strong>", newStatus == 0 ? "#00aa00" : "#aa0000",
                this.status.getMessage()));
        if (newStatus != 0)
        {
            // Audible cue for any non-OK code, repeated on every call that passes one.
            Toolkit.getDefaultToolkit().beep();
        }
    }
    
    // Returns -1 while no check has run, because status stays null until the first setStatus call,
    // even though the label already reads OK from initComponents.
    public final int getStatusCode()
    {
        int statusToReturn = -1;
        if(status != null)
        {
            statusToReturn = status.getStatusCode();
        }
        return statusToReturn;
    }
    
    // Static lookup in PowerChannel.channelNumbers at index channelNumber-1, so callers need no
    // panel instance. Numbers outside 1 to 16 return -1.
    public static int getChannelAddress(int channelNumber)
    {
        int address = -1;
        if(channelNumber > 0 && channelNumber <= 16)
        {
            address = PowerChannel.channelNumbers[channelNumber-1];
        }
        return address;
    }
    
    // Copies each toggle button's current selection into its module and into that module's box on
    // every channel. This is needed after setModuleSelection, because a programmatic setSelected
    // changes a button without firing its action listener. Totals and status are not recomputed
    // here.
    public final void applyModuleToggles()
    {
        this.setModuleEnabled(1, this.pm1Toggle.isSelected());
        this.setModuleEnabled(2, this.pm2Toggle.isSelected());
        this.setModuleEnabled(3, this.pm3Toggle.isSelected());
        this.setModuleEnabled(4, this.pm4Toggle.isSelected());
    }
    
    // Sets the module's active flag and the enabled state of that module's box on every channel.
    // It does not rebuild totals or status; toggleActionPerformed does both right after calling
    // it.
    final void setModuleEnabled(int moduleNumber, boolean mode)
    {
        this.modules[moduleNumber-1].setActive(mode);
        // Walks all sixteen channels, so it must not run before the constructor has filled the
        // array.
        for(PowerChannel currentChannel : this.channels)
        {
            currentChannel.setCheckEnabled(moduleNumber, mode);
        }
    }

    // Sets a module's enable button and mode from outside. A number outside 1 to 4 finds no button
    // and changes nothing, and the module itself is activated only when applyModuleToggles runs
    // afterwards.
    public final void setModuleSelection(int nr, boolean enabled, int mode)
    {
        JToggleButton currentToggle = null;
        switch (nr)
        {
            case 1:
                currentToggle = pm1Toggle;
                break;
            case 2:
                currentToggle = pm2Toggle;
                break;
            case 3:
                currentToggle = pm3Toggle;
                break;
            case 4:
                currentToggle = pm4Toggle;
                break;
        }
        // A null button is the out-of-range case. Stopping here also keeps modules[nr - 1] from
        // being indexed with a bad number.
        if (currentToggle != null)
        {
            currentToggle.setSelected(enabled);
            // Mode 0 selects combo index 0 and mode 1 selects index 1. Any other value, such as
            // 0xff, selects index 2, the inverse of the codes getModuleMode returns.
            switch (mode)
            {
                case 0:
                    this.modules[nr - 1].selectIndex(0);
                    break;
                case 1:
                    this.modules[nr - 1].selectIndex(1);
                    break;
                default:
                    this.modules[nr - 1].selectIndex(2);
            }
        }
    }

    // Ticks or clears module nr on all sixteen channels in one step; the per-module checkboxes
    // call it. It does not itself recompute totals or rerun the status check.
    final void setModuleOnChannels(int nr, boolean enable)
    {
        for (PowerChannel currentChannel : this.channels)
        {
            currentChannel.setChecked(nr, enable);
        }
    }

    // Creates every widget and places it on a single GridBagLayout. Channel n fills column 4n:
    // title in row 4, current field in row 6, value label in row 8, and PM1 to PM4 boxes in rows
    // 12, 14, 16 and 18. Column 0 holds the enable buttons and column 2 holds the row headers and
    // module panels. The unchecked suppression covers the raw combo models.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // All widgets are created before any layout code, so later blocks can refer to any of
        // them, such as the status label.
        channel1TitleLabel = new JLabel();
        channel2TitleLabel = new JLabel();
        channel3TitleLabel = new JLabel();
        channel4TitleLabel = new JLabel();
        channel5TitleLabel = new JLabel();
        channel6TitleLabel = new JLabel();
        channel7TitleLabel = new JLabel();
        channel8TitleLabel = new JLabel();
        channel9TitleLabel = new JLabel();
        channel10TitleLabel = new JLabel();
        channel11TitleLabel = new JLabel();
        channel12TitleLabel = new JLabel();
        channel13TitleLabel = new JLabel();
        channel14TitleLabel = new JLabel();
        channel15TitleLabel = new JLabel();
        channel16TitleLabel = new JLabel();
        channel1MaxField = new JTextField();
        channel2MaxField = new JTextField();
        channel3MaxField = new JTextField();
        channel4MaxField = new JTextField();
        channel5MaxField = new JTextField();
        channel6MaxField = new JTextField();
        channel7MaxField = new JTextField();
        channel8MaxField = new JTextField();
        channel9MaxField = new JTextField();
        channel10MaxField = new JTextField();
        channel11MaxField = new JTextField();
        channel12MaxField = new JTextField();
        channel13MaxField = new JTextField();
        channel14MaxField = new JTextField();
        channel15MaxField = new JTextField();
        channel16MaxField = new JTextField();
        channelHeaderLabel = new JLabel();
        maxPowerHeaderLabel = new JLabel();
        pm1Panel = new JPanel();
        opModeCombo1 = new JComboBox<String>();
        pm1TotalLabel = new JLabel();
        pm1MaxPanel = new JPanel();
        pm1UnitLabel = new JLabel();
        pm1MaxField = new JTextField();
        pm1MaxLabel = new JLabel();
        pm1Check = new JCheckBox();
        pm2Panel = new JPanel();
        pm2TotalLabel = new JLabel();
        opModeCombo2 = new JComboBox<String>();
        pm2MaxPanel = new JPanel();
        pm2UnitLabel = new JLabel();
        pm2MaxField = new JTextField();
        pm2MaxLabel = new JLabel();
        pm2Check = new JCheckBox();
        pm3Panel = new JPanel();
        opModeCombo3 = new JComboBox<String>();
        pm3TotalLabel = new JLabel();
        pm3MaxPanel = new JPanel();
        pm3UnitLabel = new JLabel();
        pm3MaxField = new JTextField();
        pm3MaxLabel = new JLabel();
        pm3Check = new JCheckBox();
        pm4Panel = new JPanel();
        opModeCombo4 = new JComboBox<String>();
        pm4TotalLabel = new JLabel();
        pm4MaxPanel = new JPanel();
        pm4MaxLabel = new JLabel();
        pm4UnitLabel = new JLabel();
        pm4MaxField = new JTextField();
        pm4Check = new JCheckBox();
        channel1ValueLabel = new JLabel();
        channel2ValueLabel = new JLabel();
        channel3ValueLabel = new JLabel();
        channel4ValueLabel = new JLabel();
        channel5ValueLabel = new JLabel();
        channel6ValueLabel = new JLabel();
        channel7ValueLabel = new JLabel();
        channel8ValueLabel = new JLabel();
        channel9ValueLabel = new JLabel();
        channel10ValueLabel = new JLabel();
        channel11ValueLabel = new JLabel();
        channel12ValueLabel = new JLabel();
        channel13ValueLabel = new JLabel();
        channel14ValueLabel = new JLabel();
        channel15ValueLabel = new JLabel();
        channel16ValueLabel = new JLabel();
        requiredPanel = new JPanel();
        requiredInnerPanel = new JPanel();
        requiredPowerLabel = new JLabel();
        channel1Pm1Box = new JCheckBox();
        channel1Pm2Box = new JCheckBox();
        channel1Pm3Box = new JCheckBox();
        channel1Pm4Box = new JCheckBox();
        channel2Pm1Box = new JCheckBox();
        channel2Pm2Box = new JCheckBox();
        channel2Pm3Box = new JCheckBox();
        channel2Pm4Box = new JCheckBox();
        channel3Pm1Box = new JCheckBox();
        channel3Pm2Box = new JCheckBox();
        channel3Pm3Box = new JCheckBox();
        channel3Pm4Box = new JCheckBox();
        channel4Pm1Box = new JCheckBox();
        channel4Pm2Box = new JCheckBox();
        channel4Pm3Box = new JCheckBox();
        channel4Pm4Box = new JCheckBox();
        channel5Pm1Box = new JCheckBox();
        channel5Pm2Box = new JCheckBox();
        channel5Pm3Box = new JCheckBox();
        channel5Pm4Box = new JCheckBox();
        channel6Pm1Box = new JCheckBox();
        channel6Pm2Box = new JCheckBox();
        channel6Pm3Box = new JCheckBox();
        channel6Pm4Box = new JCheckBox();
        channel7Pm1Box = new JCheckBox();
        channel7Pm2Box = new JCheckBox();
        channel7Pm3Box = new JCheckBox();
        channel7Pm4Box = new JCheckBox();
        channel8Pm1Box = new JCheckBox();
        channel8Pm2Box = new JCheckBox();
        channel8Pm3Box = new JCheckBox();
        channel8Pm4Box = new JCheckBox();
        channel9Pm1Box = new JCheckBox();
        channel9Pm2Box = new JCheckBox();
        channel9Pm3Box = new JCheckBox();
        channel9Pm4Box = new JCheckBox();
        channel10Pm1Box = new JCheckBox();
        channel10Pm2Box = new JCheckBox();
        channel10Pm3Box = new JCheckBox();
        channel10Pm4Box = new JCheckBox();
        channel11Pm1Box = new JCheckBox();
        channel11Pm2Box = new JCheckBox();
        channel11Pm3Box = new JCheckBox();
        channel11Pm4Box = new JCheckBox();
        channel12Pm1Box = new JCheckBox();
        channel12Pm2Box = new JCheckBox();
        channel12Pm3Box = new JCheckBox();
        channel12Pm4Box = new JCheckBox();
        channel13Pm1Box = new JCheckBox();
        channel13Pm2Box = new JCheckBox();
        channel13Pm3Box = new JCheckBox();
        channel13Pm4Box = new JCheckBox();
        channel14Pm1Box = new JCheckBox();
        channel14Pm2Box = new JCheckBox();
        channel14Pm3Box = new JCheckBox();
        channel14Pm4Box = new JCheckBox();
        channel15Pm1Box = new JCheckBox();
        channel15Pm2Box = new JCheckBox();
        channel15Pm3Box = new JCheckBox();
        channel15Pm4Box = new JCheckBox();
        channel16Pm1Box = new JCheckBox();
        channel16Pm2Box = new JCheckBox();
        channel16Pm3Box = new JCheckBox();
        channel16Pm4Box = new JCheckBox();
        statusLabel = new JLabel();
        pm2Toggle = new JToggleButton();
        pm3Toggle = new JToggleButton();
        pm1Toggle = new JToggleButton();
        pm4Toggle = new JToggleButton();
        enableHeaderLabel = new JLabel();

        // Even columns and rows carry widgets. Odd columns have a 1-pixel minimum width and odd
        // rows a 4-pixel minimum height, acting as spacers. The 19 row entries cover rows 0 to 18,
        // the highest row used.
        GridBagLayout layout = new GridBagLayout();
        layout.columnWidths = new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0};
        layout.rowHeights = new int[] {0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0};
        setLayout(layout);

        // Title labels share a light-blue background and a fixed 70 by 20 size, so every channel
        // column has the same width. setOpaque(true) is what lets the background colour paint on a
        // JLabel.
        channel1TitleLabel.setBackground(new Color(153, 204, 255));
        channel1TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // HTML text: the plain index followed by the channel's short name in bold. The other
        // fifteen titles follow the same form.
        channel1TitleLabel.setText("<html>1 <strong>MCH1");
        channel1TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel1TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel1TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel1TitleLabel.setName("labelCh1"); // NOI18N
        channel1TitleLabel.setOpaque(true);
        channel1TitleLabel.setPreferredSize(new Dimension(70, 20));
        // Channel 1 sits at column 4, row 4. Each further channel moves four columns right, so
        // channel n lands in column 4n.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 4;
        constraints.gridy = 4;
        add(channel1TitleLabel, constraints);

        channel2TitleLabel.setBackground(new Color(153, 204, 255));
        channel2TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel2TitleLabel.setText("<html>2 <strong>MCH2");
        channel2TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel2TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel2TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel2TitleLabel.setOpaque(true);
        channel2TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Channel 2: 4 × 2 = 8.
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 4;
        add(channel2TitleLabel, gridBagConstraints);

        channel3TitleLabel.setBackground(new Color(153, 204, 255));
        channel3TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel3TitleLabel.setText("<html>3 <strong>CU1");
        channel3TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel3TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel3TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel3TitleLabel.setOpaque(true);
        channel3TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        // Channel 3: 4 × 3 = 12. Its bold name starts a second group of names after the first two.
        gridBagConstraints_1.gridx = 12;
        gridBagConstraints_1.gridy = 4;
        add(channel3TitleLabel, gridBagConstraints_1);

        channel4TitleLabel.setBackground(new Color(153, 204, 255));
        channel4TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel4TitleLabel.setText("<html>4 <strong>CU2");
        channel4TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel4TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel4TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel4TitleLabel.setOpaque(true);
        channel4TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        // Channel 4: 4 × 4 = 16, the last column before the run of channels whose names are
        // numbered from 1 again.
        gridBagConstraints_2.gridx = 16;
        gridBagConstraints_2.gridy = 4;
        add(channel4TitleLabel, gridBagConstraints_2);

        channel5TitleLabel.setBackground(new Color(153, 204, 255));
        channel5TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel5TitleLabel.setText("<html>5 <strong>AMC1");
        channel5TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel5TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel5TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel5TitleLabel.setOpaque(true);
        channel5TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        // Channel 5: 4 × 5 = 20. Here its name counter restarts at 1 while the channel index
        // continues at 5.
        gridBagConstraints_3.gridx = 20;
        gridBagConstraints_3.gridy = 4;
        add(channel5TitleLabel, gridBagConstraints_3);

        channel6TitleLabel.setBackground(new Color(153, 204, 255));
        channel6TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel6TitleLabel.setText("<html>6 <strong>AMC2");
        channel6TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel6TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel6TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel6TitleLabel.setOpaque(true);
        channel6TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 24;
        gridBagConstraints_4.gridy = 4;
        add(channel6TitleLabel, gridBagConstraints_4);

        channel7TitleLabel.setBackground(new Color(153, 204, 255));
        channel7TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel7TitleLabel.setText("<html>7 <strong>AMC3");
        channel7TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel7TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel7TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel7TitleLabel.setOpaque(true);
        channel7TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        // Channel 7: 4 × 7 = 28.
        gridBagConstraints_5.gridx = 28;
        gridBagConstraints_5.gridy = 4;
        add(channel7TitleLabel, gridBagConstraints_5);

        channel8TitleLabel.setBackground(new Color(153, 204, 255));
        channel8TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel8TitleLabel.setText("<html>8 <strong>AMC4");
        channel8TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel8TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel8TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel8TitleLabel.setOpaque(true);
        channel8TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.gridx = 32;
        gridBagConstraints_6.gridy = 4;
        add(channel8TitleLabel, gridBagConstraints_6);

        channel9TitleLabel.setBackground(new Color(153, 204, 255));
        channel9TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel9TitleLabel.setText("<html>9 <strong>AMC5");
        channel9TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel9TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel9TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel9TitleLabel.setOpaque(true);
        channel9TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        // Channel 9: 4 × 9 = 36. From channel 5 on, the name's counter runs four behind the
        // channel index, e.g. 9 against 5.
        gridBagConstraints_7.gridx = 36;
        gridBagConstraints_7.gridy = 4;
        add(channel9TitleLabel, gridBagConstraints_7);

        channel10TitleLabel.setBackground(new Color(153, 204, 255));
        channel10TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel10TitleLabel.setText("<html>10 <strong>AMC6");
        channel10TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel10TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel10TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel10TitleLabel.setOpaque(true);
        channel10TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.gridx = 40;
        gridBagConstraints_8.gridy = 4;
        add(channel10TitleLabel, gridBagConstraints_8);

        channel11TitleLabel.setBackground(new Color(153, 204, 255));
        channel11TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel11TitleLabel.setText("<html>11 <strong>AMC7");
        channel11TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel11TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel11TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel11TitleLabel.setOpaque(true);
        channel11TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
        // Channel 11: 4 × 11 = 44.
        gridBagConstraints_9.gridx = 44;
        gridBagConstraints_9.gridy = 4;
        add(channel11TitleLabel, gridBagConstraints_9);

        channel12TitleLabel.setBackground(new Color(153, 204, 255));
        channel12TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel12TitleLabel.setText("<html>12 <strong>AMC8");
        channel12TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel12TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel12TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel12TitleLabel.setOpaque(true);
        channel12TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
        gridBagConstraints_10.gridx = 48;
        gridBagConstraints_10.gridy = 4;
        add(channel12TitleLabel, gridBagConstraints_10);

        channel13TitleLabel.setBackground(new Color(153, 204, 255));
        channel13TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel13TitleLabel.setText("<html>13 <strong>AMC9");
        channel13TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel13TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel13TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel13TitleLabel.setOpaque(true);
        channel13TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
        // Channel 13: 4 × 13 = 52.
        gridBagConstraints_11.gridx = 52;
        gridBagConstraints_11.gridy = 4;
        add(channel13TitleLabel, gridBagConstraints_11);

        channel14TitleLabel.setBackground(new Color(153, 204, 255));
        channel14TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel14TitleLabel.setText("<html>14 <strong>AMC10");
        channel14TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel14TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel14TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel14TitleLabel.setOpaque(true);
        channel14TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
        gridBagConstraints_12.gridx = 56;
        gridBagConstraints_12.gridy = 4;
        add(channel14TitleLabel, gridBagConstraints_12);

        channel15TitleLabel.setBackground(new Color(153, 204, 255));
        channel15TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel15TitleLabel.setText("<html>15 <strong>AMC11");
        channel15TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel15TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel15TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel15TitleLabel.setOpaque(true);
        channel15TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
        // Channel 15: 4 × 15 = 60.
        gridBagConstraints_13.gridx = 60;
        gridBagConstraints_13.gridy = 4;
        add(channel15TitleLabel, gridBagConstraints_13);

        channel16TitleLabel.setBackground(new Color(153, 204, 255));
        channel16TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel16TitleLabel.setText("<html>16 <strong>AMC12");
        channel16TitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel16TitleLabel.setMaximumSize(new Dimension(70, 20));
        channel16TitleLabel.setMinimumSize(new Dimension(70, 20));
        channel16TitleLabel.setOpaque(true);
        channel16TitleLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
        // Channel 16: 4 × 16 = 64, the rightmost column. The status label's span of 61 columns
        // starting at column 4 ends exactly here.
        gridBagConstraints_14.gridx = 64;
        gridBagConstraints_14.gridy = 4;
        add(channel16TitleLabel, gridBagConstraints_14);

        // Current fields are right-aligned, start at 0 and use a light-blue line border that
        // matches the title labels. Each sits in row 6 under its channel's title and becomes that
        // PowerChannel's current field.
        channel1MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel1MaxField.setText("0");
        channel1MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel1MaxField.setMaximumSize(new Dimension(70, 20));
        channel1MaxField.setMinimumSize(new Dimension(70, 20));
        channel1MaxField.setName("editMaxPower1"); // NOI18N
        channel1MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
        // Column 4, row 6: channel 1's current field directly under its title.
        gridBagConstraints_15.gridx = 4;
        gridBagConstraints_15.gridy = 6;
        add(channel1MaxField, gridBagConstraints_15);

        channel2MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel2MaxField.setText("0");
        channel2MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel2MaxField.setMaximumSize(new Dimension(70, 20));
        channel2MaxField.setMinimumSize(new Dimension(70, 20));
        channel2MaxField.setName("editMaxPower1"); // NOI18N
        channel2MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
        gridBagConstraints_16.gridx = 8;
        gridBagConstraints_16.gridy = 6;
        add(channel2MaxField, gridBagConstraints_16);

        channel3MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel3MaxField.setText("0");
        channel3MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel3MaxField.setMaximumSize(new Dimension(70, 20));
        channel3MaxField.setMinimumSize(new Dimension(70, 20));
        channel3MaxField.setName("editMaxPower1"); // NOI18N
        channel3MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_17 = new GridBagConstraints();
        // Channel 3's current field, column 12.
        gridBagConstraints_17.gridx = 12;
        gridBagConstraints_17.gridy = 6;
        add(channel3MaxField, gridBagConstraints_17);

        channel4MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel4MaxField.setText("0");
        channel4MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel4MaxField.setMaximumSize(new Dimension(70, 20));
        channel4MaxField.setMinimumSize(new Dimension(70, 20));
        channel4MaxField.setName("editMaxPower1"); // NOI18N
        channel4MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_18 = new GridBagConstraints();
        gridBagConstraints_18.gridx = 16;
        gridBagConstraints_18.gridy = 6;
        add(channel4MaxField, gridBagConstraints_18);

        channel5MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel5MaxField.setText("0");
        channel5MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel5MaxField.setMaximumSize(new Dimension(70, 20));
        channel5MaxField.setMinimumSize(new Dimension(70, 20));
        channel5MaxField.setName("editMaxPower1"); // NOI18N
        channel5MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_19 = new GridBagConstraints();
        // Channel 5's current field, column 20, under the title whose name counter restarts.
        gridBagConstraints_19.gridx = 20;
        gridBagConstraints_19.gridy = 6;
        add(channel5MaxField, gridBagConstraints_19);

        channel6MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel6MaxField.setText("0");
        channel6MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel6MaxField.setMaximumSize(new Dimension(70, 20));
        channel6MaxField.setMinimumSize(new Dimension(70, 20));
        channel6MaxField.setName("editMaxPower1"); // NOI18N
        channel6MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_20 = new GridBagConstraints();
        gridBagConstraints_20.gridx = 24;
        gridBagConstraints_20.gridy = 6;
        add(channel6MaxField, gridBagConstraints_20);

        channel7MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel7MaxField.setText("0");
        channel7MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel7MaxField.setMaximumSize(new Dimension(70, 20));
        channel7MaxField.setMinimumSize(new Dimension(70, 20));
        channel7MaxField.setName("editMaxPower1"); // NOI18N
        channel7MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_21 = new GridBagConstraints();
        gridBagConstraints_21.gridx = 28;
        gridBagConstraints_21.gridy = 6;
        add(channel7MaxField, gridBagConstraints_21);

        channel8MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel8MaxField.setText("0");
        channel8MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel8MaxField.setMaximumSize(new Dimension(70, 20));
        channel8MaxField.setMinimumSize(new Dimension(70, 20));
        channel8MaxField.setName("editMaxPower1"); // NOI18N
        channel8MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_22 = new GridBagConstraints();
        gridBagConstraints_22.gridx = 32;
        gridBagConstraints_22.gridy = 6;
        add(channel8MaxField, gridBagConstraints_22);

        channel9MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel9MaxField.setText("0");
        channel9MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel9MaxField.setMaximumSize(new Dimension(70, 20));
        channel9MaxField.setMinimumSize(new Dimension(70, 20));
        channel9MaxField.setName("editMaxPower1"); // NOI18N
        channel9MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_23 = new GridBagConstraints();
        // Channel 9's current field, column 36.
        gridBagConstraints_23.gridx = 36;
        gridBagConstraints_23.gridy = 6;
        add(channel9MaxField, gridBagConstraints_23);

        channel10MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel10MaxField.setText("0");
        channel10MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel10MaxField.setMaximumSize(new Dimension(70, 20));
        channel10MaxField.setMinimumSize(new Dimension(70, 20));
        channel10MaxField.setName("editMaxPower1"); // NOI18N
        channel10MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_24 = new GridBagConstraints();
        gridBagConstraints_24.gridx = 40;
        gridBagConstraints_24.gridy = 6;
        add(channel10MaxField, gridBagConstraints_24);

        channel11MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel11MaxField.setText("0");
        channel11MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel11MaxField.setMaximumSize(new Dimension(70, 20));
        channel11MaxField.setMinimumSize(new Dimension(70, 20));
        channel11MaxField.setName("editMaxPower1"); // NOI18N
        channel11MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_25 = new GridBagConstraints();
        gridBagConstraints_25.gridx = 44;
        gridBagConstraints_25.gridy = 6;
        add(channel11MaxField, gridBagConstraints_25);

        channel12MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel12MaxField.setText("0");
        channel12MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel12MaxField.setMaximumSize(new Dimension(70, 20));
        channel12MaxField.setMinimumSize(new Dimension(70, 20));
        channel12MaxField.setName("editMaxPower1"); // NOI18N
        channel12MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_26 = new GridBagConstraints();
        gridBagConstraints_26.gridx = 48;
        gridBagConstraints_26.gridy = 6;
        add(channel12MaxField, gridBagConstraints_26);

        channel13MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel13MaxField.setText("0");
        channel13MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel13MaxField.setMaximumSize(new Dimension(70, 20));
        channel13MaxField.setMinimumSize(new Dimension(70, 20));
        channel13MaxField.setName("editMaxPower1"); // NOI18N
        channel13MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_27 = new GridBagConstraints();
        // Channel 13's current field, column 52.
        gridBagConstraints_27.gridx = 52;
        gridBagConstraints_27.gridy = 6;
        add(channel13MaxField, gridBagConstraints_27);

        channel14MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel14MaxField.setText("0");
        channel14MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel14MaxField.setMaximumSize(new Dimension(70, 20));
        channel14MaxField.setMinimumSize(new Dimension(70, 20));
        channel14MaxField.setName("editMaxPower1"); // NOI18N
        channel14MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_28 = new GridBagConstraints();
        gridBagConstraints_28.gridx = 56;
        gridBagConstraints_28.gridy = 6;
        add(channel14MaxField, gridBagConstraints_28);

        channel15MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel15MaxField.setText("0");
        channel15MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel15MaxField.setMaximumSize(new Dimension(70, 20));
        channel15MaxField.setMinimumSize(new Dimension(70, 20));
        channel15MaxField.setName("editMaxPower1"); // NOI18N
        channel15MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_29 = new GridBagConstraints();
        gridBagConstraints_29.gridx = 60;
        gridBagConstraints_29.gridy = 6;
        add(channel15MaxField, gridBagConstraints_29);

        channel16MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        channel16MaxField.setText("0");
        channel16MaxField.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        channel16MaxField.setMaximumSize(new Dimension(70, 20));
        channel16MaxField.setMinimumSize(new Dimension(70, 20));
        channel16MaxField.setName("editMaxPower1"); // NOI18N
        channel16MaxField.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_30 = new GridBagConstraints();
        // Channel 16's current field, column 64, the last one in row 6.
        gridBagConstraints_30.gridx = 64;
        gridBagConstraints_30.gridy = 6;
        add(channel16MaxField, gridBagConstraints_30);

        // Row headers in column 2 are right-aligned, anchored EAST and given a 10-pixel right
        // inset, so they sit close to the first channel column.
        channelHeaderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        channelHeaderLabel.setText("Power Channel:");
        GridBagConstraints gridBagConstraints_31 = new GridBagConstraints();
        gridBagConstraints_31.gridx = 2;
        gridBagConstraints_31.gridy = 4;
        gridBagConstraints_31.anchor = GridBagConstraints.EAST;
        gridBagConstraints_31.insets = new Insets(0, 0, 0, 10);
        add(channelHeaderLabel, gridBagConstraints_31);

        maxPowerHeaderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Header for row 6, the current fields; the unit in its text is mA.
        maxPowerHeaderLabel.setText("Max. Power Output (mA):");
        GridBagConstraints gridBagConstraints_1011 = new GridBagConstraints();
        gridBagConstraints_1011.gridx = 2;
        gridBagConstraints_1011.gridy = 6;
        gridBagConstraints_1011.anchor = GridBagConstraints.EAST;
        gridBagConstraints_1011.insets = new Insets(0, 0, 0, 10);
        add(maxPowerHeaderLabel, gridBagConstraints_1011);

        // First module panel: light-blue background, preferred size 200 by 100. Inside it, the
        // total label is in row 0, the limit row in row 1 and the mode combo in row 2, with the
        // all-channels checkbox at column 4 of row 1.
        pm1Panel.setBackground(new Color(153, 204, 255));
        pm1Panel.setPreferredSize(new Dimension(200, 100));
        pm1Panel.setLayout(new GridBagLayout());

        // Entry order sets the indices used by setModuleSelection: 0 primary, 1 secondary, 2
        // undefined. This combo keeps the default index 0, so PM1 starts as primary while PM2 to
        // PM4 start as secondary.
        opModeCombo1.setModel(new DefaultComboBoxModel(new String[] {"primary (0)", "secondary (1)", "undefined (ff)"}));
        opModeCombo1.setMaximumSize(new Dimension(140, 24));
        opModeCombo1.setMinimumSize(new Dimension(140, 24));
        opModeCombo1.setName("cbPmOpMode1"); // NOI18N
        opModeCombo1.setPreferredSize(new Dimension(140, 24));
        // The listener is attached after the model and index are set, so building the panel
        // triggers no updateStatus. Later selection changes rerun the primary/secondary check.
        opModeCombo1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                opModeComboActionPerformed(evt);
            }
        });
        // Spans four columns here against three in the other module panels. ipadx of -3 trims the
        // combo's width by 3 pixels.
        GridBagConstraints gridBagConstraints_1_2 = new GridBagConstraints();
        gridBagConstraints_1_2.gridx = 0;
        gridBagConstraints_1_2.gridy = 2;
        gridBagConstraints_1_2.gridwidth = 4;
        gridBagConstraints_1_2.ipadx = -3;
        gridBagConstraints_1_2.insets = new Insets(0, 10, 5, 0);
        pm1Panel.add(opModeCombo1, gridBagConstraints_1_2);

        pm1TotalLabel.setBackground(new Color(255, 255, 255));
        pm1TotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder HTML with a red module tag. This label is passed to PowerModule as the
        // module's total label in initModule.
        pm1TotalLabel.setText("<html><center><strong><font color=\"#ff0000\">PM1</font></strong></center> total : 00000 mA");
        pm1TotalLabel.setVerticalAlignment(SwingConstants.TOP);
        pm1TotalLabel.setMaximumSize(new Dimension(150, 35));
        pm1TotalLabel.setMinimumSize(new Dimension(150, 35));
        pm1TotalLabel.setName("labelPm1"); // NOI18N
        pm1TotalLabel.setOpaque(true);
        pm1TotalLabel.setPreferredSize(new Dimension(150, 35));
        GridBagConstraints gridBagConstraints_2_2 = new GridBagConstraints();
        gridBagConstraints_2_2.gridx = 0;
        gridBagConstraints_2_2.gridy = 0;
        gridBagConstraints_2_2.gridwidth = 4;
        gridBagConstraints_2_2.anchor = GridBagConstraints.EAST;
        gridBagConstraints_2_2.insets = new Insets(5, 10, 0, 10);
        pm1Panel.add(pm1TotalLabel, gridBagConstraints_2_2);

        // Transparent so the row shows the panel's light-blue background.
        pm1MaxPanel.setOpaque(false);
        pm1MaxPanel.setLayout(new GridBagLayout());

        // Unit label in column 2, to the right of the field in column 1 and the "max:" label in
        // column 0.
        pm1UnitLabel.setText(" mA");
        GridBagConstraints gridBagConstraints_5_2 = new GridBagConstraints();
        gridBagConstraints_5_2.gridx = 2;
        gridBagConstraints_5_2.gridy = 0;
        pm1MaxPanel.add(pm1UnitLabel, gridBagConstraints_5_2);

        pm1MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        pm1MaxField.setText("0");
        pm1MaxField.setMaximumSize(new Dimension(100, 24));
        pm1MaxField.setMinimumSize(new Dimension(100, 24));
        pm1MaxField.setPreferredSize(new Dimension(100, 24));
        // Uses key release rather than key press, so the field already holds the new character by
        // the time totals are rebuilt.
        pm1MaxField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                updatePowerTotals();
            }
        });
        GridBagConstraints gridBagConstraints_6_2 = new GridBagConstraints();
        gridBagConstraints_6_2.gridx = 1;
        gridBagConstraints_6_2.gridy = 0;
        pm1MaxPanel.add(pm1MaxField, gridBagConstraints_6_2);

        pm1MaxLabel.setText("max:  ");
        GridBagConstraints gridBagConstraints_7_2 = new GridBagConstraints();
        gridBagConstraints_7_2.gridx = 0;
        gridBagConstraints_7_2.gridy = 0;
        pm1MaxPanel.add(pm1MaxLabel, gridBagConstraints_7_2);

        // The limit row spans four columns, with ipady 8 adding height where the other panels use
        // vertical insets.
        GridBagConstraints gridBagConstraints_4_2 = new GridBagConstraints();
        gridBagConstraints_4_2.gridx = 0;
        gridBagConstraints_4_2.gridy = 1;
        gridBagConstraints_4_2.gridwidth = 4;
        gridBagConstraints_4_2.ipady = 8;
        pm1Panel.add(pm1MaxPanel, gridBagConstraints_4_2);

        // Clicking the module checkbox ticks or clears this module on every channel through
        // setModuleOnChannels.
        pm1Check.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pm1CheckActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_3_2 = new GridBagConstraints();
        gridBagConstraints_3_2.gridx = 4;
        gridBagConstraints_3_2.gridy = 1;
        pm1Panel.add(pm1Check, gridBagConstraints_3_2);

        // Module 1's panel sits at column 2, row 12, the same row as every channel's PM1 box, so
        // each module's row lines up with its boxes. fill BOTH stretches it to the grid cell.
        GridBagConstraints gridBagConstraints_32_2 = new GridBagConstraints();
        gridBagConstraints_32_2.gridx = 2;
        gridBagConstraints_32_2.gridy = 12;
        gridBagConstraints_32_2.fill = GridBagConstraints.BOTH;
        add(pm1Panel, gridBagConstraints_32_2);

        // Panels 2 to 4 repeat panel 1's structure in rows 14, 16 and 18. In them the total label
        // is added before the combo, and spans are three columns.
        pm2Panel.setBackground(new Color(153, 204, 255));
        pm2Panel.setPreferredSize(new Dimension(200, 100));
        pm2Panel.setLayout(new GridBagLayout());

        pm2TotalLabel.setBackground(new Color(255, 255, 255));
        pm2TotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pm2TotalLabel.setText("<html><center><strong><font color=\"#ff0000\">PM2</font></strong></center> total : 00000 mA");
        pm2TotalLabel.setVerticalAlignment(SwingConstants.TOP);
        pm2TotalLabel.setMaximumSize(new Dimension(150, 35));
        pm2TotalLabel.setMinimumSize(new Dimension(150, 35));
        pm2TotalLabel.setName("labelPm2"); // NOI18N
        pm2TotalLabel.setOpaque(true);
        pm2TotalLabel.setPreferredSize(new Dimension(150, 35));
        GridBagConstraints gridBagConstraints_8_2 = new GridBagConstraints();
        gridBagConstraints_8_2.gridx = 0;
        gridBagConstraints_8_2.gridy = 0;
        // Three columns here, while panel 1's total label spans four and is anchored EAST.
        gridBagConstraints_8_2.gridwidth = 3;
        gridBagConstraints_8_2.insets = new Insets(5, 10, 0, 10);
        pm2Panel.add(pm2TotalLabel, gridBagConstraints_8_2);

        opModeCombo2.setModel(new DefaultComboBoxModel(new String[] {"primary (0)", "secondary (1)", "undefined (ff)"}));
        // PM2 starts as secondary (index 1). The index is set before the listener is attached, so
        // no status check fires during construction.
        opModeCombo2.setSelectedIndex(1);
        opModeCombo2.setMaximumSize(new Dimension(140, 24));
        opModeCombo2.setMinimumSize(new Dimension(140, 24));
        opModeCombo2.setName("cbPmOpMode2"); // NOI18N
        opModeCombo2.setPreferredSize(new Dimension(140, 24));
        opModeCombo2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                opModeComboActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_9_2 = new GridBagConstraints();
        gridBagConstraints_9_2.gridx = 0;
        gridBagConstraints_9_2.gridy = 2;
        gridBagConstraints_9_2.gridwidth = 3;
        gridBagConstraints_9_2.ipadx = -3;
        gridBagConstraints_9_2.insets = new Insets(0, 10, 5, 0);
        pm2Panel.add(opModeCombo2, gridBagConstraints_9_2);

        pm2MaxPanel.setOpaque(false);
        pm2MaxPanel.setLayout(new GridBagLayout());

        pm2UnitLabel.setText(" mA");
        GridBagConstraints gridBagConstraints_11_2 = new GridBagConstraints();
        gridBagConstraints_11_2.gridx = 2;
        gridBagConstraints_11_2.gridy = 0;
        pm2MaxPanel.add(pm2UnitLabel, gridBagConstraints_11_2);

        pm2MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        pm2MaxField.setText("0");
        pm2MaxField.setMaximumSize(new Dimension(100, 24));
        pm2MaxField.setMinimumSize(new Dimension(100, 24));
        pm2MaxField.setPreferredSize(new Dimension(100, 24));
        pm2MaxField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                // Same key-release recompute as PM1's field. It reads no number itself;
                // updatePowerTotals works from the channels.
                updatePowerTotals();
            }
        });
        GridBagConstraints gridBagConstraints_12_2 = new GridBagConstraints();
        gridBagConstraints_12_2.gridx = 1;
        gridBagConstraints_12_2.gridy = 0;
        pm2MaxPanel.add(pm2MaxField, gridBagConstraints_12_2);

        pm2MaxLabel.setText("max:  ");
        GridBagConstraints gridBagConstraints_13_2 = new GridBagConstraints();
        gridBagConstraints_13_2.gridx = 0;
        gridBagConstraints_13_2.gridy = 0;
        pm2MaxPanel.add(pm2MaxLabel, gridBagConstraints_13_2);

        GridBagConstraints gridBagConstraints_10_2 = new GridBagConstraints();
        gridBagConstraints_10_2.gridx = 0;
        gridBagConstraints_10_2.gridy = 1;
        gridBagConstraints_10_2.gridwidth = 3;
        // A 4-pixel inset above and below the limit row, against 3 pixels for PM3 and PM4 and
        // ipady 8 for PM1.
        gridBagConstraints_10_2.insets = new Insets(4, 0, 4, 0);
        pm2Panel.add(pm2MaxPanel, gridBagConstraints_10_2);

        // PM2's all-channels checkbox routes through setModuleOnChannels with module number 2.
        pm2Check.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pm2CheckActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_14_2 = new GridBagConstraints();
        gridBagConstraints_14_2.gridx = 4;
        gridBagConstraints_14_2.gridy = 1;
        pm2Panel.add(pm2Check, gridBagConstraints_14_2);

        GridBagConstraints gridBagConstraints_33_2 = new GridBagConstraints();
        gridBagConstraints_33_2.gridx = 2;
        gridBagConstraints_33_2.gridy = 14;
        gridBagConstraints_33_2.fill = GridBagConstraints.BOTH;
        // Row 14: PM2's panel beside every channel's PM2 box.
        add(pm2Panel, gridBagConstraints_33_2);

        pm3Panel.setBackground(new Color(153, 204, 255));
        pm3Panel.setPreferredSize(new Dimension(200, 100));
        pm3Panel.setLayout(new GridBagLayout());

        opModeCombo3.setModel(new DefaultComboBoxModel(new String[] {"primary (0)", "secondary (1)", "undefined (ff)"}));
        // PM3 also starts as secondary, again set before its listener exists.
        opModeCombo3.setSelectedIndex(1);
        opModeCombo3.setMaximumSize(new Dimension(140, 24));
        opModeCombo3.setMinimumSize(new Dimension(140, 24));
        opModeCombo3.setName("cbPmOpMode3"); // NOI18N
        opModeCombo3.setPreferredSize(new Dimension(140, 24));
        opModeCombo3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                opModeComboActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_15_2 = new GridBagConstraints();
        gridBagConstraints_15_2.gridx = 0;
        gridBagConstraints_15_2.gridy = 2;
        gridBagConstraints_15_2.gridwidth = 3;
        gridBagConstraints_15_2.ipadx = -3;
        gridBagConstraints_15_2.insets = new Insets(0, 10, 5, 0);
        pm3Panel.add(opModeCombo3, gridBagConstraints_15_2);

        pm3TotalLabel.setBackground(new Color(255, 255, 255));
        pm3TotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pm3TotalLabel.setText("<html><center><strong><font color=\"#ff0000\">PM3</font></strong></center> total : 00000 mA");
        pm3TotalLabel.setVerticalAlignment(SwingConstants.TOP);
        pm3TotalLabel.setMaximumSize(new Dimension(150, 35));
        pm3TotalLabel.setMinimumSize(new Dimension(150, 35));
        pm3TotalLabel.setName("labelPm3"); // NOI18N
        pm3TotalLabel.setOpaque(true);
        pm3TotalLabel.setPreferredSize(new Dimension(150, 35));
        GridBagConstraints gridBagConstraints_16_2 = new GridBagConstraints();
        gridBagConstraints_16_2.gridx = 0;
        gridBagConstraints_16_2.gridy = 0;
        gridBagConstraints_16_2.gridwidth = 3;
        gridBagConstraints_16_2.insets = new Insets(5, 10, 0, 10);
        pm3Panel.add(pm3TotalLabel, gridBagConstraints_16_2);

        pm3MaxPanel.setOpaque(false);
        pm3MaxPanel.setLayout(new GridBagLayout());

        pm3UnitLabel.setText(" mA");
        GridBagConstraints gridBagConstraints_17_2 = new GridBagConstraints();
        gridBagConstraints_17_2.gridx = 2;
        gridBagConstraints_17_2.gridy = 0;
        pm3MaxPanel.add(pm3UnitLabel, gridBagConstraints_17_2);

        pm3MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        pm3MaxField.setText("0");
        pm3MaxField.setMaximumSize(new Dimension(100, 24));
        pm3MaxField.setMinimumSize(new Dimension(100, 24));
        pm3MaxField.setPreferredSize(new Dimension(100, 24));
        pm3MaxField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                updatePowerTotals();
            }
        });
        GridBagConstraints gridBagConstraints_18_2 = new GridBagConstraints();
        gridBagConstraints_18_2.gridx = 1;
        gridBagConstraints_18_2.gridy = 0;
        pm3MaxPanel.add(pm3MaxField, gridBagConstraints_18_2);

        pm3MaxLabel.setText("max:  ");
        GridBagConstraints gridBagConstraints_19_2 = new GridBagConstraints();
        gridBagConstraints_19_2.gridx = 0;
        gridBagConstraints_19_2.gridy = 0;
        pm3MaxPanel.add(pm3MaxLabel, gridBagConstraints_19_2);

        GridBagConstraints gridBagConstraints_41 = new GridBagConstraints();
        gridBagConstraints_41.gridx = 0;
        gridBagConstraints_41.gridy = 1;
        gridBagConstraints_41.gridwidth = 3;
        gridBagConstraints_41.insets = new Insets(3, 0, 3, 0);
        pm3Panel.add(pm3MaxPanel, gridBagConstraints_41);

        // PM3's all-channels checkbox, module number 3.
        pm3Check.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pm3CheckActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_20_2 = new GridBagConstraints();
        gridBagConstraints_20_2.gridx = 4;
        gridBagConstraints_20_2.gridy = 1;
        pm3Panel.add(pm3Check, gridBagConstraints_20_2);

        GridBagConstraints gridBagConstraints_34_2 = new GridBagConstraints();
        gridBagConstraints_34_2.gridx = 2;
        gridBagConstraints_34_2.gridy = 16;
        gridBagConstraints_34_2.fill = GridBagConstraints.BOTH;
        // Row 16: PM3's panel beside every channel's PM3 box.
        add(pm3Panel, gridBagConstraints_34_2);

        pm4Panel.setBackground(new Color(153, 204, 255));
        // Only the fourth panel sets a minimum size, 153 by 91.
        pm4Panel.setMinimumSize(new Dimension(153, 91));
        pm4Panel.setPreferredSize(new Dimension(200, 100));
        pm4Panel.setLayout(new GridBagLayout());

        opModeCombo4.setModel(new DefaultComboBoxModel(new String[] {"primary (0)", "secondary (1)", "undefined (ff)"}));
        // PM4 starts as secondary too. PM2 to PM4 in secondary and PM1 in primary give the 1/1 or
        // 1/0 mixes that updateStatus accepts when a channel uses PM1 plus at most one other
        // module.
        opModeCombo4.setSelectedIndex(1);
        opModeCombo4.setMaximumSize(new Dimension(140, 24));
        opModeCombo4.setMinimumSize(new Dimension(140, 24));
        opModeCombo4.setName("cbPmOpMode4"); // NOI18N
        opModeCombo4.setPreferredSize(new Dimension(140, 24));
        opModeCombo4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                opModeComboActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_21_2 = new GridBagConstraints();
        gridBagConstraints_21_2.gridx = 0;
        gridBagConstraints_21_2.gridy = 2;
        gridBagConstraints_21_2.gridwidth = 3;
        gridBagConstraints_21_2.ipadx = -3;
        gridBagConstraints_21_2.insets = new Insets(0, 10, 5, 0);
        pm4Panel.add(opModeCombo4, gridBagConstraints_21_2);

        pm4TotalLabel.setBackground(new Color(255, 255, 255));
        pm4TotalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pm4TotalLabel.setText("<html><center><strong><font color=\"#ff0000\">PM4</font></strong></center> total : 00000 mA");
        pm4TotalLabel.setVerticalAlignment(SwingConstants.TOP);
        pm4TotalLabel.setMaximumSize(new Dimension(150, 35));
        pm4TotalLabel.setMinimumSize(new Dimension(150, 35));
        pm4TotalLabel.setName("labelPm4"); // NOI18N
        pm4TotalLabel.setOpaque(true);
        pm4TotalLabel.setPreferredSize(new Dimension(150, 35));
        GridBagConstraints gridBagConstraints_22_2 = new GridBagConstraints();
        gridBagConstraints_22_2.gridx = 0;
        gridBagConstraints_22_2.gridy = 0;
        gridBagConstraints_22_2.gridwidth = 3;
        gridBagConstraints_22_2.insets = new Insets(5, 10, 0, 10);
        pm4Panel.add(pm4TotalLabel, gridBagConstraints_22_2);

        pm4MaxPanel.setOpaque(false);
        pm4MaxPanel.setLayout(new GridBagLayout());

        // In this panel the "max:" label is added first. Grid positions, not add order, decide the
        // layout, so it still reads label, field, unit from left to right.
        pm4MaxLabel.setText("max:  ");
        GridBagConstraints gridBagConstraints_23_2 = new GridBagConstraints();
        gridBagConstraints_23_2.gridx = 0;
        gridBagConstraints_23_2.gridy = 0;
        pm4MaxPanel.add(pm4MaxLabel, gridBagConstraints_23_2);

        pm4UnitLabel.setText(" mA");
        GridBagConstraints gridBagConstraints_24_2 = new GridBagConstraints();
        gridBagConstraints_24_2.gridx = 2;
        gridBagConstraints_24_2.gridy = 0;
        pm4MaxPanel.add(pm4UnitLabel, gridBagConstraints_24_2);

        pm4MaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        pm4MaxField.setText("0");
        pm4MaxField.setMaximumSize(new Dimension(100, 24));
        pm4MaxField.setMinimumSize(new Dimension(100, 24));
        pm4MaxField.setPreferredSize(new Dimension(100, 24));
        pm4MaxField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                updatePowerTotals();
            }
        });
        GridBagConstraints gridBagConstraints_25_2 = new GridBagConstraints();
        gridBagConstraints_25_2.gridx = 1;
        gridBagConstraints_25_2.gridy = 0;
        pm4MaxPanel.add(pm4MaxField, gridBagConstraints_25_2);

        GridBagConstraints gridBagConstraints_35 = new GridBagConstraints();
        gridBagConstraints_35.gridx = 0;
        gridBagConstraints_35.gridy = 1;
        gridBagConstraints_35.gridwidth = 3;
        gridBagConstraints_35.insets = new Insets(3, 0, 3, 0);
        pm4Panel.add(pm4MaxPanel, gridBagConstraints_35);

        // PM4's all-channels checkbox, module number 4.
        pm4Check.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pm4CheckActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_26_2 = new GridBagConstraints();
        gridBagConstraints_26_2.gridx = 4;
        gridBagConstraints_26_2.gridy = 1;
        pm4Panel.add(pm4Check, gridBagConstraints_26_2);

        GridBagConstraints gridBagConstraints_36 = new GridBagConstraints();
        gridBagConstraints_36.gridx = 2;
        gridBagConstraints_36.gridy = 18;
        gridBagConstraints_36.fill = GridBagConstraints.BOTH;
        // Row 18: PM4's panel, the last content row, which the 19-entry row table ends on.
        add(pm4Panel, gridBagConstraints_36);

        // Value labels start as n/a in row 8 under each current field. They share the title
        // labels' colour and fixed size so the columns stay aligned.
        channel1ValueLabel.setBackground(new Color(153, 204, 255));
        channel1ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel1ValueLabel.setText("n/a");
        channel1ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel1ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel1ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel1ValueLabel.setName("labelCh1"); // NOI18N
        channel1ValueLabel.setOpaque(true);
        channel1ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_27_2 = new GridBagConstraints();
        // Column 4, row 8: channel 1's value label.
        gridBagConstraints_27_2.gridx = 4;
        gridBagConstraints_27_2.gridy = 8;
        add(channel1ValueLabel, gridBagConstraints_27_2);

        channel2ValueLabel.setBackground(new Color(153, 204, 255));
        channel2ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel2ValueLabel.setText("n/a");
        channel2ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel2ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel2ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel2ValueLabel.setOpaque(true);
        channel2ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_28_2 = new GridBagConstraints();
        gridBagConstraints_28_2.gridx = 8;
        gridBagConstraints_28_2.gridy = 8;
        add(channel2ValueLabel, gridBagConstraints_28_2);

        channel3ValueLabel.setBackground(new Color(153, 204, 255));
        channel3ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel3ValueLabel.setText("n/a");
        channel3ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel3ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel3ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel3ValueLabel.setOpaque(true);
        channel3ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_29_2 = new GridBagConstraints();
        gridBagConstraints_29_2.gridx = 12;
        gridBagConstraints_29_2.gridy = 8;
        // Channel 3's value label in column 12.
        add(channel3ValueLabel, gridBagConstraints_29_2);

        channel4ValueLabel.setBackground(new Color(153, 204, 255));
        channel4ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel4ValueLabel.setText("n/a");
        channel4ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel4ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel4ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel4ValueLabel.setOpaque(true);
        channel4ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_30_2 = new GridBagConstraints();
        gridBagConstraints_30_2.gridx = 16;
        gridBagConstraints_30_2.gridy = 8;
        add(channel4ValueLabel, gridBagConstraints_30_2);

        channel5ValueLabel.setBackground(new Color(153, 204, 255));
        channel5ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel5ValueLabel.setText("n/a");
        channel5ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel5ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel5ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel5ValueLabel.setOpaque(true);
        channel5ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_31_2 = new GridBagConstraints();
        gridBagConstraints_31_2.gridx = 20;
        gridBagConstraints_31_2.gridy = 8;
        // Channel 5's value label in column 20.
        add(channel5ValueLabel, gridBagConstraints_31_2);

        channel6ValueLabel.setBackground(new Color(153, 204, 255));
        channel6ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel6ValueLabel.setText("n/a");
        channel6ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel6ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel6ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel6ValueLabel.setOpaque(true);
        channel6ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_32 = new GridBagConstraints();
        gridBagConstraints_32.gridx = 24;
        gridBagConstraints_32.gridy = 8;
        add(channel6ValueLabel, gridBagConstraints_32);

        channel7ValueLabel.setBackground(new Color(153, 204, 255));
        channel7ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel7ValueLabel.setText("n/a");
        channel7ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel7ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel7ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel7ValueLabel.setOpaque(true);
        channel7ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_33 = new GridBagConstraints();
        gridBagConstraints_33.gridx = 28;
        gridBagConstraints_33.gridy = 8;
        add(channel7ValueLabel, gridBagConstraints_33);

        channel8ValueLabel.setBackground(new Color(153, 204, 255));
        channel8ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel8ValueLabel.setText("n/a");
        channel8ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel8ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel8ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel8ValueLabel.setOpaque(true);
        channel8ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_34 = new GridBagConstraints();
        gridBagConstraints_34.gridx = 32;
        gridBagConstraints_34.gridy = 8;
        add(channel8ValueLabel, gridBagConstraints_34);

        channel9ValueLabel.setBackground(new Color(153, 204, 255));
        channel9ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel9ValueLabel.setText("n/a");
        channel9ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel9ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel9ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel9ValueLabel.setOpaque(true);
        channel9ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_37 = new GridBagConstraints();
        gridBagConstraints_37.gridx = 36;
        gridBagConstraints_37.gridy = 8;
        // Channel 9's value label in column 36.
        add(channel9ValueLabel, gridBagConstraints_37);

        channel10ValueLabel.setBackground(new Color(153, 204, 255));
        channel10ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel10ValueLabel.setText("n/a");
        channel10ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel10ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel10ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel10ValueLabel.setOpaque(true);
        channel10ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_38 = new GridBagConstraints();
        gridBagConstraints_38.gridx = 40;
        gridBagConstraints_38.gridy = 8;
        add(channel10ValueLabel, gridBagConstraints_38);

        channel11ValueLabel.setBackground(new Color(153, 204, 255));
        channel11ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel11ValueLabel.setText("n/a");
        channel11ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel11ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel11ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel11ValueLabel.setOpaque(true);
        channel11ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_39 = new GridBagConstraints();
        gridBagConstraints_39.gridx = 44;
        gridBagConstraints_39.gridy = 8;
        add(channel11ValueLabel, gridBagConstraints_39);

        channel12ValueLabel.setBackground(new Color(153, 204, 255));
        channel12ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel12ValueLabel.setText("n/a");
        channel12ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel12ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel12ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel12ValueLabel.setOpaque(true);
        channel12ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_40 = new GridBagConstraints();
        gridBagConstraints_40.gridx = 48;
        gridBagConstraints_40.gridy = 8;
        add(channel12ValueLabel, gridBagConstraints_40);

        channel13ValueLabel.setBackground(new Color(153, 204, 255));
        channel13ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel13ValueLabel.setText("n/a");
        channel13ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel13ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel13ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel13ValueLabel.setOpaque(true);
        channel13ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_42 = new GridBagConstraints();
        gridBagConstraints_42.gridx = 52;
        gridBagConstraints_42.gridy = 8;
        add(channel13ValueLabel, gridBagConstraints_42);

        channel14ValueLabel.setBackground(new Color(153, 204, 255));
        channel14ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel14ValueLabel.setText("n/a");
        channel14ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel14ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel14ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel14ValueLabel.setOpaque(true);
        channel14ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_43 = new GridBagConstraints();
        gridBagConstraints_43.gridx = 56;
        gridBagConstraints_43.gridy = 8;
        add(channel14ValueLabel, gridBagConstraints_43);

        channel15ValueLabel.setBackground(new Color(153, 204, 255));
        channel15ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel15ValueLabel.setText("n/a");
        channel15ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel15ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel15ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel15ValueLabel.setOpaque(true);
        channel15ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_44 = new GridBagConstraints();
        gridBagConstraints_44.gridx = 60;
        gridBagConstraints_44.gridy = 8;
        add(channel15ValueLabel, gridBagConstraints_44);

        channel16ValueLabel.setBackground(new Color(153, 204, 255));
        channel16ValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        channel16ValueLabel.setText("n/a");
        channel16ValueLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        channel16ValueLabel.setMaximumSize(new Dimension(70, 20));
        channel16ValueLabel.setMinimumSize(new Dimension(70, 20));
        channel16ValueLabel.setOpaque(true);
        channel16ValueLabel.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints_45 = new GridBagConstraints();
        gridBagConstraints_45.gridx = 64;
        gridBagConstraints_45.gridy = 8;
        // Channel 16's value label in column 64, closing row 8.
        add(channel16ValueLabel, gridBagConstraints_45);

        // Holder panel with an inner panel nested at its column 1. Nothing else in this class adds
        // widgets to either of them.
        requiredPanel.setLayout(new GridBagLayout());

        requiredInnerPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints_38_1 = new GridBagConstraints();
        gridBagConstraints_38_1.gridx = 1;
        gridBagConstraints_38_1.gridy = 0;
        gridBagConstraints_38_1.fill = GridBagConstraints.BOTH;
        gridBagConstraints_38_1.anchor = GridBagConstraints.BASELINE;
        requiredPanel.add(requiredInnerPanel, gridBagConstraints_38_1);

        // Placed at row 0, column 2, spanning three columns and anchored EAST, to the left of the
        // status label, which starts at column 4.
        GridBagConstraints gridBagConstraints_35_1 = new GridBagConstraints();
        gridBagConstraints_35_1.gridx = 2;
        gridBagConstraints_35_1.gridy = 0;
        gridBagConstraints_35_1.gridwidth = 3;
        gridBagConstraints_35_1.anchor = GridBagConstraints.EAST;
        add(requiredPanel, gridBagConstraints_35_1);

        // Header for row 8, the value labels. Its EAST anchor and 10-pixel inset match the other
        // row headers.
        requiredPowerLabel.setText("Required Power (mA):");
        GridBagConstraints gridBagConstraints_36_1 = new GridBagConstraints();
        gridBagConstraints_36_1.gridx = 2;
        gridBagConstraints_36_1.gridy = 8;
        gridBagConstraints_36_1.anchor = GridBagConstraints.EAST;
        gridBagConstraints_36_1.insets = new Insets(0, 0, 0, 10);
        add(requiredPowerLabel, gridBagConstraints_36_1);

        // All sixty-four channel/module boxes share channelBoxActionPerformed. Only a box's grid
        // row ties it to a module: row 12 is PM1, 14 PM2, 16 PM3, 18 PM4, the same rows as the
        // module panels.
        channel1Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_46 = new GridBagConstraints();
        gridBagConstraints_46.gridx = 4;
        gridBagConstraints_46.gridy = 12;
        add(channel1Pm1Box, gridBagConstraints_46);

        channel1Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        // Row 14 puts this box level with PM2's panel.
        GridBagConstraints gridBagConstraints_47 = new GridBagConstraints();
        gridBagConstraints_47.gridx = 4;
        gridBagConstraints_47.gridy = 14;
        add(channel1Pm2Box, gridBagConstraints_47);

        channel1Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_48 = new GridBagConstraints();
        gridBagConstraints_48.gridx = 4;
        gridBagConstraints_48.gridy = 16;
        add(channel1Pm3Box, gridBagConstraints_48);

        channel1Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_49 = new GridBagConstraints();
        gridBagConstraints_49.gridx = 4;
        gridBagConstraints_49.gridy = 18;
        add(channel1Pm4Box, gridBagConstraints_49);

        // Channel 2's four boxes sit in column 8 and are the pm1 to pm4 arguments of
        // initChannel(2, …).
        channel2Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_50 = new GridBagConstraints();
        gridBagConstraints_50.gridx = 8;
        gridBagConstraints_50.gridy = 12;
        add(channel2Pm1Box, gridBagConstraints_50);

        channel2Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_51 = new GridBagConstraints();
        gridBagConstraints_51.gridx = 8;
        gridBagConstraints_51.gridy = 14;
        add(channel2Pm2Box, gridBagConstraints_51);

        channel2Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_52 = new GridBagConstraints();
        gridBagConstraints_52.gridx = 8;
        gridBagConstraints_52.gridy = 16;
        add(channel2Pm3Box, gridBagConstraints_52);

        channel2Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_53 = new GridBagConstraints();
        gridBagConstraints_53.gridx = 8;
        gridBagConstraints_53.gridy = 18;
        add(channel2Pm4Box, gridBagConstraints_53);

        // Channel 3's boxes, column 12, rows 12 to 18 in module order.
        channel3Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_54 = new GridBagConstraints();
        gridBagConstraints_54.gridx = 12;
        gridBagConstraints_54.gridy = 12;
        add(channel3Pm1Box, gridBagConstraints_54);

        channel3Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_55 = new GridBagConstraints();
        gridBagConstraints_55.gridx = 12;
        gridBagConstraints_55.gridy = 14;
        add(channel3Pm2Box, gridBagConstraints_55);

        channel3Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_56 = new GridBagConstraints();
        gridBagConstraints_56.gridx = 12;
        gridBagConstraints_56.gridy = 16;
        add(channel3Pm3Box, gridBagConstraints_56);

        channel3Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_57 = new GridBagConstraints();
        gridBagConstraints_57.gridx = 12;
        gridBagConstraints_57.gridy = 18;
        add(channel3Pm4Box, gridBagConstraints_57);

        // Channel 4's boxes, column 16.
        channel4Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_58 = new GridBagConstraints();
        gridBagConstraints_58.gridx = 16;
        gridBagConstraints_58.gridy = 12;
        add(channel4Pm1Box, gridBagConstraints_58);

        channel4Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_59 = new GridBagConstraints();
        gridBagConstraints_59.gridx = 16;
        gridBagConstraints_59.gridy = 14;
        add(channel4Pm2Box, gridBagConstraints_59);

        channel4Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_60 = new GridBagConstraints();
        gridBagConstraints_60.gridx = 16;
        gridBagConstraints_60.gridy = 16;
        add(channel4Pm3Box, gridBagConstraints_60);

        channel4Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_61 = new GridBagConstraints();
        gridBagConstraints_61.gridx = 16;
        gridBagConstraints_61.gridy = 18;
        add(channel4Pm4Box, gridBagConstraints_61);

        // Channel 5's boxes, column 20.
        channel5Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_62 = new GridBagConstraints();
        gridBagConstraints_62.gridx = 20;
        gridBagConstraints_62.gridy = 12;
        add(channel5Pm1Box, gridBagConstraints_62);

        channel5Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_63 = new GridBagConstraints();
        gridBagConstraints_63.gridx = 20;
        gridBagConstraints_63.gridy = 14;
        add(channel5Pm2Box, gridBagConstraints_63);

        channel5Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_64 = new GridBagConstraints();
        gridBagConstraints_64.gridx = 20;
        gridBagConstraints_64.gridy = 16;
        add(channel5Pm3Box, gridBagConstraints_64);

        channel5Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_65 = new GridBagConstraints();
        gridBagConstraints_65.gridx = 20;
        gridBagConstraints_65.gridy = 18;
        add(channel5Pm4Box, gridBagConstraints_65);

        // Channel 6's boxes, column 24.
        channel6Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_66 = new GridBagConstraints();
        gridBagConstraints_66.gridx = 24;
        gridBagConstraints_66.gridy = 12;
        add(channel6Pm1Box, gridBagConstraints_66);

        channel6Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_67 = new GridBagConstraints();
        gridBagConstraints_67.gridx = 24;
        gridBagConstraints_67.gridy = 14;
        add(channel6Pm2Box, gridBagConstraints_67);

        channel6Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_68 = new GridBagConstraints();
        gridBagConstraints_68.gridx = 24;
        gridBagConstraints_68.gridy = 16;
        add(channel6Pm3Box, gridBagConstraints_68);

        channel6Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_69 = new GridBagConstraints();
        gridBagConstraints_69.gridx = 24;
        gridBagConstraints_69.gridy = 18;
        add(channel6Pm4Box, gridBagConstraints_69);

        // Channel 7's boxes, column 28.
        channel7Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_70 = new GridBagConstraints();
        gridBagConstraints_70.gridx = 28;
        gridBagConstraints_70.gridy = 12;
        add(channel7Pm1Box, gridBagConstraints_70);

        channel7Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_71 = new GridBagConstraints();
        gridBagConstraints_71.gridx = 28;
        gridBagConstraints_71.gridy = 14;
        add(channel7Pm2Box, gridBagConstraints_71);

        channel7Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_72 = new GridBagConstraints();
        gridBagConstraints_72.gridx = 28;
        gridBagConstraints_72.gridy = 16;
        add(channel7Pm3Box, gridBagConstraints_72);

        channel7Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_73 = new GridBagConstraints();
        gridBagConstraints_73.gridx = 28;
        gridBagConstraints_73.gridy = 18;
        add(channel7Pm4Box, gridBagConstraints_73);

        // Channel 8's boxes, column 32.
        channel8Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_74 = new GridBagConstraints();
        gridBagConstraints_74.gridx = 32;
        gridBagConstraints_74.gridy = 12;
        add(channel8Pm1Box, gridBagConstraints_74);

        channel8Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_75 = new GridBagConstraints();
        gridBagConstraints_75.gridx = 32;
        gridBagConstraints_75.gridy = 14;
        add(channel8Pm2Box, gridBagConstraints_75);

        channel8Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_76 = new GridBagConstraints();
        gridBagConstraints_76.gridx = 32;
        gridBagConstraints_76.gridy = 16;
        add(channel8Pm3Box, gridBagConstraints_76);

        channel8Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_77 = new GridBagConstraints();
        gridBagConstraints_77.gridx = 32;
        gridBagConstraints_77.gridy = 18;
        add(channel8Pm4Box, gridBagConstraints_77);

        // Channel 9's boxes, column 36.
        channel9Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_78 = new GridBagConstraints();
        gridBagConstraints_78.gridx = 36;
        gridBagConstraints_78.gridy = 12;
        add(channel9Pm1Box, gridBagConstraints_78);

        channel9Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_79 = new GridBagConstraints();
        gridBagConstraints_79.gridx = 36;
        gridBagConstraints_79.gridy = 14;
        add(channel9Pm2Box, gridBagConstraints_79);

        channel9Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_80 = new GridBagConstraints();
        gridBagConstraints_80.gridx = 36;
        gridBagConstraints_80.gridy = 16;
        add(channel9Pm3Box, gridBagConstraints_80);

        channel9Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_81 = new GridBagConstraints();
        gridBagConstraints_81.gridx = 36;
        gridBagConstraints_81.gridy = 18;
        add(channel9Pm4Box, gridBagConstraints_81);

        // Channel 10's boxes, column 40.
        channel10Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_82 = new GridBagConstraints();
        gridBagConstraints_82.gridx = 40;
        gridBagConstraints_82.gridy = 12;
        add(channel10Pm1Box, gridBagConstraints_82);

        channel10Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_83 = new GridBagConstraints();
        gridBagConstraints_83.gridx = 40;
        gridBagConstraints_83.gridy = 14;
        add(channel10Pm2Box, gridBagConstraints_83);

        channel10Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_84 = new GridBagConstraints();
        gridBagConstraints_84.gridx = 40;
        gridBagConstraints_84.gridy = 16;
        add(channel10Pm3Box, gridBagConstraints_84);

        channel10Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_85 = new GridBagConstraints();
        gridBagConstraints_85.gridx = 40;
        gridBagConstraints_85.gridy = 18;
        add(channel10Pm4Box, gridBagConstraints_85);

        // Channel 11's boxes, column 44.
        channel11Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_86 = new GridBagConstraints();
        gridBagConstraints_86.gridx = 44;
        gridBagConstraints_86.gridy = 12;
        add(channel11Pm1Box, gridBagConstraints_86);

        channel11Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_87 = new GridBagConstraints();
        gridBagConstraints_87.gridx = 44;
        gridBagConstraints_87.gridy = 14;
        add(channel11Pm2Box, gridBagConstraints_87);

        channel11Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_88 = new GridBagConstraints();
        gridBagConstraints_88.gridx = 44;
        gridBagConstraints_88.gridy = 16;
        add(channel11Pm3Box, gridBagConstraints_88);

        channel11Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_89 = new GridBagConstraints();
        gridBagConstraints_89.gridx = 44;
        gridBagConstraints_89.gridy = 18;
        add(channel11Pm4Box, gridBagConstraints_89);

        // Channel 12's boxes, column 48.
        channel12Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_90 = new GridBagConstraints();
        gridBagConstraints_90.gridx = 48;
        gridBagConstraints_90.gridy = 12;
        add(channel12Pm1Box, gridBagConstraints_90);

        channel12Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_91 = new GridBagConstraints();
        gridBagConstraints_91.gridx = 48;
        gridBagConstraints_91.gridy = 14;
        add(channel12Pm2Box, gridBagConstraints_91);

        channel12Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_92 = new GridBagConstraints();
        gridBagConstraints_92.gridx = 48;
        gridBagConstraints_92.gridy = 16;
        add(channel12Pm3Box, gridBagConstraints_92);

        channel12Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_93 = new GridBagConstraints();
        gridBagConstraints_93.gridx = 48;
        gridBagConstraints_93.gridy = 18;
        add(channel12Pm4Box, gridBagConstraints_93);

        // Channel 13's boxes, column 52.
        channel13Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_94 = new GridBagConstraints();
        gridBagConstraints_94.gridx = 52;
        gridBagConstraints_94.gridy = 12;
        add(channel13Pm1Box, gridBagConstraints_94);

        channel13Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_95 = new GridBagConstraints();
        gridBagConstraints_95.gridx = 52;
        gridBagConstraints_95.gridy = 14;
        add(channel13Pm2Box, gridBagConstraints_95);

        channel13Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_96 = new GridBagConstraints();
        gridBagConstraints_96.gridx = 52;
        gridBagConstraints_96.gridy = 16;
        add(channel13Pm3Box, gridBagConstraints_96);

        channel13Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_97 = new GridBagConstraints();
        gridBagConstraints_97.gridx = 52;
        gridBagConstraints_97.gridy = 18;
        add(channel13Pm4Box, gridBagConstraints_97);

        // Channel 14's boxes, column 56.
        channel14Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_98 = new GridBagConstraints();
        gridBagConstraints_98.gridx = 56;
        gridBagConstraints_98.gridy = 12;
        add(channel14Pm1Box, gridBagConstraints_98);

        channel14Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_99 = new GridBagConstraints();
        gridBagConstraints_99.gridx = 56;
        gridBagConstraints_99.gridy = 14;
        add(channel14Pm2Box, gridBagConstraints_99);

        channel14Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_100 = new GridBagConstraints();
        gridBagConstraints_100.gridx = 56;
        gridBagConstraints_100.gridy = 16;
        add(channel14Pm3Box, gridBagConstraints_100);

        channel14Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_101 = new GridBagConstraints();
        gridBagConstraints_101.gridx = 56;
        gridBagConstraints_101.gridy = 18;
        add(channel14Pm4Box, gridBagConstraints_101);

        // Channel 15's boxes, column 60.
        channel15Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_102 = new GridBagConstraints();
        gridBagConstraints_102.gridx = 60;
        gridBagConstraints_102.gridy = 12;
        add(channel15Pm1Box, gridBagConstraints_102);

        channel15Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_103 = new GridBagConstraints();
        gridBagConstraints_103.gridx = 60;
        gridBagConstraints_103.gridy = 14;
        add(channel15Pm2Box, gridBagConstraints_103);

        channel15Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_104 = new GridBagConstraints();
        gridBagConstraints_104.gridx = 60;
        gridBagConstraints_104.gridy = 16;
        add(channel15Pm3Box, gridBagConstraints_104);

        channel15Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_105 = new GridBagConstraints();
        gridBagConstraints_105.gridx = 60;
        gridBagConstraints_105.gridy = 18;
        add(channel15Pm4Box, gridBagConstraints_105);

        // Channel 16's boxes, column 64, the last of the sixty-four. With these in place every
        // PowerChannel built later receives a full set of four.
        channel16Pm1Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_106 = new GridBagConstraints();
        gridBagConstraints_106.gridx = 64;
        gridBagConstraints_106.gridy = 12;
        add(channel16Pm1Box, gridBagConstraints_106);

        channel16Pm2Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_107 = new GridBagConstraints();
        gridBagConstraints_107.gridx = 64;
        gridBagConstraints_107.gridy = 14;
        add(channel16Pm2Box, gridBagConstraints_107);

        channel16Pm3Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_108 = new GridBagConstraints();
        gridBagConstraints_108.gridx = 64;
        gridBagConstraints_108.gridy = 16;
        add(channel16Pm3Box, gridBagConstraints_108);

        channel16Pm4Box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                channelBoxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_109 = new GridBagConstraints();
        gridBagConstraints_109.gridx = 64;
        gridBagConstraints_109.gridy = 18;
        add(channel16Pm4Box, gridBagConstraints_109);

        // The background comes from the look-and-feel's Button.light colour, and the font is
        // 18-point plain Dialog. The initial text follows the same HTML form that setStatus
        // writes.
        statusLabel.setBackground(UIManager.getDefaults().getColor("Button.light"));
        statusLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        statusLabel.setText("<html> Status: <strong><font color=\"#00aa00\">OK</strong>");
        GridBagConstraints gridBagConstraints_110 = new GridBagConstraints();
        gridBagConstraints_110.gridx = 4;
        gridBagConstraints_110.gridy = 0;
        // Spans 61 columns starting at column 4, reaching column 64, so the status runs across the
        // full width of the channel area.
        gridBagConstraints_110.gridwidth = 61;
        gridBagConstraints_110.anchor = GridBagConstraints.WEST;
        add(statusLabel, gridBagConstraints_110);

        // Dark green icon when off and yellow when selected, including during rollover. The image
        // files must be on the classpath under /icons.
        pm1Toggle.setIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm1Toggle.setToolTipText("Press to enable PM1.");
        // The name "1" is parsed by toggleActionPerformed as the module number. Changing it, or
        // giving two buttons the same name, changes which module a press switches.
        pm1Toggle.setName("1"); // NOI18N
        pm1Toggle.setRolloverIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm1Toggle.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm1Toggle.setSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        // All four enable buttons share toggleActionPerformed, which tells them apart only by
        // name.
        pm1Toggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                toggleActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_39_1 = new GridBagConstraints();
        // Column 0, row 12: beside PM1's panel and every channel's PM1 box.
        gridBagConstraints_39_1.gridx = 0;
        gridBagConstraints_39_1.gridy = 12;
        gridBagConstraints_39_1.fill = GridBagConstraints.BOTH;
        add(pm1Toggle, gridBagConstraints_39_1);

        pm2Toggle.setIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm2Toggle.setToolTipText("Press to enable PM2.");
        // Parsed as module 2 on press.
        pm2Toggle.setName("2"); // NOI18N
        pm2Toggle.setRolloverIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm2Toggle.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm2Toggle.setSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm2Toggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                toggleActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_40_1 = new GridBagConstraints();
        gridBagConstraints_40_1.gridx = 0;
        gridBagConstraints_40_1.gridy = 14;
        gridBagConstraints_40_1.fill = GridBagConstraints.BOTH;
        add(pm2Toggle, gridBagConstraints_40_1);

        pm3Toggle.setIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm3Toggle.setToolTipText("Press to enable PM3.");
        // Parsed as module 3 on press.
        pm3Toggle.setName("3"); // NOI18N
        pm3Toggle.setRolloverIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm3Toggle.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm3Toggle.setSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm3Toggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                toggleActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_41_1 = new GridBagConstraints();
        gridBagConstraints_41_1.gridx = 0;
        gridBagConstraints_41_1.gridy = 16;
        gridBagConstraints_41_1.fill = GridBagConstraints.BOTH;
        add(pm3Toggle, gridBagConstraints_41_1);

        pm4Toggle.setIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm4Toggle.setToolTipText("Press to enable PM4.");
        // Parsed as module 4 on press.
        pm4Toggle.setName("4"); // NOI18N
        pm4Toggle.setRolloverIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_darkgreen.png"))); // NOI18N
        pm4Toggle.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm4Toggle.setSelectedIcon(new ImageIcon(getClass().getResource("/icons/vertical_longled_yellow.png"))); // NOI18N
        pm4Toggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                toggleActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints_42_1 = new GridBagConstraints();
        gridBagConstraints_42_1.gridx = 0;
        gridBagConstraints_42_1.gridy = 18;
        gridBagConstraints_42_1.fill = GridBagConstraints.BOTH;
        add(pm4Toggle, gridBagConstraints_42_1);

        // HTML header for the button column. It sits in row 8, above the first button in row 12.
        enableHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        enableHeaderLabel.setText("<html><center>PM<br>enable");
        GridBagConstraints gridBagConstraints_6_1 = new GridBagConstraints();
        gridBagConstraints_6_1.gridx = 0;
        gridBagConstraints_6_1.gridy = 8;
        add(enableHeaderLabel, gridBagConstraints_6_1);
    }// </editor-fold>//GEN-END:initComponents

    // Standalone test window. The null configuration leaves status checks off, so updateStatus
    // always reports code 0 there, whatever is ticked.
    public static void main(String[] args)
    {
        JFrame frame = new JFrame("FE_PowerEditor Testframe");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Half of each screen dimension, truncated to int; for example, a 1920 by 1080 screen
        // gives a 960 by 540 window.
        frame.setSize((int) (screenSize.getWidth() / 2.0), (int) (screenSize.getHeight() / 2.0));
        frame.setLayout(new BorderLayout());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        FE_PowerManager manager = new FE_PowerManager(null);
        frame.getContentPane().add(manager);
        frame.setVisible(true);
    }

    // A mode change can turn a valid primary/secondary mix invalid or the reverse, so only the
    // status check reruns. Totals do not depend on mode.
    private void opModeComboActionPerformed(ActionEvent evt)
    {
        this.updateStatus();
    }

    private void pm1CheckActionPerformed(ActionEvent evt)//GEN-FIRST:event_pm1CheckActionPerformed
    {//GEN-HEADEREND:event_pm1CheckActionPerformed
        // Uses the checkbox's state after the click, so a tick adds this module to all channels
        // and an untick removes it from all.
        this.setModuleOnChannels(1, this.pm1Check.isSelected());
    }//GEN-LAST:event_pm1CheckActionPerformed

    private void pm2CheckActionPerformed(ActionEvent evt)//GEN-FIRST:event_pm2CheckActionPerformed
    {//GEN-HEADEREND:event_pm2CheckActionPerformed
        // Module 2 on every channel, following the checkbox's new state.
        this.setModuleOnChannels(2, this.pm2Check.isSelected());
    }//GEN-LAST:event_pm2CheckActionPerformed

    private void pm3CheckActionPerformed(ActionEvent evt)//GEN-FIRST:event_pm3CheckActionPerformed
    {//GEN-HEADEREND:event_pm3CheckActionPerformed
        // Module 3 on every channel, following the checkbox's new state.
        this.setModuleOnChannels(3, this.pm3Check.isSelected());
    }//GEN-LAST:event_pm3CheckActionPerformed

    private void pm4CheckActionPerformed(ActionEvent evt)//GEN-FIRST:event_pm4CheckActionPerformed
    {//GEN-HEADEREND:event_pm4CheckActionPerformed
        // Module 4 on every channel, following the checkbox's new state.
        this.setModuleOnChannels(4, this.pm4Check.isSelected());
    }//GEN-LAST:event_pm4CheckActionPerformed

    private void channelBoxActionPerformed(ActionEvent evt)
    {
        // Totals come first, then status. A tick changes both the module sums and the channel's
        // primary/secondary counts, and the status check also refreshes that channel's alert mark.
        this.updatePowerTotals();
        this.updateStatus();
    }

    /**
     * Enables or disables the power module whose number is the name of the pressed toggle button.
     */
    private void toggleActionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        if (source != null && source instanceof JToggleButton)
        {
            JToggleButton button = (JToggleButton) source;
            // Read after the click, so it is the button's new state.
            boolean selected = button.isSelected();
            try
            {
                // The module is switched before totals are rebuilt, because updatePowerTotals
                // writes sums only to active modules and counts only enabled boxes; the status
                // check then sees the new active flag.
                this.setModuleEnabled(Integer.parseInt(button.getName()), selected);
                this.updatePowerTotals();
                this.updateStatus();
            } catch (NumberFormatException e)
            {
                // A button whose name is not a number is logged and ignored, leaving modules,
                // totals and status unchanged.
                DebugLog.info("toggleActionPerformed: cannot calculate idx from \"%s\"\n", button.getName());
            }
        }
    }
}
