/*
 * Shows one load-module FRU as an HTML header and an info table built from the FRU's getters, plus
 * a sensor panel bound to the same FRU. initLabel creates infoLabel and the panel, so it must run
 * before repaintDisplay. setFru and refreshDisplay skip the panel while it is still null.
 * refreshDisplay redraws the text first and then asks the panel to reread the module.
 */
package lorvadex;

import java.awt.Dimension;

import javax.swing.JLabel;

import app.log.DebugLog;

public final class LorvaDexLoadModuleDisplayer extends FruDisplayer
{
    /**
     * The module index is looked up once, and repaintDisplay logs only while debug is enabled for
     * it.
     */
    private static final int fruLogFlag = DebugLog.indexOfModule("FRU");

    private LoadModulePanel sensorPanel;

    public LorvaDexLoadModuleDisplayer( LorvaDexMainFrame owner)
    {
        super( owner);
    }

    @Override
    public final void setFru( Fru module)
    {
        this.fru = module;
        // Before initLabel runs there is no panel; it then picks up this FRU when initLabel builds
        // it.
        if( this.sensorPanel != null)
        {
            sensorPanel.setModule( module);
        }
    }

    @Override
    public final void refreshState()
    {
    }

    @Override
    public final void repaintDisplay()
    {
        if( DebugLog.isDebugEnabled( LorvaDexLoadModuleDisplayer.fruLogFlag))
        {
            DebugLog.info( "LorvaDexLoadModuleDisplayer.repaintDisplay for [FRU %d]\n",
                this.fru.getFruId());
        }

        this.setHeader(
            String.format(
                "<html><b>Load Module #%d: %s %s</b>",
                this.fru.getFruId(),
                this.fru.getManufacturerName(),
                this.fru.getProductName()
            )
        );

        // The hub key high and low halves are shown as the manufacturer and product IDs, each
        // padded to four hex digits, so 298 prints as 0x012a.
        this.infoLabel.setText(
            String.format(
                "<html><table>"
                + "<tr><td>Manufacturer ID:</td><td>0x%04x (%s)</td></tr>"
                + "<tr><td>Product ID:</td><td>0x%04x (%s)</td></tr>"
                + "<tr><td>Type:</td><td>%s</td></tr>"
                + "<tr><td>Site number:</td><td>%d</td></tr>"
                + "<tr><td>Site type:</td><td>%d</td></tr>"
                + "<tr><td>Number of sensors:</td><td>%d</td></tr>"
                + "</table>",
                this.fru.getHubKeyHigh(),
                this.fru.getManufacturerName(),
                this.fru.getHubKeyLow(),
                this.fru.getProductName(),
                this.fru.getTypeName(),
                this.fru.siteNumber,
                this.fru.siteType,
                this.fru.getSensorCount()
            )
        );
    }

    @Override
    public final void refreshDisplay()
    {
        this.repaintDisplay();
        if( this.sensorPanel != null) this.sensorPanel.refreshFromModule();
    }

    @Override
    public final void initLabel()
    {
        // With a null layout, children are placed only by setBounds; the 750x500 preferred size
        // fits the panel's 10 + 730 width and 200 + 300 height.
        this.setLayout( null);
        this.setPreferredSize( new Dimension( 750, 500));
        this.infoLabel = new JLabel();
        this.infoLabel.setBounds( 10, 30, 500, 200);
        this.add( this.infoLabel);
        // The panel starts with whatever fru holds now, and later setFru calls reach it through
        // setModule.
        this.sensorPanel = new LoadModulePanel( this.fru);
        this.sensorPanel.setBounds( 10, 200, 730, 300);
        this.add( this.sensorPanel);
    }

}
