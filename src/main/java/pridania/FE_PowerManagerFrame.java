/*
 * Modal dialog for editing a carrier's power configuration in an FE_PowerManager panel. On
 * construction it deselects modules 1 to 4. It then imports the Power Policy record and the
 * Activation and Power Management record from the PridaNia tree. When a Fru connection is given,
 * it also reads the live current draw of channels 1 to 16. Apply empties both records and rebuilds
 * them from the panel, reusing the descriptors kept in activationRecord, while Discard and the
 * window's close button leave the records untouched. Every exit goes through closeFrame, which
 * saves the window layout before disposing.
 */
package pridania;

import app.log.DebugLog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import lorvadex.ConfigurationDB;
import lorvadex.Fru;
import lorvadex.IpmiSession;
import lorvadex.WindowLayout;

public class FE_PowerManagerFrame extends javax.swing.JDialog
{
	/**
	 * Descriptors read from the activation record when the dialog opens. The write-back re-emits
	 * each one, changing only its maximum channel current. The field stays null if no such record
	 * was found.
	 */
	ActivationAndPowerManagementRecord activationRecord;
	JFrame parentFrame;
	FE_PowerManager powerManager;
	PridaNia pridaNia;
	/**
	 * Supplies the IPMI session for live current readings; when null, as in main, that step is
	 * skipped.
	 */
	private Fru connection = null;
	private JButton discardButton;
	private JButton applyButton;
	private JToolBar toolBar;
	private JPanel powerManagerPanel;
	private JScrollPane scrollPane;

	/**
	 * Creates new form FE_PowerManagerFrame
	 */
	public FE_PowerManagerFrame (JFrame parentFrame, PridaNia fe, Fru conn, ConfigurationDB db)
	{
		// The dialog is modal, so the owner frame stays blocked until closeFrame disposes it.
		super (parentFrame, "Power Editor", true);
	
		activationRecord = null;
		this.parentFrame = parentFrame;
		powerManager = null;
		this.pridaNia = fe;
		this.connection = conn;
		// This must run before the panel add below, because it creates powerManagerPanel.
		initComponents();

		// Put in the content
		powerManager = new FE_PowerManager( db );
		this.powerManagerPanel.add(powerManager);

		// Update the Power Manager with the current settings:
		resetPowerManagers ();
		// The boolean result is ignored here, so a missing policy record only produces a log
		// entry.
		updatePowerPolicy ();
	}

	/**
	 * Creates and lays out the tool bar and the content panel.
	 */
	private void initComponents ()
	{
		toolBar = new JToolBar();
		discardButton = new JButton();
		applyButton = new JButton();
		scrollPane = new JScrollPane();
		powerManagerPanel = new JPanel();

		// Closing is routed through the window listener below, so the layout is saved on every
		// close instead of Swing's default handling.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle("Power Configuration Manager" );
		this.setName( "FE_PowerEditorFrame" );
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent ev) {
				// Restores the saved position relative to the parent frame each time the dialog is
				// shown.
				WindowLayout.restoreLayout( FE_PowerManagerFrame.this, parentFrame );
			}
      	});
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent evt) {
				closeFrame();
			}
		});

		toolBar.setRollover(true);

		discardButton.setIcon(new ImageIcon(getClass().getResource("/icons/black_cross.png")));
		discardButton.setText("Discard");
		discardButton.setToolTipText("Discard everything and leave the power records untouched.");
		discardButton.setFocusable(false);
		discardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				discardButtonActionPerformed(evt);
			}
		});
		toolBar.add(discardButton);

		applyButton.setIcon(new ImageIcon(getClass().getResource("/icons/greencheck_16x16.png")));
		applyButton.setText("Apply");
		applyButton.setToolTipText("Update the power records with the current power configuration.");
		applyButton.setFocusable(false);
		applyButton.setName("");
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				applyButtonActionPerformed(evt);
			}
		});
		toolBar.add(applyButton);

		getContentPane().add(toolBar, BorderLayout.NORTH);

		scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		powerManagerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		scrollPane.setViewportView(powerManagerPanel);

		getContentPane().add(scrollPane, BorderLayout.CENTER);

		// Initial bounds are 412 by 334 pixels at the origin.
		setBounds(0, 0, 412, 334);
	}

	/**
	 * This method resets all module component selections
	 */
	private void resetPowerManagers ()
	{
		// Deselects modules 1 to 4 with mode 255, so any module absent from the imported policy
		// stays off.
		for ( int moduleNum = 1; moduleNum <= 4; moduleNum ++ ) {
			powerManager.setModuleSelection( moduleNum, false, 255 );
		}
	}

	/*
	 * This method retrieves the information from the Power Policy and
	 * the Activation Record and enters this information in the Power
	 * Manager tool.
	 */
	private boolean updatePowerPolicy ()
	{
		// Import the Power Policy:
		boolean policyFound = true;
		// The method returns false only when this node is missing; a record without FruInfo still
		// counts as found. Field 8 gives the number of power module descriptors, which are read
		// from the node's first children in order.
		DefaultMutableTreeNode powerPolicyNode = pridaNia.findNode ( "OEM Record - MicroTCA Carrier Power Policy Record", "OEMRecordType" );
		if ( powerPolicyNode == null ) {
			DebugLog.error ( "updatePowerPolicy: no Power Policy Record found\n" );
			policyFound = false;
		}
		else {
			FruInfo fruInfo = PridaNia.getFruInfo ( powerPolicyNode );
			if ( fruInfo != null ) {
				int nPMs = fruInfo.getIntValue ( 8 );
				if ( nPMs > 0 ) {
					for ( int pmIndex = 0; pmIndex < nPMs; pmIndex ++ ) {
						DefaultMutableTreeNode pmNode = (DefaultMutableTreeNode) powerPolicyNode.getChildAt ( pmIndex );
						if ( pmNode != null ) {
							FruInfo pmInfo = PridaNia.getFruInfo ( pmNode );
							if ( pmInfo != null ) {
								// Fields 0 to 3 of each module descriptor hold the module number,
								// max power, mode and channel count. Its channels follow as this
								// node's children.
								int pmNumber = pmInfo.getIntValue ( 0 );
								int maxPower = pmInfo.getIntValue ( 1 );
								int mode = pmInfo.getIntValue ( 2 );
								int nChannels = pmInfo.getIntValue ( 3 );
								powerManager.setModuleSelection ( pmNumber, true, mode );
								if ( maxPower > 0 )
									powerManager.setModuleMaxPower ( pmNumber, (maxPower * 100) );
								for ( int fruNumber, chIndex = 0; chIndex < nChannels; chIndex ++ ) {
									DefaultMutableTreeNode chNode = (DefaultMutableTreeNode) pmNode.getChildAt ( chIndex );
									if ( chNode != null ) {
										FruInfo chInfo = PridaNia.getFruInfo ( chNode );
										fruNumber = chInfo.getIntValue ( 0 );
										// Field 0 of each channel is used as the channel index
										// when assigning that channel to this module.
										powerManager.setChannelModule ( pmNumber, fruNumber, true );
									}
								}
							}
						}
					}
				}
			}
		}

		// Import the Activation and Power Management Record:
		DefaultMutableTreeNode activationNode = pridaNia.findNode ( "OEM Record - MicroTCA Carrier Activation and Power Management Record", "OEMRecordType" );
		if ( activationNode == null ) {
			DebugLog.error ( "updatePowerPolicy: no Activation and Power Management Record found\n" );
		}
		else {
			FruInfo fruInfo = PridaNia.getFruInfo ( activationNode );
			if ( fruInfo != null ) {
				int recordFormat = fruInfo.getIntValue ( 8 );
				int nDescriptors = fruInfo.getIntValue ( 9 );
				// Field 8 is the record format and field 9 the descriptor count. The record is
				// sized to that count and filled by index.
				activationRecord = new ActivationAndPowerManagementRecord ( recordFormat, nDescriptors );
				for ( int siteType, siteNumber, pChNumber, i = 0; i < nDescriptors; i ++ ) {
					DefaultMutableTreeNode descriptorNode = (DefaultMutableTreeNode) activationNode.getChildAt ( i );
					if ( descriptorNode != null ) {
						fruInfo = PridaNia.getFruInfo ( descriptorNode );
						if ( fruInfo != null ) {
							siteType = fruInfo.getIntValue ( 0 );
							siteNumber = fruInfo.getIntValue ( 1 );
							pChNumber = fruInfo.getIntValue ( 2 );
							final int maxChannelCurrent = fruInfo.getIntValue ( 3 );
							final int activationTime = fruInfo.getIntValue ( 4 );
							final int deactivationTime = fruInfo.getIntValue ( 5 );
							final int powerLevel = fruInfo.getIntValue ( 6 );
							DebugLog.info ( "[%02d] siteType=%d siteNumber=%d pChNumber=%d maxChanCur=%d\n", i, siteType, siteNumber, pChNumber, maxChannelCurrent );
							// Each descriptor is kept whole, including its times and power level,
							// so the write-back can reproduce it.
							activationRecord.setDescriptor ( i, new ActivationAndPowerManagementDescriptor ( siteType, siteNumber, pChNumber, maxChannelCurrent, activationTime, deactivationTime, powerLevel ) );
							if ( siteType == 11 ) { // power module; enter the maximum current capacity of the Power Management module
								if ( maxChannelCurrent > 0 ) // valid power value
									powerManager.setModuleMaxPower ( siteNumber, (maxChannelCurrent * 100) );
							}
							else // any FRU device but a power module; enter its maximum current capacity, so it can be mapped to its channel
								powerManager.setChannelMaxPower ( pChNumber, maxChannelCurrent );
						}
					}
				}
			}
		}

		// Get the instantaneous config:
		if ( connection != null ) {
			// Asks the session for the FRU at each of channels 1 to 16. Only valid, present FRUs
			// report a current draw; the other channels get no required-power update.
			IpmiSession session = connection.getSession();
			int channelNumber;
			for ( channelNumber = 1; channelNumber <= 16; channelNumber ++ ) {
				Fru f = session.getFru( FE_PowerManager.getChannelAddress( channelNumber ) );
				if ( f != null && f.isValid() && f.isPresent() ) {
					int currentPower = f.getCurrentDraw();
					powerManager.setChannelRequiredPower ( channelNumber, currentPower );
				}
			}
		}

		// Update the toggle buttons and the canvas:
		powerManager.applyModuleToggles();
		powerManager.refresh();
		return policyFound;
	}

	/*
	 * Writes the current Power Manager settings back into the Power Policy
	 * and the Activation and Power Management Record.
	 */
	private void updateFruWithPowerManagerStatus ()
	{
		// Each record is cleared first and every step returns early on failure. A failure in the
		// activation half therefore leaves the policy record already rebuilt. Each node is looked
		// up again after clearing.
		DebugLog.info ( "updateFruWithPowerManagerStatus()\n" );
		if ( !pridaNia.clearPowerPolicyRecord() ) {
			DebugLog.error ( "updateFruWithEditorStatus: cannot empty Power Policy Record\n" );
			return;
		}
		DefaultMutableTreeNode powerPolicyNode = pridaNia.findNode ( "OEM Record - MicroTCA Carrier Power Policy Record", "OEMRecordType" );
		if ( powerPolicyNode == null ) {
			DebugLog.error ( "updateFruWithPowerManagerStatus: cannot find Power Policy Record\n" );
			return;
		}
		for ( int moduleNum = 1; moduleNum <= 4; moduleNum ++ ) {
			if ( powerManager.isModuleActive ( moduleNum ) ) {
				// Count the channels assigned to this module:
				int nChannels = 0;
				// Makes two passes over channels 1 to 16. The first counts the channels enabled
				// for this module so the array is sized exactly; the second fills it in ascending
				// channel order.
				for ( int channelNumber = 1; channelNumber <= 16; channelNumber ++ ) {
					if ( powerManager.isChannelModuleEnabled ( channelNumber, moduleNum ) )
						nChannels ++;
				}
				DebugLog.info ( "found %d selected channels for PM%d:\n", nChannels, moduleNum );
				int[] channels = new int[nChannels];
				int index = 0;
				for ( int channelNumber = 1; channelNumber <= 16 && index < nChannels; channelNumber ++ ) {
					if ( powerManager.isChannelModuleEnabled ( channelNumber, moduleNum ) ) {
						channels[index] = channelNumber;
						DebugLog.info ( "[%02d] = %d\n", index, channelNumber );
						index ++;
					}
				}
				// The module total is divided by 100 with integer truncation, so 1250 is written
				// as 12, reversing the scaling applied on import.
				pridaNia.addPowerModuleDescriptor ( powerPolicyNode, moduleNum, powerManager.getModuleTotal ( moduleNum ) / 100, powerManager.getModuleMode ( moduleNum ), channels.length, channels );
			}
		}

		if ( !pridaNia.clearActivationRecord() ) {
			DebugLog.error ( "updateFruWithEditorStatus: cannot empty Activation and Power Management Record\n" );
			return;
		}
		DefaultMutableTreeNode activationNode = pridaNia.findNode ( "OEM Record - MicroTCA Carrier Activation and Power Management Record", "OEMRecordType" );
		if ( activationNode == null ) {
			DebugLog.error ( "updateFruWithPowerManagerStatus: cannot find Activation and Power Management Record\n" );
			return;
		}
		FruInfo fruInfo = PridaNia.getFruInfo ( activationNode );
		if ( fruInfo != null )
			fruInfo.setField ( 8, activationRecord.getRecordId() );
		int nDescriptors = activationRecord.getDescriptorCount();
		for ( int i = 0; i < nDescriptors; i ++ ) {
			ActivationAndPowerManagementDescriptor descriptor = activationRecord.getDescriptor ( i );
			if ( descriptor != null ) {
				int maxChannelCurrent = descriptor.getMaxChannelCurrent();
				int siteType = descriptor.getSiteType();
				int siteNumber = descriptor.getSiteNumber();
				// Map the site to its index in the Power Manager:
				int siteIndex = -1;
				// Site types 10, 4 and 7 map to panel indices starting at 0, 2 and 4. For example,
				// type 7 with site 3 gives index 6, which reads channel 7's power.
				switch ( siteType ) {
					case 4:
						siteIndex = 2 + (siteNumber - 1);
						break;
					case 7:
						siteIndex = 4 + (siteNumber - 1);
						break;
					case 10:
						siteIndex = 0 + (siteNumber - 1);
						break;
					default:
						break;
				}
				// Unmapped types keep the loaded current.
				if ( siteIndex >= 0 )
					maxChannelCurrent = powerManager.getChannelPower ( siteIndex + 1 );
				// All other fields come unchanged from the loaded descriptor. A null result is
				// only logged, and the loop goes on.
				if ( pridaNia.addCarrierActivationDescriptor ( activationNode, descriptor.getSiteType(), descriptor.getSiteNumber(), descriptor.getPowerChannel(), maxChannelCurrent,
						descriptor.getActivationTime(), descriptor.getDeactivationTime(), descriptor.getPowerLevel() ) == null )
					DebugLog.error ( "addCarrierActivationDescriptor() returns null\n" );
			}
		}
		DebugLog.info ( "updateFruWithPowerManagerStatus() -done-\n" );
	}

	private void discardButtonActionPerformed (ActionEvent evt)
	{
		closeFrame();
		this.dispose();
	}

	private void applyButtonActionPerformed (ActionEvent evt)
	{
		// The FRU is written only after the confirmation, so answering No leaves the records
		// untouched and the dialog open.
		// Ask before leaving with an invalid configuration:
		if ( powerManager.getStatusCode() == 0 || JOptionPane.showConfirmDialog( this,
				"<html>You are about to save a power configuration that might be invalid.<br>You should be aware that this might lead to an unreliable system or even to hardware damages.<br><b>Do you really want to proceed?</b>",
				"Invalid Power Configuration", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
			updateFruWithPowerManagerStatus();
			closeFrame();
		}
	}

	/*
	 * Closes the window.
	 */
	final void closeFrame ()
	{
		// The layout is saved before dispose, so the next showing can restore it.
		WindowLayout.saveLayout( this );
		this.dispose();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main (String args[])
	{
		/* Set the Nimbus look and feel */
		//<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
		/* If Nimbus is not available, stay with the default look and feel.
		 */
		try {
			for ( javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ( "Nimbus".equals(info.getName()) ) {
					javax.swing.UIManager.setLookAndFeel( info.getClassName() );
					break;
				}
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
			// Look and feel failures are logged, and startup continues with the current look and
			// feel.
			java.util.logging.Logger.getLogger( FE_PowerManagerFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		//</editor-fold>

		/* Create and display the form */
		java.awt.EventQueue.invokeLater(() -> {
			// Stand-alone start: an empty editor without a FRU image, so no power records are
			// found and the manager opens with its defaults.
			new FE_PowerManagerFrame ( null, new PridaNia ( null, false, false, null ), null, null ).setVisible(true);
		});
	}

}
