/*
 * Drives an IPMI session's receive side: each pass calls session.execute to fill one reused
 * IpmiMessage, passes it to procReceivedData when bytes arrived, then sleeps 1 ms. A
 * SocketException or an interrupted sleep ends the loop, while an IOException only skips that
 * pass. Stopping goes through the volatile stopRequested flag, which run() clears on exit so
 * stopAndWait can tell that the loop has ended.
 */
package lorvadex;

import app.log.DebugLog;
import java.io.IOException;
import java.net.SocketException;

final class ReceiveThread extends Thread {
    private volatile boolean stopRequested = false;
    /**
     * The same object is handed to every execute call and every procReceivedData call on this
     * thread.
     */
    private final IpmiMessage receiveBuffer = new IpmiMessage();
    private int receivedLength;
    private IpmiSession session;

    ReceiveThread(IpmiSession session) {
        super();
        this.session = session;
    }

    @Override
    public final void run() {

        if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
            DebugLog.info("ReceiveThread: started\n");
        }

        while (true) {

            if (stopRequested || isInterrupted()) {
                break;
            }

            try {
                receivedLength = session.execute(receiveBuffer);
            } catch (SocketException e) {
                if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
                    DebugLog.info("IpmiSession.run: SocketException %s\n",
                                  e.toString());
                }
                break;
            } catch (IOException e) {
                if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
                    DebugLog.info("IpmiSession.run: IOException %s\n",
                                  e.toString());
                }
                // nothing was received, so the buffer of the previous message is not handed on again
                receivedLength = 0;
            }

            if (receivedLength > 0) {
                IpmiSession.procReceivedData(session, receiveBuffer);
            }

            try {
                sleep(1);
            } catch (InterruptedException e) {
                if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
                    DebugLog.info("ReceiveThread.run: InterruptedException\n");
                }
                break;
            }
        }

        // Clearing the flag is the signal that stopAndWait spins on.
        stopRequested = false;

        if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
            DebugLog.info("ReceiveThread: -done-\n");
        }
    }

    /**
     * Overridden so that interrupting this thread sets the stop flag and waits, without setting
     * the thread's interrupt status.
     */
    @Override
    public final void interrupt() {
        if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
            DebugLog.info("ReceiveThread.interrupt()\n");
        }
        stopAndWait(true);
    }

    /**
     * Without wait, only sets the flag; with wait, spins until run() clears it or the thread is
     * not running.
     */
    public final void stopAndWait(boolean wait) {
        stopRequested = true;

        if (wait) {
            // Also stops waiting if the thread was never started, since then nothing would clear
            // the flag.
            while (stopRequested && isAlive()) {
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    /* ignore */
                }
            }
        }
    }
}
