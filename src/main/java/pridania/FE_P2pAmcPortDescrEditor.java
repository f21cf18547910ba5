/*
 * Swing panel for editing a point-to-point AMC port descriptor: the local port number, and the
 * remote endpoint's type (AMC or carrier device), device and port. Callers push values in through
 * the setters and read them back through the getters. deviceId and deviceShift together turn a
 * stored device number into a position in the device combo. updateControls rebuilds the device
 * list for the selected type and then selects position deviceId - deviceShift. It runs at
 * construction and on each click of a type button.
 */
package pridania;

import app.log.DebugLog;

public final class FE_P2pAmcPortDescrEditor extends javax.swing.JPanel {
	private static final int debugEnabled = DebugLog.indexOfModule("FRU_EDITOR");
	/**
	 * With AMC selected, deviceId 1 lands on position 0 ("AMC slot 1"); with carrier selected,
	 * deviceId is used as the position unchanged.
	 */
	private int deviceShift = 0;	// when we switch between AMC an Carrier we should
					// not change the selected index number but switch values
	private int deviceId = -1;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup portTypeGroup;
	private javax.swing.JComboBox deviceIdCombo;
	private javax.swing.JLabel deviceIdLabel;
	private javax.swing.JLabel localPortLabel;
	private javax.swing.JLabel remotePortLabel;
	private javax.swing.JLabel typeLabel;
	private javax.swing.JPanel localPanel;
	private javax.swing.JPanel remotePanel;
	private javax.swing.JRadioButton amcButton;
	private javax.swing.JRadioButton carrierButton;
	private javax.swing.JSpinner localPortSpinner;
	private javax.swing.JSpinner remotePortSpinner;
	// End of variables declaration//GEN-END:variables

	/** Creates new form FE_P2pAmcPortDescrEditor */
	public FE_P2pAmcPortDescrEditor() {
		// The two type buttons join portTypeGroup so that at most one is selected, but neither
		// starts selected, so the panel opens with no type chosen.
		portTypeGroup = new javax.swing.ButtonGroup();
		localPanel = new javax.swing.JPanel();
		localPortLabel = new javax.swing.JLabel();
		localPortSpinner = new javax.swing.JSpinner();
		remotePanel = new javax.swing.JPanel();
		typeLabel = new javax.swing.JLabel();
		carrierButton = new javax.swing.JRadioButton();
		amcButton = new javax.swing.JRadioButton();
		deviceIdLabel = new javax.swing.JLabel();
		deviceIdCombo = new javax.swing.JComboBox();
		remotePortLabel = new javax.swing.JLabel();
		remotePortSpinner = new javax.swing.JSpinner();
	
		localPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Local"));
	
		localPortLabel.setDisplayedMnemonic('p');
		localPortLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		localPortLabel.setLabelFor(localPortSpinner);
		localPortLabel.setText("Port:");
	
		// The spinner arrows step between 1 and 20, starting at 1; the remote port spinner uses
		// the same range.
		localPortSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, 20, 1));
	
		javax.swing.GroupLayout localPanelLayout = new javax.swing.GroupLayout(localPanel);
		localPanel.setLayout(localPanelLayout);
		localPanelLayout.setHorizontalGroup(
			localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(localPanelLayout.createSequentialGroup()
				.addGap(60, 60, 60)
				.addComponent(localPortLabel)
				.addGap(18, 18, 18)
				.addComponent(localPortSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		localPanelLayout.setVerticalGroup(
			localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(localPanelLayout.createSequentialGroup()
				.addGroup(localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(localPortSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(localPortLabel))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	
		remotePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Remote"));
	
		typeLabel.setDisplayedMnemonic('t');
		typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		typeLabel.setLabelFor(carrierButton);
		typeLabel.setText("Type:");
	
		portTypeGroup.add(carrierButton);
		carrierButton.setMnemonic('c');
		carrierButton.setText("on Carrier Device");
		// Each click on either type button rebuilds the device list, so the choices always match
		// the selected type.
		carrierButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateControls();
			}
		});
	
		portTypeGroup.add(amcButton);
		amcButton.setMnemonic('a');
		amcButton.setText("AMC");
		amcButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateControls();
			}
		});
	
		deviceIdLabel.setDisplayedMnemonic('d');
		deviceIdLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		deviceIdLabel.setLabelFor(deviceIdCombo);
		deviceIdLabel.setText("Device ID:");
	
		remotePortLabel.setDisplayedMnemonic('p');
		remotePortLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		remotePortLabel.setLabelFor(remotePortSpinner);
		remotePortLabel.setText("Port:");
	
		remotePortSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, 20, 1));
	
		javax.swing.GroupLayout remotePanelLayout = new javax.swing.GroupLayout(remotePanel);
		remotePanel.setLayout(remotePanelLayout);
		remotePanelLayout.setHorizontalGroup(
			remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(remotePanelLayout.createSequentialGroup()
				.addContainerGap(30, Short.MAX_VALUE)
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(typeLabel)
					.addComponent(remotePortLabel)
					.addComponent(deviceIdLabel))
				.addGap(18, 18, 18)
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(remotePanelLayout.createSequentialGroup()
						.addComponent(carrierButton)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(amcButton))
					.addComponent(deviceIdCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(remotePortSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE))
			)
		);
		remotePanelLayout.setVerticalGroup(
			remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(remotePanelLayout.createSequentialGroup()
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(carrierButton)
						.addComponent(amcButton)
						.addComponent(typeLabel))
					.addGroup(remotePanelLayout.createSequentialGroup()
						.addContainerGap(37, Short.MAX_VALUE)
						.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(deviceIdCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(deviceIdLabel))))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(remotePortSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(remotePortLabel))
				.addContainerGap())
		);
	
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(localPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(remotePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(localPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addComponent(remotePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		);

		// No type button is selected yet, so the device list stays empty, deviceId -1 gives
		// position -1 (no selection), and the remote port controls start disabled.
		updateControls();
	}

	public final void setLocalPort(final int port) {
		localPortSpinner.setValue(port);
	}

	public final int getLocalPort() {
		// The cast needs the model to hold an Integer; the SpinnerNumberModel built from ints and
		// setLocalPort's autoboxed int both give one.
		return (Integer)(localPortSpinner.getValue());
	}

	public final void setRemotePort(final int port) {
		remotePortSpinner.setValue(port);
	}

	public final int getRemotePort() {
		return (Integer)(remotePortSpinner.getValue());
	}

	/**
	 * Only the button and deviceShift change here; setSelected fires no ActionEvent, so the device
	 * list is not rebuilt until updateControls is called.
	 */
	public final void setAmcSelected(final boolean amc_is_selected) {
		if (amc_is_selected)
		{
			amcButton.setSelected(true);
			deviceShift = 1;
		} else {
			carrierButton.setSelected(true);
			deviceShift = 0;
		}
	}

	public final boolean isAmcSelected() {
		return amcButton.isSelected();
	}

	public final void setDeviceIndex(final int index) {
		// Stored only; the combo picks this up on the next updateControls, which subtracts
		// deviceShift.
		deviceId = index;
	}

	public final int getDeviceIndex() {
		// Takes the combo position as is and overwrites deviceId with it, so this returns -1 when
		// nothing is selected; with AMC selected, position 0 is "AMC slot 1".
		deviceId = deviceIdCombo.getSelectedIndex();

		return deviceId;
	}

	public final void updateControls() {
		// Cleared first so that old entries never mix with the new type's; if neither button is
		// selected the list stays empty.
		deviceIdCombo.removeAllItems();

		if (amcButton.isSelected())
		{
			// Adds twelve entries, "AMC slot 1" to "AMC slot 12", at positions 0 to 11.
			for (int i=1; i <= 12; i++)
			{
				deviceIdCombo.addItem(String.format("AMC slot %d", i));
			}
		}

		if (carrierButton.isSelected()) {
			for (int i=0; i < 16; i++)
			{
				// Sixteen entries: i / 8 + 1 gives MCH 1 or 2 and i % 8 picks the fabric letter A
				// to H; for example i = 9 gives "MCH 2/Fabric B".
				deviceIdCombo.addItem(String.format("MCH %d/Fabric %c", i / 8 + 1, (char) ('A' + i % 8)));
			}
		}
		// For example, deviceId 3 with AMC (shift 1) gives position 2, "AMC slot 3"; deviceId 20
		// with carrier gives 20, which is past the 16 entries and so falls back to position 0.
		final int newSelectedIndex = deviceId - deviceShift;

		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("FE_P2pAmcPortDescrEditor.updateControls(): newSelectedIndex = %d deviceId = %d deviceShift = %d\n",
				newSelectedIndex, deviceId, deviceShift);
		}
		// An index past the end falls back to the first entry. Any negative value is passed as -1,
		// which clears the selection in a JComboBox.
		deviceIdCombo.setSelectedIndex((newSelectedIndex < 0) ? -1 : (newSelectedIndex < deviceIdCombo.getItemCount()) ? newSelectedIndex : 0);

		// The remote port applies to AMC and carrier endpoints, so it is greyed out only while no type is selected.
		remotePortLabel.setEnabled(amcButton.isSelected() || carrierButton.isSelected());
		remotePortSpinner.setEnabled(amcButton.isSelected() || carrierButton.isSelected());
	}
}
