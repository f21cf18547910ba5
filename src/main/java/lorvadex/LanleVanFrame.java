/*
 * Shows a scrollable backplane connection view of a carrier in a window, with a toolbar for manual
 * refresh, automatic update delay, zoom and line style. The constructor builds the controls,
 * creates the viewer with buildViewer and restores saved choices with loadSettings. It then reads
 * FRU 0xfd to set up the data collector, attaches FRU link resources to the viewer and starts a
 * non-repeating update timer. Each timer tick or refresh click runs updateView, and
 * UpdateTimerListener restarts the timer afterwards, so the selected delay is the gap between
 * updates. hotswapUpdate only raises a flag that the next updateView turns into a full rescan, and
 * the listener classes write settings only once initialized is set.
 */
package lorvadex;

import app.log.DebugLog;
import lanlevan.AmcView;
import lanlevan.ArcConnection;
import lanlevan.BackplaneState;
import lanlevan.BpvColor;
import lanlevan.BpvConnViewer;
import lanlevan.BpvDataCollector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/*
 * Backplane Viewer GUI class.
 */

public final class LanleVanFrame extends JFrame
{
  //---------------------------------------------------------------------------
  // constants & statics
  //---------------------------------------------------------------------------

  static final int logCategory = DebugLog.indexOfModule("BPV");

  //---------------------------------------------------------------------------
  // member vars
  //---------------------------------------------------------------------------

  private final IpmiSession ipmiSession;
  private final MtcaCarrier system;
  private final ConfigurationDB configDb;

  /**
   * Created only when FRU 0xfd reads as valid; stays null otherwise, and updateView then skips it
   * after a hotswap.
   */
  private BpvDataCollector backplaneModel;
  /**
   * Package-visible so the listeners can repaint it and change its zoom; buildViewer creates it,
   * and every use checks it for null first.
   */
  BpvConnViewer viewer;

  /**
   * Built in buildViewer from the carrier's AMC and MCH data and handed to the viewer both at
   * construction and through setModel.
   */
  private BackplaneState viewModel;

  /** periodical update timer */
  Timer updateTimer = null;
  /** periodical update timer event handler */
  private UpdateTimerListener updateHandler = null;
  /** flag that records loading the form's controls is completed (all init is done) -- settings can be saved then */
  boolean initialized = false;

  /**
   * Set by hotswapUpdate and consumed by the next updateView, so the FRU rescan runs on the next
   * view refresh instead of at notification time.
   */
  private boolean hotswapPending = false;

  private final ImageIcon[] refreshIcons = new ImageIcon[2];
  JButton refreshButton;
  JComboBox lineTypeBox;
  JComboBox linkActivityBox;
  JComboBox updateDelayBox;
  JComboBox zoomBox;
  private JLabel zoomLabel;
  private JLabel lineTypeLabel;
  private JLabel linkActivityLabel;
  private JScrollPane scrollPane;
  private JToolBar toolBar;

  public LanleVanFrame(IpmiSession ipmiSession, MtcaCarrier system, ConfigurationDB configDb)
  {
    this.ipmiSession = ipmiSession;
    this.system = system;
    this.configDb = configDb;

    toolBar = new JToolBar();
    refreshButton = new JButton();
    updateDelayBox = new JComboBox();
    zoomLabel = new JLabel();
    zoomBox = new JComboBox();
    lineTypeLabel = new JLabel();
    lineTypeBox = new JComboBox();
    linkActivityLabel = new JLabel();
    linkActivityBox = new JComboBox();
    scrollPane = new JScrollPane();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Backplane Viewer");
    addWindowListener(new WindowCloseListener(this));

    toolBar.setRollover(true);
    refreshButton.setIcon(new ImageIcon(getClass().getResource("/icons/refresh_blue.png")));
    refreshButton.setToolTipText("Update view");
    refreshButton.setBorderPainted(false);
    refreshButton.setFocusable(false);
    refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
    refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    refreshButton.addActionListener(new RefreshButtonListener(this));
    toolBar.add(refreshButton);

    // Index 0 must stay "Manual". Every other entry must read "<number> sec" in ascending order,
    // because updateTimerDelay and saveSettings parse the leading number as seconds and
    // loadSettings stops at the first entry not below the stored delay.
    updateDelayBox.setModel(new DefaultComboBoxModel(new String[] { "Manual", "1 sec", "2 sec", "3 sec", "5 sec", "10 sec", "30 sec", "60 sec" }));
    updateDelayBox.addActionListener(new UpdateDelayListener(this));
    toolBar.add(updateDelayBox);

    zoomLabel.setHorizontalAlignment(SwingConstants.CENTER);
    zoomLabel.setText("  Zoom: ");
    zoomLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    toolBar.add(zoomLabel);

    // Entries must read "<number> %" in ascending order: ZoomListener drops the last two
    // characters to get the percent, and loadSettings scans upward. Index 5 is "100 %", set before
    // the listener is attached so no zoom event fires here.
    zoomBox.setModel(new DefaultComboBoxModel(new String[] { "5 %", "10 %", "25 %", "50 %", "75 %", "100 %", "150 %", "200 %", "300 %", "400 %" }));
    zoomBox.setSelectedIndex(5);
    zoomBox.addActionListener(new ZoomListener(this));
    toolBar.add(zoomBox);

    lineTypeLabel.setText("  Linetype: ");
    toolBar.add(lineTypeLabel);

    // The selected index is passed unchanged to ArcConnection.setDrawStyle and stored as LINETYPE,
    // so reordering these entries changes both the drawing and the meaning of saved values.
    lineTypeBox.setModel(new DefaultComboBoxModel(new String[] { "Only activated links", "Resource type colors, half/half", "Resource type colors, two stripes" }));
    lineTypeBox.addActionListener(new LineTypeListener(this));
    toolBar.add(lineTypeBox);

    linkActivityLabel.setText("  Link Act. Indication: ");
    toolBar.add(linkActivityLabel);

    // LinkActivityListener maps index 0 to anim type 2 and index 1 to anim type 1.
    linkActivityBox.setModel(new DefaultComboBoxModel(new String[] { "Swaying Dots", "Moving Bullets" }));
    linkActivityBox.addActionListener(new LinkActivityListener(this));
    toolBar.add(linkActivityBox);

    getContentPane().add(toolBar, BorderLayout.NORTH);

    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    getContentPane().add(scrollPane, BorderLayout.CENTER);

    setSize(new java.awt.Dimension(786, 467));
    setLocationRelativeTo(null);

    refreshIcons[0] = new ImageIcon(getClass().getResource("/icons/refresh_blue.png"));
    refreshIcons[1] = new ImageIcon(getClass().getResource("/icons/refresh_blue_rotated.png"));
    refreshButton.setVisible(true);
    
    buildViewer();
    // Runs once the viewer exists, so the zoom it selects is applied, and before the listeners can
    // save anything, because initialized is still false; the selections it makes fire the
    // listeners without writing settings back.
    loadSettings();
    if (null != viewer)
    {
      if (DebugLog.isDebugEnabled(logCategory))
        DebugLog.info("LorvaDexLanleVanFrame.setupBackplaneConnections()\n");
      // Only a valid FRU 0xfd creates backplaneModel. Its raw bytes and the viewer go to a
      // BpvDataCollector, whose update() runs before link resources are attached, because
      // updateAmcConnectivityResources walks the viewer's nodes and connections.
      Fru fru = ipmiSession.getFru(0xfd);
      if (fru.isValid())
      {
        byte[] fruData = fru.getFruData();
        backplaneModel = new BpvDataCollector(viewer, fruData);
        backplaneModel.update();
        updateAmcConnectivityResources();
      }
      if (DebugLog.isDebugEnabled(logCategory))
        DebugLog.info("LorvaDexLanleVanFrame.setupBackplaneConnections()\n");
      // loadSettings ran while updateTimer was still null, so its delay selection reached
      // updateTimerDelay and returned early; the updateTimerDelay call below applies it. The 1000
      // ms given here is overwritten whenever an automatic delay is chosen, and setRepeats(false)
      // means the next wait begins only when UpdateTimerListener restarts the timer after an
      // update.
      updateHandler = new UpdateTimerListener(this);
      updateTimer = new Timer(1000, updateHandler);
      updateTimer.setRepeats(false);
      // launch update timer
      updateTimerDelay();
    }
    // The link-activity controls stay hidden, so the animation type comes from the next line.
    linkActivityLabel.setVisible(false);
    linkActivityBox.setVisible(false);

    // Type 2 matches linkActivityBox's default index 0. That box's listener is never fired during
    // construction, so this call sets the initial type.
    ArcConnection.setAnimType(2);
    // From here on, any toolbar change also writes the settings through saveSettings.
    initialized = true;
  } // LanleVanFrame()

  //---------------------------------------------------------------------------
  // event handling
  //---------------------------------------------------------------------------

  /** Updates the view; called by the update timer and the refresh button. */
  final void updateView()
  {
    if (null != viewer)
    {
      // A pending hotswap clears the flag, clears the viewer's link types, reruns the collector if
      // one exists and rescans the FRUs. All of this happens before connection statuses are
      // refreshed, so the repaint below already shows the rescanned resources.
      if (hotswapPending)
      {
        DebugLog.info("doUpdateView(): found hotswap update request\n");
        hotswapPending = false;
        viewer.clearLinkTypes();
        if (null != backplaneModel)
          backplaneModel.update();
        updateAmcConnectivityResources();
      }
      // Statuses are refreshed on every call, hotswap or not; invalidate and repaint then redraw
      // the viewer.
      viewer.updateConnectionStatuses();
      viewer.invalidate();
      viewer.repaint();
    }
  } // updateView()

  final void updateTimerDelay()
  {
    // updateTimer is null while the constructor is still running and after the window closes, so
    // delay changes at those times start nothing.
    if (null == updateTimer)
      return;

    // Stopping first drops any pending firing that was scheduled with the old delay before the new
    // one is applied.
    updateTimer.stop();
    // Index 0 ("Manual") leaves the timer stopped and enables the refresh button; any automatic
    // delay disables the button.
    if (0 != updateDelayBox.getSelectedIndex())
    {
      refreshButton.setEnabled(false);
      String timer_item = updateDelayBox.getSelectedItem().toString();
      String[] delay_tokens = timer_item.split(" ");
      // For example, "5 sec" splits into ["5", "sec"], giving 5000 ms. Only the initial delay is
      // set, because the timer fires once per start.
      int delay_sec = Integer.valueOf(delay_tokens[0]) * 1000;
      updateTimer.setInitialDelay(delay_sec);
      if (DebugLog.isDebugEnabled(logCategory))
        DebugLog.info("set timer delay to %d ms\n", updateTimer.getInitialDelay());
      updateTimer.start();
    }
    else
      refreshButton.setEnabled(true);
  } // updateTimerDelay()

  /**
   * Gathers the site numbers of the slots with site type 7 (AMC) and sorts them ascending, so
   * sites 3, 1, 2 give [1, 2, 3]. Null slots are skipped, and it returns null when no AMC site is
   * found.
   */
  private static int[] collectAmcSlots(MtcaCarrier carrier)
  {
    int[] amcSlots = null;
    // Scratch buffer sized for up to 20 AMC sites; only the first amc_count entries are copied
    // into the result.
    int[] amcSlotCount = new int[20];
    int amc_count = 0;
    for(Object slot : carrier.slots)
    {
      SlotInfo slotInfo = (SlotInfo) slot;
      if (null != slotInfo)
        if (7 == slotInfo.getSiteType()) // AMC site
          amcSlotCount[amc_count++] = slotInfo.getSiteNumber();
    }
    if (amc_count > 0)
    {
      amcSlots = new int[amc_count];
      System.arraycopy(amcSlotCount, 0, amcSlots, 0, amc_count);
      java.util.Arrays.sort(amcSlots);
    }

    return amcSlots;
  } // collectAmcSlots()

  private void buildViewer()
  {
    // The viewer and scroll pane both start at a fixed 2000x1500 with zoom 1.0; ZoomListener
    // rescales from there.
    Dimension bpDim = new Dimension(2000,1500);

    // The model gets the sorted AMC site numbers plus the carrier's AMC and MCH counts through the
    // setters below.
    viewModel = new BackplaneState(0, null, 0, BpvColor.VALUES);
    viewModel.setPorts(collectAmcSlots(this.system));
    viewModel.setSlot(this.system.getAmcCount());
    viewModel.setLinkType(this.system.getMchCount());
		
    // load color data...
    for(int i = 0; i < BackplaneState.getColorCount(); ++i)
    {
      // Each color is read as hex from the BPV section under its key, falling back to the built-in
      // RGB. It is stored in the static table before the viewer exists, so the first paint already
      // uses configured colors.
      int rgb_int = configDb.getHexInt("BPV", BackplaneState.getColorKey(i), BackplaneState.getColorRgb(i));
      BackplaneState.setColorValue(i, rgb_int);
    }
    LinkTypeColors.loadLinkTypeColors(configDb);

    viewer = new BpvConnViewer(ipmiSession, viewModel);
    viewer.setSize(bpDim);
    viewer.setPreferredSize(bpDim);
    viewer.setZoom(1.0);
    viewer.initialize();
    viewer.setModel(viewModel);
    scrollPane.setSize(bpDim);
    scrollPane.setPreferredSize(bpDim);
    scrollPane.setViewportView(viewer);
    viewer.setVisible(true);
  } // buildViewer

  /**
   * Only raises hotswapPending. With the update delay set to "Manual", the rescan waits until the
   * refresh button is pressed.
   */
  public final void hotswapUpdate()
  {
    if (DebugLog.isDebugEnabled(logCategory))
      DebugLog.info("hotswapUpdate()\n");
    hotswapPending = true;
    if (DebugLog.isDebugEnabled(logCategory))
      DebugLog.info("hotswapUpdate(): - done -\n");
  }

  /**
   * Attaches the AMC connection resources read from the FRUs to the viewer's AMC nodes and connections.
   */
  private void updateAmcConnectivityResources()
  {
    if (DebugLog.isDebugEnabled(logCategory))
      DebugLog.info("LorvaDexLanleVanFrame.updateAmcConnectivityResources()\n");
    // Scans FRU ids 3 through 0x1e (30) inclusive and dispatches each valid one on its site type.
    for (int saFru = 3; saFru <= 0x1e; saFru++)
    {
      if (DebugLog.isDebugEnabled(logCategory))
        DebugLog.info("updateAmcConnectivityResources(%d)\n", saFru);
      Fru fru = ipmiSession.getFru(saFru);
      if (null == fru || !fru.isValid())
      {
        // A missing or invalid FRU in 5..0x10 disconnects AMC slot id-4, so FRU 7 clears slot 3
        // and the range covers slots 1..12. Other absent ids are simply skipped.
        if (saFru >= 0x05 && saFru <= 0x10)
        {
          int slotIndex = saFru - 4;
          viewer.disconnectAmc(slotIndex);
        }
        continue;
      }

      switch(fru.siteType)
      {
        case 7: // AMC
        {
          if (DebugLog.isDebugEnabled(logCategory))
            DebugLog.info("updateAmcConnectivityResources: SITETYPE_AMC\n");
          // Each port in AmcView's port range gets link info only where the FRU describes a
          // connection for that port, and ports without one keep their previous info.
          AmcView nodAmc = viewer.findAmcNode(fru.siteNumber);
          if (null != nodAmc)
          {
            // update AMC link resources
            for(int portNum = AmcView.firstPortIndex(); portNum <= AmcView.lastPortIndex(); ++portNum)
            {
              AmcP2pConnection rmiLink = fru.findAmcConnection(portNum);
              if (null != rmiLink)
                nodAmc.setPortLinkInfo(portNum, rmiLink);
            }
          }
          // attach AMC connection resources (if any) to viewer connections
          for(int ci = 0; ci < viewer.getConnectionCount(); ++ci)
          {
            ArcConnection arc = viewer.getConnection(ci);
            // Connections flagged 1 or 2 are matched by their source end first. Only when the
            // source is not on this AMC is the target end checked, so a connection with both ends
            // on the same AMC receives only a source link.
            if (arc.getFlags() == 1)
            {
              if (ArcConnection.getAmcNumber(arc.getSourceType()) == fru.siteNumber)
              {
                AmcP2pConnection rmiLink = fru.findAmcConnection(arc.getSourcePort());
                if (null != rmiLink)
                {
                  if (DebugLog.isDebugEnabled(logCategory))
                    DebugLog.info("updateAmcConnectivityResources: attach source connection to %s\n", arc.describe(false));
                  arc.setSourceLink(rmiLink);
                }
              }
              else
              {
                if (ArcConnection.getAmcNumber(arc.getTargetType()) == fru.siteNumber)
                {
                  AmcP2pConnection rmiLink = fru.findAmcConnection(arc.getTargetPort());
                  if (null != rmiLink)
                  {
                    if (DebugLog.isDebugEnabled(logCategory))
                      DebugLog.info("updateAmcConnectivityResources: attach target connection to %s\n", arc.describe(false));
                    arc.setTargetLink(rmiLink);
                  }
                }
              }
            }
            else
              if (arc.getFlags() == 2)
              {
                if (ArcConnection.getAmcNumber(arc.getSourceType()) == fru.siteNumber)
                {
                  AmcP2pConnection rmiLink = fru.findAmcConnection(arc.getSourcePort());
                  if (null != rmiLink)
                  {
                    if (DebugLog.isDebugEnabled(logCategory))
                      DebugLog.info("updateAmcConnectivityResources: attach source connection to %s\n", arc.describe(false));
                    arc.setSourceLink(rmiLink);
                  }
                }
                else
                  if (ArcConnection.getAmcNumber(arc.getTargetType()) == fru.siteNumber)
                  {
                    AmcP2pConnection rmiLink = fru.findAmcConnection(arc.getTargetPort());
                    if (null != rmiLink)
                    {
                      if (DebugLog.isDebugEnabled(logCategory))
                        DebugLog.info("updateAmcConnectivityResources: attach target connection to %s\n", arc.describe(false));
                      arc.setTargetLink(rmiLink);
                    }
                  }
              }
          }
          break;
        }
        case 10: // MCH
        {
          if (DebugLog.isDebugEnabled(logCategory))
            DebugLog.info("updateAmcConnectivityResources: SITETYPE_MCH\n");
          // attach MCH connection resources (if any) to viewer connections
          for(int ci = 0; ci < viewer.getConnectionCount(); ++ci)
          {
            ArcConnection arc = viewer.getConnection(ci);
            // MCH FRUs serve only connections flagged 2, matched through getMchNumber with the
            // same source-first rule.
            if (arc.getFlags() == 2)
            {
              int srcMch = ArcConnection.getMchNumber(arc.getSourceType());
              if (srcMch == fru.siteNumber)
              {
                AmcP2pConnection rmiLink = fru.findAmcConnection(arc.getSourcePort());
                if (null != rmiLink)
                {
                  if (DebugLog.isDebugEnabled(logCategory))
                    DebugLog.info("updateAmcConnectivityResources: attach source connection to %s\n", arc.describe(false));
                  arc.setSourceLink(rmiLink);
                }
              }
              else
              {
                int tgtMch = ArcConnection.getMchNumber(arc.getTargetType());
                if (tgtMch == fru.siteNumber)
                {
                  AmcP2pConnection rmiLink = fru.findAmcConnection(arc.getTargetPort());
                  if (null != rmiLink)
                  {
                    if (DebugLog.isDebugEnabled(logCategory))
                      DebugLog.info("updateAmcConnectivityResources: attach target connection to %s\n", arc.describe(false));
                    arc.setTargetLink(rmiLink);
                  }
                }
              }
            }
          }
          break;
        }
        // CU, PU and any other site types are logged as warnings and left untouched.
        case 4: // CU
          DebugLog.warning("updateAmcConnectivityResources: FRU %d is a CU -- not yet supported!\n", fru.getFruId());
          break;
        case 11: // PU
          DebugLog.warning("updateAmcConnectivityResources: FRU %d is a PU -- not yet supported!\n", fru.getFruId());
          break;
        default:
          DebugLog.warning("updateAmcConnectivityResources: FRU %d is of unsupported type 0x%x!\n", fru.getFruId(), fru.siteType);
      } // switch site type...
    }
    if (DebugLog.isDebugEnabled(logCategory))
      DebugLog.info("LorvaDexLanleVanFrame.updateAmcConnectivityResources() -done-\n");
  } // updateAmcConnectivityResources()

  final boolean saveSettings()
  {
    // Returns false when the delay or line-type write fails; the zoom write's result does not
    // affect it.
    boolean bOK = true;

    int delay_sec = -1;
    // "10 sec" stores 10. "Manual" leaves delay_sec at -1, which the next check turns into 0, the
    // value loadSettings reads back as Manual.
    if (0 != updateDelayBox.getSelectedIndex())
    {
      String timer_item = updateDelayBox.getSelectedItem().toString();
      String[] delay_tokens = timer_item.split(" ");
      if (null != delay_tokens)
        if (delay_tokens.length > 0)
          delay_sec = Integer.valueOf(delay_tokens[0]);
    }
    if (delay_sec < 0)
      delay_sec = 0;  // manually
    if (!configDb.setInt("BPV", "UPDATE_DELAY_IN_SECONDS", delay_sec))
      bOK = false;

    int zoom_in_percent = -1;
      
    {
      // "150 %" stores 150; 100 is used only when no number was parsed.
      String zoom_item = zoomBox.getSelectedItem().toString();
      String[] zoom_tokens = zoom_item.split(" ");
      if (null != zoom_tokens)
        if (zoom_tokens.length > 0)
          zoom_in_percent = Integer.valueOf(zoom_tokens[0]);
    }
    if (zoom_in_percent < 0)
      zoom_in_percent = 100;  // default
    configDb.setInt("BPV", "ZOOM_IN_PERCENT", zoom_in_percent);
    
    // The line type is stored as the raw combo index. The link-activity choice is not stored at
    // all.
    if (!configDb.setInt("BPV", "LINETYPE", lineTypeBox.getSelectedIndex()))
      bOK = false;

    return bOK;
  } // saveSettings()

  private boolean loadSettings()
  {
    // Each saved value is mapped back to a combo index, rounding up to the next listed entry. The
    // return value is always false.
    int delay_in_sec = configDb.getInt("BPV", "UPDATE_DELAY_IN_SECONDS", 0);
    // index 0 is "Manual"; advance to the first entry not below the stored delay
    int selIndex = 1;
    int selVal = 0;
    // The loop stops once an entry reaches the stored delay. For a stored 4 it reads 1, 2, 3 and
    // then 5 and ends at index 5, which the decrement turns into 4 ("5 sec"). A stored 0 never
    // enters the loop, so the index falls to 0 ("Manual"), and a value above 60 ends on "60 sec".
    for (; selIndex < updateDelayBox.getItemCount() && selVal < delay_in_sec; ++selIndex)
    {
      String timer_item = updateDelayBox.getItemAt(selIndex).toString();
      String[] timer_tokens = timer_item.split(" ");
      if (null != timer_tokens)
        if (timer_tokens.length > 0)
          selVal = Integer.valueOf(timer_tokens[0]);
    }
    // Undoes the loop's final increment so selIndex points at the entry that ended the loop.
    --selIndex;
    updateDelayBox.setSelectedIndex(selIndex);

    int zoom_in_percent = configDb.getInt("BPV", "ZOOM_IN_PERCENT", 100);
    selIndex = 0;
    int nearestIndex = 0;
    selVal = 0;
    // A stored 100 ends the loop after "100 %" at index 6, and the decrement gives 5. A stored 120
    // lands on "150 %".
    for (; selIndex < zoomBox.getItemCount() && selVal < zoom_in_percent; ++selIndex)
    {
      String zoom_item = zoomBox.getItemAt(selIndex).toString();
      String[] zoom_tokens = zoom_item.split(" ");
      if (null != zoom_tokens)
        if (zoom_tokens.length > 0)
        {
          selVal = Integer.valueOf(zoom_tokens[0]);
          if (selVal == 100)
            nearestIndex = selIndex;
          if (DebugLog.isDebugEnabled(logCategory))
            DebugLog.info("selVal = %d\n", selVal);
        }
    }
    // Only a stored value of 0 or less skips the loop and reaches -1 here. nearestIndex is then
    // still 0, so "5 %" is selected.
    if (--selIndex == -1)
    	selIndex = nearestIndex;
    zoomBox.setSelectedIndex(selIndex);
    
    // Defaults to 1, and any stored index past the last entry also falls back to 1.
    int selLineType = configDb.getInt("BPV", "LINETYPE", 1);
    if (selLineType >= lineTypeBox.getItemCount())
    	selLineType = 1; // resource type colors, half/half
    lineTypeBox.setSelectedIndex(selLineType);
    return false;
  }
}
