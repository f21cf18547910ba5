/*
 * Swing panel for editing a point-to-point clock connection descriptor. The local side is fixed by
 * a resource type and device id that the caller sets; it shows as a text summary plus a clock
 * chooser. The remote side is edited through a resource type combo, a device id spinner and a
 * clock chooser. updateControls rebuilds both clock lists from their resource types: numbers 0 to
 * 16 for on-carrier, tclkNames for AMC, and clkNames for backplane. It keeps the previous position
 * when it still fits. A clock id equals its list position for on-carrier and is position + 1
 * otherwise, so the resource type must be set before the clock id.
 */
package pridania;

import app.log.DebugLog;

public final class FE_P2pClockConnectionDescrEditor extends javax.swing.JPanel {
	private static final int debugEnabled = DebugLog.indexOfModule("FRU_EDITOR");
	/**
	 * Index into resourceTypeNames: 0 on-carrier, 1 AMC, 2 backplane. It also selects which clock
	 * list updateControls offers.
	 */
	private int localClockResourceType = 0;
	/**
	 * Shown only in the summary label; it plays no part in which clocks the local list offers.
	 */
	private int localClockDeviceId = 0;

	/**
	 * Read only by updateSummary; the remote type combo carries its own strings, where the AMC
	 * entry reads "AMC Module".
	 */
	private static final String[] resourceTypeNames = { "On-Carrier Device", "AMC", "Backplane" };

	/**
	 * A name's array position + 1 is its clock id: for AMC, TCLKA is id 1 and FCLKA is id 5; for
	 * backplane, CLK1A is id 1 and CLK3 is id 9.
	 */
	private static final String[] tclkNames = { "TCLKA", "TCLKB", "TCLKC", "TCLKD", "FCLKA" };
	private static final String[] clkNames  = { "CLK1A", "CLK1B", "CLK1", "CLK2A", "CLK2B", "CLK2", "CLK3A", "CLK3B", "CLK3" };

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JComboBox localClockIdCombo;
	private javax.swing.JComboBox remoteClockIdCombo;
	private javax.swing.JComboBox remoteResourceTypeCombo;
	private javax.swing.JLabel remoteResourceLabel;
	private javax.swing.JLabel localResourceLabel;
	private javax.swing.JLabel localClockIdLabel;
	private javax.swing.JLabel localSummaryLabel;
	private javax.swing.JLabel remoteClockIdLabel;
	private javax.swing.JPanel localPanel;
	private javax.swing.JPanel remotePanel;
	private javax.swing.JSpinner remoteClockDeviceIdSpinner;
	// End of variables declaration//GEN-END:variables

	/** Creates new form FE_P2pClockConnectionDescrEditor */
	public FE_P2pClockConnectionDescrEditor() {
		final javax.swing.ButtonGroup remoteClockResourceTypeGroup;
		remoteClockResourceTypeGroup = new javax.swing.ButtonGroup();
		localPanel = new javax.swing.JPanel();
		localClockIdLabel = new javax.swing.JLabel();
		localResourceLabel = new javax.swing.JLabel();
		localSummaryLabel = new javax.swing.JLabel();
		localClockIdCombo = new javax.swing.JComboBox();
		remotePanel = new javax.swing.JPanel();
		remoteResourceLabel = new javax.swing.JLabel();
		remoteResourceTypeCombo = new javax.swing.JComboBox();
		remoteClockIdLabel = new javax.swing.JLabel();
		remoteClockIdCombo = new javax.swing.JComboBox();
		remoteClockDeviceIdSpinner = new javax.swing.JSpinner();

		localPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Local"));

		localClockIdLabel.setDisplayedMnemonic('p');
		localClockIdLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		localClockIdLabel.setText("Clock ID:");

		localResourceLabel.setDisplayedMnemonic('d');
		localResourceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		localResourceLabel.setLabelFor(remoteResourceTypeCombo);
		localResourceLabel.setText("Resource ID:");

		// updateSummary is called only from the two local setters, so this text stays until
		// setLocalClockResourceType or setLocalClockDeviceId runs.
		localSummaryLabel.setText("ABC");
		localSummaryLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

		// This list and the one below are replaced by updateControls at the end of the
		// constructor.
		localClockIdCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "TCLKA", "TCLKB", "TCLKC", "TCLKD", "FCLKA" }));

		javax.swing.GroupLayout localPanelLayout = new javax.swing.GroupLayout(localPanel);
		localPanel.setLayout(localPanelLayout);
		localPanelLayout.setHorizontalGroup(
			localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(localPanelLayout.createSequentialGroup()
				.addGroup(localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(localPanelLayout.createSequentialGroup()
						.addGap(21, 21, 21)
						.addComponent(localResourceLabel)
						.addGap(18, 18, 18)
						.addComponent(localSummaryLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE))
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, localPanelLayout.createSequentialGroup()
						.addContainerGap(38, Short.MAX_VALUE)
						.addComponent(localClockIdLabel)
						.addGap(18, 18, 18)
						.addComponent(localClockIdCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE))
				)
				.addContainerGap())
		);
		localPanelLayout.setVerticalGroup(
			localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(localPanelLayout.createSequentialGroup()
				.addGroup(localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(localSummaryLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(localResourceLabel))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(localPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(localClockIdLabel)
					.addComponent(localClockIdCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		remotePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Remote"));

		remoteResourceLabel.setDisplayedMnemonic('d');
		remoteResourceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		remoteResourceLabel.setLabelFor(remoteResourceTypeCombo);
		remoteResourceLabel.setText("Resource ID:");

		remoteResourceTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "On-Carrier Device", "AMC Module", "Backplane" }));
		// A change of remote type rebuilds the remote clock list and adjusts the device id spinner
		// to suit the new type.
		remoteResourceTypeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateControls();
			}
		});

		remoteClockIdLabel.setDisplayedMnemonic('p');
		remoteClockIdLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		remoteClockIdLabel.setText("Clock ID:");

		remoteClockIdCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "CLK1A", "CLK1B", "CLK1", "CLK2A", "CLK2B", "CLK2", "CLK3A", "CLK3B", "CLK3" }));

		// Device id 0 is reserved for the backplane; updateControls forces 0 for backplane and at
		// least 1 for the other types.
		remoteClockDeviceIdSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 20, 1));

		javax.swing.GroupLayout remotePanelLayout = new javax.swing.GroupLayout(remotePanel);
		remotePanel.setLayout(remotePanelLayout);
		remotePanelLayout.setHorizontalGroup(
			remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(remotePanelLayout.createSequentialGroup()
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(remotePanelLayout.createSequentialGroup()
						.addGap(40, 40, 40)
						.addComponent(remoteClockIdLabel)
						.addGap(18, 18, 18)
						.addComponent(remoteClockIdCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGroup(remotePanelLayout.createSequentialGroup()
						.addGap(20, 20, 20)
						.addComponent(remoteResourceLabel)
						.addGap(18, 18, 18)
						.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(remoteResourceTypeCombo, 0, 154, Short.MAX_VALUE)
							.addComponent(remoteClockDeviceIdSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE))
					)
				)
				.addContainerGap())
		);
		remotePanelLayout.setVerticalGroup(
			remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(remotePanelLayout.createSequentialGroup()
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(remoteResourceLabel)
					.addComponent(remoteResourceTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(remoteClockDeviceIdSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addGroup(remotePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(remoteClockIdLabel)
					.addComponent(remoteClockIdCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
			)
		);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(localPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(remotePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(localPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(remotePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Runs only after every model is built. With the local type 0 and the remote type combo on
		// its first entry, both clock lists become the numbers 0 to 16, and the device id spinner
		// moves from 0 to 1.
		updateControls();
	}

	final void updateControls() {
		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("updateControls(): localClockResourceType=%d remoteClockResourceType=%d\n",
				localClockResourceType,
				remoteResourceTypeCombo.getSelectedIndex());
		}
		// Set the correct local clockId values depending on localClockResourceType
		{
			// The position is read before the list is cleared, because removeAllItems loses the
			// selection.
			final int selectedIndex = localClockIdCombo.getSelectedIndex();
			localClockIdCombo.removeAllItems();
			switch(localClockResourceType)
			{
				case 0: // on-carrier. We allow for all possible ClockIds
					// Seventeen entries, the integers 0 to 16, so for on-carrier the position
					// equals the clock id.
					for (int i=0; i <= 16; i++) {
						localClockIdCombo.addItem(i);
					}
					break;

				case 1: // AMC
					for (final String s : tclkNames) {
						localClockIdCombo.addItem(s);
					}
					break;

				case 2: // Backplane
					for (final String s : clkNames) {
						localClockIdCombo.addItem(s);
					}
					break;
			}
			// keep the previous selection only if the new list still has it
			if (selectedIndex < localClockIdCombo.getItemCount()) {
				localClockIdCombo.setSelectedIndex(selectedIndex);
			}
		}

		{
			final int selectedIndex = remoteClockIdCombo.getSelectedIndex();
			remoteClockIdCombo.removeAllItems();
			switch(remoteResourceTypeCombo.getSelectedIndex())
			{
				case 0: // on-carrier. We allow for all possible ClockIds
					for (int i=0; i <= 16; i++) {
						remoteClockIdCombo.addItem(i);
					}
					// For on-carrier and AMC the device id is raised to at least 1, since 0 is
					// kept for the backplane; a nonzero id the user picked is left alone.
					if (getRemoteClockDeviceId() == 0) {
						setRemoteClockDeviceId(1);
					}
					break;

				case 1: // AMC
					for (final String s : tclkNames) {
						remoteClockIdCombo.addItem(s);
					}
					if (getRemoteClockDeviceId() == 0) {
						setRemoteClockDeviceId(1);
					}
					break;

				case 2: // Backplane
					for (final String s : clkNames) {
						remoteClockIdCombo.addItem(s);
					}
					// Backplane always forces device id 0, whatever was set before.
					setRemoteClockDeviceId(0);
					break;
			}
			// keep the previous selection only if the new list still has it
			if (selectedIndex < remoteClockIdCombo.getItemCount()) {
				remoteClockIdCombo.setSelectedIndex(selectedIndex);
			}
		}
	}
	
	private void updateSummary() {
		// Example: type 1 with device 5 gives "AMC 5". A type outside 0 to 2 would throw here.
		localSummaryLabel.setText(String.format("%s %d", resourceTypeNames[localClockResourceType], localClockDeviceId));
	}

	public final void setLocalClockId(final int localClockId)
	{
		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("setLocalClockId(%d)\n", localClockId);
		}
		// Rejects only ids above the current item count, so it must be checked against the list
		// for the current localClockResourceType.
		if (localClockId > localClockIdCombo.getModel().getSize()) {
			DebugLog.warning("localClockId = %d too big\n", localClockId);
			return;
		}

		// On-carrier ids are used as positions directly; other types shift down by one, so AMC id
		// 1 selects TCLKA at position 0.
		if (localClockResourceType == 0)
		{
			localClockIdCombo.setSelectedIndex(localClockId);
		} else {
			localClockIdCombo.setSelectedIndex(localClockId - 1);
		}
	}

	public final void setRemoteClockId(final int remoteClockId)
	{
		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("setRemoteClockId(%d)\n", remoteClockId);
		}
		// The list checked here is the one built for the remote type selected now, so
		// setRemoteClockResourceType has to come first.
		if (remoteClockId > remoteClockIdCombo.getModel().getSize()) {
			DebugLog.warning("remoteClockId = %d too big\n", remoteClockId);
			return;
		}

		if (remoteResourceTypeCombo.getSelectedIndex() == 0)
		{
			remoteClockIdCombo.setSelectedIndex(remoteClockId);
		} else {
			remoteClockIdCombo.setSelectedIndex(remoteClockId - 1);
		}
	}

	public final void setRemoteClockResourceType(final int remoteClockResourceType)
	{
		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("setRemoteClockResourceType(%d)\n", remoteClockResourceType);
		}
		// Accepts 0 to 2 for the three-entry type combo; a larger value is logged and ignored,
		// leaving the current type.
		if (remoteClockResourceType >= remoteResourceTypeCombo.getModel().getSize()) {
			DebugLog.warning("remoteResourceType = %d too big\n", remoteClockResourceType);
			return;
		}

		remoteResourceTypeCombo.setSelectedIndex(remoteClockResourceType);
		// Rebuilds the remote clock list and device id for the new type, so a following
		// setRemoteClockId maps against the right list.
		updateControls();
	}

	public final void setRemoteClockDeviceId(final int remoteClockDeviceId)
	{
		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("setRemoteClockDeviceId(%d)\n", remoteClockDeviceId);
		}
		// Called from updateControls as well, so a caller's device id can be overwritten when the
		// remote type is set afterwards (for example, forced to 0 for backplane).
		remoteClockDeviceIdSpinner.setValue(remoteClockDeviceId);
	}

	/** return local ClockId
	 *
	 *  For on-carrier resources the clock ID is the index in
	 *  localClockIdCombo; for the other resource types the clock IDs
	 *  start from 1, so 1 is added to the index.
	 */
	public final int getLocalClockId()
	{
		if (localClockResourceType == 0)
		{
			return localClockIdCombo.getSelectedIndex();
		}

		// With nothing selected getSelectedIndex returns -1, so this branch returns 0, while the
		// on-carrier branch above returns -1.
		return localClockIdCombo.getSelectedIndex() + 1;
	}

	/** return remote ClockId
	 *
	 *  For on-carrier resources the clock ID is the index in
	 *  remoteClockIdCombo; for the other resource types the clock IDs
	 *  start from 1, so 1 is added to the index.
	 */
	public final int getRemoteClockId()
	{
		if (remoteResourceTypeCombo.getSelectedIndex() == 0)
		{
			return remoteClockIdCombo.getSelectedIndex();
		}

		// Example: remote backplane with CLK2 selected at position 5 returns clock id 6.
		return remoteClockIdCombo.getSelectedIndex() + 1;
	}

	public final int getRemoteClockResourceType() {
		return remoteResourceTypeCombo.getSelectedIndex();
	}

	public final int getRemoteClockDeviceId() {
		// The cast relies on the spinner holding an Integer, which both its int-built model and
		// setRemoteClockDeviceId supply.
		return (Integer)(remoteClockDeviceIdSpinner.getValue());
	}

	/**
	 * Must be 0..2 because updateSummary indexes resourceTypeNames with it. Changing it rebuilds
	 * the local clock list, so set this before setLocalClockId.
	 */
	public final void setLocalClockResourceType(final int localClockResourceType_in)
	{
		if (DebugLog.isDebugEnabled(debugEnabled)) {
			DebugLog.info("setLocalClockResourceType(%d)\n", localClockResourceType_in);
		}
		localClockResourceType = localClockResourceType_in;
		// The summary is refreshed before the list rebuild so that both reflect the new type
		// together.
		updateSummary();
		updateControls();
	}

	public final void setLocalClockDeviceId(final int localClockDeviceId_in) {
		DebugLog.info("setLocalClockDeviceId(%d)\n", localClockDeviceId_in);
		// Changes only the summary text; the clock lists do not depend on the device id.
		this.localClockDeviceId = localClockDeviceId_in;
		updateSummary();
	}

	public final int getLocalClockDeviceId() {
		return localClockDeviceId;
	}
}
