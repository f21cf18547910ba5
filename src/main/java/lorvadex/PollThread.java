/*
 * Watches an IPMI session from a background thread that wakes every 100 ms. When keep-alive is on
 * and nothing has been sent for 30 s while the session state is 3, it sends a Get Device ID
 * request. When nothing has been received for 60 s in state 3, it starts discovery in the main
 * frame and ends.
 */
package lorvadex;

import app.log.DebugLog;

final class PollThread extends Thread
{
    private long sendIdleMs = 0;
    private long receiveIdleMs = 0;
    private boolean keepAlive = false;
    private IpmiSession session;

    public PollThread(IpmiSession session, boolean keepAlive) {
        super();
        this.session = session;
        this.keepAlive = keepAlive;
    }

    @Override
    public final void run() {

        if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
            System.out.println("PollThread: started");
        }

        while (true) {

            try {
                sleep(100);
            } catch (InterruptedException e) {
                if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
                    DebugLog.info("PollThread: interrupted -> will close\n");
                }
                break;
            }

            // Both idle checks require session state 3; in any other state the thread only keeps
            // ticking.
            sendIdleMs = System.currentTimeMillis() - session.lastSendTime;
            if (keepAlive && sendIdleMs >= 30000L) {
                if (session.state == 3) {
                    session.reqMsg.resetMessage();
                    session.buildRequest(session.reqMsg,
                        session.getFru(0),
                        0x06,       // application net function
                        0x01,       // get device ID
                        0, null,
                        2);
                    session.sendMessage(session.reqMsg);
                }
            }

            receiveIdleMs = System.currentTimeMillis() - session.lastRecvTime;
            if (receiveIdleMs >= 60000L) {
                if (session.state == 3) {
                    DebugLog.info("PollThread: receive interval timeout (%ds) -> close session\n",
                                  60);

                    LorvaDexMainFrame.startDiscovery();
                    // The loop ends right after starting discovery, so this thread starts it at
                    // most once.
                    break;
                }
            }
        }

        if (DebugLog.isDebugEnabled(IpmiSession.ipmiSessionTrace)) {
            DebugLog.info("PollThread: -done-\n");
        }
    }
}
