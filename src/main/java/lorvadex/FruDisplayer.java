/*
 * Shows one FRU device in a panel that starts hidden, with a placeholder header. Refreshing first
 * asks the sensor from getHotswapSensor to read its value, then repainting rebuilds the header and
 * an HTML info table from the device's fields. setFru must be called before refreshState or
 * repaintDisplay, because both dereference the device without a check.
 */
package lorvadex;

import app.log.DebugLog;
import java.net.URL;

import javax.swing.JLabel;

public class FruDisplayer extends DisplayerPanel
{
	private static final int ipmiSessionDebug;
	static
	{
		ipmiSessionDebug = DebugLog.indexOfModule("IPMI_SESSION");
	}
	public FruDisplayer(LorvaDexMainFrame frame)
	{
		super(frame);

		setHeader("(no FRU device selected)");

		initLabel();
		setVisible(false);
	}

	public void setFru(Fru fru) { this.fru = fru; }
	@Override
	public void refreshState()
	{
		super.refreshState();

		SdrSensor hsSensor;

		if ((hsSensor=fru.getHotswapSensor())!=null)
			hsSensor.readSensorReading();
	}
	@Override
	public void repaintDisplay()
	{
		if (DebugLog.isDebugEnabled(ipmiSessionDebug))
			DebugLog.info("LorvaDexFruDisplayer.repaintDisplay for [FRU %d]\n", fru.getFruId());

		URL closedHandle = getClass().getResource("/icons/amc_handle_closed.png");
		URL openHandle = getClass().getResource("/icons/amc_handle_open.png");

		setHeader(String.format("<html><b>FRU Device #%d: %s %s</b>",
			fru.getFruId(),
			fru.getManufacturerName(),
			fru.getProductName()));

			// The picture shows the closed handle only when state equals 4 and the open handle
			// otherwise. The last cell shows -1 when the device has no hot-swap sensor.
			infoLabel.setText(String.format("<html><table><tr><td><table><tr><td>Manufacturer ID:</td><td>0x%04x (%s)</td></tr><tr><td>Product ID:</td><td>0x%04x (%s)</td></tr><tr><td>Type:</td><td>%s</td></tr><tr><td>Site number:</td><td>%02d</td></tr><tr><td>Site type:</td><td>%02d</td></tr><tr><td>Slot number:</td><td>%02d</td></tr><tr><td>Tier number:</td><td>%02d</td></tr><tr><td>M-state:</td><td>%d</td></tr><tr><td>Number of sensors:</td><td>%02d</td></tr><tr><td>Firmware release:</td><td>%s</td></tr></table></td><td><img src=%s> hotswap sensor: %d</td></tr></table>",
							fru.getHubKeyHigh(),
							fru.getManufacturerName(),
							fru.getHubKeyLow(),
							fru.getProductName(),
							fru.getTypeName(),
							fru.siteNumber,
							fru.siteType,
							fru.flagsA,
							fru.flagsB,
							fru.state,
							fru.getSensorCount(),
							fru.firmwareRevision.toString(),
							(fru.state==4) ? (closedHandle) : (openHandle),
							(fru.getHotswapSensor()!=null) ? (fru.getHotswapSensor().reading.getIntValue()) : (-1)
          ));
	}

	public void refreshDisplay()
	{
		refreshState();
		repaintDisplay();
	}

	public void initLabel()
	{
		// With absolute positioning, the label's fixed bounds of 600 by 250 at offset 10,15 decide
		// where the info table appears.
		setLayout(null);

		infoLabel = new JLabel();
		infoLabel.setBounds(10, 15, 600, 250);

		add(infoLabel);
	}
	protected Fru fru = null;
	protected JLabel infoLabel;
}
