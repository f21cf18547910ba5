/*
 * A background thread that checks which listed systems respond. Each pass goes through
 * dialog.systems, marking each entry with -1 while it is probed, then stamping the time and
 * setting 1 or 0. After each change it schedules a repaint of the list on the event thread.
 * Between passes it sleeps in ten steps and checks the stop flag between them. doStop and run
 * share the volatile stopRequested flag as a handshake: doStop sets it and polls until run clears
 * it on exit.
 */
package lorvadex;

import javax.swing.SwingUtilities;

final class SystemScanner extends Thread
{
    private volatile boolean stopRequested = false;
    private LorvaDexConnectDialog dialog;
    
    SystemScanner( LorvaDexConnectDialog dialog ) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        
        // Create an instance we can use to scan
        Ipmi ipmi = new Ipmi(dialog.config);

        while(! stopRequested ) {

            for(int i = 0; (i < dialog.systems.size() ) && !stopRequested; i++) {

                NamedEntry entry
                        = (NamedEntry) dialog.systems.get(i);
                // Null list slots are skipped without touching the display.
                if( entry == null ) {
                    continue;
                }
                
                entry.setIndex(-1);
                refreshList();

                boolean ok;
                int n = 0;
                do {
                    ok = ipmi.init(entry.getName());
                    // Every init is paired with terminate, so each probe closes its session
                    // whether or not it succeeded.
                    ipmi.terminate();
                    // Try a second time if the first system does not respond
                    n++;
                } while( (i == 0) && !ok && (n == 1) );
                
                entry.setTimestamp( System.currentTimeMillis() );
                entry.setIndex( ok ? 1 : 0 );

                refreshList();
            }
            for( int n = 10; !stopRequested && (n > 0); n--) {
                Toolbox.sleepSeconds(100);
            }
        }
        // Clearing the flag on exit is the signal doStop waits for.
        stopRequested = false;
    }
    
    private void refreshList() {
        // Repaints are posted to the event thread because this method runs on the scanner thread.
        SwingUtilities.invokeLater(
            () -> {
                dialog.systemList.repaint();
            }
        );
    }
    
    public final void doStop()
    {
        stopRequested = true;
        // Blocks the caller until run clears the flag. Callers check isAlive first because only
        // run clears it.
        while( stopRequested ) {
            Toolbox.sleepSeconds(10);
        }
    }
    
    public final void doStart()
    {
        stopRequested = false;
        start();
    }
}
