/*
 * Renders each system entry in the connect dialog's list using one reused panel.
 * getListCellRendererComponent stores the entry, picks a status LED icon from its index and sets
 * the colours, then returns this panel. paintComponent later draws the entry's name, that icon and
 * the last probe time at fixed pixel positions. The values are held in fields between the two
 * calls, so painting depends on the renderer call having run first for the same row. Every row
 * reports the dialog's shared entrySize as its preferred size.
 */
package lorvadex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import app.log.DebugLog;

final class AddressCellRenderer extends JPanel implements ListCellRenderer
{
    private NamedEntry currentEntry = null;
    private final Date date = new Date();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private ImageIcon greenIcon = null;
    private ImageIcon redIcon = null;
    private ImageIcon yellowIcon = null;
    private ImageIcon currentIcon = null;
    private LorvaDexConnectDialog dialog;
            
    public AddressCellRenderer( LorvaDexConnectDialog dialog ) {
        super();
        this.dialog = dialog;
        greenIcon   = loadIcon("greenled.png");
        redIcon     = loadIcon("redled.png");
        yellowIcon   = loadIcon("yellowled.png");
    }

    /**
     * Resolves the image on the classpath under /icons/ and returns null when no such resource
     * exists.
     */
    private ImageIcon loadIcon( String fileName ){
        URL url = getClass().getResource("/icons/" + fileName );
        ImageIcon img;
        if( url == null ) {
            return null;
        }
        img = new ImageIcon(url);
        return img;
    }
    
    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        if( DebugLog.isDebugEnabled(LorvaDexConnectDialog.debugIpmi) )
            DebugLog.info("IpAddressListRenderer.getListCellRendererComponent: index=%d\n", index);
                
        // Anything other than a NamedEntry gets no component at all.
        if( ! (value instanceof NamedEntry) ){
            return null;
        }
        currentEntry = (NamedEntry) value;
        // SystemScanner sets the index to 0 after a failed probe, 1 after a successful one and -1
        // while probing, so the LEDs read red, green and yellow. Any other value also shows
        // yellow.
        switch( currentEntry.getIndex() ) {
            case 0:
                currentIcon = redIcon;
                break;
            case 1:
                currentIcon = greenIcon;
                break;
            default:
                currentIcon = yellowIcon;
                break;
        }
        // The panel is opaque and its background is painted by super.paintComponent, so the list's
        // selection colours have to be copied onto it here.
        if( isSelected ) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return dialog.entrySize;
    }

    @Override
    public void paintComponent(Graphics g) 
    {
        super.paintComponent(g); // paint background
    
        g.drawString( currentEntry.getName(), 10, 14 );
        
        currentIcon.paintIcon(this, g, 180, 2);
        
        // A timestamp of 0 means the entry has not been probed yet, so a dash is shown instead of
        // a date.
        if( currentEntry.getTimestamp() == 0 ) {
            g.drawString( "-", 200, 14 );
        } else {
            // The single Date object is reset for each paint rather than allocating a new one per
            // row.
            date.setTime(currentEntry.getTimestamp());
            g.drawString(String.format(dateFormat.format(date)), 200, 14);
        }
    }
}
