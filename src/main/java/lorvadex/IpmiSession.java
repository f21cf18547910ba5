/*
 * Runs an IPMI session on top of the base Ipmi transport. init starts a receive thread and sends
 * three setup requests whose responses move state from 0 through 1 and 2 to 3, then starts a poll
 * thread; terminateSession stops the threads, can send a close request and drops state back to 0.
 * Requests are filled by buildRequest and setHeader, queued in requestQueue and sent by send,
 * which can block on each request's lock until procReceivedData matches the response by command
 * and sequence number, stores its data on the request's Fru and calls wakeWaiter. procReceivedData
 * also tracks received sequence numbers in an eight-entry window (seqWindow plus lastRecvSeqNr)
 * and unwraps bridged responses through unwrapBridged. On top of this sit helpers that read and
 * write FRU data in 16-byte chunks, read device IDs, look FRUs and sensor records up in the
 * FruTable and react to hot swap state changes.
 */
package lorvadex;

import app.log.DebugLog;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * API to execute Ipmi commands.
 */
public class IpmiSession extends Ipmi
{
  /**
   * Debug module index for session tracing; most log calls here check DebugLog.isDebugEnabled with
   * it first, so their formatting is skipped while tracing is off.
   */
  final static int ipmiSessionTrace = DebugLog.indexOfModule("IPMI_SESSION");

  /**
   * Debug module index that gates the per-state log lines in processHotswapEvent.
   */
  final static int eventsTrace = DebugLog.indexOfModule("EVENTS");

  /**
   * Debug module index that gates the queue logging in enqueueMsg and dequeueReqMsg.
   */
  private final static int messageDumpTrace = DebugLog.indexOfModule("IPMI_MESSAGE_DUMP");

  ConfigurationDB config = null;

  /**
   * Session ID taken from offset 8 of the command 58 response. It is 0 before activation and again
   * after terminateSession; procReceivedData drops any message whose session ID differs from it
   * and skips sequence tracking while it is 0.
   */
  long sessionId;
  /**
   * Session state: 0 idle, set to 1, 2 and 3 by the responses to commands 56, 57 and 58, and 4
   * while terminateSession is shutting down. init reports success only for 3, and terminateSession
   * refuses to run while it is 0 or 4.
   */
  protected int state;

  /**
   * Stamped into each header by setHeader before being incremented; it runs from 0 to 63 and then
   * starts again at 0.
   */
  private int seqCounter;// next sequence number to be sent to target
  /**
   * Loaded from offset 12 of the command 58 response and advanced by setHeader for every header it
   * builds; the message gets the value from before the increment.
   */
  long seqNr;// next internal sequence number
  /**
   * Highest sequence number accepted so far; init resets it to 0 and sends 1 in the command 58
   * request, and procReceivedData moves it forward whenever a newer number arrives.
   */
  long lastRecvSeqNr;
  // receive flags of the 8 sequence numbers preceding the last received one
  final boolean seqWindow[] = new boolean[8];

  /**
   * Requests waiting for a response. Single calls are guarded by the synchronized list itself;
   * code that walks it also holds the list's lock, as Collections.synchronizedList requires for
   * iteration.
   */
  private final List requestQueue;
  /**
   * Reset to 0 when the response to command 56 arrives.
   */
  int challengeCounter;

  private String userName = "";
  /**
   * Sent in the command 58 request; between the two steps the command 57 response overwrites it
   * with 16 bytes read from offset 21 of that response.
   */
  String password = "";

  private boolean active = false;
  private ReceiveThread receiveThread = null;

  private PollThread pollThread = null;

  private EventPollThread eventPollThread = null;

  /**
   * Set by dumpInventory so that the inventory summary is built only once; resetInventoryDumped
   * clears it again.
   */
  boolean inventoryDumped = false;

  /**
   * Set by procReceivedData when a response carries a rejected completion code; it stays set until
   * clearError is called.
   */
  boolean errorFlag = false;

  private boolean closed = false;
  /**
   * Reset to 0 by init before the poll thread starts and raised only through incrementPollCount.
   */
  private int pollCount = 0;

  int deviceID;
  int deviceRevision;

  /**
   * Created in the constructor with this session; getFru and the lookup methods index its slots
   * array.
   */
  FruTable frus = null;

  final IpmiMessage reqMsg = new IpmiMessage();

  private long startTime = 0;

  /**
   * Time of the last successful transmission in send; lastRecvTime is set by procReceivedData once
   * a response has passed the session, sequence and response checks.
   */
  long lastSendTime = 0;
  long lastRecvTime = 0;

  final IpmiMessage rspMsg = new IpmiMessage();

  /**
   * Built from bytes 9 (high) and 8 (low) of the storage command 64 response.
   */
  int eventBits = 0;

  /**
   * Receives 16 bytes from the storage command 67 response, starting at getWordSize() + 9 of that
   * response.
   */
  final byte sensorBuffer[] = new byte[16];

  /**
   * Kept in the range 0 to 3 by setHpmState; waitForHpmState polls it.
   */
  private int hpmState = 0;
  /**
   * Passed into every header that setHeader builds.
   */
  private int channelNo = 0;

  private SdrRepository sensorRepository = null;
  private SdrRepository fruRepository = null;

  /**
   * IpmiSession constructor comment.
   * 
   * @param config
   *          Configuration
   */
  public IpmiSession(ConfigurationDB config)
  {
    super(config);
    // Wrapped so that senders adding requests and procReceivedData removing them share the list's
    // own lock.
    requestQueue = Collections.synchronizedList(new LinkedList());
    this.config = config;
    // The table is built once here; getFru and the other lookups assume frus is never null
    // afterwards.
    frus = new FruTable(this);
  }

  /**
   * Initializes the session: starts the receive thread, sends the session
   * setup requests and starts the poll thread.
   * 
   * @param cfs_name
   *          String
   * @return boolean false if the base initialization or the session activation failed
   */
  @Override
  public final boolean init(String cfs_name)
  {
    // If base initialization fails, nothing below runs: no thread is started and the result is
    // false.
    if (super.init(cfs_name) == false)
    {
      return false;
    }
    //
    // Initialize sequence number window
    //
    for (int i = 0; i < 8; i++)
    {
      // All eight predecessors start out marked as received, so until the window shifts, any
      // number up to seven below lastRecvSeqNr is rejected as a duplicate.
      seqWindow[i] = true;
    }
    IpmiMessage msg;
    // the poll thread is only started if the session setup went through
    boolean startPolling = false;

    // An IllegalThreadStateException from Thread.start is caught below; setup then counts as done
    // for the purpose of starting the poll thread.
    try
    {
      /*
       * Create & start receive thread
       */
      if (receiveThread == null
        || ((receiveThread != null) && !receiveThread.isAlive()))
      {
        // A thread that has died is replaced rather than restarted, because a Java Thread can be
        // started only once. It is started before the first send, since each send below waits for
        // its response to be matched.
        receiveThread = new ReceiveThread(this);
        receiveThread.start();
      }
      //
      // Tell target which challenge counter value shall be used
      // during session establishment
      //
      msg = new IpmiMessage();
      // Command 56 request with data bytes 14 and 4, built with no Fru and session ID 0;
      // procReceivedData therefore checks the response's session ID against 0 and skips sequence
      // tracking. Its response sets challengeCounter to 0 and state to 1.
      msg.initMessage(null, 0, 0L, 0L, 9, 32, 6, 0, 129, 0, 0, 56, 0, 0);
      msg.writeByte(14);
      msg.writeByte(4);
      msg.terminateMessage();

      // Each step runs only if the previous send returned true, which needs completion code 0; a
      // send can take up to three attempts of three seconds each.
      if (send(msg, true))
      {
        /*
         * Tell target which user name is used for session establishment.
         */
        msg = new IpmiMessage();
        // Command 57 carries user ID 0 and the user name; Toolbox.writeString puts at most 16
        // bytes into a 20-byte buffer, and only the len bytes it reports are appended. The
        // response sets password and state 2.
        msg.initMessage(null, 0, 0L, 0L, 9, 32, 6, 0, 129, 0, 0, 57, 0, 0);
        msg.writeByte(0); // user ID
        byte userName[] = new byte[20];
        int len = Toolbox.writeString(this.userName, userName, 0, 16);
        msg.writeBytesLimit(userName, len);
        msg.terminateMessage();

        if (send(msg, true))
        {
          /*
           * Verify that target has accepted the user name
           */
          Fru fru2 = getFru(0);
          boolean result;

          // Reads the completion code that procReceivedData stores on FRU 0 through
          // setSensorNumberB. A missing FRU 0 or a nonzero stored code stops setup before command
          // 58 is sent.
          if ((fru2 != null) && (fru2.getSensorNumberB() == 0))
          {
            result = true;
          }
          else
          {
            result = false;
          }
          if (result)
          {
            /*
             * Create and send set session password request.
             */
            msg = new IpmiMessage();
            // Command 58 carries user ID 0, privilege 4, up to 16 password bytes and the first
            // expected sequence number. Its response supplies sessionId and seqNr, sets state 3
            // and marks the session active.
            msg.initMessage(null, 0, 0L, 0L, 9, 32, 6, 0, 129, 0, 0, 58, 0, 0);
            msg.writeByte(0); // user ID
            msg.writeByte(4); // privilege level
            byte password[] = new byte[20];
            len = Toolbox.writeString(this.password, password, 0, 16);
            msg.writeBytesLimit(password, len);
            // Resetting this before the value is written means the request always carries 1,
            // written little-endian, and sequence tracking restarts from 0.
            lastRecvSeqNr = 0;
            msg.writeLong(lastRecvSeqNr + 1, Endianness.LITTLE_ENDIAN);
            msg.terminateMessage();
            if (send(msg, true))
            {
              // Polling starts only when the last setup send returned true; earlier failures leave
              // startPolling false.
              startPolling = true;
            }
          }
        }
      }
    }
    catch (IllegalThreadStateException e)
    {
      DebugLog.warning("IpmiSession.initializeSession: receive thread already running\n");
      // The exception means Thread.start was called on a thread that was already running; setup is
      // treated as done so that polling can still start.
      startPolling = true;
    }
    if (startPolling)
    {
      //
      // Create IPMI Poll-Thread. Sending poll messages is disabled by default.
      //
      pollCount = 0;

      // Poll messages are sent only when Ipmi/SEND_POLL_MESSAGES is exactly Y. The thread is
      // started either way and gets the flag.
      boolean bPollRequestEnabled = LorvaDexMainFrame.getConfiguration().
        getString("Ipmi", "SEND_POLL_MESSAGES", "N").equals("Y") == true;

      // As with the receive thread, a new poll thread is created only when none exists or the old
      // one has ended.
      if (pollThread == null
        || ((pollThread != null) && !pollThread.isAlive()))
      {
        DebugLog.info("IpmiSession.initializeSession: start poll thread\n");
        pollThread = new PollThread(this, bPollRequestEnabled);
        pollThread.start();
      }
    }
    // The start time is recorded even when setup failed; the return value below is the only sign
    // of success.
    startTime = System.currentTimeMillis();
    // the session is up only once Activate Session has been answered (state 3)
    return state == 3;
  }

  /**
   * Terminates the session.
   * 
   * @return boolean true: no error, false: error occurred
   */
  @Override
  public final boolean terminate()
  {
    // Delegates without a progress dialog, so no progress messages are shown.
    return terminateSession(null);
  }

  public final boolean terminateSession(ProgressDialog progress)
  {
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term\n");
    }
    // The check and the switch to 4 happen under the session lock, so only one caller performs the
    // shutdown. A second caller, including the close-session response handler in procReceivedData,
    // sees 4 and returns false.
    synchronized(this)
    {  
      if (state == 0)
      {
        if (DebugLog.isDebugEnabled(ipmiSessionTrace))
        {
          DebugLog.info("IpmiSession.Term: session already terminated\n");
        }
        return false;
      }
      else
      {
        if (state == 4)
        {
          if (DebugLog.isDebugEnabled(ipmiSessionTrace))
          {
            DebugLog.info("IpmiSession.Term: session about to terminate\n");
          }
          return false;
        }
        else
        {
          state = 4;
        }
      }
    }
    //
    if (progress != null)
    {
      progress.setMessage("Stopping all threads.");
    }
    //
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: stop eventPollThread\n");
    }
    // Threads stop in the order event poll, poll, receive. Each reference is nulled so that a
    // later init or startCarrierScan creates a fresh thread.
    if (eventPollThread != null)
    {
      eventPollThread.shutdown();
      eventPollThread = null;
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: stop pollThread\n");
    }
    if (pollThread != null)
    {
      pollThread.interrupt();
      pollThread = null;
    }
   	
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: stop rcvThread\n");
    }    
    if (receiveThread != null)
    {
    	if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    	{
    	  DebugLog.info("ReceiveThread.interrupt(false)\n");
    	}
      // The receive thread is stopped last of the three, after the threads that send requests are
      // gone.
      receiveThread.stopAndWait(false);
      receiveThread = null;
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: -all threads stopped-\n");
    }
    //
    // Terminate session
    if (progress != null)
    {
      progress.setMessage("Send close session request.");
    }
    // The close request is sent only when Ipmi/SEND_CLOSE_SESSION_REQ is Y, which is the default.
    if (LorvaDexMainFrame.getConfiguration().
      	getString("Ipmi", "SEND_CLOSE_SESSION_REQ", "Y").
      	equals("Y") == true)
    {
      //
      IpmiMessage msg;

      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("sendCloseSession() sid is 0x%x\n", sessionId);
      }
      if (state == 0)
      {
        DebugLog.info("sendCloseSession: state is STATE_IDLE -> return(true)\n");
      }
      else
      {
        //
        msg = new IpmiMessage();
        // Command 60 carries the session ID both in the header and, little-endian, as data.
        msg.initMessage(null, 0, 0L, sessionId, 9, 32, 6, 0, 129, 0, 0, 60, 0, 0);
        msg.writeLong(sessionId, Endianness.LITTLE_ENDIAN);
        msg.terminateMessage();
        if (DebugLog.isDebugEnabled(ipmiSessionTrace))
        {
          DebugLog.info("sendCloseSession: send close request, then return(result of Send())\n");
        }
        // The result of send is not checked, so teardown continues whether or not the request got
        // an answer.
        send(msg, true);
      }
    }
    if (progress != null)
    {
      progress.setMessage("Closing own session.");
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: super.Term()\n");
    }
    // The base teardown runs after the close request, so that request can still use the transport.
    super.terminate();
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: super.Term() -done-\n");
    }
    // With sessionId back at 0, procReceivedData drops any later message that still carries the
    // old ID.
    sessionId = 0;
    state = 0;
    setActive(false);
    closed = false;
    //
    LorvaDexMainFrame.setStaticStatus("Closed session.");
    //
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.Term: -done-\n");
    }
    return true;
  }

  /**
   * Sets the HPM state.
   * 
   * @return int the current HPM state
   * @param newState
   *          Parameter Range: [0..3]
   */
  public final int setHpmState(final int newState)
  {
    // Values outside 0 to 3 are logged and ignored. The return value is the state after the call,
    // so setHpmState(5) returns the previous state and a caller can compare it with newState to
    // detect the rejection.
    if ((newState >= 0) && (newState <= 3))
    {
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("setHpmState(%d)\n", newState);
      }
      hpmState = newState;
    }
    else
    {
      DebugLog.error("setHpmState(%d) ILLEGAL HPM STATE - IGNORED!!!\n", newState);
    }
    return hpmState;
  }

  /**
   * Returns the HPM state.
   * 
   * @return int
   */
  public final int getHpmState()
  {
    return hpmState;
  }

  /**
   * Waits until the requested HPM state is reached or the thread is
   * interrupted.
   * 
   * @param desiredHpmState
   *          int
   */
  public final void waitForHpmState(final int desiredHpmState)
  {
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("waitForHpmState(%d)\n", desiredHpmState);
    }
    //
    while (desiredHpmState != hpmState)
    {      
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("waitForHpmState(%d) *wait / sleep*\n", desiredHpmState);
      }
      try
      {
        // Polls once per second instead of waiting for a notification, so a change is seen up to a
        // second late. An interrupt also ends the wait, and the method returns the same way in
        // both cases.
        Thread.sleep(1000);
      }
      catch (final InterruptedException ignored)
      {
        if (DebugLog.isDebugEnabled(ipmiSessionTrace))
        {
          DebugLog.info("waitforHpmState(%d): interrupted -> will close\n", desiredHpmState);
        }
        break;
      }
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("waitForHpmState(%d): done\n", desiredHpmState);
    }
  }

  /**
   * Gets the time in millis at which the session was initialized.
   * 
   * @return long value
   */
  public final long getStartTime()
  {
    return startTime;
  }

  public final void setActive(final boolean active)
  {
    this.active = active;
  }

  public final boolean isActive()
  {
    return this.active;
  }

  public final ConfigurationDB getConfig()
  {
    return config;
  }

  public final int getPollCount()
  {
    return pollCount;
  }

  public final void incrementPollCount()
  {
    pollCount++;
  }

  public final void markClosed(boolean closed)
  {
    this.closed = true;
  }

  public final boolean isClosed()
  {
    return this.closed;
  }

  public final void clearError()
  {
    errorFlag = false;
  }

  public final boolean hasError()
  {
    return errorFlag;
  }

  public final void setFruRepository(final SdrRepository fruRepository)
  {
    this.fruRepository = fruRepository;
  }

  public final SdrRepository getFruRepository()
  {
    return fruRepository;
  }

  public final void setSensorRepository(final SdrRepository sensorRepository)
  {
    this.sensorRepository = sensorRepository;
  }

  public final SdrRepository getSensorRepository()
  {
    return sensorRepository;
  }

  public final void setChannelNo(final int newChannelNo)
  {
    channelNo = newChannelNo;
  }

  public final int getChannelNo()
  {
    return channelNo;
  }

  /**
   * Returns FRU of given ID. If ID is invalid, then null is returned.
   * 
   * @param slotId
   *          int
   * @return lorvadex.Fru
   */
  public final Fru getFru(final int slotId)
  {
    final FruTable fruTable = frus;

    // Any id outside 0 to slots.length - 1 gives null, negative ids included.
    if ((slotId >= 0) && (slotId < fruTable.slots.length))
    {
      return fruTable.slots[slotId];
    }
    return null;
  }

  /**
   * Returns FRU in specified slot (from 1 to 12)
   * 
   * @param slotId
   *          int
   * @return lorvadex.Fru
   */
  public final Fru getFruBySlot(final int slotId)
  {
    // Slot numbers 1 to 12 map to FRU ids 5 to 16 (slot plus 4); slot 3 is FRU 7. Any other slot
    // number gives null.
    if ((slotId > 0) && (slotId <= 12))
    {
      return getFru(slotId + 4);
    }
    return null;
  }

  /**
   * Returns the FRU that holds the session's SDR repository (FRU 0, the MCH read by refreshFru).
   * 
   * @return lorvadex.Fru
   */
  public final Fru getSessionFru()
  {
    // Same as getFru(0), the FRU that init checks during setup and refreshFru reads the repository
    // from.
    return getFru(0);
  }

  /**
   * Returns FRU 253.
   * 
   * @return lorvadex.Fru
   */
  public final Fru getFru253()
  {
    return getFru(253);
  }

  /**
   * Returns FRU 254.
   * 
   * @return lorvadex.Fru
   */
  public final Fru getFru254()
  {
    return getFru(254);
  }

  /**
   * Returns FRU with matching slave address or null if fru is not found.
   * 
   * @param i2cAddr
   *          byte
   * @return lorvadex.Fru
   */
  public final Fru findFruBySlaveAddr(final int i2cAddr)
  {
    Fru result = null;

    // Returns the first FRU in slot order whose i2cAddress matches; a miss is logged as an error
    // and gives null.
    for (Fru fru : frus.slots)
    {
      if (fru.i2cAddress == i2cAddr)
      {
        result = fru;
        break;
      }
    }
    if (result == null)
    {
      DebugLog.error("IPmiSession::findFruBySlaveAddr: Cannot find fru for slave address 0x%x\n",
        i2cAddr);
    }
    return result;
  }

  /**
   * Links the front FRU found for the given entity with its rear (RTM) FRU.
   * 
   * @return int RTM FRU id, -1 if no front FRU record was found
   * @param sdrRepository
   *          SdrRepository
   * @param fruEntityId
   *          int
   */
  public final int calculateBackFruFromFrontFru(final SdrRepository sdrRepository,
    final int fruEntityId)
  {
    int rtmId = -1;
    // Looks up a record for the given entity ID with the other search arguments fixed; if none is
    // found, rtmId stays -1.
    FruDeviceLocatorRecord fruDevRec = (FruDeviceLocatorRecord) sdrRepository
      .findRecord(17, 193, fruEntityId, 0);
    if (fruDevRec != null)
    {
      // if the front board ID is known, calculate the possible RTM ID
      int frontFruId = fruDevRec.getLogicalFruDeviceAddress();
      Fru frontFru = getFru(frontFruId);
      // The rear FRU id is the front id plus 0x55 (85), so front FRU 5 gives 90. The id is
      // returned even when one of the two FRUs is absent; the link is made only when both exist.
      rtmId = frontFruId + 0x55;
      Fru backFru = getFru(rtmId);
      if ((frontFru != null) && (backFru != null))
      {
        frontFru.setRearFru(backFru);
      }
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("calculateBackFruFromFrontFru: -> found RTM FRU #%d\n", rtmId);
      }
    }
    return rtmId;
  }

  /**
   * Searches all valid FRUs for a sensor record.
   * 
   * @return lorvadex.SdrSensor
   * @param type
   *          int
   * @param recordId
   *          int
   */
  public final SdrSensor findSensorRecord(final int type, final int recordId)
  {
    // Scans ids 0 to 254 in order and returns the first valid FRU's matching sensor, so when two
    // FRUs hold the same type and record id, the lower FRU id wins. Null means no valid FRU has
    // it.
    for (int fruId = 0; fruId < 255; ++fruId)
    {
      Fru fru = getFru(fruId);
      if (fru.isValid())
      {
        SdrSensor sdrSensor = fru.findSensorById(type, recordId);
        if (sdrSensor != null)
        {
          return sdrSensor;
        }
      }
    }
    return null;
  }

  public final int getState()
  {
    return state;
  }

  public final long getSessionId()
  {
    return sessionId;
  }

  public final void refreshFru(final Fru fru)
  {
    // A new repository is built and read from FRU 0 on every call instead of reusing one stored on
    // the session.
    SdrRepository sdrRepository = new SdrRepository(this, (byte) 0);

    sdrRepository.readRecords(getFru(0), 32, false);
    final FruDeviceLocatorRecord fruDevRec = sdrRepository.findRecordWithFruId(
      fru.getFruId(), 0);

    // Without a locator record for this FRU id nothing changes: entity data and sensors stay as
    // they were.
    if (fruDevRec != null)
    {
      fru.entityId = fruDevRec.getEntityId();
      fru.entityInstance = fruDevRec.getEntityInstance();
      // Sensors are added only while the FRU has none, so a FRU that becomes active again does not
      // get them twice.
      if (fru.getSensorCount() <= 0)
      {
        fru.addSensorsFromRepository(sdrRepository);
      }
    }
  }

  // ========================================================================
  /**
   * Adds a request message to the request queue.
   * 
   * @return boolean true: added to queue
   * @param reqMsg
   *          IpmiMessage
   */
  private boolean enqueueMsg(final IpmiMessage reqMsg)
  {
    // The queue is assigned once in the constructor; this check makes the method return false
    // instead of throwing.
    if (requestQueue == null)
    {
      return false;
    }
    boolean added;
    // Locking the list on itself uses the same lock as its own methods, so an add never runs in
    // the middle of the walk in dequeueReqMsg.
    synchronized (requestQueue)
    {
      added = requestQueue.add(reqMsg);
    }
    if (DebugLog.isDebugEnabled(messageDumpTrace))
    {
      if (added)
      {
        DebugLog.info("--> IpmiSession.enqueueMsg(cmd=0x%x seq#=0x%x) ok\n", reqMsg.getCommand(),
          reqMsg.getSeqNr());
      }
      else
      {
        DebugLog.warning("--> IpmiSession.enqueueMsg(cmd=0x%x seq#=0x%x) failed\n",
          reqMsg.getCommand(), reqMsg.getSeqNr());
      }
    }
    return added;
  }

  /**
   * Removes the request matching the given response message from the request
   * queue.
   * 
   * @return IpmiMessage the request, null if none was found
   * @param rspMsg
   *          IpmiMessage
   */
  final IpmiMessage dequeueReqMsg(final IpmiMessage rspMsg)
  {
    int idx;
    IpmiMessage reqMsg;

    if (requestQueue == null)
    {
      return null;
    }
    // The whole walk holds the list's lock, so indexes stay valid while other threads add
    // requests.
    synchronized (requestQueue)
    {
      for (idx = 0; idx < requestQueue.size(); idx++)
      {
        try
        {
          reqMsg = (IpmiMessage) requestQueue.get(idx);
          if (DebugLog.isDebugEnabled(messageDumpTrace))
          {
            DebugLog.info("   <%02d> cmd=0x%x seq#=0x%x\n", idx, reqMsg.getCommand(), reqMsg
              .getSeqNr());
          }
          // A request matches when both its command and its sequence number equal the response's;
          // the first match in queue order is removed and returned. send also passes the request
          // itself here to drop it after a failure or timeout.
          if (reqMsg.getCommand() == rspMsg.getCommand() && reqMsg.getSeqNr() == rspMsg.getSeqNr())
          {
            if (DebugLog.isDebugEnabled(messageDumpTrace))
            {
              DebugLog.info("<-- removing IpmiSession.dequeueReqMsg(cmd=0x%x seq#=0x%x) idx=%d ok\n",
                rspMsg.getCommand(), rspMsg.getSeqNr(), idx);
            }
            // Removal is followed at once by a return, so the index shift it causes does not
            // matter.
            requestQueue.remove(idx);
            return reqMsg;
          }
        }
        catch (final NullPointerException e)
        {
          // A NullPointerException while reading an entry ends the search with null instead of
          // reaching the caller.
          e.printStackTrace();
          DebugLog.error(
            "IpmiSession.dequeueReqMsg(cmd=0x%x seq#=0x%x): failed investigating the request queue\n",
            rspMsg.getCommand(), rspMsg.getSeqNr());
          return null;
        }
      }

      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.warning("<-- IpmiSession.dequeueReqMsg(cmd=0x%x seq#=0x%x): no request found\n",
          rspMsg.getCommand(), rspMsg.getSeqNr());
      }
      // No match gives null; procReceivedData then drops the response without waking anyone.
      return null;
    }
  }

  final void dumpSeqWindow()
  {
    // Prints lastRecvSeqNr, then the eight numbers below it with their flags. Column i shows
    // lastRecvSeqNr - (i + 1) and seqWindow[i], the layout procReceivedData keeps.
    System.out.format("last received: %06d  ", lastRecvSeqNr);
    for (int i = 0; i < 8; i++)
    {
      System.out.format("%06d ", lastRecvSeqNr - (i + 1));
    }
    System.out.format("\n                        ");
    for (int i = 0; i < 8; i++)
    {
      System.out.format("%s    ", seqWindow[i] ? "YES" : "NO ");
    }
    System.out.format("\n");
  }

  // ========================================================================
  /**
   * Passes the completion code of the response to the request and wakes the
   * thread waiting for it.
   * 
   * @param rspMsg
   *          IpmiMessage
   * @param reqMsg
   *          IpmiMessage
   */
  private static void wakeWaiter(final IpmiMessage rspMsg, final IpmiMessage reqMsg)
  {
    // The code is stored and notify is called under the request's lock, the same lock
    // waitForResponse holds while it checks. The waiter therefore either sees the code before it
    // waits or is woken by this call.
    synchronized (reqMsg.getLock())
    {
      reqMsg.setResponseCode(rspMsg.getCompletionCode());
      reqMsg.getLock().notify();
    }
  }

  /**
   * Waits up to 3 seconds for the response to the given request. It waits only while no
   * response has been stored, so a response that arrives before the wait starts is not lost.
   * 
   * @return int the value stored by wakeWaiter(), -1 if no response came
   * @param reqMsg
   *          IpmiMessage
   */
  private static int waitForResponse(final IpmiMessage reqMsg)
  {
    //
    synchronized (reqMsg.getLock())
    {
      try
      {
        // The deadline is fixed once and the time left is recomputed after each wake-up, so early
        // or spurious wake-ups neither end the wait early nor stretch it past 3000 ms in total.
        final long deadline = System.currentTimeMillis() + 3000L;
        long left = 3000L;
        // The loop ends as soon as wakeWaiter has stored any code other than -1; send sets -1
        // before the first transmission.
        while ((reqMsg.getResponseCode() == -1) && (left > 0))
        {
          reqMsg.getLock().wait(left);
          left = deadline - System.currentTimeMillis();
        }
      }
      catch (final InterruptedException e)
      {
        // An interrupt ends the wait early; the stored code, still -1 if nothing arrived, is
        // returned just as after a timeout.
        DebugLog.info("IpmiSession.waitForResponse: fallback handler: %s\n", e.toString());
      }
    }
    // Read after the lock is released; a response that arrives after the timeout can still change
    // the value on the request later.
    return reqMsg.getResponseCode();
  }

  /**
   * Sends request message & waits for response.
   * 
   * @return boolean
   * @param reqMsg
   *          IpmiMessage
   */
  @Override
  public final boolean sendMessage(final IpmiMessage reqMsg)
  {
    // Always waits, so the result reflects the completion code and not just the transmission.
    return send(reqMsg, true);
  }

  public final boolean send(final IpmiMessage reqMsg, final boolean wait)
  {
    final Fru fru = reqMsg.getFru();

    // The request is queued before it is transmitted, so a response that arrives right after
    // transmission can already be matched by procReceivedData.
    if (!enqueueMsg(reqMsg))
    {
      System.out.format("IpmiSession: cannot enqueue request cmd 0x%x\n", reqMsg.getCommand());
      return false;
    }
    // no response yet
    reqMsg.setResponseCode(-1);
    if (fru != null)
    {
      // completionCode 2 marks the FRU's request as outstanding, and spareB and spareC record its
      // command and sequence number. procReceivedData sets completionCode to 3 when a response
      // with that sequence number arrives; a transmit failure below puts all three back to 0.
      fru.completionCode = 2;
      fru.spareB = reqMsg.getCommand();
      fru.spareC = reqMsg.getSeqNr();
    }
    int completionCode;
    // retry starts at 2 and the loop repeats while no response came and retry is still at least 0,
    // so a request is transmitted at most three times: retry goes 2 to 1, 1 to 0, 0 to -1. With
    // three-second waits that is up to about nine seconds. The request stays queued across
    // attempts, so an answer to an earlier transmission can still complete it.
    int retry = 2;
    do
    {
      // A transmit failure dequeues the request, clears the FRU markers and returns false at once,
      // without another attempt.
      if (!super.sendMessage(reqMsg))
      {
        DebugLog.error("IpmiSession.Send[%d]: cannot send msg\n", sessionId);
        dequeueReqMsg(reqMsg);
        if (fru != null)
        {
          fru.spareB = 0;
          fru.spareC = 0;
          fru.completionCode = 0;
        }
        return false;
      }
      lastSendTime = System.currentTimeMillis();
      completionCode = 0;
      // Without wait the code stays 0, so the loop ends after one transmission and send returns
      // true once the bytes have gone out.
      if (wait)
      {
        completionCode = IpmiSession.waitForResponse(reqMsg);
        //
        if (DebugLog.isDebugEnabled(ipmiSessionTrace))
        {
          if (completionCode != 0)
          {
            DebugLog.info("Send: waitForResponse() returns %d/0x%x\n", completionCode,
              completionCode);
          }
        }
      }
      retry--;
      if (completionCode == -1)
      {
        if ((retry > 0) && DebugLog.isDebugEnabled(ipmiSessionTrace))
        {
          DebugLog.info("*** IpmiSession.Send failure --- retry:%s\n", retry > 0 ? "y" : "n");
        }
      }
    }
    while ((completionCode == -1) && (retry >= 0));
    // Only a final timeout removes the request here; when a response arrived, procReceivedData has
    // already removed it.
    if (completionCode == -1)
    {
      dequeueReqMsg(reqMsg);
    }
    //
    if (completionCode != 0)
    {
      // Any nonzero code, including -1 for no response, gives false; the code itself can still be
      // read from reqMsg.getResponseCode().
      return false;
    }
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final int execute(final IpmiMessage reqMsg) throws IOException
  {
    // The result is the message's position after the base class has run the exchange.
    super.execute(reqMsg);
    return reqMsg.getPosition();
  }

  /**
   * Reads FRU data into FRU buffer
   * 
   * @return boolean
   * @param fru
   *          Fru
   * @param msg
   *          IpmiMessage
   */
  public final boolean sendFruDataReq(final Fru fru, final IpmiMessage msg)
  {
    boolean result = false;

    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.sendFruDatReq() FRU #%d\n", fru.getFruId());
    }
    // requestFruData returns the area length reported by the inventory info response, not a count
    // of bytes received; zero or less means the request failed or the FRU reported no data.
    final int bytesFound = requestFruData(fru, msg);

    if (bytesFound > 0)
    {
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("sendFruDatReq: FRU %d: found %d bytes\n", fru.getFruId(), bytesFound);
      }
      // Success needs both data and a successful record scan. The logged manufacturer and product
      // values are whatever the FRU holds at this point.
      if (fru.scanRecords())
      {
        if (DebugLog.isDebugEnabled(ipmiSessionTrace))
        {
          DebugLog.info("Manufacturer = 0x%x Product = 0x%x\n", fru.getHubKeyHigh(), fru
            .getHubKeyLow());
        }
        result = true;
      }
    }
    return result;
  }

  /**
   * Moves the payload of the innermost bridged message to the data area of
   * the given message.
   * 
   * @return boolean true if the message was a bridged one
   * @param msg
   *          IpmiMessage
   */
  static boolean unwrapBridged(IpmiMessage msg)
  {
    final int netFn = msg.getNetFn();
    final int command = msg.getCommand();

    // Only netFn 7 with command 52 is unwrapped; any other message returns false untouched.
    if ((netFn == 7) && (command == 52))
    {
      // current starts at 14, where this code keeps message data, and remaining starts from data
      // byte 9, the payload length.
      int current = 14;
      int remaining = Toolbox.unsignedByte(msg.getDataByte(9));
      byte[] buffer = msg.getBuffer();
      int innerNetFn;

      // skip the headers of all nested messages
      do
      {
        // Each pass skips 7 header bytes and takes 8 off the remaining length, then reads the
        // netFn (upper six bits of current + 1) and the command (current + 5). It goes on while
        // that inner message is itself netFn 7 command 52. Example: remaining 20, not nested: one
        // pass leaves current 21 and remaining 12, and 12 bytes are then copied from 21 to 14.
        current += 7;
        remaining -= 8;
        // A negative length or a header that runs past the buffer ends the unwrap with false and
        // leaves msg unchanged.
        if ((remaining < 0) || (current + 5 >= buffer.length))
        {
          return false;
        }
        innerNetFn = (Toolbox.unsignedByte(buffer[current + 1]) & 0xfc) >> 2;
      }
      while ((Toolbox.unsignedByte(buffer[current + 5]) == 52) && (innerNetFn == 7));

      // The payload itself must also fit inside the buffer before anything is moved.
      if (current + remaining > buffer.length)
      {
        return false;
      }
      // Source and destination overlap in one array; System.arraycopy copies as if through a
      // temporary buffer, so the shift down to 14 is correct. Afterwards the accessors read the
      // inner message.
      System.arraycopy(msg.getBuffer(), current, msg.getBuffer(), 14, remaining);
      msg.setDataByte(9, (byte) remaining); // payload length
      return true;
    }
    return false;
  }

  /**
   * Starts the event poll thread.
   * 
   * @return boolean
   */
  public final boolean startCarrierScan()
  {
    // Carrier scanning is on by default, since Ipmi/SCAN_CARRIER_MANAGER defaults to Y. The flag
    // goes to the thread, which is started either way.
    boolean bEventPollRequestEnabled = LorvaDexMainFrame.getConfiguration().
        getString("Ipmi", "SCAN_CARRIER_MANAGER", "Y").equals("Y") == true;

    // A new thread is created only when none exists or the old one has ended; the method returns
    // true in every case.
    if ((eventPollThread == null)
      || ((eventPollThread != null) && !eventPollThread.isAlive()))
    {
      eventPollThread = new EventPollThread(this, this, bEventPollRequestEnabled);
      eventPollThread.start();
    }
    return true;
  }

  public final int buildRequest(final IpmiMessage reqMsg, final Fru fru, final int netfn,
    final int cmd, final int seqNo, final byte[] param, final int parm)
  {
    // Becomes setHeader's reqType for some commands: GET_DEVICE_ID turns 2 into 1, and the SDR
    // repository reserve and read commands use 1 only when requestType is 1, otherwise 0. The
    // method's own return value is always 0.
    final int requestType = parm;

    // Most cases call setHeader, which stamps addresses, both sequence counters, the session ID
    // and the channel. Some cases (netFn 4 command 0, several PICMG and OEM commands) only append
    // data bytes to whatever reqMsg already holds. The seqNo argument lands in setHeader's rqLun
    // position; callers in this class pass 0.
    switch (netfn)
    {
      case 0: // chassis
      {
        switch (cmd)
        {
          case 0:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            break;
          case 1:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            break;
          default:
            DebugLog.warning("ipmiSendReqMsg: unknown netFn 0x%02x cmd 0x%02x\n", netfn, cmd);
            break;
        }
        break;
      }
      case 4: // sensor / event
      {
        switch (cmd)
        {
          case 0:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("SET_EVENT_RECEIVER: ");
            }
            // Appends all of param followed by a 0 byte, without calling setHeader.
            reqMsg.writeBytes(param);
            reqMsg.writeByte(0);
            break;
          case 2:
            DebugLog.error("CMD_PLATFORM_EVENT: unsupported\n");
            break;
          case 32:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_DEVICE_SDR_INFO: ");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            break;
          case 33:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_DEVICE_SDR:\n");
            }
            // GET_DEVICE_SDR is addressed to the FRU's own i2c address, and at most 6 parameter
            // bytes follow.
            setHeader(reqMsg, fru, 0, netfn, seqNo, fru.i2cAddress, 0, cmd, 1);
            reqMsg.writeBytesLimit(param, 6);
            break;
          case 34:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("RESERVE_DEVICE_SDR_REPOSITORY: ");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            break;
          case 38:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("SET_SENSOR_THRESHOLD: param (sensor number) = %d\n", param[0]);
            }
            // The threshold and reading commands use source 32 and target 129 whatever the FRU is.
            // SET_SENSOR_THRESHOLD copies exactly 8 parameter bytes, so param must hold at least
            // 8.
            setHeader(reqMsg, fru, 32, netfn, seqNo, 129, 0, cmd, 0);
            for (byte i = 0; i < 8; i++)
            {
              reqMsg.writeByte(param[i]); // sensor number + data
            }
            break;
          case 39:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_SENSOR_THRESHOLD: param (sensor number) = %d\n", param[0]);
            }
            setHeader(reqMsg, fru, 32, netfn, seqNo, 129, 0, cmd, 0);
            reqMsg.writeByte(param[0]); // sensor number
            break;
          case 40:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("SET_SENSOR_EVENT_ENABLE:\n");
            }
            // SET_SENSOR_EVENT_ENABLE uses the FRU's address as source and copies exactly 6
            // parameter bytes.
            setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 129, 0, cmd, 1);
            for (byte i = 0; i < 6; i++)
            {
              reqMsg.writeByte(param[i]); // sensor number + data
            }
            break;
          case 45:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_SENSOR_READING: param (sensor number) = %d\n", param[0]);
            }
            setHeader(reqMsg, fru, 32, netfn, seqNo, 129, 0, cmd, 0);
            reqMsg.writeByte(param[0]); // sensor number
            break;
          default:
            DebugLog.error("ipmiSendReqMsg: Netfn=IPMI_NETFN_SENSEVT_REQ: unknown cmd 0x%02x\n", cmd);
            break;
        }
        break;
      }
      case 6: // application
      {
        switch (cmd)
        {
          case 1:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_DEVICE_ID Req: fruId=%d netFn=0x%x i2c=0x%x\n", fru.getFruId(), netfn,
                fru.i2cAddress);
            }
            // A caller's type 2 becomes reqType 1; any other type is passed through unchanged.
            if (requestType == 2)
            {
              setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            }
            else
            {
              setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, requestType);
            }
            break;
          default:
            DebugLog.warning("ipmiSendReqMsg: unknown netFn 0x%02x cmd 0x%02x\n", netfn, cmd);
            break;
        }
        break;
      }
      case 10: // storage
      {
        switch (cmd)
        {
          case 16:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_FRU_INVENTORY_AREA_INFO: fru %d (0x%08x) i2c 0x%02x\n",
                fru.getFruId(), 0, 0);
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(fru.getFruId());
            break;
          case 17:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(fru.getFruId());
            // The FRU data offset goes out low byte first; offset 300 (0x012C) becomes 0x2C, then
            // 0x01.
            reqMsg.writeByte((byte) (fru.getFruDataOffset()));
            reqMsg.writeByte((byte) (fru.getFruDataOffset() >> 8));
            {
              // The count asked for is the rest of the data, capped at 16: length 100 at offset 96
              // asks for 4, at offset 32 for 16.
              int remaining = fru.getFruDataLength() - fru.getFruDataOffset();
              if (DebugLog.isDebugEnabled(ipmiSessionTrace))
              {
                DebugLog.info("req READ_FRU_DATA: fru id = %d data offset = %d bytes left = %d\n",
                  fru.getFruId(), fru.getFruDataOffset(), remaining);
              }
              if (remaining < 16)
              {
                reqMsg.writeByte(remaining);
              }
              else
              {
                reqMsg.writeByte(16);
              }
            }
            break;
          case 18:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info(
                "req WRITE_FRU_DATA: fru id = %d dataOffset = %d param.length = %d\n",
                fru.getFruId(), fru.getFruDataOffset(), param.length);
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(fru.getFruId());
            // WRITE_FRU_DATA uses the same offset order and then appends all of param; the write
            // loops below keep param at 16 bytes or fewer.
            reqMsg.writeByte((byte) (fru.getFruDataOffset()));
            reqMsg.writeByte((byte) (fru.getFruDataOffset() >> 8));
            reqMsg.writeBytes(param);
            break;
          case 32:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_SDR_REPOSITORY_INFO: ");
            }
            // Both branches build the same header; requestType does not change
            // GET_SDR_REPOSITORY_INFO.
            if (requestType == 1)
            {
              setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 0, 0, cmd, 0);
            }
            else
            {
              setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 0, 0, cmd, 0);
            }
            break;
          case 34:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("RESERVE_SDR_REPOSITORY: ");
            }
            if (requestType == 1)
            {
              setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 0, 0, cmd, 1);
            }
            else
            {
              setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 0, 0, cmd, 0);
            }
            break;
          case 35:
            if (requestType == 1)
            {
              setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 0, 0, cmd, 1);
            }
            else
            {
              setHeader(reqMsg, fru, fru.i2cAddress, netfn, seqNo, 0, 0, cmd, 0);
            }
            // GET_SDR takes at most 6 parameter bytes after the header.
            reqMsg.writeBytesLimit(param, 6);
            break;
          case 64:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            break;
          case 67:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeBytesLimit(param, 6);
            break;
          case 70:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            break;
          default:
            DebugLog.error("ipmiSendReqMsg: unknown netFn 0x%02x cmd 0x%02x\n", netfn, cmd);
            break;
        }
        break;
      }
      case 44: // PICMG
      {
        switch (cmd)
        {
          case 0:
            // Appends a single 0 byte without calling setHeader.
            reqMsg.writeByte(0);
            break;
          case 1:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("GET_ADDRESS_INFO: ");
            }
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(3);
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            break;
          case 4:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            reqMsg.writeBytes(param);
            break;
          case 7:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("SET_FRU_LED_STATE: ");
            }
            break;
          case 8:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(fru.getFruId());
            reqMsg.writeBytes(param);
            break;
          case 12:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(fru.getFruId());
            reqMsg.writeBytes(param);
            break;
          case 16:
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            break;
          case 18:
            reqMsg.writeByte(0);
            reqMsg.writeBytes(param);
            break;
          case 20:
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(0);
            // Without param only the FRU id is written; with param, its first byte is combined
            // with the FRU id by bitwise AND.
            if (param != null)
            {
              reqMsg.writeByte(param[0] & fru.getFruId());
            }
            else
            {
              reqMsg.writeByte(fru.getFruId());
            }
            break;
          case 21:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_SET_FAN_LEVEL\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(0);
            // The second data byte ORs param[2] with the FRU id, and param[0] and param[1] follow,
            // so param needs at least three bytes.
            reqMsg.writeByte(param[2] | fru.getFruId());
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            break;
          case 22:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_GET_FAN_LEVEL\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(fru.getFruId());
            break;
          case 25:
            DebugLog.error("Ipmi.SetupReqMsg: unsupported cmd IPMI_CMD_SET_AMC_PORT_STATE\n");
            break;
          case 36:
            DebugLog.error("Ipmi.SetupReqMsg: unsupported cmd IPMI_CMD_POWER_CHANNEL_CONTROL\n");
            break;
          case 37:
            reqMsg.writeByte(0);
            reqMsg.writeByte(1);
            reqMsg.writeByte(16);
            break;
          case 38:
            reqMsg.writeByte(0);
            reqMsg.writeBytes(param);
            break;
          case 40:
            reqMsg.writeByte(0);
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            break;
          // ----- upgrade commands -----
          case 46:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES\n");
            }
            // The upgrade commands 46 to 56 all use reqType 1 and start their data with a 0 byte;
            // the ones that take parameters append them after it.
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          case 47:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_GET_COMPONENT_PROPERTIES\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            break;
          case 48:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_ABORT_FIRMWARE_UPGRADE\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          case 49:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info(
                "setupReq: IPMI_CMD_INITIATE_UPGRADE_ACTION target compontents = 0x%x upgrade action = 0x%x\n",
                param[0], param[1]);
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            break;
          case 50:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_UPLOAD_FIRMWARE_BLOCK\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            reqMsg.writeBytes(param);
            break;
          case 51:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_FINISH_FIRMWARE_UPLOAD\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            reqMsg.writeBytes(param);
            break;
          case 52:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_GET_UPGRADE_STATUS\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          case 53:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_ACTIVATE_FIRMWARE\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          case 54:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_QUERY_SELF_TEST_RESULTS\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          case 55:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPOMI_CMD_QUERY_ROLLBACK_STATUS\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          case 56:
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("setupReq: IPMI_CMD_INITIATE_MANUAL_ROLLBACK\n");
            }
            setHeader(reqMsg, fru, 0, netfn, seqNo, 0, 0, cmd, 1);
            reqMsg.writeByte(0); // PICMG=0
            break;
          default:
            DebugLog.error("ipmiSendReqMsg: unknown netFn 0x%02x cmd 0x%02x\n", netfn, cmd);
            break;
        }
        break;
      }
      case 48: // OEM
      {
        switch (cmd)
        {
          case 1:
            // The register commands address the FRU's own i2c address and put two zero bytes in
            // front of the parameters.
            setHeader(reqMsg, fru, 0, netfn, seqNo, fru.i2cAddress, 0, cmd, 1);
            reqMsg.writeByte(0); // GROUP
            reqMsg.writeByte(0); // LUN
            reqMsg.writeBytes(param);
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("CMD_READ_REG request: register number = %d\n", param[0]);
            }
            break;
          case 2:
            setHeader(reqMsg, fru, 0, netfn, seqNo, fru.i2cAddress, 0, cmd, 1);
            reqMsg.writeByte(0); // GROUP
            reqMsg.writeByte(0); // LUN
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            if (DebugLog.isDebugEnabled(ipmiSessionTrace))
            {
              DebugLog.info("CMD_READ_REG request: register number = %d value = 0x%x\n", param[0],
                param[1]);
            }
            break;
          // Commands 3 to 10 append two zero bytes and then 2, 5 or 9 parameter bytes, without
          // calling setHeader.
          case 3:
          case 4:
          case 5:
          case 6:
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            break;
          case 7:
          case 9:
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            reqMsg.writeByte(param[2]);
            reqMsg.writeByte(param[3]);
            reqMsg.writeByte(param[4]);
            break;
          case 8:
          case 10:
            reqMsg.writeByte(0);
            reqMsg.writeByte(0);
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            reqMsg.writeByte(param[2]);
            reqMsg.writeByte(param[3]);
            reqMsg.writeByte(param[4]);
            reqMsg.writeByte(param[5]);
            reqMsg.writeByte(param[6]);
            reqMsg.writeByte(param[7]);
            reqMsg.writeByte(param[8]);
            break;
          case 13:
            // Command 13 uses source 32 and target 129 like the sensor commands and needs two
            // parameter bytes.
            setHeader(reqMsg, fru, 32, netfn, seqNo, 129, 0, cmd, 0);
            reqMsg.writeByte(param[0]);
            reqMsg.writeByte(param[1]);
            break;
          default:
            DebugLog.error("ipmiSendReqMsg: unknown netFn 0x%02x cmd 0x%02x\n", netfn, cmd);
            break;
        }
        break;
      }
      default:
        DebugLog.error("ipmiSendReqMsg: unknown netFn 0x%02x\n", netfn);
        break;
    }
    // The message is terminated in every case, even after an unknown netFn or command was logged.
    reqMsg.terminateMessage();

    return 0;
  }

  private void setHeader(final IpmiMessage reqMsg1, final Fru fru, final int rqAddr,
    final int netFn, final int rqLun, final int rsAddr, final int rsLun, final int cmd, final int reqType)
  {
    // A target address of 0 means the default 129, and a source of 0 means the FRU's own address;
    // fru must therefore not be null whenever rqAddr is 0.
    int acceptor = rsAddr;

    if (acceptor == 0)
    {
      acceptor = 129;
    }
    int source = rqAddr;
    if (source == 0)
    {
      source = fru.i2cAddress;
    }
    // the message gets the sequence number before the increment
    long currentSeqNr = seqNr;
    // Every header uses up one number, and the counter is set back to 1 if the increment ever
    // reaches 0.
    seqNr++;
    if (seqNr == 0)
    {
      seqNr = 1;
    }
    reqMsg1.initMessage(fru, 0, (int) currentSeqNr, sessionId, 0, source, netFn, rqLun,
      acceptor, seqCounter++, 0, cmd, reqType, channelNo);
    // seqCounter is stamped before its increment and wraps after 63: a message stamped 63 leaves
    // the counter at 0 for the next one.
    if (seqCounter > 63)
    {
      seqCounter = 0;
    }
  }

  public final int sendRequest(final Fru fru, final int netFn, final int cmd, final byte[] param)
  {

    // Defaults to request type 2, which buildRequest maps to reqType 1 for GET_DEVICE_ID.
    return sendRequest(fru, netFn, cmd, param, 2);
  }

  /**
   * Sends a request to target. Waits for & returns the completion code.
   * 
   * @return int completion code: 0 = OK other = error
   * @param fru
   *          lorvadex.Fru the Fru descriptor/info field
   * @param netFn
   *          int IPMI Spec NetFN
   * @param cmd
   *          int IPMI Spec Command ID
   * @param param
   *          byte[] command parameters
   * @param requestType
   *          int
   */
  public final int sendRequest(final Fru fru, final int netFn, final int cmd, final byte[] param, final int requestType)
  {
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("ipmiSendReqMsg(fruId=%d, netFn=%d, cmd=0x%x)\n", fru.getFruId(), netFn, cmd);
    }
    IpmiMessage reqMsg = new IpmiMessage();
    // Setup the request message
    buildRequest(reqMsg, fru, netFn, cmd, 0, param, requestType);

    // check, if debugging is on ...
    if (LorvaDexMainFrame.isIpmiDumpEnabled())
    	DebugLog.info(Ipmi.describeMessage(reqMsg, true));

    // On failure the return is the stored response code: -1 when nothing came back or the
    // transmission failed, otherwise the completion code that procReceivedData passed on.
    if (!send(reqMsg, true))
    {
      int completionCode = reqMsg.getResponseCode();

      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.error("ipmiSendReqMsg: Send() failure. Completion code 0x%02x\n", completionCode);
      }
      return completionCode;
    }
    return 0;
  }

  /**
   * Reads the FRU inventory area info and then the FRU data, 16 bytes per
   * request, into the FRU buffer.
   * 
   * @param fru
   *          lorvadex.Fru the Fru object
   * @param msg
   *          The IPMI request message to be used
   * @return int Number of bytes read. Zero if an error occurred.
   */
  public final int requestFruData(final Fru fru, final IpmiMessage msg)
  {
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.requestFruData() FRU #%d\n", fru.getFruId());
    }
    // The inventory area info request (storage command 16) makes procReceivedData store the area
    // length from response bytes 7 and 8 through setFruDataLength.
    buildRequest(msg, fru, 10, 16, 0, null, 2);
    if (!send(msg, true))
    {
      DebugLog.error("requestFruData: cannot request FRU %d inventory area info request, offset %d\n",
        fru.getFruId(), fru.getFruDataOffset());
      fru.setFruDataLength(0);
      return 0;
    }
    // The same message object is reused for every request, so it is reset before it is built
    // again.
    msg.resetMessage();
    //
    if (fru.getFruDataLength() >= 8)
    {
      // Reading starts only when at least 8 bytes exist, the amount the header checksum below
      // covers, and always from offset 0.
      fru.resetFruDataOffset();

      // Each pass asks for up to 16 bytes at the current offset. This method never moves the
      // offset itself, so the loop advances only as response processing moves it.
      while (fru.getFruDataOffset() < fru.getFruDataLength())
      {
        buildRequest(msg, fru, 10, 17, 0, null, 2);
        if (!send(msg, true))
        {
          DebugLog.warning("requestFruData[FRU %d]: cannot send FRU data request, offset %d - stop reading\n",
            fru.getFruId(), fru.getFruDataOffset());
          break;
        }
        // A nonzero completion code stored on the FRU by procReceivedData ends the read, keeping
        // what has arrived so far.
        if (fru.getSensorNumberB() != 0)
        {
          DebugLog.warning("requestFruData[FRU %d]: no data retrieved from offset %d!\n",
            fru.getFruId(), fru.getFruDataOffset());
          break;
        }
        msg.resetMessage();
      }
      // A checksum over the first 8 bytes that is not 0 is only logged; the data is kept and the
      // length is still returned.
      if (Toolbox.crc(fru.getFruData(), 0, 8) != 0)
      {
        DebugLog.warning("requestFruData[FRU %d]: header CRC invalid\n", fru.getFruId());
      }
    }
    // Returns the reported length even when the loop stopped early.
    return fru.getFruDataLength();
  }

  /**
   * Writes the passed data buffer to the FRU device.
   * 
   * @param fru
   *          lorvadex.Fru the Fru object
   * @param buffer
   *          byte[] data buffer
   * @param bufferlen
   *          int data buffer length
   * @param progress
   *          ProgressDialog
   * @return int the 1st byte of the last response data, -1 on error
   */
  public final int writeFruDataBuffer(final Fru fru, final byte[] buffer, final int bufferlen,
    final ProgressDialog progress)
  {
    int result = 0;
    int written;
    int dataOffset = 0;
    int totalBytes = bufferlen;

    // When Workarounds/IGNORE_SOME_ERRORS is Y, completion code 128 is counted and skipped instead
    // of aborting; any other nonzero code still returns -1.
    boolean ignoreSomeErrors = config.getString("Workarounds", "IGNORE_SOME_ERRORS", "N").equals("Y");
    int errors = 0;

    final int MAX_DATA_BYTES = 16;

    written = 0;
    while (dataOffset < totalBytes)
    {
      // Chunks are at most 16 bytes; 40 bytes go out as 16, 16 and 8 when the device accepts each
      // chunk in full.
      int bytesToRead = totalBytes - dataOffset;
      int bytesToWrite;

      if (bytesToRead > MAX_DATA_BYTES)
      {
        bytesToRead = MAX_DATA_BYTES;
      }
      byte buf[] = new byte[bytesToRead];
      for (int i = 0; i < bytesToRead; i++)
      {
        buf[i] = buffer[dataOffset + i];
      }
      // The offset must be set before sendRequest, because buildRequest reads it from the FRU for
      // the request header.
      fru.setFruDataOffset(dataOffset);
      // progress is used on every pass and must not be null here. An interrupt disposes it and
      // returns -1.
      if (progress.isInterrupted())
      {
        progress.dispose();
        return -1;
      }
      progress.setProgress(dataOffset);
      progress.setMessage(String.format(
        "<html>Write %d bytes at offset %d<br>(%d bytes total)", 
      		bytesToRead, dataOffset, totalBytes));
      int completionCode = sendRequest(fru, 10, 18, buf);
      if (completionCode != 0)
      {
        DebugLog.error("writeFruDataBuffer[Fru %d]: IPMI message request failure: request completionCode = %d\n",
          fru.getFruId(), completionCode);
        errors++;
        if ((completionCode != 128) || !ignoreSomeErrors)
        {
          return -1;
        }
      }
      if (fru.completionCode == 6)
      {
        DebugLog.error("writeFruDataBuffer[Fru %d]: IPMI message request failure: response\n", fru.getFruId());
        return -1;
      }
      // responseBuffer holds 16 bytes that procReceivedData copied from the WRITE_FRU_DATA
      // response. Bit 7 of its first byte ends the loop as write protected, and result keeps that
      // byte.
      result = Toolbox.unsignedByte(fru.responseBuffer[0]);
      if ((result & 0x80) != 0)
      {
        DebugLog.error("write data buffer to fru device #%d: offset %d write protected\n",
          fru.getFruId(), fru.getFruDataOffset());
        break;
      }
      // The offset advances by the count the device reports, not by the chunk size: if it reports
      // 10 of 16, the next chunk starts at byte 10 of buffer.
      bytesToWrite = Toolbox.unsignedByte(fru.responseBuffer[1]);
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("writeFruDataBuffer[FRU %d]: written bytes %04d at offset %04d\n",
          fru.getFruId(), bytesToWrite, dataOffset);
      }
      if (bytesToWrite == 0)
      {
        // nothing written: the same offset would be sent again forever
        DebugLog.error("writeFruDataBuffer[FRU %d]: no bytes written at offset %d\n", fru.getFruId(),
          dataOffset);
        result = -1;
        break;
      }
      dataOffset += bytesToWrite;
      written += bytesToWrite;
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("writeFruDataBuffer(FRU %d): wrote %d bytes\n", fru.getFruId(), written);
    }
    // After the loop, a warning dialog appears when any code 128 was skipped.
    if (errors > 0)
    {
      JOptionPane.showMessageDialog(null,
        "<html>Fru Info Data has been written to FRU #" + fru.getFruId() + ".<br>" + errors
          + " transmission errors had been detected (but ignored oin request)!",
        "Transmission error warning", JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }

  /**
   * Writes the FRU buffer to the FRU device.
   * 
   * @param progressDialogParent
   *          JFrame, null for no progress dialog
   * @param fru
   *          lorvadex.Fru the Fru object
   * @return int the 1st byte of the last response data or the failing
   *         completion code
   */
  public final int writeFruData(final JFrame progressDialogParent, final Fru fru)
  {
    int result = 0;
    int written;
    int dataOffset = 0;
    int completionCode;
    int totalBytes = fru.getFruDataLength();

    boolean ignoreSomeErrors = config.getString("Workarounds", "IGNORE_SOME_ERRORS", "N").equals("Y");
    int errors = 0;
    ProgressDialog progress = null;

    final int MAX_DATA_BYTES = 16;

    written = 0;

    // Without a parent frame no dialog is shown and progress stays null; every later use checks
    // for that.
    if (progressDialogParent != null)
    {
      progress = new ProgressDialog(progressDialogParent, "Write fru data to device", true, 0, 255);
      progress.display();
      progress.setRange(0, totalBytes);
      progress.hideStopButton(false);
      progress.setMessage(String.format(
        "<html>About to write fru data to MTCA device. Please wait..."));
    }
    while (dataOffset < totalBytes)
    {
      if (progress != null)
      {
        progress.setProgress(dataOffset);
      }
      int bytesToRead = totalBytes - dataOffset;
      int bytesToWrite;

      if (bytesToRead > MAX_DATA_BYTES)
      {
        bytesToRead = MAX_DATA_BYTES;
      }
      byte buffer[] = new byte[bytesToRead];
      for (int i = 0; i < bytesToRead; i++)
      {
        buffer[i] = fru.getFruData()[dataOffset + i];
      }
      // Set before sendRequest, because buildRequest reads the offset from the FRU.
      fru.setFruDataOffset(dataOffset);
      if ((progress != null) && progress.isInterrupted())
      {
        progress.dispose();
        return -1;
      }
      completionCode = sendRequest(fru, 10, 18, buffer);
      if (completionCode != 0)
      {
        DebugLog.error("writeFruData[Fru %d]: IPMI message request failure: request completionCode = %d\n",
          fru.getFruId(), completionCode);
        errors++;
        // Unlike writeFruDataBuffer, the failing completion code itself is returned, not -1.
        if ((completionCode != 128) || !ignoreSomeErrors)
        {
          if (progress != null)
          {
            progress.dispose();
          }
          return completionCode;
        }
      }
      if (fru.completionCode == 6)
      {
        DebugLog.error("writeFruData[Fru %d]: IPMI message request failure: response\n", fru.getFruId());
        if (progress != null)
        {
          progress.dispose();
        }
        return -1;
      }
      // As in writeFruDataBuffer, the offset moves by the count the device reports in the second
      // response byte.
      bytesToWrite = Toolbox.unsignedByte(fru.responseBuffer[1]);
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("writeFruData[FRU %d]: written bytes %04d at offset %04d\n", fru.getFruId(),
          bytesToWrite, dataOffset);
      }
      if (bytesToWrite == 0)
      {
        // nothing written: the same offset would be sent again forever
        DebugLog.error("writeFruData[FRU %d]: no bytes written at offset %d\n", fru.getFruId(),
          dataOffset);
        result = -1;
        break;
      }
      dataOffset += bytesToWrite;
      written += bytesToWrite;
      // Unlike writeFruDataBuffer, the first response byte is checked only after the offset has
      // advanced, and any nonzero value stops the loop; 128 is logged as write protected, other
      // values with their code.
      result = Toolbox.unsignedByte(fru.responseBuffer[0]);
      if (result != 0)
      {
        if (result == 128)
        {
          DebugLog.error("write data to fru device #%d: offset %d write protected\n", fru.getFruId(),
            fru.getFruDataOffset());
        }
        else
        {
          DebugLog.error("write data to fru device #%d: offset %d, error code 0x%x\n", 
        		  fru.getFruId(), fru.getFruDataOffset(), result);
        }
        break;
      }
    }
    if (progress != null)
    {
      progress.dispose();
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("writeFruData(FRU %d): wrote %d bytes\n", fru.getFruId(), written);
    }
    if (errors > 0)
    {
      JOptionPane.showMessageDialog(progressDialogParent,
        "<html>Fru Info Data has been written to FRU #" + fru.getFruId() + ".<br>" + errors
          + " transmission errors had been detected (but ignored oin request)!",
        "Transmission error warning", JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }

  /**
   * Sends a Get Device ID request for the given FRU.
   * 
   * @return boolean
   * @param fru
   *          lorvadex.Fru
   * @param reqMsg
   *          IpmiMessage
   */
  public final boolean requestDeviceId(final Fru fru, final IpmiMessage reqMsg)
  {
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("requestDeviceId() for FRU # %d\n", fru.getFruId());
    }
    // A missing address is looked up first, because setHeader uses i2cAddress as the source when
    // no source is given.
    if (fru.i2cAddress == 0)
    {
      fru.i2cAddress = FruAddressTable.findAddress(fru.getFruId());
    }
    int requestType = 0;

    // Type 2 makes buildRequest use reqType 1; the response handler then fills the device data on
    // the FRU and marks it valid.
    buildRequest(reqMsg, fru, 6, 1, 0, null, 2);
    return send(reqMsg, true);
  }

  private void dumpInventory(StringBuilder builder)
  {
    // The summary is built only once until resetInventoryDumped clears the flag; later calls leave
    // builder untouched. FRU ids 3 to 69 are listed when they exist and are valid.
    if (!inventoryDumped)
    {
      Fru fru;

      builder.append(String
        .format("\n----------------------------------------------------------------------------------\n"));
      builder.append(String.format("Inventory Summery after hot swap event\n"));
      builder.append(String
        .format("----------------------------------------------------------------------------------\n"));
      for (int fruId = 3; fruId < 70; fruId++)
      {
        if ((fru = getFru(fruId)) != null)
        {
          if (fru.isValid())
          {
            fru.appendSummary(builder);
          }
        }
      }
      builder
        .append(String
          .format("----------------------------------------------------------------------------------\n\n"));
      inventoryDumped = true;
    }
  }

  public static void main(String[] args)
  {
    DebugLog.error("IpmiSession: PLEASE DO NOT EXECUTE THIS!!!\n");
  }

  /**
   * Performs some FRU writes to check correct behaviour of offsets, buffers,
   * etc.
   * 
   * @return int
   * @param fru
   *          lorvadex.Fru
   * @param noMsgDelay
   *          int
   */
  public final int writeFruDataBufferTest(final Fru fru, final int noMsgDelay)
  {
    // A chunk size of 4 instead of 16 makes the test issue many small writes.
    final int MAX_DATA_BYTES = 4;

    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("IpmiSession.writeFruDataBufferTest(FRU #%d)\n", fru.getFruId());
    }

    int result = 0;
    int i, bytesToWrite, written;
    int completionCode;
    int seqNo = 1;
    int dataOffset;
    int totalBytes = 2048;

    written = 0;
    // Starts at offset 1 and advances by 4 per pass, so up to 512 writes cover offsets 1 to 2045.
    dataOffset = 1;
    seqNo = 1;
    while (dataOffset < totalBytes)
    {
      byte buffer[] = new byte[MAX_DATA_BYTES];
      for (i = 0; i < MAX_DATA_BYTES; i++)
      {
        // Each byte pair holds a counter, high byte then low byte, so the first chunk is 00 01 00
        // 02 and the second 00 03 00 04.
        if ((i & 1) == 0)
        {
          buffer[i] = (byte) (seqNo >> 8 & 0xff);
        }
        else
        {
          buffer[i] = (byte) seqNo;
          seqNo++;
        }
      }
      fru.setFruDataOffset(dataOffset);
      completionCode = sendRequest(fru, 10, 18, buffer);
      if (completionCode != 0)
      {
        DebugLog.error("writeFruDataBuffer[Fru %d]: IPMI message request failure: request completionCode = %d\n",
          fru.getFruId(), completionCode);
        return -1;
      }
      if (fru.completionCode == 6)
      {
        DebugLog.error("writeFruDataBuffer[Fru %d]: IPMI message request failure: response\n", fru.getFruId());
        return -1;
      }
      result = Toolbox.unsignedByte(fru.responseBuffer[0]);
      if ((result & 0x80) != 0)
      {
        DebugLog.error("write data buffer to fru device #%d: offset %d write protected\n",
          fru.getFruId(), fru.getFruDataOffset());
        break;
      }
      bytesToWrite = Toolbox.unsignedByte(fru.responseBuffer[1]);
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.info("writeFruDataBuffer[FRU %d]: written bytes %04d at offset %04d\n",
          fru.getFruId(), bytesToWrite, dataOffset);
      }
      if (bytesToWrite == 0)
      {
        // nothing written: the same offset would be sent again forever
        DebugLog.error("writeFruDataBuffer[FRU %d]: no bytes written at offset %d\n", fru.getFruId(),
          dataOffset);
        result = -1;
        break;
      }
      // the offset advances by the requested count, not by the reported one
      dataOffset += MAX_DATA_BYTES;
      written += bytesToWrite;
    }
    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
    {
      DebugLog.info("writeFruDataBufferTest(FRU %d): wrote %d bytes" + "  complCode is %d\n",
        fru.getFruId(), written, result);
    }
    return result;
  }

  /**
   * Always returns 0.
   */
  static int defaultStatus(IpmiSession session, int value)
  {
    return 0;
  }

  static boolean resetInventoryDumped(IpmiSession session, boolean dumped)
  {
    // Clears the flag so that the next hot swap event appends the inventory summary again; the
    // result is always false.
    session.inventoryDumped = false;
    return false;
  }

  /**
   * Updates the FRU and the main frame after a hot swap state change.
   */
  static void processHotswapEvent(IpmiSession session, Fru fru, int newState, int oldState)
  {
    if (fru == null)
    {
      DebugLog.warning("processHotswapEvent: invalid fru reference\n");
      return;
    }
    // The previous state is taken from the FRU itself, not from oldState, which is only logged.
    int previousState = fru.state;
    int fruId = fru.getFruId();
    InventoryPanel panel = LorvaDexMainFrame.getInventoryPanel();

    if (DebugLog.isDebugEnabled(eventsTrace))
    {
      DebugLog.info("processHotswapEvent[fru %d]: %d -> %d  %s\n", fru.getFruId(), oldState,
        newState, fru.isValid() ? "fru is valid" : "fru is not valid");
    }
    switch (newState)
    {
      case 0:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d removed\n", fruId);
        }
        // State 0 marks the FRU as removed and takes it out of the main frame.
        fru.markRemoved();
        LorvaDexMainFrame.removeFru(fru);
        break;
      case 1:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d deactivated\n", fruId);
        }
        break;
      case 2:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d activation request\n", fruId);
        }
        break;
      case 3:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d activation in progress\n", fruId);
        }
        break;
      case 4:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d active\n", fruId);
        }
        // A FRU that becomes active but is not yet valid is first added to the main frame. Its
        // locator data and sensors are then refreshed, the frame is updated and its FRU data is
        // read with a fresh message, all before onActivated runs.
        if (!fru.isValid())
        {
          LorvaDexMainFrame.addFru(fru);
        }
        session.refreshFru(fru);
        LorvaDexMainFrame.updateFru(fru);
        session.sendFruDataReq(fru, new IpmiMessage());
        fru.onActivated();
        fru.setStatusFlag(fru.getStatusFlag());
        break;
      case 5:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d deactivation request\n", fruId);
        }
        break;
      case 6:
        if (DebugLog.isDebugEnabled(eventsTrace))
        {
          DebugLog.info("processHotswapEvent: FRU %d deactivation in progress\n", fruId);
        }
        // State 6 notifies the main frame; states 1, 2, 3 and 5 only log.
        LorvaDexMainFrame.onDeactivation();
        break;
      default:
        break;
    }
    // The main frame and the FRU get the new state for every value, including those the switch
    // does not handle.
    LorvaDexMainFrame.setFruActive(fru, newState == 4);
    LorvaDexMainFrame.setFruState(fru, newState);
    fru.state = newState;
    // The panel refreshes only when the FRU enters or leaves state 4: 3 to 4 and 4 to 5 refresh, 2
    // to 3 or 4 to 4 do not.
    if ((panel != null) && (previousState != newState) && ((previousState == 4) || (newState == 4)))
    {
      panel.refresh();
    }
    StringBuilder builder = new StringBuilder();
    // The summary is appended at most once until the flag is cleared; otherwise an empty string is
    // appended.
    session.dumpInventory(builder);
    LorvaDexMainFrame.appendMessage(builder.toString());
  }

  /**
   * Checks the sequence number of a received message, matches it with its
   * request, evaluates the response and wakes the waiting sender.
   */
  static void procReceivedData(IpmiSession session, IpmiMessage rspMsg)
  {
    int netFn = rspMsg.getNetFn();
    int command = rspMsg.getCommand();
    // Data words at offsets 1 and 5 give the sequence number and the session ID of the received
    // message.
    long rspSeqNr = rspMsg.getDataLong(1, false);
    long rspSessionId = rspMsg.getDataLong(5, false);

    // Messages for another session are dropped before anything else, including those with a
    // nonzero ID while sessionId is still 0.
    if (rspSessionId != session.sessionId)
    {
      DebugLog.warning("Dropped message #0x%x for session %d\n", rspSeqNr, rspSessionId);
      return;
    }
    // Sequence tracking applies only after activation and never to the command 60 response, so the
    // close answer is accepted whatever its number.
    if ((session.sessionId != 0) && (command != 60))
    {
      //
      // sequence number tracking
      //
      int diff = (int) (rspSeqNr - session.lastRecvSeqNr);
      // diff is lowered by one for numbers below the last, so 0 means the same number again and a
      // number k below the last gives -(k + 1).
      if (rspSeqNr < session.lastRecvSeqNr)
      {
        diff--;
      }
      boolean accepted;
      // Jumps of more than 8 ahead and numbers 8 or more below the last (diff below -8) are
      // dropped.
      if (diff > 8)
      {
        System.out.format("IpmiSession.seqNrTrackingOk: drop msg 0x%x (>8) =>false\n", rspSeqNr);
        accepted = false;
      }
      else if (diff < -8)
      {
        System.out.format("IpmiSession.seqNrTrackingOk: drop msg 0x%x (<-8) => false\n", rspSeqNr);
        accepted = false;
      }
      else if ((diff > 0) && (diff <= 8))
      {
        // A jump of exactly 8 leaves only the old last number, now 8 behind at index 7, marked.
        if (diff == 8)
        {
          session.seqWindow[7] = true;
          for (int i = 0; i < 7; i++)
          {
            session.seqWindow[i] = false;
          }
        }
        else
        {
          // Flags move up by diff, copied from the top down so no source is overwritten before it
          // is read; the slots in between are cleared and the old last number, now diff behind, is
          // marked. Example: last 10, receive 13: indexes 3 to 7 take old 0 to 4, indexes 0 and 1
          // (12 and 11) are cleared, index 2 (10) is set, and last becomes 13.
          for (int i = 0; i < 8 - diff; i++)
          {
            session.seqWindow[7 - i] = session.seqWindow[7 - i - diff];
          }
          if (diff > 1)
          {
            for (int i = 0; i < diff - 1; i++)
            {
              session.seqWindow[i] = false;
            }
          }
          session.seqWindow[diff - 1] = true;
        }
        session.lastRecvSeqNr = rspSeqNr;
        accepted = true;
      }
      else if ((-8 <= diff) && (diff <= 0))
      {
        // seqWindow[k - 1] holds lastRecvSeqNr - k; diff was lowered by one above for an
        // older number, so that number gives back = k + 1. back 0 is the last number again.
        int back = -diff;
        if ((back == 0) || session.seqWindow[back - 2])
        {
          System.out.format("IpmiSession.seqNrTrackingOk: seq_nr %d already received\n", rspSeqNr);
          accepted = false;
        }
        else
        {
          // A first arrival marks its flag, so a repeat is rejected. Example: last 20, receive 17:
          // diff -4, back 4, index 2, which is the flag for 17.
          session.seqWindow[back - 2] = true;
          accepted = true;
        }
      }
      else
      {
        assert false;
        accepted = true;
      }
      if (!accepted)
      {
        // A rejected number dumps the window and returns without matching a request or waking a
        // sender.
        session.dumpSeqWindow();
        return;
      }
    }
    if (!rspMsg.isResponse())
    {
      if (DebugLog.isDebugEnabled(ipmiSessionTrace))
      {
        DebugLog.error("Received response for cmd 0x%x\n", rspMsg.getCommand());
      }
      return;
    }
    // The message length is kept to be stored on the FRU once the request has been found.
    int status = rspMsg.getMsgLength();
    session.lastRecvTime = System.currentTimeMillis();
    if (LorvaDexMainFrame.isIpmiDumpEnabled())
    {
      DebugLog.info(Ipmi.describeMessage(rspMsg, false));
    }
    // Messages with command 52 and length 8 skip matching and processing entirely and wake no
    // sender; every other response must match a queued request or is dropped.
    if ((rspMsg.getCommand() != 52) || (rspMsg.getMsgLength() != 8))
    {
      IpmiMessage reqMsg = session.dequeueReqMsg(rspMsg);
      if (reqMsg == null)
      {
        DebugLog.warning("procReceivedData: cannot find req for rsp to cmd 0x%x\n", rspMsg.getCommand());
        return;
      }
      Fru fru = reqMsg.getFru();
      int completionCode = rspMsg.getCompletionCode();
      if (fru != null)
      {
        // Before any check, the FRU records the completion code, which init and requestFruData
        // read back through getSensorNumberB, and the message length.
        fru.setSensorNumberB(completionCode);
        fru.setSensorNumberA(status);
        fru.getFruId();
      }
      process:
      {
        // Codes 0, 128, 129 and 130 go on to processing. Any other code marks the FRU and the
        // session in error, logs both messages and skips processing, but the sender is still woken
        // below with that code.
        if ((completionCode != 0) && (completionCode != 128) && (completionCode != 129)
          && (completionCode != 130))
        {
          if (DebugLog.isDebugEnabled(ipmiSessionTrace))
          {
            DebugLog.warning("Completion code 0x%02x - message dropped\n", (byte) completionCode);
          }
          TimestampHolder error = new TimestampHolder(completionCode, reqMsg, rspMsg);
          if (fru != null)
          {
            fru.markError(error);
          }
          session.errorFlag = true;
          if (fru != null)
          {
            DebugLog.info("FRU #%03d: Error in message dialog: completion code = 0x%02x [%s]\n",
              fru.getFruId(), completionCode, Ipmi.describeCompletionCode(completionCode));
          }
          DebugLog.info("Timestamp = %s\n", error.getTimestamp().toString());
          DebugLog.info("--- Request ---\n");
          DebugLog.info("%s", reqMsg.dump());
          DebugLog.info("--- Response ---\n");
          DebugLog.info("%s", rspMsg.dump());
        }
        else
        {
          if ((netFn == 7) && (command == 52))
          {
            // A bridged response with a nonzero outer code wakes the sender and returns; given the
            // check above, that code can only be 128, 129 or 130.
            if ((completionCode = rspMsg.getCompletionCode()) != 0)
            {
              if (DebugLog.isDebugEnabled(ipmiSessionTrace))
              {
                DebugLog.warning("[FRU %d] Embedded completion code 0x%02x - message dropped\n",
                  fru != null ? fru.getFruId() : -1, (byte) completionCode);
              }
              wakeWaiter(rspMsg, reqMsg);
              return;
            }
            if (fru != null)
            {
              fru.setSensorNumberB(completionCode);
            }
            // After unwrapping, the accessors read the inner message: its completion code is
            // recorded, its length and checksum are checked, and dispatch below uses the inner
            // netFn and command.
            if (unwrapBridged(rspMsg))
            {
              completionCode = rspMsg.getCompletionCode();
              if (fru != null)
              {
                fru.setSensorNumberB(completionCode);
                if (!IpmiCommandLimits.isAllowed(rspMsg))
                {
                  DebugLog.warning("response message has invalid length - message dropped\n");
                  // A length the limits table rejects stores 16962 on the FRU and skips dispatch.
                  fru.setSensorNumberB(16962);
                  break process;
                }
                if (!rspMsg.isCrcOk())
                {
                  DebugLog.warning("response message is corrupt\n");
                  // A bad checksum stores 0 and dispatch still runs.
                  fru.setSensorNumberB(0);
                }
                else if (rspMsg.getCompletionCode() != 0)
                {
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.warning("Inner completion code 0x%02x - message dropped\n",
                      (byte) rspMsg.getCompletionCode());
                    for (int i = 0; i < 10; i++)
                    {
                      if (i == 6)
                      {
                        DebugLog.info("  > 0x%02d < 0x%02x\n", i, rspMsg.getUnsignedByte(i));
                      }
                      else
                      {
                        DebugLog.info("    0x%02d   0x%02x\n", i, rspMsg.getUnsignedByte(i));
                      }
                    }
                  }
                  TimestampHolder error = new TimestampHolder(completionCode, reqMsg, rspMsg);
                  fru.markError(error);
                  session.errorFlag = true;
                  DebugLog.info(
                    "\nFRU #%03d: Error in bridged message dialog: inner completion code = 0x%02x [%s]\n",
                    fru.getFruId(), completionCode, Ipmi.describeCompletionCode(completionCode));
                  DebugLog.info("Timestamp = %s\n", error.getTimestamp().toString());
                  DebugLog.info("--- Request ---\n");
                  DebugLog.info("%s", reqMsg.dump());
                  DebugLog.info("--- Response ---\n");
                  DebugLog.info("%s", rspMsg.dump());
                  break process;
                }
              }
              netFn = rspMsg.getNetFn();
              command = rspMsg.getCommand();
            }
          }
          // Dispatch is by response netFn, which in IPMI is the request netFn plus one: 1 chassis,
          // 5 sensor/event, 7 application, 11 storage, 45 PICMG, 49 for the requests sent with 48.
          switch (netFn)
          {
            case 1:
              switch (command)
              {
                case 0:
                {
                  byte capabilities = rspMsg.getByte(7);
                  byte fruInfoAddr = rspMsg.getByte(8);
                  byte sdrAddr = rspMsg.getByte(9);
                  byte selAddr = rspMsg.getByte(10);
                  byte smAddr = rspMsg.getByte(11);
                  byte bridgeAddr = rspMsg.getByte(12);
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.info("procGetChassisCapabilities:\n");
                    DebugLog.info("   capabilities flags = 0x02x\n", (int) capabilities);
                    DebugLog.info("   device addresses\n");
                    DebugLog.info("      FRU Info    = 0x%02x\n", (int) fruInfoAddr);
                    DebugLog.info("      SDR\t        = 0x%02x\n", (int) sdrAddr);
                    DebugLog.info("      SEL         = 0x%02x\n", (int) selAddr);
                    DebugLog.info("      SM          = 0x%02x\n", (int) smAddr);
                    DebugLog.info("      bridge      = 0x%02x\n", (int) bridgeAddr);
                  }
                  break;
                }
                default:
                  break;
              }
              break;
            case 5:
              switch (command)
              {
                case 33:
                  if (fru != null)
                  {
                    reqMsg.getUnsignedByte(10);
                    int count = fru.chunkLength;
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info(
                        "rsp GET_DEVICE_SDR [FRU %d] #0x%x: %d bytes to offset %d (src offset = %d)\n",
                        fru.getFruId(), fru.nextSensorRequest, count, fru.chunkOffset, rspMsg.getWordSize() + 9);
                    }
                    if (fru.sdrData == null)
                    {
                      DebugLog.info("FRU %d: sensorPtr == null\n", fru.getFruId());
                      return;
                    }
                    // chunkLength bytes are copied from getWordSize() + 9 into sdrData at
                    // chunkOffset; remainingSize and chunkOffset move by that count, and bytes 7
                    // and 8, low byte first, give the next record id.
                    Toolbox.copyBytes(fru.sdrData, fru.chunkOffset, rspMsg.getBuffer(), rspMsg.getWordSize() + 9,
                      count);
                    fru.remainingSize -= count;
                    fru.chunkOffset += count;
                    fru.nextSensorId = rspMsg.getUnsignedByte(7) | rspMsg.getUnsignedByte(8) << 8;
                  }
                  break;
                case 34:
                  if (fru != null)
                  {
                    // The reservation ID comes from bytes 7 and 8, low byte first.
                    fru.reservationId = rspMsg.getUnsignedByte(7) | rspMsg.getUnsignedByte(8) << 8;
                  }
                  break;
                case 38:
                case 40:
                  break;
                case 39:
                  if (fru != null)
                  {
                    // The threshold and reading responses copy 16 bytes from getWordSize() + 6
                    // into responseBuffer, where the caller reads them after send returns.
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 45:
                  if (fru != null)
                  {
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                default:
                  DebugLog.warning("unsupported response 0x%x/0x%x\n", netFn, command);
                  break;
              }
              break;
            case 7:
              switch (command)
              {
                case 1:
                {
                  Fru deviceFru = reqMsg.getFru();
                  // Byte 7 is the device ID; byte 8 holds the revision in its low nibble and the
                  // SDR flag in bit 7.
                  session.deviceID = rspMsg.getUnsignedByte(7);
                  session.deviceRevision = rspMsg.getUnsignedByte(8) & 0xf;
                  deviceFru.providesSdr = (rspMsg.getUnsignedByte(8) & 0x80) == 128;
                  deviceFru.firmwareRevision.setMajorVersion(rspMsg.getUnsignedByte(9));
                  deviceFru.firmwareRevision.setMinorVersion(Version.decodeBcd(rspMsg.getUnsignedByte(10)));
                  deviceFru.firmwareRevision.setSuffix("");
                  // Bit 7 of byte 9 clear marks the device as operational.
                  deviceFru.deviceFlag = (rspMsg.getUnsignedByte(9) & 0x80) != 128;
                  // The version byte keeps the major number in the low nibble and the minor number
                  // in the high one, so 0x51 reads as 1.5.
                  deviceFru.ipmiVersion = String.format("%d.%d", rspMsg.getUnsignedByte(11) & 0xf,
                    (rspMsg.getUnsignedByte(11) & 0xf0) >> 4);
                  deviceFru.additionalDeviceSupport = rspMsg.getByte(12);
                  // Bytes 13 to 15 form the manufacturer ID and bytes 16 and 17 the product ID,
                  // low byte first: 0x5A 0x31 0x00 gives 0x315A.
                  deviceFru.setHubKeyHigh(rspMsg.getUnsignedByte(13) | rspMsg.getUnsignedByte(14) << 8
                    | rspMsg.getUnsignedByte(15) << 16);
                  deviceFru.setHubKeyLow(rspMsg.getUnsignedByte(16) | rspMsg.getUnsignedByte(17) << 8);
                  deviceFru.detectHubType();
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.info("[GetDeviceID] FRU %d\n", deviceFru.getFruId());
                    DebugLog.info("   deviceID = 0x%x  deviceRevision = 0x%x\n", session.deviceID,
                      session.deviceRevision);
                    if (deviceFru.providesSdr)
                    {
                      DebugLog.info("   provides device SDRs\n");
                    }
                    if (deviceFru.deviceFlag)
                    {
                      DebugLog.info("   device is operational\n");
                    }
                    else
                    {
                      DebugLog.info("   *** device is in update or initialization mode ***\n");
                    }
                    DebugLog.info("   firmware revision %s  IPMI version %s\n", deviceFru.firmwareRevision,
                      deviceFru.ipmiVersion);
                    DebugLog.info("   manufacturer ID 0x%x  product ID 0x%x\n", deviceFru.getHubKeyHigh(),
                      deviceFru.getHubKeyLow());
                    DebugLog.info("   hub? %s\n", deviceFru.getHubTypeName());
                    DebugLog.info("   additional device support flags: 0x%02x\n",
                      deviceFru.additionalDeviceSupport);
                    if ((deviceFru.additionalDeviceSupport & 0x80) != 0)
                    {
                      DebugLog.info(
                        "      [0x80] Chassis Device (device functions as chassis device per ICMB spec.)\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 0x40) != 0)
                    {
                      DebugLog.info("      [0x40] Bridge (device responds to Bridge NetFn commands)\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 0x20) != 0)
                    {
                      DebugLog.info(
                        "      [0x20] IPMB Event Generator (device generates event messages onto the IPMB)\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 0x10) != 0)
                    {
                      DebugLog.info(
                        "      [0x10] IPMB Event Receiver (device accepts event messages from the IPMB)\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 8) != 0)
                    {
                      DebugLog.info("      [0x08] FRU Inventory Device\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 4) != 0)
                    {
                      DebugLog.info("      [0x04] SEL Device\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 2) != 0)
                    {
                      DebugLog.info("      [0x02] SDR Repository Device\n");
                    }
                    if ((deviceFru.additionalDeviceSupport & 1) != 0)
                    {
                      DebugLog.info("      [0x01] Sensor Device\n");
                    }
                    Toolbox.dumpHexPrefix("GetDeviceId Response Buffer", rspMsg.getBuffer(),
                      rspMsg.getWordSize() + rspMsg.getDataUnsigned(9));
                  }
                  // The FRU is marked valid and the table change is recorded only after all fields
                  // have been parsed.
                  deviceFru.deviceIdState = 1;
                  deviceFru.setValid(true);
                  session.frus.recordChange();
                  break;
                }
                case 56:
                  rspMsg.getByte(7);
                  // Response to the first setup request in init: the challenge counter is reset
                  // and state becomes 1.
                  session.challengeCounter = 0;
                  session.state = 1;
                  break;
                case 57:
                  rspMsg.readUInt32(7, false);
                  // The 16 bytes at buffer offset 21 replace password, which init sends next with
                  // command 58; state becomes 2.
                  session.password = Toolbox.readString(rspMsg.getBuffer(), 21, 16);
                  session.state = 2;
                  break;
                case 58:
                  // The session ID comes from offset 8 and the starting sequence number from
                  // offset 12; state 3 is what init returns as success.
                  session.sessionId = rspMsg.readUInt32(8, false);
                  session.seqNr = rspMsg.readUInt32(12, false);
                  session.state = 3;
                  session.setActive(true);
                  break;
                case 59:
                  rspMsg.getByte(7);
                  break;
                case 60:
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.info("Rsp CLOSE_SESSION\n");
                  }
                  // When terminateSession sent the close request, state is already 4 and this call
                  // returns false at once; otherwise it performs the full teardown. sessionClosed
                  // is called in both cases.
                  session.terminateSession(null);
                  LorvaDexMainFrame.sessionClosed(session);
                  break;
                default:
                  DebugLog.warning("unsupported response 0x%x/0x%x\n", netFn, command);
                  break;
              }
              break;
            case 11:
              switch (command)
              {
                case 16:
                {
                  // Area size from bytes 7 and 8, low byte first: 0x00 0x01 gives 256.
                  // requestFruData reads it through getFruDataLength.
                  int length = rspMsg.getUnsignedByte(7) | rspMsg.getUnsignedByte(8) << 8;
                  if (fru != null)
                  {
                    fru.setFruDataLength(length);
                  }
                  break;
                }
                case 17:
                  reqMsg.getUnsignedByte(7);
                  reqMsg.getUnsignedByte(8);
                  reqMsg.getUnsignedByte(9);
                  // A nonzero count byte passes the data on to the FRU; a zero count writes -1
                  // into byte 6 of the response.
                  if (rspMsg.getUnsignedByte(7) > 0)
                  {
                    if (fru != null)
                    {
                      fru.appendPacketData(rspMsg);
                    }
                    break;
                  }
                  rspMsg.setByte(6, (byte) -1);
                  break;
                case 18:
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.info("Rsp WRITE_FRU_DATA\n");
                  }
                  if (fru != null)
                  {
                    // The first two copied bytes are what the write loops read as the status byte
                    // and the count of bytes written.
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 32:
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.info("Rsp GET_SDR_REPOSITORY_INFO\n");
                  }
                  if (fru != null)
                  {
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 34:
                  if (fru != null)
                  {
                    fru.reservationId = rspMsg.getUnsignedByte(7) | rspMsg.getUnsignedByte(8) << 8;
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("rsp RESERVE_SDR_REPOSITORY: sensor reservation ID = 0x%x\n",
                        fru.reservationId);
                    }
                  }
                  break;
                case 35:
                  if (fru != null)
                  {
                    reqMsg.getUnsignedByte(10);
                    int count = fru.chunkLength;
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("rsp GET_SDR #0x%x: %d bytes to offset %d (src offset = %d)\n",
                        fru.nextSensorRequest, count, fru.chunkOffset, rspMsg.getWordSize() + 9);
                    }
                    // GET_SDR copies chunkLength + 2 bytes starting at getWordSize() + 7, two
                    // bytes more than the record chunk.
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 7,
                      count + 2);
                  }
                  break;
                case 64:
                  // Byte 9 becomes the high half and byte 8 the low half of eventBits.
                  session.eventBits = rspMsg.getUnsignedByte(9) << 8 | rspMsg.getUnsignedByte(8);
                  rspMsg.getUnsignedByte(20);
                  break;
                case 67:
                  // The 16 bytes go into the shared sensorBuffer, so a later command 67 response
                  // overwrites them.
                  Toolbox.copyBytes(session.sensorBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 9, 16);
                  rspMsg.getUnsignedByte(8);
                  rspMsg.getUnsignedByte(7);
                  break;
                case 70:
                  if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                  {
                    DebugLog.info("Rsp DELETE_SEL_ENTRY\n");
                  }
                  break;
                default:
                  DebugLog.warning("unsupported response 0x%x/0x%x\n", netFn, command);
                  break;
              }
              break;
            case 45:
              switch (command)
              {
                // The PICMG responses all copy 16 bytes from getWordSize() + 6 into responseBuffer
                // for the caller.
                case 20:
                case 21:
                case 22:
                  if (fru != null)
                  {
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 46:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_GET_TARGET_UPGRADE_CAPABILITIES\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 47:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_GET_COMPONENT_PROPERTIES\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 48:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_ABORT_FIRMWARE_UPGRADE\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 49:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_INITIATE_UPGRADE_ACTION\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 50:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_UPLOAD_FIRMWARE_BLOCK\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 51:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_FINISH_FIRMWARE_UPLOAD\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 52:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_GET_UPGRADE_STATUS\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 53:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_ACTIVATE_FIRMWARE\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 54:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_QUERY_SELF_TEST_RESULTS\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 55:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPOMI_CMD_QUERY_ROLLBACK_STATUS\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                case 56:
                  if (fru != null)
                  {
                    if (DebugLog.isDebugEnabled(ipmiSessionTrace))
                    {
                      DebugLog.info("response: IPMI_CMD_INITIATE_MANUAL_ROLLBACK\n");
                    }
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                default:
                  break;
              }
              break;
            case 49:
              switch (command)
              {
                case 1:
                  if (fru != null)
                  {
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                    // Only the first three copied bytes are dumped for a register read, two for a
                    // register write.
                    Toolbox.dumpHexPrefix("READ_REG response", fru.responseBuffer, 3);
                  }
                  break;
                case 2:
                  if (fru != null)
                  {
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                    Toolbox.dumpHexPrefix("WRITE_REG response", fru.responseBuffer, 2);
                  }
                  break;
                case 13:
                  if (fru != null)
                  {
                    Toolbox.copyBytes(fru.responseBuffer, 0, rspMsg.getBuffer(), rspMsg.getWordSize() + 6, 16);
                  }
                  break;
                default:
                  DebugLog.warning("unsupported response 0x%x/0x%x\n", netFn, command);
                  break;
              }
              break;
            default:
              DebugLog.warning("response netfn 0x%x unsupported\n", netFn);
              break;
          }
          // When the response carries the sequence number that send stored in spareC, the FRU's
          // completionCode moves from 2 to 3 and the code is stored once more.
          if ((fru != null) && (rspMsg.getSeqNr() == fru.spareC))
          {
            fru.completionCode = 3;
            fru.setSensorNumberB(completionCode);
          }
        }
      }
      // Every path that reaches this point, rejected codes included, wakes the sender with the
      // response's completion code; after unwrapping that is the inner code.
      wakeWaiter(rspMsg, reqMsg);
    }
  }
}
