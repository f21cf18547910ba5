/*
 * Shows a Swing window with three tabs, of which only Crunch64 has controls: a raw key field,
 * Crunch and Uncrunch buttons, and a crunched key field. Pressing Crunch runs CrunchListener,
 * which reads the two key fields through package-private access and calls back into
 * charToCrunchInt and fourIntsToString2 to build the crunched text. main picks the Nimbus look and
 * feel when it is installed, then hands frame creation to TesterLauncher on the event thread, so
 * the frame is built and shown there.
 */
package license;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import app.log.DebugLog;

public class LicenseTester extends javax.swing.JFrame
{
    /**
     * The 39 chars map to indexes 0 to 38, all within 6 bits: space is 0, 'A' is 1, '0' is 27 and
     * '/' is 38.
     */
    private String crunchAlphabet = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789./";

    final int charToCrunchInt( char crunchChar )
    {
        int crunchInt = crunchAlphabet.indexOf(crunchChar);
        // Any char not in the alphabet, including lowercase letters, maps to 0, the same as space.
        // Each lookup is logged with its decimal and hex result.
        if( crunchInt == -1)
        {
            crunchInt = 0;
        }
        DebugLog.info("characterToCrunchInt(%c) = %d/%x\n", crunchChar, crunchInt, crunchInt);
        return crunchInt;
    }

    /**
     * Creates new form LicenseTester
     */
    public LicenseTester()
    {
        initComponents();
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        // Components are created first because the layout groups below refer to them.
        tabbedPane = new javax.swing.JTabbedPane();
        licenseInfoPanel = new javax.swing.JPanel();
        crunch64Panel = new javax.swing.JPanel();
        rawKeyLabel = new javax.swing.JLabel();
        rawKeyField = new javax.swing.JTextField();
        crunchedKeyLabel = new javax.swing.JLabel();
        crunchButton = new javax.swing.JButton();
        uncrunchButton = new javax.swing.JButton();
        crunchedKeyField = new javax.swing.JFormattedTextField();
        encryptionPanel = new javax.swing.JPanel();

        // Closing the frame exits the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("License Tester");

        // The License Info and Encryption panels hold only a gap with a preferred size of 678 by
        // 352 that grows with the window.
        javax.swing.GroupLayout licenseInfoPanelLayout = new javax.swing.GroupLayout(licenseInfoPanel);
        licenseInfoPanel.setLayout(licenseInfoPanelLayout);
        licenseInfoPanelLayout.setHorizontalGroup(
            licenseInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 678, Short.MAX_VALUE)
        );
        licenseInfoPanelLayout.setVerticalGroup(
            licenseInfoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 352, Short.MAX_VALUE)
        );

        tabbedPane.addTab("License Info", licenseInfoPanel);

        rawKeyLabel.setText("Raw license key:");

        crunchedKeyLabel.setText("Crunched license Key:");

        crunchButton.setText("Crunch");
        // The listener gets this frame so it can reach rawKeyField, crunchedKeyField and the
        // encoding helpers.
        crunchButton.addActionListener(new CrunchListener(this));

        uncrunchButton.setText("Uncrunch");

        javax.swing.GroupLayout crunch64PanelLayout = new javax.swing.GroupLayout(crunch64Panel);
        crunch64Panel.setLayout(crunch64PanelLayout);
        crunch64PanelLayout.setHorizontalGroup(
            crunch64PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(crunch64PanelLayout.createSequentialGroup()
                .addGroup(crunch64PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(crunch64PanelLayout.createSequentialGroup()
                        .addGroup(crunch64PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(crunch64PanelLayout.createSequentialGroup()
                                .addGap(154, 154, 154)
                                .addComponent(crunchButton)
                                .addGap(18, 18, 18)
                                .addComponent(uncrunchButton))
                            .addGroup(crunch64PanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(crunchedKeyLabel)))
                        .addGap(0, 352, Short.MAX_VALUE))
                    .addGroup(crunch64PanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(crunch64PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(rawKeyField)
                            .addGroup(crunch64PanelLayout.createSequentialGroup()
                                .addComponent(rawKeyLabel)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(crunchedKeyField))))
                .addContainerGap())
        );
        crunch64PanelLayout.setVerticalGroup(
            crunch64PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(crunch64PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rawKeyLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rawKeyField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(crunch64PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(crunchButton)
                    .addComponent(uncrunchButton))
                .addGap(21, 21, 21)
                .addComponent(crunchedKeyLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(crunchedKeyField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(199, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Crunch64", crunch64Panel);

        javax.swing.GroupLayout encryptionPanelLayout = new javax.swing.GroupLayout(encryptionPanel);
        encryptionPanel.setLayout(encryptionPanelLayout);
        encryptionPanelLayout.setHorizontalGroup(
            encryptionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 678, Short.MAX_VALUE)
        );
        encryptionPanelLayout.setVerticalGroup(
            encryptionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 352, Short.MAX_VALUE)
        );

        tabbedPane.addTab("Encryption", encryptionPanel);

        // Tabs are indexed in the order they were added, so index 1 opens the window on Crunch64.
        tabbedPane.setSelectedIndex(1);

        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);
        tabbedPane.getAccessibleContext().setAccessibleName("");

        // pack sizes the frame to the preferred sizes of the layouts above.
        pack();
    }

    /**
     * Packs four 6-bit values into 24 bits and returns them as six lowercase hex digits; only the
     * low 6 bits of each argument are used. For 1, 2, 3, 4 (the indexes of "ABCD") the bytes are
     * 0x04, 0x20 and 0xc4, giving "0420c4".
     */
    static String fourIntsToString2(int inputInt2, int inputInt3, int inputInt4, int inputInt5)
    {
        byte[] stringBytes = new byte[3];

        // Byte 0 holds inputInt2 bits 5-0 then inputInt3 bits 5-4; byte 1 holds inputInt3 bits 3-0
        // then inputInt4 bits 5-2; byte 2 holds inputInt4 bits 1-0 then inputInt5 bits 5-0.
        stringBytes[0] = (byte)((((inputInt2 & 0x3f) << 2) & 0x0fc) | (((inputInt3 >> 4) & 0x03) & 0x3));
        stringBytes[1] = (byte) (((((inputInt3) & 0x0fff) << 4) & 0xf0) | ((((inputInt4 >> 2) & 0x0f) & 0x0f)));
        stringBytes[2] = (byte) ((((inputInt4 & 0x03) << 6) & 0xc0) | (inputInt5 & 0x3f));

        // %x prints a negative byte as its unsigned value, so 0xc4 shows as "c4" and every result
        // is exactly six chars.
        String outputString = String.format("%02x%02x%02x", stringBytes[0], stringBytes[1], stringBytes[2]);

        DebugLog.info("fourIntsToString(%x, %x, %x, %x) = %s\n", inputInt2, inputInt3, inputInt4, inputInt5, outputString);

        return outputString;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try
        {
            // Nimbus is used only if installed; otherwise the loop ends with the default look and
            // feel unchanged.
            for( javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels() )
            {
                if( "Nimbus".equals(info.getName()) )
                {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch( ClassNotFoundException ex )
        {
            // Each failure to set the look and feel is logged at SEVERE, and the frame is still
            // launched afterwards.
            java.util.logging.Logger.getLogger(LicenseTester.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        catch( InstantiationException ex )
        {
            java.util.logging.Logger.getLogger(LicenseTester.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        catch( IllegalAccessException ex )
        {
            java.util.logging.Logger.getLogger(LicenseTester.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        catch( javax.swing.UnsupportedLookAndFeelException ex )
        {
            java.util.logging.Logger.getLogger(LicenseTester.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new TesterLauncher());
    }

    private javax.swing.JPanel encryptionPanel;
    private javax.swing.JPanel crunch64Panel;
    private javax.swing.JPanel licenseInfoPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JLabel rawKeyLabel;
    private javax.swing.JButton crunchButton;
    private javax.swing.JButton uncrunchButton;
    private javax.swing.JLabel crunchedKeyLabel;
    /**
     * Package-private so CrunchListener can read the raw key and write the crunched key.
     */
    JFormattedTextField crunchedKeyField;
    JTextField rawKeyField;
}
