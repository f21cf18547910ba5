/*
 * Window for reading and writing one register of a FRU through an IPMI session. Creating the frame
 * builds it and shows it. The constructor stores the session and the button flags, then init lays
 * out three labelled fields and a row of Close, Read and Write buttons. The Read and Write
 * listeners read the fields and session directly through package access, and Read puts the reply
 * into registerValueField.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public final class RegisterAccessFrame extends JFrame
{
    // Fields
    private JButton closeButton;
    private JButton readButton;
    private JButton writeButton;
    private JPanel buttonPanel;
    private JPanel fieldsPanel;
    private JLabel fruIdLabel;
    private JLabel registerOffsetLabel;
    private JLabel registerValueLabel;
    
    /**
     * The constructor overwrites both flags before init reads them, so these false defaults never
     * reach the buttons.
     */
    private Boolean readEnabled = false;
    private Boolean writeEnabled = false;
    
    /**
     * Package-visible so the Read and Write listeners can build and send requests through it when
     * a button is clicked.
     */
    IpmiSession session = null;
    
    /**
     * The listeners read these directly. The FRU ID field must not be empty for either button to
     * act, and the offset and value are parsed with Integer.valueOf as decimal integers.
     */
    JTextField fruIdField;
    JTextField registerOffsetField;
    JTextField registerValueField;
    
    /**
     * <p>Constructor with {@link IpmiSession} object and enable flags for read and write buttons</p>
     * 
     * @param oSession {@link IpmiSession} object to communicate with
     * @param readFlag not used; the Read button is always shown
     * @param writeFlag Boolean flag to show/hide Write button
     * @see {@link IpmiSession}
     */
    public RegisterAccessFrame(IpmiSession oSession, boolean readFlag, Boolean writeFlag) {
        // readFlag is ignored and Read is always shown. writeFlag is kept as a Boolean and unboxed
        // in init, so a null value would throw NullPointerException there.
        this.session = oSession;
        
        this.readEnabled = true;
        this.writeEnabled = writeFlag;
        
        // init runs last because it also makes the frame visible.
        this.init();
    }
    
    /**
     * <p>Initializes the components and prepares UI of the frame</p>
     * 
     * @see {@link IpmiSession}
     */
    private void init() {
        this.fieldsPanel = new JPanel();
        this.fruIdLabel = new JLabel();
        this.registerOffsetLabel = new JLabel();
        this.registerValueLabel = new JLabel();
        this.fruIdField = new JTextField();
        this.registerOffsetField = new JTextField();
        this.registerValueField = new JTextField();
        this.buttonPanel = new JPanel();
        this.closeButton = new JButton();
        this.readButton = new JButton();
        this.writeButton = new JButton();
        
        // Closing the window disposes it, just as the Close button does through
        // CloseActionListener.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        this.fruIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fruIdLabel.setText("FRU ID:");

        this.registerOffsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.registerOffsetLabel.setText("Register Offset:");
        
        this.registerValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.registerValueLabel.setText("Register Value:");
        
        this.registerOffsetField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.registerOffsetField.setText("0");
        this.registerValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.registerValueField.setText("0");
        
        // After a 23-pixel left margin, the labels and fields form two columns with an 18-pixel
        // gap between them. fruIdLabel and registerValueLabel are fixed at 123 pixels wide and the
        // offset and value fields at 84, so the rows line up.
        GroupLayout fruidsLayout = new GroupLayout(this.fieldsPanel);
        this.fieldsPanel.setLayout(fruidsLayout);
        fruidsLayout.setHorizontalGroup(
            fruidsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fruidsLayout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(fruidsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(fruidsLayout.createSequentialGroup()
                        .addGroup(fruidsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(this.registerOffsetLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(this.fruIdLabel, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(fruidsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(this.fruIdField)
                            .addComponent(this.registerOffsetField, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(fruidsLayout.createSequentialGroup()
                        .addComponent(this.registerValueLabel, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(this.registerValueField, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(61, Short.MAX_VALUE))
        );

        // Each row aligns on the text baseline, so each label sits level with the text in its
        // field; the rows are separated by the related gap below a 16-pixel top margin.
        fruidsLayout.setVerticalGroup(
            fruidsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fruidsLayout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(fruidsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.fruIdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.fruIdLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fruidsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.registerOffsetLabel)
                    .addComponent(this.registerOffsetField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fruidsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.registerValueLabel)
                    .addComponent(this.registerValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        // A JFrame content pane uses BorderLayout by default, so the fields fill the centre and
        // the buttons sit along the bottom.
        getContentPane().add(fieldsPanel, BorderLayout.CENTER);

        // The buttons are right-aligned and appear in the order they are added: Close, Read,
        // Write.
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.closeButton.setText("Close");
        // Each listener gets this frame so it can dispose it or read its fields and session.
        this.closeButton.addActionListener(new CloseActionListener(this));
        this.buttonPanel.add(this.closeButton);

        this.readButton.setText("Read");
        this.readButton.addActionListener(new ReadActionListener(this));
        this.buttonPanel.add(this.readButton);

        this.writeButton.setText("Write");
        this.writeButton.addActionListener(new WriteActionListener(this));
        this.buttonPanel.add(this.writeButton);
        getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
        
        // setLocationRelativeTo(null) centres the 321 by 197 window on the screen.
        this.setSize(new Dimension(321, 197));
        this.setLocationRelativeTo(null);
        
        // Write shows only when writeFlag was true.
        writeButton.setVisible(writeEnabled);
        readButton.setVisible(readEnabled);
        
        this.setVisible(true);
    }
}
