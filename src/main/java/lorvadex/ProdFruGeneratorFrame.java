/*
 * Builds a window that writes backplane EEPROM images of 8192 bytes, each combining the carrier
 * FRU and the shelf FRU, with controls for the output directory, the shelf FRU offset and an
 * optional list of serial numbers. Listener classes in the package keep a reference to the frame
 * and call back into it. The check box switches the serial controls through setControlsEnabled,
 * Fill appends generated numbers, Browse sets the output directory field, and Create runs
 * createFrus. createFrus reads the current control values and copies the FRU bytes. For each
 * serial it patches the board area with setBoardSerial and then writes a file.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Tooling application for generating FRU images for produciton backplanes.
 * It uses the existing carrier FRU and generates dfifferent images for the
 * production backplanes to ensure a correct serial number.
 */
public final class ProdFruGeneratorFrame extends JFrame {
    
    // GUI controls.
    private JButton browseButton;
    /* package */ JButton fillButton;
    /* package */ JCheckBox modifySerialCheckBox;
    /* package */ JComboBox digitsComboBox;
    /* package */ JButton createButton;
    /**
     * Components kept private are used only inside this class for layout and enabling; fields left
     * package-private, such as outputDirField and serialNumbersArea, are read or changed by the
     * listener classes.
     */
    private JLabel bytesLabel;
    private JPanel mainPanel;
    private JPanel bottomPanel;
    private JPanel outputPanel;
    private JPanel fruOffsetPanel;
    /* package */ JProgressBar progressBar;
    private JScrollPane purposeScrollPane;
    private JScrollPane serialScrollPane;
    /* package */ JSpinner fruOffsetSpinner;
    private JTextPane purposeTextPane;

    private JLabel digitsLabel;
    private JLabel endsWithLabel;
    private JLabel startsWithLabel;
    private JLabel fixedPartLabel;
    private JLabel serialNumbersLabel;
    private JLabel variableWidthLabel;
    private JPanel rangePanel;
    private JPanel serialPanel;
    /* package */ JTextField fixedPartField;
    /* package */ JTextField outputDirField;
    /* package */ JTextField rangeEndField;
    /* package */ JTextField rangeStartField;
    
    /* package */ JTextArea serialNumbersArea;

    /** Size of the backplane EEPROM image. */
    static final int IMAGE_SIZE = 8192;

    /**
     * Its bytes start each image at offset 0, with the board serial number replaced per image;
     * createFrus reports an error if it is null or holds fewer than 8 bytes.
     */
    private Fru carrierFru;
    /**
     * Copied unchanged into each image at the offset chosen in fruOffsetSpinner; it has the same
     * null and 8-byte requirement.
     */
    private Fru shelfFru;

    /**
     * Creates the tool frame. The serial number controls are enabled
     * according to the state of the serial number check box.
     */
    public ProdFruGeneratorFrame(Fru carrierFru, Fru shelfFru) {
        // The two FRU references are only stored here; their data is read, or requested from their
        // session, when Create is pressed.
        this.carrierFru = carrierFru;
        this.shelfFru = shelfFru;
        // Every component is created before any layout code runs, because the GroupLayout calls
        // below refer to them.
        mainPanel = new JPanel();
        fruOffsetPanel = new JPanel();
        // JSpinner's default number model starts at 0 with no bounds, so the offset range is
        // enforced only by the check in createFrus, and the default 0 is rejected there because it
        // lies below the carrier data length.
        fruOffsetSpinner = new JSpinner();
        bytesLabel = new JLabel();
        purposeScrollPane = new JScrollPane();
        purposeTextPane = new JTextPane();
        modifySerialCheckBox = new JCheckBox();
        serialPanel = new JPanel();
        serialNumbersLabel = new JLabel();
        serialScrollPane = new JScrollPane();
        serialNumbersArea = new JTextArea();
        rangePanel = new JPanel();
        rangeStartField = new JTextField();
        startsWithLabel = new JLabel();
        endsWithLabel = new JLabel();
        rangeEndField = new JTextField();
        fillButton = new JButton();
        fixedPartLabel = new JLabel();
        fixedPartField = new JTextField();
        variableWidthLabel = new JLabel();
        digitsComboBox = new JComboBox<String>();
        digitsLabel = new JLabel();
        outputPanel = new JPanel();
        outputDirField = new JTextField();
        browseButton = new JButton();
        bottomPanel = new JPanel();
        createButton = new JButton();
        progressBar = new JProgressBar();

        // Closing disposes only this frame instead of ending the application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Production Fru Generator");
        // Application-modal dialogs opened elsewhere do not block input to this frame.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setName("LorvaDexProdFruGen");
        setPreferredSize(new Dimension(640, 480));

        fruOffsetPanel.setBorder(BorderFactory.createTitledBorder("Shelf Manager Fru Offset"));
        fruOffsetPanel.setPreferredSize(new Dimension(100, 40));

        bytesLabel.setText("Bytes");

        // The spinner gets a fixed preferred width of 211 pixels, with the Bytes label to its
        // right.
        GroupLayout fruOffsetPanelLayout = new GroupLayout(fruOffsetPanel);
        fruOffsetPanel.setLayout(fruOffsetPanelLayout);
        fruOffsetPanelLayout.setHorizontalGroup(
            fruOffsetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(fruOffsetPanelLayout.createSequentialGroup().
            addContainerGap().
            addComponent(fruOffsetSpinner, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
            addComponent(bytesLabel).
            addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        fruOffsetPanelLayout.setVerticalGroup(
            fruOffsetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(fruOffsetPanelLayout.createSequentialGroup().
            addGroup(fruOffsetPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
            addComponent(fruOffsetSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addComponent(bytesLabel)).
            addGap(0, 22, Short.MAX_VALUE)));
        
        // The purpose text is shown as read-only HTML on the button background colour, so it reads
        // as a label rather than an input field.
        purposeScrollPane.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        purposeTextPane.setEditable(false);
        purposeTextPane.setBackground(UIManager.getDefaults().getColor("Button.background"));
        purposeTextPane.setBorder(null);
        purposeTextPane.setContentType("text/html");
        purposeTextPane.setFont(purposeTextPane.getFont());
        purposeTextPane.setText("<html>\r\n" +
            "  <head>\r\n\r" +
            "\tPurpose\n" +
            "  </head>\r\n" +
            "  <body>\r\n" +
            "    <p style=\"margin-top: 0\">\r\n" +
            "\tThis function merges the content of FRU 253 (Carrier FRU) and FRU 254 (Shelf FRU)\r" +
            " and creates\n\tfrom this a single image that can be downloaded directly into the backplane eeprom." + "<p>" +
            "\n\tIt is possible to change the serial number for a single image or for a batch of files for" +
                "\n\tmultiple targets." +
                "\n    </p>\r\n  </body>\r\n</html>\r\n");
        purposeScrollPane.setViewportView(purposeTextPane);

        modifySerialCheckBox.setText("Modify serial number");
        modifySerialCheckBox.setToolTipText("If checked it is possible to change the erial number for one or a batch of targets.");
        // The listener calls setControlsEnabled with the new selection state, so the serial
        // controls follow the check box on every click.
        modifySerialCheckBox.addActionListener(new SerialCheckListener(ProdFruGeneratorFrame.this));

        serialPanel.setBorder(BorderFactory.createTitledBorder(""));
        // Disabling the panel alone leaves its children enabled; the setControlsEnabled call at
        // the end of the constructor brings every serial control into line with the unselected
        // check box.
        serialPanel.setEnabled(false);

        serialNumbersLabel.setText("Use these serial numbers (one number in a single line):");

        serialNumbersArea.setColumns(20);
        serialNumbersArea.setRows(5);
        serialScrollPane.setViewportView(serialNumbersArea);

        rangePanel.setBorder(BorderFactory.createTitledBorder("Fill with serial number range"));

        startsWithLabel.setText("Variable part starts with...");

        endsWithLabel.setText("...and ends with");

        fillButton.setText("Fill");
        // Fill appends to the list rather than replacing it, so repeated presses add more lines.
        fillButton.addActionListener(new SerialFillListener(ProdFruGeneratorFrame.this));

        fixedPartLabel.setText("Fixed part of serial number");

        variableWidthLabel.setText("Variable part width");

        // The selected string is used unchanged as the zero-padding width in SerialFillListener;
        // the model selects its first entry, so the default width is 1 digit.
        digitsComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }));

        digitsLabel.setText("digits");

        // The range panel stacks the fixed part, width, start and end fields above the Fill
        // button, which sits 50 pixels above the bottom edge.
        GroupLayout rangePanelLayout = new GroupLayout(rangePanel);
        rangePanel.setLayout(rangePanelLayout);
        rangePanelLayout.setHorizontalGroup(
            rangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(rangePanelLayout.createSequentialGroup().
            addContainerGap().
            addGroup(rangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(fixedPartField).
            addGroup(rangePanelLayout.createSequentialGroup().
            addGroup(rangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(fixedPartLabel).
            addComponent(fillButton).
            addComponent(variableWidthLabel).
            addGroup(rangePanelLayout.createSequentialGroup().
            addGap(10, 10, 10).
            addComponent(digitsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(digitsLabel))).
            addGap(0, 0, Short.MAX_VALUE)).
            addGroup(rangePanelLayout.createSequentialGroup().
            addGap(10, 10, 10).
            addGroup(rangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(rangeStartField).
            addGroup(rangePanelLayout.createSequentialGroup().
            addGroup(rangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(startsWithLabel).
            addComponent(endsWithLabel)).addGap(0, 7, Short.MAX_VALUE)).
            addComponent(rangeEndField)))).
            addContainerGap()));
        rangePanelLayout.setVerticalGroup(
            rangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(GroupLayout.Alignment.TRAILING, rangePanelLayout.createSequentialGroup().
            addContainerGap().
            addComponent(fixedPartLabel).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(fixedPartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
            addComponent(variableWidthLabel).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addGroup(rangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
            addComponent(digitsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addComponent(digitsLabel)).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(startsWithLabel).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(rangeStartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(endsWithLabel).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(rangeEndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
            addComponent(fillButton).
            addGap(50, 50, 50)));

        // The serial list sits on the left at a preferred width of 550 pixels, and the range panel
        // takes the remaining width on the right.
        GroupLayout serialPanelLayout = new GroupLayout(serialPanel);
        serialPanel.setLayout(serialPanelLayout);
        serialPanelLayout.setHorizontalGroup(
            serialPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(serialPanelLayout.createSequentialGroup().
            addContainerGap().
            addGroup(serialPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addComponent(serialNumbersLabel, GroupLayout.PREFERRED_SIZE, 272, GroupLayout.PREFERRED_SIZE).
            addComponent(serialScrollPane, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)).
            addGap(18, 18, 18).
            addComponent(rangePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
            addContainerGap()));
        serialPanelLayout.setVerticalGroup(
            serialPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(GroupLayout.Alignment.TRAILING, serialPanelLayout.createSequentialGroup().
            addGap(6, 6, 6).
            addComponent(serialNumbersLabel).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(serialScrollPane)).
            addComponent(rangePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        serialNumbersLabel.getAccessibleContext().setAccessibleName("Use these serial numbers");

        outputPanel.setBorder(BorderFactory.createTitledBorder("Output directory"));

        browseButton.setText("Browse...");
        // Browse opens a directory chooser at the current field text and writes the chosen path
        // back into outputDirField.
        browseButton.addActionListener(new OutputBrowseListener(ProdFruGeneratorFrame.this));

        GroupLayout outputPanelLayout = new GroupLayout(outputPanel);
        outputPanel.setLayout(outputPanelLayout);
        outputPanelLayout.setHorizontalGroup(
            outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(outputPanelLayout.createSequentialGroup().
            addContainerGap().
            addComponent(outputDirField).
            addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
            addComponent(browseButton).
            addContainerGap()));
        outputPanelLayout.setVerticalGroup(
            outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(outputPanelLayout.createSequentialGroup().
            addGroup(outputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
            addComponent(outputDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addComponent(browseButton)).
            addGap(0, 11, Short.MAX_VALUE)));

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().
            addContainerGap().addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).
            addComponent(fruOffsetPanel, GroupLayout.DEFAULT_SIZE, 778, Short.MAX_VALUE).
            addComponent(purposeScrollPane, GroupLayout.DEFAULT_SIZE, 782, Short.MAX_VALUE).
            addComponent(outputPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
            addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup().
            addComponent(modifySerialCheckBox).
            addGap(0, 0, Short.MAX_VALUE))).
            addContainerGap()).
            addComponent(serialPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // From top to bottom: purpose text, output directory, offset panel 65 pixels high, check
        // box, then the serial panel, which is the only part that grows vertically.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(mainPanelLayout.createSequentialGroup().
            addContainerGap().
            addComponent(purposeScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(outputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(fruOffsetPanel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(modifySerialCheckBox).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addComponent(serialPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // The grey bottom bar keeps the Create button and the progress bar in the frame's south
        // region, outside the main panel.
        bottomPanel.setBackground(new Color(204, 204, 204));
        bottomPanel.setPreferredSize(new Dimension(640, 40));

        createButton.setText("Create Production FRUs");
        // Create reveals the progress bar when serial modification is on and writes the images.
        createButton.addActionListener(new CreateFrusListener(ProdFruGeneratorFrame.this));

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(bottomPanelLayout.createSequentialGroup().
            addContainerGap().
            addComponent(createButton).
            addGap(18, 18, 18).
            addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE).addContainerGap()));
        bottomPanelLayout.setVerticalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(bottomPanelLayout.createSequentialGroup().
            addContainerGap().
            addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
            addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
            addComponent(createButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
            addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // The frame opens at 806 by 669 pixels at the screen origin, which overrides the 640 by
        // 480 preferred size.
        setBounds(0, 0, 806, 669);
        
        // The check box starts unselected, so the serial controls start disabled, and the progress
        // bar stays hidden until Create is pressed.
        setControlsEnabled(modifySerialCheckBox.isSelected());
        progressBar.setVisible(false);
    }

    /**
     * Enables or disables the serial number controls.
     * @param enabled   True if the serial number controls must be enabled.
     */
    /*package*/ final void setControlsEnabled(boolean enabled) {
        // Swing's setEnabled on a panel does not cascade to its children, so each label, field and
        // button is switched one by one; the check box is left out so it stays usable for turning
        // the controls back on.
        serialPanel.setEnabled(enabled);
        serialNumbersLabel.setEnabled(enabled);
        serialNumbersArea.setEnabled(enabled);
        rangePanel.setEnabled(enabled);
        fixedPartLabel.setEnabled(enabled);
        fixedPartField.setEnabled(enabled);
        variableWidthLabel.setEnabled(enabled);
        digitsComboBox.setEnabled(enabled);
        digitsLabel.setEnabled(enabled);
        startsWithLabel.setEnabled(enabled);
        rangeStartField.setEnabled(enabled);
        endsWithLabel.setEnabled(enabled);
        rangeEndField.setEnabled(enabled);
        fillButton.setEnabled(enabled);
    }

    /**
     * Writes one EEPROM image per serial number of the list into the output directory, or a single
     * image with the serial number unchanged when serial modification is off. Each image holds the
     * carrier FRU at offset 0 and the shelf FRU at the shelf manager FRU offset.
     * @return  The number of images written, or -1 on error.
     */
    /*package*/ final int createFrus() {
        // FRU data not read yet is requested from the device now
        for (Fru fru : new Fru[] {carrierFru, shelfFru}) {
            // Data shorter than 8 bytes cannot hold a common header, so such a FRU is asked for
            // its data through its session; the check below then decides whether enough data is
            // now present.
            if (fru != null && fru.getFruDataLength() < 8 && fru.getSession() != null) {
                fru.getSession().requestFruData(fru, new IpmiMessage());
            }
        }
        // Both FRUs must be present, each with at least a full 8-byte header; otherwise nothing is
        // written and -1 is returned.
        if (carrierFru == null || shelfFru == null
                || carrierFru.getFruDataLength() < 8 || shelfFru.getFruDataLength() < 8) {
            Toolbox.showErrorDialog(this, getTitle(), "The carrier FRU and the shelf FRU of the connected system are needed.");
            return -1;
        }
        // The path is trimmed, and an empty or non-directory path is refused before any image is
        // built.
        File dir = new File(outputDirField.getText().trim());
        if (outputDirField.getText().trim().isEmpty() || !dir.isDirectory()) {
            Toolbox.showErrorDialog(this, getTitle(), "Please select an existing output directory.");
            return -1;
        }
        int shelfOffset = ((Number) fruOffsetSpinner.getValue()).intValue();
        // Only the first getFruDataLength bytes are taken, so the images hold just the valid FRU
        // data.
        byte carrier[] = Arrays.copyOf(carrierFru.getFruData(), carrierFru.getFruDataLength());
        byte shelf[] = Arrays.copyOf(shelfFru.getFruData(), shelfFru.getFruDataLength());

        ArrayList<String> serials = new ArrayList<String>();
        if (modifySerialCheckBox.isSelected()) {
            // Lines split on LF or CRLF are trimmed and blank ones dropped, so "A1", an empty line
            // and " B2 " give the two serials A1 and B2.
            for (String line : serialNumbersArea.getText().split("\\r?\\n")) {
                if (!line.trim().isEmpty()) {
                    serials.add(line.trim());
                }
            }
            // An empty or all-blank list is an error, not a request for zero images.
            if (serials.isEmpty()) {
                Toolbox.showErrorDialog(this, getTitle(), "Please enter the serial numbers.");
                return -1;
            }
        }
        else {
            // A single null entry makes one image with the carrier FRU left unchanged, named
            // ProductionFru.bin.
            serials.add(null);
        }

        progressBar.setMinimum(0);
        progressBar.setMaximum(serials.size());
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        int written = 0;
        for (String serial : serials) {
            // Every serial is patched into the same unmodified carrier copy, so replacements never
            // build on each other.
            byte fru[] = (serial == null) ? carrier : setBoardSerial(carrier, serial);
            // A null result stops the run, and images already written for earlier serials stay in
            // the directory.
            if (fru == null) {
                Toolbox.showErrorDialog(this, getTitle(), "The serial number " + serial + " cannot be put into the board area of the carrier FRU.");
                return -1;
            }
            // The offset is checked per image because patching can change the carrier length; for
            // example, a 256-byte carrier and a 512-byte shelf FRU allow offsets from 256 to 7680.
            if (shelfOffset < fru.length || shelfOffset + shelf.length > IMAGE_SIZE) {
                Toolbox.showErrorDialog(this, getTitle(), String.format(
                    "The shelf manager FRU offset must lie between %d and %d bytes.", fru.length, IMAGE_SIZE - shelf.length));
                return -1;
            }
            // The new array is zero-filled, so the gap between the two FRUs and the space after
            // the shelf FRU hold zero bytes.
            byte image[] = new byte[IMAGE_SIZE];
            System.arraycopy(fru, 0, image, 0, fru.length);
            System.arraycopy(shelf, 0, image, shelfOffset, shelf.length);
            // Characters other than letters, digits, underscore, dot and hyphen become
            // underscores, so "SN 12/3" is written as SN_12_3.bin.
            String name = ((serial == null) ? "ProductionFru" : serial).replaceAll("[^A-Za-z0-9_.-]", "_") + ".bin";
            try {
                // Files.write creates or truncates the file, so duplicate serials, or serials that
                // map to the same name, overwrite each other's image.
                Files.write(new File(dir, name).toPath(), image);
            }
            catch (IOException e) {
                Toolbox.showErrorDialog(this, getTitle(), "Cannot write " + name + ": " + e.getMessage());
                return -1;
            }
            progressBar.setValue(++written);
        }
        // On success the bar shows the count and is made visible even with serial modification
        // off, since the Create listener reveals it only when the check box is selected.
        progressBar.setString(written + " FRU image(s) written");
        progressBar.setVisible(true);
        return written;
    }

    /**
     * Returns a copy of the FRU data with the board serial number replaced. The board area is
     * rebuilt and padded to 8 bytes with its checksum; areas behind it move with it, and the
     * common header checksum is set again.
     * @return  The new FRU data, or null if the data has no usable board area.
     */
    static byte[] setBoardSerial(byte fru[], String serial) {
        // Byte 3 of the FRU common header gives the board area offset in 8-byte units, and 0 means
        // the FRU has no board area.
        int board = Toolbox.unsignedByte(fru[3]) * 8;
        // The serial is encoded one byte per character as ISO-8859-1, with characters outside that
        // set becoming '?'; more than 63 bytes cannot fit the 6-bit length field of a type/length
        // byte.
        byte s[] = serial.getBytes(StandardCharsets.ISO_8859_1);
        if (board == 0 || board + 8 > fru.length || s.length > 63) {
            return null;
        }
        // Byte 1 of the board area holds its length in 8-byte units, so 6 means 48 bytes, and the
        // whole area must lie inside the data.
        int oldLen = Toolbox.unsignedByte(fru[board + 1]) * 8;
        if (oldLen < 8 || board + oldLen > fru.length) {
            return null;
        }
        // After 6 fixed bytes come manufacturer, product name and serial number.
        int p = board + 6;
        // Each field starts with a type/length byte whose low 6 bits give its data length, so
        // skipping two fields leaves p on the serial number's type/length byte.
        for (int f = 0; f < 2; f++) {
            p += 1 + (fru[p] & 0x3f);
        }
        // serialEnd is the first byte after the old serial; for a 6-byte serial it is p + 7.
        int serialEnd = p + 1 + (fru[p] & 0x3f);
        // the fields after the serial number end with the 0xC1 marker
        int end = serialEnd;
        // The scan stops before the area's last byte, which holds the checksum, and if no 0xC1
        // marker is found first the method returns null.
        while (end < board + oldLen - 1 && Toolbox.unsignedByte(fru[end]) != 0xC1) {
            end += 1 + (fru[end] & 0x3f);
        }
        if (end >= board + oldLen - 1) {
            return null;
        }
        // The new content is the bytes before the serial's type/length byte, the new type/length
        // byte and serial, and the old fields from serialEnd through the marker; for example 21 +
        // 1 + 6 + 7 = 35 bytes.
        int contentLen = (p - board) + 1 + s.length + (end + 1 - serialEnd);
        // One checksum byte is added and the total is rounded up to a multiple of 8, so 35 becomes
        // (35 + 1 + 7) / 8 * 8 = 40.
        int newLen = (contentLen + 1 + 7) / 8 * 8;
        // The area length byte counts at most 255 blocks of 8, that is 2040 bytes.
        if (newLen > 255 * 8) {
            return null;
        }
        // The output grows or shrinks by the change in board area size; the fresh array is
        // zero-filled, which gives the padding between the marker and the checksum.
        byte out[] = new byte[fru.length - oldLen + newLen];
        System.arraycopy(fru, 0, out, 0, p);
        // The top two bits are set to 11 as the field type and the low 6 bits hold the serial
        // length, so "SN0001" gives 0xC6.
        out[p] = (byte) (0xC0 | s.length);
        System.arraycopy(s, 0, out, p + 1, s.length);
        System.arraycopy(fru, serialEnd, out, p + 1 + s.length, end + 1 - serialEnd);
        // Everything after the old board area, such as later FRU areas, is moved to start right
        // after the new board area.
        System.arraycopy(fru, board + oldLen, out, board + newLen, fru.length - board - oldLen);
        out[board + 1] = (byte) (newLen / 8);
        // The area's last byte receives Toolbox.crc over the preceding newLen - 1 bytes of the
        // area.
        out[board + newLen - 1] = (byte) Toolbox.crc(out, board, newLen - 1);
        // Header bytes 1 to 5 hold area offsets in 8-byte units, and only areas placed after the
        // board area move; going from 48 to 40 bytes subtracts 1 from their offsets, while the
        // board offset itself and absent areas (0) stay as they are.
        for (int i = 1; i <= 5; i++) {
            if (Toolbox.unsignedByte(fru[i]) * 8 > board) {
                out[i] = (byte) (Toolbox.unsignedByte(fru[i]) + (newLen - oldLen) / 8);
            }
        }
        // The header checksum in byte 7 is recomputed over bytes 0 to 6, since area offsets may
        // have changed.
        out[7] = (byte) Toolbox.crc(out, 0, 7);
        return out;
    }
}
