/*
 * Swing panel for editing a Zone 3 interface identifier. A combo box picks the identifier type,
 * and the panel shows up to four labelled HexTextArea rows sized for that type's fields.
 * initControls builds the four rows once and they are reused. updateControls hides all of them and
 * shows only those the current type needs, and every combo selection reruns it with the selected
 * index. main shows the panel alone in a frame.
 */
package pridania;

import app.log.DebugLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class FE_Zone3InterfaceCompatibilityEditor extends javax.swing.JPanel
{
	static
	{
		DebugLog.indexOfModule ( "FRU_EDITOR" );
	}

	/**
	 * Row slots 0 to 3 are shared by every interface type; a row's label and value area use the
	 * same index.
	 */
	private final javax.swing.JLabel [] labels = new javax.swing.JLabel [4];
	private final HexTextArea [] valueAreas = new HexTextArea [4];
	/**
	 * Holds the combo's selected index; it is 0 on construction, matching the combo's first entry.
	 */
	int interfaceTypeId = 0;
	javax.swing.JComboBox interfaceTypeCombo;
	private JLabel typeLabel;
	private JPanel typePanel;
	private JScrollPane scrollPane;
	private JPanel contentPanel;

	/**
	 * Creates new form FE_Zone3InterfaceCompatibilityEditor
	 */
	public FE_Zone3InterfaceCompatibilityEditor ()
	{
		interfaceTypeId = 0;
		initComponents();
		// The order is fixed: initControls needs contentPanel from initComponents, and
		// updateControls needs the rows from initControls.
		initControls ();
		updateControls ();
	}

	/**
	 * Creates the interface type selector and the scrollable content panel.
	 */
	private void initComponents ()
	{
		typePanel = new JPanel();
		typeLabel = new JLabel();
		interfaceTypeCombo = new JComboBox<>();
		scrollPane = new JScrollPane();
		contentPanel = new JPanel();

		typePanel.setBorder(BorderFactory.createEtchedBorder());

		typeLabel.setText("Interface Identifier Type");

		interfaceTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "0 - PICMG IRTM.0 REP Number",
				"1 - other PICMG Specification-defined Interface Identifier", "2 - Interface Identifier GUID",
				"3 - OEM interface identifier", "4 - PICMG MTCA.4 REP Number", "*** reserved, do not use ***" }));
		interfaceTypeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				interfaceTypeComboActionPerformed(evt);
			}
		});

		GroupLayout typePanelLayout = new GroupLayout(typePanel);
		typePanel.setLayout(typePanelLayout);
		typePanelLayout.setHorizontalGroup(
			typePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(typePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(typeLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(interfaceTypeCombo, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		typePanelLayout.setVerticalGroup(
			typePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(typePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(interfaceTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(typeLabel))
		);

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 461, Short.MAX_VALUE)
		);
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 100, Short.MAX_VALUE)
		);

		scrollPane.setViewportView(contentPanel);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(typePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, Short.MAX_VALUE))
			.addComponent(scrollPane)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(typePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
				.addContainerGap())
		);
	}

	/**
	 * Shows the given row with its title and sets the value area's bytes per line and decimal
	 * mode. Any nLines other than -1 sets the height to 16 pixels per line, so 12 lines give 192
	 * pixels.
	 */
	private void setControl ( int rowIndex, String title, int lineWidthBytes, boolean isDecimal, int nLines )
	{
		labels [rowIndex].setText( title );
		labels [rowIndex].setVisible( true );
		valueAreas [rowIndex].setBytesPerLine( lineWidthBytes );
		valueAreas [rowIndex].setDecimalMode( isDecimal );
		valueAreas [rowIndex].setVisible( true );
		if ( nLines != -1 )
			valueAreas [rowIndex].setSize( valueAreas [rowIndex].getWidth(), 16 * nLines );
	}
	// Uses default height (one line)
	private void setControlRow (int rowIndex, String title, int lineWidthBytes, boolean isDecimal )
	{
		// Passing -1 keeps the area's current height: 16 pixels from initControls, unless an
		// earlier setControl call changed it.
		setControl( rowIndex, title, lineWidthBytes, isDecimal, -1 );
	}

	private void initControls ()
	{
		// Rows start at y 5 and are 26 pixels apart, giving 5, 31, 57 and 83. Labels sit at x 10
		// and value areas at x 270.
		int y = 5;
		final Dimension d = new Dimension ();
		for ( int i = 0; i < 4; i ++ )
		{
			labels [i] = new JLabel ();
			labels [i].setLocation( 10, y );
			labels [i].setSize( 250, 16 );
			contentPanel.add( labels [i] );
			valueAreas [i] = new HexTextArea ();
			valueAreas [i].setLocation( 270, y );
			valueAreas [i].setSize( 400, 16 );
			valueAreas [i].setBackground( Color.WHITE);
			valueAreas [i].setBorder( new javax.swing.border.LineBorder( Color.GRAY ) );
			// Wrapping is turned on, so long values break across lines within the area's width.
			valueAreas [i].setLineWrap( true );
			valueAreas [i].setWrapStyleWord( true );
			contentPanel.add( valueAreas [i] );
			// The preferred size is recomputed on each pass; after the last row it is 700 by 283.
			d.setSize( 700, y + 200 );
			contentPanel.setPreferredSize( d );
			y += 26;
		}
	}

	final void updateControls ()
	{
		for ( int i = 0; i < 4; i ++ )
		{
			// Hiding every row first keeps rows from a previously selected type from staying
			// visible when the new type uses fewer.
			labels [i].setVisible( false );
			valueAreas [i].setVisible( false );
		}
		switch ( interfaceTypeId )
		{
			case 0: // PICMG IRTM.0 REP Number
				setControlRow ( 0, "IRTM.0 REP number (32 bits):", 4, false );
				break;
			case 1: // other PICMG Specification-defined Interface Identifier
				setControlRow ( 0, "PICMG specificaton unique ID:", 4, false );
				setControlRow ( 1, "PICMG specification major revision number:", 1, true );
				setControlRow ( 2, "PCIMG specification minor revision number:", 1, true );
				// Only type 1 uses all four rows. Its body row holds 241 bytes per line and is 12
				// lines tall.
				setControl ( 3, "Opaque interface identifier body:", 241, false, 12 );
				break;
			case 2: // GUID
				setControlRow ( 0, "Interface identifier GUID:", 16, false );
				break;
			case 3: // OEM-defined interface identifier:
				setControlRow ( 0, "Manufacturer ID (IANA):", 3, false );
				setControlRow ( 1, "OEM-definied interface designator:", 4, false );
				break;
			case 4: // MTCA.4 REP number:
				setControlRow ( 0, "The MTCA.4 REP number:", 4, false );
				break;
			// The reserved combo entry at index 5 lands here, leaving all rows hidden after the
			// error is logged.
			default:
				DebugLog.error ( "setControls(interfaceTypeId=%d) NOT SUPPORTED!!!\n", interfaceTypeId );
				break;
		}
	}

	private void interfaceTypeComboActionPerformed (ActionEvent evt)
	{
		// The index is used directly as the type id, so the combo's entry order must match the
		// switch cases.
		interfaceTypeId = interfaceTypeCombo.getSelectedIndex();
		updateControls ();
	}

	/**
	 * @param args the command line arguments
	 */
	public static final void main (String[] args)
	{
		// System look and feel:
		try {
			// Uses the platform look and feel; on failure the error is logged and the default
			// stays.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
			Logger.getLogger( FE_Zone3InterfaceCompatibilityEditor.class.getName()).log( Level.SEVERE, null, ex );
		}
		final JFrame f = new JFrame ( "FE_Zone3InterfaceCompatibilityEditor" );
		final FE_Zone3InterfaceCompatibilityEditor ed = new FE_Zone3InterfaceCompatibilityEditor ();
		f.getContentPane().add( ed );
		final Dimension d = new Dimension ( 600, 200 );
		f.setPreferredSize( d );
		f.setSize( d );
		f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		f.setVisible( true );
	}

}
