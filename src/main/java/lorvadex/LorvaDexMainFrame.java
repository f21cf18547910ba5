package lorvadex;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import app.log.DebugLog;
import productmapper.ProductMapper;

/**
 * Main window of LorvaDex; one shared instance. The IPMI core, the event poll thread and the
 * displayers reach it through its static members, often from worker threads, so every Swing
 * change goes through invokeLater.
 */
public class LorvaDexMainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	// --- start/session ---

	private static LorvaDexMainFrame mainFrame = null;
	private static ConfigurationDB config = null;
	private static IpmiSession session = null;
	private static String address = null;
	/** Rules of lorvadex.mapper, loaded after connecting; applied to each inserted or updated FRU. */
	private static ProductMapper mapper = null;

	private static final EventDispatcher dispatcher = new EventDispatcher();
	private static final SelEventDB eventDb = new SelEventDB();

	/** Result of the license check; only a valid license sets it. */
	private static boolean licensed = false;
	private static boolean ipmiDumpEnabled = false;

	private static InventoryPanel inventoryPanel = null;
	private static DisplayerPanel currentDisplayer = null;
	private static MtcaCarrier carrier = null;

	/** FRUs the discovery has inserted, in insertion order. */
	private static final ArrayList<Fru> discoveredFrus = new ArrayList<>();

	/** Feature options (FE, BPV, HPM, SCAN, DUMP, EL); all off until a license enables them. */
	private final ApplicationOptions options = new ApplicationOptions();
	private Fru selectedFru = null;
	private SdrSensor selectedSensor = null;

	private final JLabel statusLabel = new JLabel(" ");

	public LorvaDexMainFrame() {
		// Set first, since the static members and the listeners built below reach the window
		// through mainFrame.
		mainFrame = this;
		setTitle("LorvaDex");
		setName("LorvaDexMainFrame");
		// Closing the window does nothing by itself; the close goes through exitActionPerformed,
		// which saves and ends the process.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		setSize(1024, 768);
		// Created before initWindowPanels, which puts it into the Inventory tab.
		inventoryPanel = new InventoryPanel();
		initWindowPanels();
		initComponents();
	}

	/**
	 * Creates the window's panels, menus and listeners.
	 */
	private void initComponents() {
		initMenus();
	}

	public static LorvaDexMainFrame getMainFrame() {
		return mainFrame;
	}

	public static ConfigurationDB getConfiguration() {
		return config;
	}

	public static IpmiSession getSession() {
		return session;
	}

	public static boolean isLicensed() {
		return licensed;
	}

	public final boolean isFeatureEnabled(String name) {
		return options.isOptionEnabled(name);
	}

	public static boolean isIpmiDumpEnabled() {
		return ipmiDumpEnabled;
	}

	public static void setStaticStatus(final String text) {
		// Empty text is not logged; the label gets a blank instead so it keeps its height.
		if (text != null && !text.isEmpty()) {
			DebugLog.info("status: %s\n", text);
		}
		// Copied so the queued runnable updates the window that was current at the call.
		final LorvaDexMainFrame f = mainFrame;
		if (f == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				f.statusLabel.setText((text == null || text.isEmpty()) ? " " : text);
			}
		});
	}

	/**
	 * Opens the connect dialog and, for an accepted address, the session and the discovery.
	 * Runs on a worker thread after the dialog has closed.
	 */
	public final void connect() {
		final String[] addr = new String[1];
		try {
			// invokeAndWait throws an Error on the event thread, so connect must be called from
			// another thread, as main and the Connect thread do.
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					addr[0] = new LorvaDexConnectDialog(LorvaDexMainFrame.this, config).showAndSelect();
				}
			});
		} catch (Exception e) {
			DebugLog.error("connect dialog: %s\n", e.toString());
			return;
		}
		// null means the dialog was closed without an address.
		if (addr[0] == null) {
			setStaticStatus("Not connected.");
			return;
		}
		openSession(addr[0].trim());
	}

	/**
	 * Opens the IPMI session to the MCH at the address and starts the discovery.
	 */
	public static boolean openSession(String addr) {
		// The address is kept even if opening fails, so Rescan (enabled while an address is set)
		// can retry it.
		address = addr;
		setStaticStatus("Connecting to " + addr + " ...");
		IpmiSession s = new IpmiSession(config);
		if (!s.init(addr) || s.getState() != 3) {
			DebugLog.error("LorvaDexMainFrame: cannot open a session to %s\n", addr);
			setStaticStatus("Cannot connect to " + addr + ".");
			// The half-opened session is closed even when init failed.
			s.terminateSession(null);
			return false;
		}
		// the carrier manager's IPMB address (FRU 1) is the second bridging level
		s.setChannelNo(s.getFru(1).i2cAddress);
		// The channel is set before the session is published, so nothing using getSession sees it
		// without the bridging level.
		session = s;
		// The menus follow the new session; updateMenuState must run on the event thread.
		onEdt(() -> { if (mainFrame != null) mainFrame.updateMenuState(); });
		DebugLog.info("LorvaDexMainFrame: session 0x%08x open to %s\n", s.getSessionId() & 0xFFFFFFFFL, addr);
		ProductMapper pm = new ProductMapper(s);
		pm.processMapperFile("lorvadex.mapper");
		mapper = pm;
		setStaticStatus("Connected to " + addr + ".");

		// Device ID and FRU 253's data are requested before the scan starts; setupCarrier reads
		// FRU 253's records when the first FRU is shown.
		sendMcmcDeviceId(s);
		s.sendFruDataReq(s.getFru253(), new IpmiMessage());

		// Defaults to Y; with anything else no scan runs and no FRU is inserted, so the tree and
		// carrier view stay empty.
		if (config.getString("Ipmi", "DISCOVER_RESOURCES", "Y").equals("Y")) {
			s.startCarrierScan();
		}
		return true;
	}

	/**
	 * Closes the session and clears the view.
	 */
	public static void disconnect() {
		IpmiSession s = session;
		// The field is cleared before Close Session goes out, so the MCH's reply reaches
		// sessionClosed with s != session and is ignored.
		session = null;
		if (s != null) {
			s.terminateSession(null);
		}
		synchronized (discoveredFrus) {
			discoveredFrus.clear();
		}
		clearView();
	}

	public static void sendMcmcDeviceId(IpmiSession s) {
		s.requestDeviceId(s.getFru253(), new IpmiMessage());
	}

	/**
	 * The MCH closed the session; the reply to the program's own Close Session (disconnect,
	 * rescan) or to another tool's session changes nothing here.
	 */
	public static void sessionClosed(IpmiSession s) {
		// Only the current session counts: a late reply to a session this program already dropped
		// must not clear the view of a newer one.
		if (s != session) {
			return;
		}
		session = null;
		synchronized (discoveredFrus) {
			discoveredFrus.clear();
		}
		clearView();
		setStaticStatus("Session closed by the MCH.");
	}

	/**
	 * Called after 60 s without any response: opens the session again to the same address and
	 * restarts the scan.
	 */
	public static void startDiscovery() {
		// Read before disconnect; disconnect leaves the address set, so the same MCH is opened
		// again.
		final String addr = address;
		if (addr == null) {
			return;
		}
		// A separate thread, because the caller may be the event thread (Rescan) and disconnect
		// and openSession block on the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				disconnect();
				clearView();
				openSession(addr);
			}
		}, "Rediscovery").start();
	}

	/**
	 * Exit: closes the session, saves the settings and ends the process.
	 */
	public final void exitApplication() {
		// Layout is saved while the window is still up, then the session is closed and the
		// settings written before the log closes and the process ends.
		WindowLayout.saveLayout(this);
		disconnect();
		if (config != null) {
			config.flush();
		}
		DebugLog.closeLog();
		System.exit(0);
	}

	public static void addDataListener(EventHandler handler) {
		dispatcher.addListener(handler);
	}

	public static void removeDataListener(EventHandler handler) {
		dispatcher.removeListener(handler);
	}

	private static void fireFruEvent(int state, Fru fru) {
		ProductMapper pm = mapper;
		// The mapper rules are applied before the listeners hear of the FRU, and only for insert
		// or update (state 1), never for removal (state 2).
		if (state == 1 && pm != null && pm.isArmed()) {
			pm.applyAll();
		}
		// The event index is the FRU id.
		EventState ev = new EventState();
		ev.setState(state);
		ev.setIndex(fru.getFruId());
		dispatcher.fireEvent(ev);
	}

	public static void logEvent(SelEvent event) {
		eventDb.add(event);
	}

	public static SelEventDB getEventDB() {
		return eventDb;
	}

	// --- tree and displayers ---

	private static ResourceTree resourceTree = null;
	private static FruDisplayer fruDisplayer = null;
	private static SensorDisplayer sensorDisplayer = null;
	private static ThresholdSensorDisplayer thresholdDisplayer = null;
	private static FanControlDisplayer fanDisplayer = null;
	private static LorvaDexLoadModuleDisplayer loadModuleDisplayer = null;
	private static ShowControllerPanel showControllerPanel = null;
	private static SessionInfoPanel sessionInfoPanel = null;
	private static final javax.swing.JPanel displayerHost = new javax.swing.JPanel(new BorderLayout());
	private static javax.swing.JSplitPane mainSplit = null;
	private static javax.swing.JSplitPane rightSplit = null;

	private static ImagePanel carrierPanel = null;
	private static final java.util.Map<Fru, ImageLabel> moduleImages = new java.util.HashMap<>();
	private static final java.util.Map<Fru, javax.swing.ImageIcon> moduleIcons = new java.util.HashMap<>();
	private static LorvaDexLogDialog logDialog = null;
	private static LorvaDexErrorSolver errorSolver = null;
	private static int logRecordCount = 0;

	/** Folder of the carrier pictures, their layout .ini files and the module images. */
	static final String IMAGE_DIR = "images/";

	/**
	 * Creates the resource tree, the displayers, the carrier view, the inventory and the log
	 * window and lays them out: tree on the left; carrier picture and inventory top right; the
	 * selected item's displayer below them.
	 */
	private void initWindowPanels() {
		final javax.swing.Icon[] fruIcons = {
			loadIcon("tree_fru_amc"), loadIcon("tree_fru_mch"), loadIcon("tree_fru_pm"), loadIcon("tree_fru_cu"),
			loadIcon("tree_fru_standalone"), loadIcon("tree_fru_hub"), loadIcon("tree_fru_rtm"), loadIcon("tree_fru_error") };
		final javax.swing.Icon[] sdrIcons = {
			loadIcon("tree_sdr_default"), loadIcon("tree_sdr_oem"), loadIcon("tree_sdr_temp"),
			loadIcon("tree_sdr_unit1"), loadIcon("tree_sdr_electric"), loadIcon("tree_sdr_other") };
		resourceTree = new ResourceTree(this, "MicroTCA", true, fruIcons, sdrIcons);
		resourceTree.setSelectedUserObject(new LabeledIcon("(not connected)", new Label(), null));
		resourceTree.setPreferredSize(new java.awt.Dimension(260, 600));

		fruDisplayer = new FruDisplayer(this);
		sensorDisplayer = new SensorDisplayer(this);
		thresholdDisplayer = new ThresholdSensorDisplayer(this);
		fanDisplayer = new FanControlDisplayer(this);
		loadModuleDisplayer = new LorvaDexLoadModuleDisplayer(this);
		showControllerPanel = new ShowControllerPanel(this);
		sessionInfoPanel = new SessionInfoPanel(this);

		carrierPanel = new ImagePanel();
		errorSolver = new LorvaDexErrorSolver();
		errorSolver.setTitle("LorvaDex Error List");
		logDialog = new LorvaDexLogDialog(this);

		final javax.swing.JTabbedPane viewTabs = new javax.swing.JTabbedPane();
		viewTabs.addTab("Chassis", new javax.swing.JScrollPane(carrierPanel));
		viewTabs.addTab("Inventory", inventoryPanel);
		rightSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, viewTabs, new javax.swing.JScrollPane(displayerHost));
		rightSplit.setName("rightSplit");
		rightSplit.setDividerLocation(360);
		mainSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, resourceTree, rightSplit);
		mainSplit.setName("mainSplit");
		mainSplit.setDividerLocation(260);
		getContentPane().add(mainSplit, BorderLayout.CENTER);
	}

	private javax.swing.Icon loadIcon(String name) {
		return new javax.swing.ImageIcon(getClass().getResource("/icons/" + name + ".png"));
	}

	/** Runs r on the event dispatch thread: now if already there, else later in call order. */
	private static void onEdt(Runnable r) {
		// On the event thread r runs before this returns, so a caller that fires listeners next
		// sees the view already updated; from other threads the listeners may run first.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Builds the carrier layout from FRU 253's carrier information records and loads the carrier
	 * picture.
	 */
	private static void setupCarrier() {
		final IpmiSession s = session;
		final Fru fru253 = (s != null) ? s.getFru253() : null;
		carrier = new MtcaCarrier(42, 110, 18, -10);
		int slotCount = 0;
		if (fru253 != null) {
			// At most 8 carrier information records (type 0xC0); the first missing one ends the
			// loop, a failing one is logged and skipped.
			for (int n = 0; n < 8; n++) {
				int offset = fru253.findRecord(0xC0, 0, n);
				if (offset < 0) {
					break;
				}
				try {
					// Each successful record replaces the count, so the last readable record
					// decides whether the default carrier is used.
					slotCount = carrier.scanCarrierInfo(fru253, offset);
				} catch (RuntimeException e) {
					DebugLog.warning("LorvaDexMainFrame: carrier information record %d: %s\n", n, e.toString());
				}
			}
		}
		// No carrier information record could be read (or FRU 253 is unknown), so a default layout
		// is used.
		if (slotCount <= 0) {
			carrier.makeDefaultCarrier();
		}
		if (fru253 != null) {
			carrier.updateNames(fru253);
		}
		carrier.loadConfig();

		String picture = IMAGE_DIR + carrier.getFileName() + ".png";
		if (!new java.io.File(picture).isFile()) {
			// The fallback name follows the carrier's form: "p" for portrait, "l" otherwise.
			String fallback = IMAGE_DIR + "default_default_" + (carrier.isPortrait() ? "p" : "l") + ".png";
			errorSolver.addError("Could not find the picture of carrier " + carrier.getFileName(),
				"Carrier picture " + picture + " not found",
				"Ensure that the carrier picture exists in your images directory");
			picture = fallback;
		}
		final java.awt.Image image = new javax.swing.ImageIcon(picture).getImage();
		carrierPanel.setImage(image);
		carrier.setImageSize(image.getWidth(null), image.getHeight(null));
	}

	/** The module image of the FRU: its own file, a file named by its ids, or the placeholder. */
	private static String findModuleImage(Fru fru) {
		final String own = fru.getImageFileName();
		if (own != null) {
			if (new java.io.File(own).isFile()) {
				return own;
			}
			if (new java.io.File(IMAGE_DIR + own).isFile()) {
				return IMAGE_DIR + own;
			}
		}
		// Image name prefix from the two ids and the slot form, e.g. 0x0001 and 0x00a2 in a
		// portrait carrier give "000100a2p"; the first match in the listing's order wins.
		final String prefix = String.format("%04x%04x%s", fru.getHubKeyHigh(), fru.getHubKeyLow(),
			carrier.isPortrait() ? "p" : "l");
		final java.io.File[] files = new java.io.File(IMAGE_DIR).listFiles();
		if (files != null) {
			for (java.io.File f : files) {
				if (f.getName().startsWith(prefix) && f.getName().endsWith(".png")) {
					return f.getPath();
				}
			}
		}
		errorSolver.addError(String.format("Could not find symbol file for module %s %s (FRU %d)",
				fru.getManufacturerName(), fru.getProductName(), fru.getFruId()),
			"Symbol file not found", "Ensure that the symbol file exists in your images directory");
		// Every miss adds an entry to the error list, and the placeholder is always the portrait
		// one.
		return IMAGE_DIR + "module_default_p.png";
	}

	/** Rotation of the FRU's slot: north 0, east 1 (90 deg), south 2. */
	private static int moduleRotation(Fru fru) {
		final int slotIdx = carrier.getSlotIndex(fru.siteType, fru.siteNumber);
		// A FRU in no known slot is drawn unrotated.
		if (slotIdx < 0) {
			return 0;
		}
		switch (carrier.getAmcOrientation(slotIdx)) {
			case MtcaCarrier.AmcOrientation.SLOT_ORI_EAST:
				return 1;
			case MtcaCarrier.AmcOrientation.SLOT_ORI_SOUTH:
				return 2;
			default:
				return 0;
		}
	}

	/** Creates and places the module image of the FRU on the carrier picture. */
	private static ImageLabel addModuleImage(Fru fru, String file, java.awt.Point pos) {
		// A null position is computed from the FRU's slot; if that also fails no label is created
		// and the maps stay without the FRU.
		final java.awt.Point p = (pos != null) ? pos : carrier.calcImagePosFromFru(fru, -1, -1);
		if (p == null) {
			return null;
		}
		final ImageLabel label = new ImageLabel(file, moduleRotation(fru));
		label.setUserObject(fru);
		label.setLocation(p);
		label.addMouseListener(new MainFrameMouseListener(mainFrame));
		// The color icon is stored before showModuleActive may swap in a grey one, so every later
		// switch derives its grey copy from the original and never greys a grey image.
		moduleIcons.put(fru, (javax.swing.ImageIcon) label.getIcon());
		moduleImages.put(fru, label);
		carrierPanel.add(label);
		showModuleActive(fru, label, fru.state == 4);
		carrierPanel.repaint();
		return label;
	}

	private static void showModuleActive(Fru fru, ImageLabel label, boolean active) {
		final javax.swing.ImageIcon icon = moduleIcons.get(fru);
		if (icon == null) {
			return;
		}
		// The grey copy is made anew on each call from the stored color icon.
		label.setIcon(active ? icon : new javax.swing.ImageIcon(WindowLayout.createGrayImage(mainFrame, icon.getImage())));
		label.repaint();
	}

	private static void removeModuleImage(Fru fru) {
		final ImageLabel label = moduleImages.remove(fru);
		moduleIcons.remove(fru);
		if (label != null) {
			label.setBlinking(false);
			carrierPanel.remove(label);
			carrierPanel.repaint();
		}
	}

	/** Adds the FRU's sensors as children of its tree node. */
	private static void addSensorNodes(Fru fru) {
		if (fru.getTreeNode() == null) {
			return;
		}
		for (int i = 0; i < fru.getSensorCount(); i++) {
			final SdrSensor s = fru.getSensor(i);
			if (s != null) {
				resourceTree.addSdrDeviceNode(fru.getTreeNode(), s.getName(), s);
			}
		}
	}

	/** Refreshes the shown displayer if it shows the FRU or one of its sensors. */
	private static void repaintDisplayerOf(Fru fru) {
		final DisplayerPanel d = currentDisplayer;
		final LorvaDexMainFrame f = mainFrame;
		if (d == null || f == null) {
			return;
		}
		if (d instanceof FruDisplayer && f.selectedSensor == null && f.selectedFru == fru) {
			d.repaintDisplay();
		} else if (f.selectedSensor != null && f.selectedSensor.fru == fru) {
			d.repaintDisplay();
		}
	}

	/**
	 * A FRU found by the carrier scan: its tree node with its sensors, its module image and its
	 * line in the inventory.
	 */
	public static void insertModule(final Fru fru) {
		IpmiSession s = fru.getSession();
		if (s != null) {
			// A FRU that is already active when the scan finds it sends no M4 event, so its
			// sensors and FRU data are read here (as processHotswapEvent does for M4).
			s.refreshFru(fru);
			s.sendFruDataReq(fru, new IpmiMessage());
			fru.onActivated();
		}
		synchronized (discoveredFrus) {
			// Insert can be called again for a FRU already listed; the list keeps one entry.
			if (!discoveredFrus.contains(fru)) {
				discoveredFrus.add(fru);
			}
		}
		DebugLog.info("LorvaDexMainFrame: FRU %d \"%s\" inserted\n", fru.getFruId(), fru.getBoardLabel());
		onEdt(() -> showModule(fru));
		// Listeners are told after showModule is queued; off the event thread they may see the
		// event before the tree node and image exist.
		fireFruEvent(1, fru);
	}

	/** The FRU's tree node with its sensors, its module image and the inventory (on the EDT). */
	private static void showModule(Fru fru) {
		if (resourceTree == null) {
			return;
		}
		// The carrier is built lazily at the first shown FRU and again after clearView resets it
		// to null.
		if (carrier == null) {
			setupCarrier();
			resourceTree.setSelectedLabel(address);
		}
		// A FRU keeps its node until removeFru or clearView sets it back to null, so a repeated
		// insert does not add a second node.
		if (fru.getTreeNode() == null) {
			final String label = (fru.getBoardLabel() != null) ? fru.getBoardLabel() : ("FRU " + fru.getFruId());
			resourceTree.addFruDeviceNode(String.valueOf(fru.getFruId()), label, fru);
			addSensorNodes(fru);
			resourceTree.refresh();
		}
		if (!moduleImages.containsKey(fru)) {
			addModuleImage(fru, findModuleImage(fru), null);
		}
		inventoryPanel.refresh();
	}

	/** Same as insertModule. */
	public static void addFru(Fru fru) {
		insertModule(fru);
	}

	/**
	 * The FRU's sensors were read again: its sensor nodes are built anew.
	 */
	public static void updateFru(final Fru fru) {
		DebugLog.info("LorvaDexMainFrame: FRU %d \"%s\" updated, %d sensors\n",
			fru.getFruId(), fru.getBoardLabel(), fru.getSensorCount());
		onEdt(() -> {
			if (resourceTree == null) {
				return;
			}
			if (fru.getTreeNode() == null) {
				showModule(fru);
			} else {
				// Old sensor nodes are dropped first so a changed sensor count leaves no stale
				// children.
				fru.clearTreeChildren();
				addSensorNodes(fru);
				resourceTree.refresh();
			}
			repaintDisplayerOf(fru);
		});
		fireFruEvent(1, fru);
	}

	public static void removeFru(final Fru fru) {
		synchronized (discoveredFrus) {
			discoveredFrus.remove(fru);
		}
		DebugLog.info("LorvaDexMainFrame: FRU %d removed\n", fru.getFruId());
		onEdt(() -> {
			LorvaDexMainFrame f = mainFrame;
			// The displayer is cleared before the node goes, so no panel keeps showing a removed
			// FRU or one of its sensors.
			if (f != null && (f.selectedFru == fru || (f.selectedSensor != null && f.selectedSensor.fru == fru))) {
				f.selectedFru = null;
				f.selectedSensor = null;
				switchDisplayer(null);
			}
			final javax.swing.tree.TreeNode node = fru.getTreeNode();
			if (node instanceof javax.swing.tree.DefaultMutableTreeNode) {
				((javax.swing.tree.DefaultMutableTreeNode) node).removeFromParent();
			}
			// Cleared so a later insert of the same FRU builds a new tree node.
			fru.setTreeNode(null);
			if (resourceTree != null) {
				resourceTree.refresh();
				removeModuleImage(fru);
				inventoryPanel.refresh();
			}
		});
		fireFruEvent(2, fru);
	}

	/**
	 * FRUs the discovery has inserted so far.
	 */
	public static ArrayList<Fru> getDiscoveredFrus() {
		synchronized (discoveredFrus) {
			// A copy, so callers such as the sensor thread iterate without holding the lock while
			// the discovery changes the list.
			return new ArrayList<>(discoveredFrus);
		}
	}

	/** The module image in color when the FRU is active, else its grey copy. */
	public static void activateModuleImage(final Fru fru, final boolean active) {
		DebugLog.info("LorvaDexMainFrame: FRU %d %s\n", fru.getFruId(), active ? "active" : "inactive");
		onEdt(() -> {
			final ImageLabel label = moduleImages.get(fru);
			if (label != null) {
				showModuleActive(fru, label, active);
			}
		});
	}

	/** Same as activateModuleImage. */
	public static void setFruActive(Fru fru, boolean active) {
		activateModuleImage(fru, active);
	}

	/** The FRU's hot-swap state changed: the tree and the displayer show it. */
	public static void setFruState(final Fru fru, final int state) {
		DebugLog.info("LorvaDexMainFrame: FRU %d state M%d\n", fru.getFruId(), state);
		onEdt(() -> {
			if (resourceTree != null) {
				resourceTree.repaint();
				resourceTree.tree.repaint();
				repaintDisplayerOf(fru);
			}
		});
	}

	public static void onDeactivation() {
		onEdt(() -> {
			if (currentDisplayer != null && mainFrame != null && mainFrame.selectedFru != null) {
				repaintDisplayerOf(mainFrame.selectedFru);
			}
		});
	}

	/**
	 * Counts an alarm of the level (2 warning, 3 critical, 4 non-recoverable) up or down on the
	 * FRU's module image; the image blinks while it has alarms.
	 */
	public static void setModuleIndicator(final Fru fru, final int level, final boolean on) {
		// Levels 0 and 1 are ignored; any level above 3 counts as non-recoverable. Each on must be
		// matched by an off, or the image keeps blinking.
		if (level <= 1) {
			return;
		}
		onEdt(() -> {
			final ImageLabel label = moduleImages.get(fru);
			if (label == null) {
				return;
			}
			switch (level) {
				case 2:
					if (on) label.incWarnCounter(); else label.decWarnCounter();
					break;
				case 3:
					if (on) label.incCriticalCounter(); else label.decCriticalCounter();
					break;
				default:
					if (on) label.incNonRecoverableCounter(); else label.decNonRecoverableCounter();
					break;
			}
			label.setBlinking(label.hasAlarms());
			label.repaint();
		});
	}

	/**
	 * Gives the FRU another module image file; null texts, position or rotation keep the current
	 * ones.
	 */
	public static void changeModuleImageFile(final Fru fru, final String fileName, final String topText,
		final String bottomText, final boolean hasRtm, final java.awt.Point pos, final Integer rotation) {
		// fileName must not be null. A different picture gets a new label, which starts with no
		// alarm counts.
		if (fileName.equals(fru.getImageFileName())) {
			// the picture stays: the module image keeps its alarm counts
			return;
		}
		fru.setImageFileName(fileName);
		onEdt(() -> {
			final ImageLabel old = moduleImages.get(fru);
			if (old == null || carrier == null) {
				return;
			}
			// The new label takes the old one's place unless a position is given.
			final java.awt.Point where = (pos != null) ? pos : old.getLocation();
			removeModuleImage(fru);
			final ImageLabel label = addModuleImage(fru, findModuleImage(fru), where);
			if (label == null) {
				return;
			}
			if (topText != null) {
				label.setTopText(topText);
			}
			if (bottomText != null) {
				label.setBottomText(bottomText);
			}
			label.enableRtm(hasRtm);
		});
	}

	public static void refreshResourceTree() {
		onEdt(() -> {
			if (resourceTree != null) {
				resourceTree.refresh();
			}
		});
	}

	/**
	 * Shows the displayer for the tree value: threshold or discrete sensor panel for a sensor;
	 * show-controller, fan (CU), load module (PM) or FRU panel for a FRU; session panel for the
	 * root label. The old panel is cleaned up.
	 */
	public static void switchDisplayer(Object value) {
		DisplayerPanel next = null;
		if (value instanceof SdrSensor) {
			if (ThresholdSensorDisplayer.isThresholdSensor(value)) {
				next = thresholdDisplayer;
			} else if (SensorDisplayer.canDisplay(value)) {
				next = sensorDisplayer;
			}
		} else if (value instanceof Fru) {
			final Fru fru = (Fru) value;
			// Checked first, so a FRU the show-controller panel accepts never gets the fan or load
			// module panel by its site type.
			if (showControllerPanel.canDisplay(fru)) {
				next = showControllerPanel;
			} else if (fru.siteType == 4) {
				next = fanDisplayer;
			} else if (fru.siteType == 11) {
				next = loadModuleDisplayer;
			} else {
				next = fruDisplayer;
			}
		} else if (value instanceof Label) {
			next = sessionInfoPanel;
		}
		// cleanUp runs only when the panel changes; selecting another item of the same kind reuses
		// the shown panel.
		if (currentDisplayer != null && currentDisplayer != next) {
			currentDisplayer.cleanUp();
		}
		// A null or unknown value leaves the host empty.
		displayerHost.removeAll();
		if (next != null) {
			displayerHost.add(next, BorderLayout.CENTER);
			next.setVisible(true);
		}
		currentDisplayer = next;
		displayerHost.revalidate();
		displayerHost.repaint();
	}

	public static DisplayerPanel getCurrentDisplayer() {
		return currentDisplayer;
	}

	public final SdrSensor getSelectedSensor() {
		return selectedSensor;
	}

	public final void setSelectedSensor(SdrSensor sensor) {
		selectedSensor = sensor;
	}

	public final Fru getSelectedFru() {
		return selectedFru;
	}

	public final void setSelectedFru(Fru fru) {
		selectedFru = fru;
	}

	/**
	 * Click on a module image: selects the module's tree node; a double click opens the FRU
	 * editor when that feature is enabled.
	 */
	final void moduleImageClicked(java.awt.event.MouseEvent e) {
		if (!(e.getComponent() instanceof ImageLabel) || resourceTree == null) {
			return;
		}
		final Object o = ((ImageLabel) e.getComponent()).getUserObject();
		if (!(o instanceof Fru)) {
			return;
		}
		final javax.swing.tree.DefaultMutableTreeNode node = resourceTree.findFruNode((Fru) o);
		if (node != null) {
			final javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(node.getPath());
			resourceTree.tree.setSelectionPath(path);
			resourceTree.tree.scrollPathToVisible(path);
		}
		// The first click of a double click has already selected the node.
		if (e.getClickCount() == 2 && isFeatureEnabled("FE")) {
			new PridaNiaFrame(this, (Fru) o, config).setVisible(true);
		}
	}

	/** Forwarder of MainFrameMouseListener (module image click). */
	static void onModuleImageClicked(LorvaDexMainFrame f, java.awt.event.MouseEvent e) {
		f.moduleImageClicked(e);
	}

	public final MtcaCarrier getCarrierLayout() {
		return carrier;
	}

	/** Places every module image again, e.g. after the carrier offsets changed. */
	public final void repositionModuleImages() {
		// Not routed through onEdt: call on the event thread, as moduleImages is only changed
		// there.
		if (carrier == null) {
			return;
		}
		for (java.util.Map.Entry<Fru, ImageLabel> e : moduleImages.entrySet()) {
			final java.awt.Point p = carrier.calcImagePosFromFru(e.getKey(), -1, -1);
			if (p != null) {
				e.getValue().setLocation(p);
			}
		}
		carrierPanel.repaint();
	}

	/** Shows or hides the alarm LEDs of every module image. */
	public static void setModuleLedsVisible(final boolean visible) {
		onEdt(() -> {
			for (ImageLabel label : moduleImages.values()) {
				label.setLedsVisible(visible);
				label.repaint();
			}
		});
	}

	public static InventoryPanel getInventoryPanel() {
		return inventoryPanel;
	}

	public static LorvaDexLogDialog getLogDialog() {
		return logDialog;
	}

	/** The split panes of the window (tree | views, pictures / displayer), for saving their dividers. */
	public static javax.swing.JSplitPane[] getSplitPanes() {
		return new javax.swing.JSplitPane[] { mainSplit, rightSplit };
	}

	public static ResourceTree getResourceTree() {
		return resourceTree;
	}

	static String getConnectedAddress() {
		return address;
	}

	/**
	 * Empties the tree, the carrier view and the inventory (session closed or lost).
	 */
	static void clearView() {
		onEdt(() -> {
			if (resourceTree == null) {
				return;
			}
			if (mainFrame != null) {
				mainFrame.selectedFru = null;
				mainFrame.selectedSensor = null;
				mainFrame.updateMenuState();
			}
			switchDisplayer(null);
			// A copy of the keys, since removeModuleImage removes from the map being walked.
			for (Fru fru : new ArrayList<>(moduleImages.keySet())) {
				removeModuleImage(fru);
			}
			// Nodes are unlinked from their FRUs before the children go, so the next insert of the
			// same FRU builds its node anew.
			for (int i = 0; i < resourceTree.rootNode.getChildCount(); i++) {
				final Object o = ((javax.swing.tree.DefaultMutableTreeNode) resourceTree.rootNode.getChildAt(i)).getUserObject();
				if (o instanceof LabeledIcon && ((LabeledIcon) o).value instanceof Fru) {
					((Fru) ((LabeledIcon) o).value).setTreeNode(null);
				}
			}
			resourceTree.rootNode.removeAllChildren();
			resourceTree.setSelectedLabel("(not connected)");
			// With carrier null, the next shown FRU runs setupCarrier again for the new session.
			carrier = null;
			carrierPanel.setImage(null);
			inventoryPanel.refresh();
		});
	}

	/**
	 * One SEL record: record no, date, FRU, type, sensor no, sensor type, text.
	 */
	public static void addLogRecord(String[] record) {
		// The record needs at least seven entries; the count keeps growing across sessions and
		// Clear event log.
		final String line = String.format("%s  %s  FRU %s  type %s  sensor #%s  rec %s  %s",
			record[0], record[1], record[2], record[3], record[4], record[5], record[6]);
		logRecordCount++;
		if (logDialog != null) {
			logDialog.addLine(line);
			logDialog.setHeaderText(String.format("%d event records, last at %s", logRecordCount, record[1]));
		} else {
			DebugLog.info("%s\n", line);
		}
	}

	/** Appends the text to the log window, line by line. */
	public static void appendMessage(String text) {
		if (logDialog == null) {
			DebugLog.info("%s\n", text);
			return;
		}
		// split drops trailing empty lines, so text ending in "\n" adds no blank line; empty lines
		// inside the text remain.
		for (String line : text.split("\n")) {
			logDialog.addLine(line);
		}
	}

	// --- menus and handlers ---

	/** The open backplane viewer; null when none is open (the next click opens a new one). */
	private static LanleVanFrame carrierDialog = null;
	/** The event viewer of all FRUs; FRU viewers are kept in Fru.lastStatus. */
	private static EventViewerDialog allEventsViewer = null;
	/** Address range of the last MCH scan. */
	private static String scanStartAddress = "127.0.0.1";
	private static String scanEndAddress = "127.0.0.254";
	/** File of the debug log (Extras, Debug log to file). */
	static final String DEBUG_LOG_FILE = "lorvadex.log";
	/** Shown by About. */
	static final Version PROGRAM_VERSION = new Version(1, 0, "");
	/** Period of the sensor auto-update timer in ms. */
	static final int SENSOR_UPDATE_PERIOD = 5000;

	/** Reads the sensors marked for auto-update (tree popup); runs while Auto-update sensors is ticked. */
	private javax.swing.Timer sensorTimer = null;
	private volatile boolean sensorUpdateRunning = false;
	/** Divider location of the tree when View > Show tree was last unticked. */
	private int treeDividerLocation = 0;

	javax.swing.JButton connectButton;
	javax.swing.JButton disconnectButton;
	javax.swing.JMenu fileMenu;
	javax.swing.JMenu viewMenu;
	javax.swing.JMenu toolsMenu;
	javax.swing.JMenu chassisMenu;
	javax.swing.JMenu extrasMenu;
	javax.swing.JMenuItem connectItem;
	javax.swing.JMenuItem disconnectItem;
	javax.swing.JMenuItem configurationItem;
	javax.swing.JMenuItem saveSettingsItem;
	javax.swing.JMenuItem logWindowItem;
	javax.swing.JMenuItem clearEventLogItem;
	javax.swing.JMenuItem fruCutterItem;
	javax.swing.JMenuItem exitItem;
	javax.swing.JCheckBoxMenuItem showTreeItem;
	javax.swing.JCheckBoxMenuItem showTreeIconsItem;
	javax.swing.JCheckBoxMenuItem showModuleImagesItem;
	javax.swing.JCheckBoxMenuItem showModuleLedsItem;
	javax.swing.JMenuItem refreshItem;
	javax.swing.JMenuItem eventViewerItem;
	javax.swing.JMenuItem errorListItem;
	javax.swing.JMenuItem offsetEditorItem;
	javax.swing.JMenuItem fruEditorItem;
	javax.swing.JMenuItem backplaneViewerItem;
	javax.swing.JMenuItem hpmUpgradeItem;
	javax.swing.JMenuItem mchScannerItem;
	javax.swing.JMenuItem systemDumpItem;
	javax.swing.JMenuItem fruExplorerItem;
	javax.swing.JMenuItem prodFruGeneratorItem;
	javax.swing.JMenuItem eepromItem;
	javax.swing.JMenuItem rescanItem;
	javax.swing.JMenuItem resetChassisItem;
	javax.swing.JMenuItem registerReadItem;
	javax.swing.JMenuItem registerReadWriteItem;
	javax.swing.JCheckBoxMenuItem ipmiDumpItem;
	javax.swing.JCheckBoxMenuItem debugLogItem;
	javax.swing.JMenuItem meterTestItem;
	javax.swing.JMenuItem expandTreeItem;
	javax.swing.JMenuItem collapseTreeItem;
	javax.swing.JCheckBoxMenuItem autoUpdateItem;
	javax.swing.JMenuItem tipsItem;
	javax.swing.JMenuItem licenseRequestItem;
	javax.swing.JMenuItem aboutItem;
	javax.swing.JMenuItem sessionInfoItem;

	private static <T extends javax.swing.JMenuItem> T addMenuItem(javax.swing.JMenu menu, T item,
		java.awt.event.ActionListener listener) {
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	/**
	 * Creates the toolbar, the menus, the window listeners and the sensor auto-update timer.
	 */
	private void initMenus() {
		addWindowListener(new MainFrameWindowListener(this));
		addComponentListener(new MainFrameComponentListener(this));

		final javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
		toolBar.setFloatable(false);
		connectButton = new javax.swing.JButton("Connect...");
		connectButton.addActionListener(new MainFrameConnectListener(this));
		toolBar.add(connectButton);
		disconnectButton = new javax.swing.JButton("Disconnect");
		disconnectButton.addActionListener(new MainFrameDisconnectListener(this));
		toolBar.add(disconnectButton);
		getContentPane().add(toolBar, BorderLayout.NORTH);

		final javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();

		fileMenu = new javax.swing.JMenu("File");
		connectItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Connect..."), new MainFrameConnectListener(this));
		disconnectItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Disconnect"), new MainFrameDisconnectListener(this));
		fileMenu.addSeparator();
		configurationItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Configuration..."), new MainFrameConfigurationListener(this));
		saveSettingsItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Save settings"), new MainFrameSaveSettingsListener(this));
		fileMenu.addSeparator();
		logWindowItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Log window..."), new MainFrameLogWindowListener(this));
		clearEventLogItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Clear event log"), new MainFrameClearEventLogListener(this));
		fruCutterItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("FRU file cutter..."), new MainFrameFruCutterListener(this));
		fileMenu.addSeparator();
		exitItem = addMenuItem(fileMenu, new javax.swing.JMenuItem("Exit"), new MainFrameExitListener(this));
		menuBar.add(fileMenu);

		viewMenu = new javax.swing.JMenu("View");
		viewMenu.addMenuListener(new MainFrameMenuListener(this));
		showTreeItem = addMenuItem(viewMenu, new javax.swing.JCheckBoxMenuItem("Show tree", true), new MainFrameShowTreeListener(this));
		showTreeIconsItem = addMenuItem(viewMenu, new javax.swing.JCheckBoxMenuItem("Show tree icons", true), new MainFrameShowTreeIconsListener(this));
		showModuleImagesItem = addMenuItem(viewMenu, new javax.swing.JCheckBoxMenuItem("Show module images", true), new MainFrameShowModuleImagesListener(this));
		showModuleLedsItem = addMenuItem(viewMenu, new javax.swing.JCheckBoxMenuItem("Show module LEDs", true), new MainFrameShowModuleLedsListener(this));
		viewMenu.addSeparator();
		refreshItem = addMenuItem(viewMenu, new javax.swing.JMenuItem("Refresh"), new MainFrameRefreshListener(this));
		eventViewerItem = addMenuItem(viewMenu, new javax.swing.JMenuItem("Event viewer..."), new MainFrameEventViewerListener(this));
		errorListItem = addMenuItem(viewMenu, new javax.swing.JMenuItem("Error list..."), new MainFrameErrorListListener(this));
		offsetEditorItem = addMenuItem(viewMenu, new javax.swing.JMenuItem("Chassis offset editor..."), new MainFrameOffsetEditorListener(this));
		menuBar.add(viewMenu);

		toolsMenu = new javax.swing.JMenu("Tools");
		toolsMenu.addMenuListener(new MainFrameMenuListener(this));
		fruEditorItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("FRU editor..."), new MainFrameFruEditorListener(this));
		backplaneViewerItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("Backplane viewer..."), new MainFrameBackplaneViewerListener(this));
		hpmUpgradeItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("HPM upgrade..."), new MainFrameHpmUpgradeListener(this));
		mchScannerItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("MCH scanner..."), new MainFrameMchScannerListener(this));
		systemDumpItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("System dump"), new MainFrameSystemDumpListener(this));
		fruExplorerItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("FRU explorer..."), new MainFrameFruExplorerListener(this));
		prodFruGeneratorItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("Production FRU generator..."), new MainFrameProdFruGeneratorListener(this));
		eepromItem = addMenuItem(toolsMenu, new javax.swing.JMenuItem("EEPROM read/write..."), new MainFrameEepromListener(this));
		menuBar.add(toolsMenu);

		chassisMenu = new javax.swing.JMenu("Chassis");
		chassisMenu.addMenuListener(new MainFrameMenuListener(this));
		rescanItem = addMenuItem(chassisMenu, new javax.swing.JMenuItem("Rescan resources"), new MainFrameRescanListener(this));
		resetChassisItem = addMenuItem(chassisMenu, new javax.swing.JMenuItem("Reset chassis..."), new MainFrameResetChassisListener(this));
		menuBar.add(chassisMenu);

		extrasMenu = new javax.swing.JMenu("Extras");
		extrasMenu.addMenuListener(new MainFrameMenuListener(this));
		registerReadItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Register read..."), new MainFrameRegisterReadListener(this));
		registerReadWriteItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Register read/write..."), new MainFrameRegisterReadWriteListener(this));
		ipmiDumpItem = addMenuItem(extrasMenu, new javax.swing.JCheckBoxMenuItem("IPMI message dump", ipmiDumpEnabled), new MainFrameIpmiDumpListener(this));
		debugLogItem = addMenuItem(extrasMenu, new javax.swing.JCheckBoxMenuItem("Debug log to file"), new MainFrameDebugLogListener(this));
		meterTestItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Meter test..."), new MainFrameMeterTestListener(this));
		// Needs the settings loaded first; main runs loadSettings before the frame is built.
		meterTestItem.setVisible(config != null && config.getString("Debug", "SHOW_TEST_MENU", "N").equals("Y"));
		extrasMenu.addSeparator();
		expandTreeItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Expand tree"), new MainFrameExpandTreeListener(this));
		collapseTreeItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Collapse tree"), new MainFrameCollapseTreeListener(this));
		autoUpdateItem = addMenuItem(extrasMenu, new javax.swing.JCheckBoxMenuItem("Auto-update sensors", true), new MainFrameAutoUpdateListener(this));
		extrasMenu.addSeparator();
		tipsItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Tips..."), new MainFrameTipsListener(this));
		licenseRequestItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("License request..."), new MainFrameLicenseRequestListener(this));
		aboutItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("About..."), new MainFrameAboutListener(this));
		sessionInfoItem = addMenuItem(extrasMenu, new javax.swing.JMenuItem("Session info"), new MainFrameSessionInfoListener(this));
		menuBar.add(extrasMenu);

		setJMenuBar(menuBar);
		updateMenuState();

		// a FRU inserted or removed: the open backplane viewer re-reads its resources
		addDataListener(new EventHandler() {
			@Override
			public void onEvent(EventState state) {
				final LanleVanFrame d = carrierDialog;
				if (d != null) {
					d.hotswapUpdate();
				}
			}
		});

		sensorTimer = new javax.swing.Timer(SENSOR_UPDATE_PERIOD, new MainFrameSensorTimerListener(this));
		sensorTimer.start();
	}

	/**
	 * Enables the menu items by the session and, for the licensed tools, by isFeatureEnabled.
	 */
	final void updateMenuState() {
		// Runs on the event thread; called by openSession, clearView and every menu as it opens.
		final boolean connected = session != null;
		disconnectItem.setEnabled(connected);
		showTreeIconsItem.setEnabled(showTreeItem.isSelected());
		eventViewerItem.setEnabled(isFeatureEnabled("EL"));
		offsetEditorItem.setEnabled(carrier != null);
		fruEditorItem.setEnabled(isFeatureEnabled("FE"));
		backplaneViewerItem.setEnabled(isFeatureEnabled("BPV") && connected && carrier != null);
		hpmUpgradeItem.setEnabled(isFeatureEnabled("HPM") && connected);
		mchScannerItem.setEnabled(isFeatureEnabled("SCAN"));
		systemDumpItem.setEnabled(isFeatureEnabled("DUMP") && connected);
		fruExplorerItem.setEnabled(connected);
		prodFruGeneratorItem.setEnabled(connected);
		rescanItem.setEnabled(address != null);
		resetChassisItem.setEnabled(connected);
		registerReadItem.setEnabled(connected);
		registerReadWriteItem.setEnabled(connected);
		ipmiDumpItem.setSelected(ipmiDumpEnabled);
		// Stays enabled while no valid license is set.
		licenseRequestItem.setEnabled(!isLicensed());
		sessionInfoItem.setEnabled(connected);
	}

	/** Saves the window's bounds and the dividers of its split panes into the settings. */
	private void saveWindowLayout() {
		for (javax.swing.JSplitPane p : getSplitPanes()) {
			WindowLayout.saveDividerLocation(this, p);
		}
		WindowLayout.saveLayout(this);
	}

	/** Toolbar and File menu Connect: the connect dialog, then the session (a worker thread). */
	final void connectActionPerformed(java.awt.event.ActionEvent e) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An open session is closed on the same thread before the dialog, so only one
				// session exists at a time.
				if (session != null) {
					disconnect();
				}
				connect();
			}
		}, "Connect").start();
	}

	/** Toolbar and File menu Disconnect: closes the session and clears the view. */
	final void disconnectActionPerformed(java.awt.event.ActionEvent e) {
		// Without a session there is nothing to close and the status stays as it is.
		if (session == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				disconnect();
				setStaticStatus("Disconnected.");
			}
		}, "Disconnect").start();
	}

	final void configurationActionPerformed(java.awt.event.ActionEvent e) {
		new LorvaDexConfigurationDialog(this, config).setVisible(true);
	}

	final void saveSettingsActionPerformed(java.awt.event.ActionEvent e) {
		saveWindowLayout();
		setStaticStatus(config.save() ? "Settings saved." : "Settings could not be saved.");
	}

	final void logWindowActionPerformed(java.awt.event.ActionEvent e) {
		logDialog.setVisible(true);
		logDialog.toFront();
	}

	/** Empties the event database after a confirmation; the open event viewers follow. */
	final void clearEventLogActionPerformed(java.awt.event.ActionEvent e) {
		if (JOptionPane.showConfirmDialog(this, "Clear the complete event log?", "Clear Log Warning",
			JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		eventDb.clear();
		final ArrayList<EventViewerDialog> viewers = new ArrayList<>();
		viewers.add(allEventsViewer);
		for (Fru fru : getDiscoveredFrus()) {
			viewers.add(fru.lastStatus);
		}
		// Viewers never opened are null and are skipped.
		for (EventViewerDialog v : viewers) {
			if (v != null && v.eventDisplayer != null) {
				v.eventDisplayer.scheduleUpdate(0, 5);
			}
		}
	}

	final void fruCutterActionPerformed(java.awt.event.ActionEvent e) {
		new FruCutterDialog(this, config).setVisible(true);
	}

	/** File menu Exit and window close: saves the layout, closes the session, saves the settings, ends. */
	final void exitActionPerformed(java.awt.AWTEvent e) {
		for (javax.swing.JSplitPane p : getSplitPanes()) {
			WindowLayout.saveDividerLocation(this, p);
		}
		exitApplication();
	}

	final void showTreeActionPerformed(java.awt.event.ActionEvent e) {
		if (!showTreeItem.isSelected()) {
			// Only the divider location from the last untick is kept.
			treeDividerLocation = mainSplit.getDividerLocation();
		}
		resourceTree.setVisible(showTreeItem.isSelected());
		mainSplit.setDividerLocation(treeDividerLocation);
		mainSplit.revalidate();
	}

	final void showTreeIconsActionPerformed(java.awt.event.ActionEvent e) {
		resourceTree.setShowIcons(showTreeIconsItem.isSelected());
	}

	final void showModuleImagesActionPerformed(java.awt.event.ActionEvent e) {
		carrierPanel.setVisible(showModuleImagesItem.isSelected());
	}

	final void showModuleLedsActionPerformed(java.awt.event.ActionEvent e) {
		setModuleLedsVisible(showModuleLedsItem.isSelected());
	}

	/** Refresh: redraws the tree and the inventory and shows the selected item again. */
	final void refreshActionPerformed(java.awt.event.ActionEvent e) {
		resourceTree.refresh();
		inventoryPanel.refresh();
		final javax.swing.tree.TreePath path = resourceTree.tree.getSelectionPath();
		if (path != null) {
			// The selection event is sent again so the displayer of the selected item is rebuilt.
			resourceTree.onSelectionChanged(new javax.swing.event.TreeSelectionEvent(resourceTree.tree, path, true, null, path));
		}
	}

	/** Event viewer (EL): of the selected FRU, else of all FRUs; an open one comes to the front. */
	final void eventViewerActionPerformed(java.awt.event.ActionEvent e) {
		if (!isFeatureEnabled("EL")) {
			return;
		}
		final Fru fru = selectedFru;
		EventViewerDialog viewer;
		if (fru != null) {
			if (fru.lastStatus == null) {
				// One viewer per FRU, kept in the FRU and reused; -1 below asks for all FRUs.
				fru.lastStatus = new EventViewerDialog(session, eventDb, fru, fru.getFruId());
			}
			viewer = fru.lastStatus;
		} else {
			if (allEventsViewer == null) {
				allEventsViewer = new EventViewerDialog(session, eventDb, null, -1);
			}
			viewer = allEventsViewer;
		}
		viewer.setVisible(true);
		viewer.toFront();
	}

	final void errorListActionPerformed(java.awt.event.ActionEvent e) {
		errorSolver.setVisible(true);
		errorSolver.toFront();
	}

	final void offsetEditorActionPerformed(java.awt.event.ActionEvent e) {
		if (carrier == null) {
			setStaticStatus("No carrier picture: connect first.");
			return;
		}
		new LorvaDexChassisOffsetEditor(this).setVisible(true);
	}

	/** FRU editor (FE) on the selected FRU, or on files when none is selected. */
	final void fruEditorActionPerformed(java.awt.event.ActionEvent e) {
		if (!isFeatureEnabled("FE")) {
			return;
		}
		new PridaNiaFrame(this, selectedFru, config).setVisible(true);
	}

	/** Backplane viewer (BPV); a single window. */
	final void backplaneViewerActionPerformed(java.awt.event.ActionEvent e) {
		if (!isFeatureEnabled("BPV") || session == null || carrier == null) {
			return;
		}
		// A single window; clearCarrierDialog sets the field back to null so the next click
		// creates a new one.
		if (carrierDialog == null) {
			carrierDialog = new LanleVanFrame(session, carrier, config);
		}
		carrierDialog.setVisible(true);
		carrierDialog.toFront();
	}

	final void hpmUpgradeActionPerformed(java.awt.event.ActionEvent e) {
		if (!isFeatureEnabled("HPM") || session == null) {
			return;
		}
		new hpm.HpmMainFrame(this, session, config).setVisible(true);
	}

	/**
	 * MCH scanner (SCAN): scans an address range; the systems the user adds go to the connect
	 * dialog's list ([Network] MTCA_SYSTEM_n).
	 */
	final void mchScannerActionPerformed(java.awt.event.ActionEvent e) {
		if (!isFeatureEnabled("SCAN")) {
			return;
		}
		final MchScannerDialog d = new MchScannerDialog(this, scanStartAddress, scanEndAddress);
		d.setVisible(true);
		scanStartAddress = d.getStartAddress();
		scanEndAddress = d.getEndAddress();
		addSystems(d.getSelectedSystems());
		d.dispose();
	}

	/** Appends the systems' addresses to [Network] MTCA_SYSTEM_n, skipping those already listed. */
	static int addSystems(ScanRecord[] systems) {
		int n = 0;
		final ArrayList<String> known = new ArrayList<>();
		// The keys must run on from 0 without a gap: the first empty value ends the list, and new
		// systems are added after it, e.g. with MTCA_SYSTEM_0 and _1 set the next goes to _2.
		while (!config.getString("Network", "MTCA_SYSTEM_" + n, "").isEmpty()) {
			known.add(config.getString("Network", "MTCA_SYSTEM_" + n, ""));
			n++;
		}
		int added = 0;
		for (ScanRecord item : systems) {
			final String ip = Toolbox.intToIpv4(item.address);
			// known also grows with each added address, so a system listed twice in the scan
			// result is stored once.
			if (!known.contains(ip)) {
				config.setString("Network", "MTCA_SYSTEM_" + n, ip);
				known.add(ip);
				n++;
				added++;
			}
		}
		return added;
	}

	/** System dump (DUMP): the details of every valid FRU into the log window. */
	final void systemDumpActionPerformed(java.awt.event.ActionEvent e) {
		final IpmiSession s = session;
		if (!isFeatureEnabled("DUMP") || s == null) {
			return;
		}
		logDialog.setVisible(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// FRU ids 0 to 255; runs off the event thread, and each FRU goes to the log window
				// through its thread-safe addLine.
				for (int i = 0; i < 256; i++) {
					final Fru fru = s.getFru(i);
					if (fru != null && fru.isValid()) {
						appendMessage(fru.toDetailedString().toString());
					}
				}
			}
		}, "SystemDump").start();
	}

	final void fruExplorerActionPerformed(java.awt.event.ActionEvent e) {
		if (session != null) {
			final FruExplorer explorer = new FruExplorer(session);
			new Thread(explorer::populateFruIds, "FruExplorer").start();
		}
	}

	final void prodFruGeneratorActionPerformed(java.awt.event.ActionEvent e) {
		final IpmiSession s = session;
		if (s != null) {
			new ProdFruGeneratorFrame(s.getFru253(), s.getFru254()).setVisible(true);
		}
	}

	final void eepromActionPerformed(java.awt.event.ActionEvent e) {
		new LorvaDexReadWriteEeprom(session).setVisible(true);
	}

	final void rescanActionPerformed(java.awt.event.ActionEvent e) {
		startDiscovery();
	}

	final void resetChassisActionPerformed(java.awt.event.ActionEvent e) {
		if (session != null) {
			new LorvaDexChassisReset(this).setVisible(true);
		}
	}

	final void registerReadActionPerformed(java.awt.event.ActionEvent e) {
		if (session != null) {
			new RegisterAccessFrame(session, true, false);
		}
	}

	final void registerReadWriteActionPerformed(java.awt.event.ActionEvent e) {
		if (session != null) {
			new RegisterAccessFrame(session, true, true);
		}
	}

	final void ipmiDumpActionPerformed(java.awt.event.ActionEvent e) {
		ipmiDumpEnabled = ipmiDumpItem.isSelected();
	}

	/** Debug log to file: the debug messages also go to DEBUG_LOG_FILE while ticked. */
	final void debugLogActionPerformed(java.awt.event.ActionEvent e) {
		if (debugLogItem.isSelected()) {
			// If the file cannot be opened the item is unticked again so the tick matches the log
			// state.
			if (!DebugLog.openLog(DEBUG_LOG_FILE)) {
				debugLogItem.setSelected(false);
				setStaticStatus("Cannot open " + DEBUG_LOG_FILE + ".");
			}
		} else {
			DebugLog.closeLog();
		}
	}

	final void meterTestActionPerformed(java.awt.event.ActionEvent e) {
		final MeterTest meterTest = new MeterTest();
		// closing the test window must not end the program
		meterTest.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		meterTest.setVisible(true);
	}

	final void expandTreeActionPerformed(java.awt.event.ActionEvent e) {
		// getRowCount grows as rows expand, so the loop also reaches the newly shown rows and
		// opens every level.
		for (int i = 0; i < resourceTree.tree.getRowCount(); i++) {
			resourceTree.tree.expandRow(i);
		}
	}

	final void collapseTreeActionPerformed(java.awt.event.ActionEvent e) {
		// From the bottom up, since collapsing a row moves the rows below it; row 0, the root,
		// stays expanded.
		for (int i = resourceTree.tree.getRowCount() - 1; i > 0; i--) {
			resourceTree.tree.collapseRow(i);
		}
	}

	final void autoUpdateActionPerformed(java.awt.event.ActionEvent e) {
		if (autoUpdateItem.isSelected()) {
			sensorTimer.start();
		} else {
			sensorTimer.stop();
		}
	}

	final void tipsActionPerformed(java.awt.event.ActionEvent e) {
		new LorvaDexTipViewer(this).setVisible(true);
	}

	final void licenseRequestActionPerformed(java.awt.event.ActionEvent e) {
		new LorvaDexNewLicenseRequestDlg(this, session).setVisible(true);
	}

	final void aboutActionPerformed(java.awt.event.ActionEvent e) {
		JOptionPane.showMessageDialog(this, "LorvaDex\nVersion " + PROGRAM_VERSION, "About LorvaDex",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/** Session info: selects the tree's root, which shows the session panel. */
	final void sessionInfoActionPerformed(java.awt.event.ActionEvent e) {
		resourceTree.tree.setSelectionRow(0);
	}

	/**
	 * Timer tick: reads the sensors marked for auto-update of the active FRUs off the event
	 * thread (this also fills their history), then repaints the shown displayer if its sensor
	 * was one of them.
	 */
	final void sensorTimerActionPerformed(java.awt.event.ActionEvent e) {
		if (mainFrame != this || !isDisplayable()) {
			// a window replaced by a new one polls no more
			sensorTimer.stop();
			return;
		}
		// One update thread at a time: a tick while the last read still runs is skipped.
		if (session == null || sensorUpdateRunning) {
			return;
		}
		// Set on the event thread before the worker starts, so the next tick already sees it.
		sensorUpdateRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (Fru fru : getDiscoveredFrus()) {
						if (fru.state != 4) {
							continue;
						}
						for (int i = 0; i < fru.getSensorCount(); i++) {
							final SdrSensor sensor = fru.getSensor(i);
							if (sensor != null && sensor.isEnabled()) {
								sensor.readSensorReading();
							}
						}
					}
				} finally {
					// Reset in finally, so a failing sensor read does not stop all later ticks.
					sensorUpdateRunning = false;
				}
				// The selected sensor is checked on the event thread, where the selection changes.
				onEdt(() -> {
					if (currentDisplayer != null && selectedSensor != null && selectedSensor.isEnabled() && selectedSensor.fru.state == 4) {
						currentDisplayer.repaintDisplay();
					}
				});
			}
		}, "SensorAutoUpdate").start();
	}

	public static void clearCarrierDialog() {
		carrierDialog = null;
	}

	/** Forwarders of the MainFrame*Listener classes. */
	static void onHidden(LorvaDexMainFrame f, java.awt.event.ComponentEvent e) {
		// Hiding the window stores its bounds and dividers in the settings.
		f.saveWindowLayout();
	}

	static void onShown(LorvaDexMainFrame f, java.awt.event.ComponentEvent e) {
		// Bounds first, then the dividers, which depend on the restored window size.
		WindowLayout.restoreLayout(f, f);
		for (javax.swing.JSplitPane p : getSplitPanes()) {
			WindowLayout.restoreDividerLocation(f, p);
		}
	}

	static void onExit(LorvaDexMainFrame f, java.awt.event.WindowEvent e) { f.exitActionPerformed(e); }
	static void onConnect(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.connectActionPerformed(e); }
	static void onDisconnect(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.disconnectActionPerformed(e); }
	static void onConfiguration(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.configurationActionPerformed(e); }
	static void onSaveSettings(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.saveSettingsActionPerformed(e); }
	static void onLogWindow(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.logWindowActionPerformed(e); }
	static void onClearEventLog(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.clearEventLogActionPerformed(e); }
	static void onFruCutter(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.fruCutterActionPerformed(e); }
	static void onExit(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.exitActionPerformed(e); }
	static void onMenuSelected(LorvaDexMainFrame f, javax.swing.event.MenuEvent e) { f.updateMenuState(); }
	static void onShowTree(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.showTreeActionPerformed(e); }
	static void onShowTreeIcons(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.showTreeIconsActionPerformed(e); }
	static void onShowModuleImages(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.showModuleImagesActionPerformed(e); }
	static void onShowModuleLeds(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.showModuleLedsActionPerformed(e); }
	static void onRefresh(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.refreshActionPerformed(e); }
	static void onEventViewer(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.eventViewerActionPerformed(e); }
	static void onErrorList(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.errorListActionPerformed(e); }
	static void onOffsetEditor(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.offsetEditorActionPerformed(e); }
	static void onFruEditor(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.fruEditorActionPerformed(e); }
	static void onBackplaneViewer(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.backplaneViewerActionPerformed(e); }
	static void onHpmUpgrade(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.hpmUpgradeActionPerformed(e); }
	static void onMchScanner(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.mchScannerActionPerformed(e); }
	static void onSystemDump(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.systemDumpActionPerformed(e); }
	static void onFruExplorer(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.fruExplorerActionPerformed(e); }
	static void onProdFruGenerator(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.prodFruGeneratorActionPerformed(e); }
	static void onEeprom(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.eepromActionPerformed(e); }
	static void onRescan(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.rescanActionPerformed(e); }
	static void onResetChassis(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.resetChassisActionPerformed(e); }
	static void onRegisterRead(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.registerReadActionPerformed(e); }
	static void onRegisterReadWrite(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.registerReadWriteActionPerformed(e); }
	static void onIpmiDump(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.ipmiDumpActionPerformed(e); }
	static void onDebugLog(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.debugLogActionPerformed(e); }
	static void onMeterTest(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.meterTestActionPerformed(e); }
	static void onExpandTree(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.expandTreeActionPerformed(e); }
	static void onCollapseTree(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.collapseTreeActionPerformed(e); }
	static void onAutoUpdate(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.autoUpdateActionPerformed(e); }
	static void onTips(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.tipsActionPerformed(e); }
	static void onLicenseRequest(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.licenseRequestActionPerformed(e); }
	static void onAbout(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.aboutActionPerformed(e); }
	static void onSessionInfo(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.sessionInfoActionPerformed(e); }
	static void onSensorTimer(LorvaDexMainFrame f, java.awt.event.ActionEvent e) { f.sensorTimerActionPerformed(e); }

	// --- main ---

	/**
	 * Settings (the .skel first, the .ini overrides it), debug flags, layout and color settings,
	 * license.
	 */
	static void loadSettings(String iniFileName, String skelFileName) {
		config = new ConfigurationDB();
		config.attach(iniFileName, skelFileName, false);
		DebugLog.loadDebugFlags(config);
		WindowLayout.setConfiguration(config);
		LinkTypeColors.loadLinkTypeColors(config);
		// The license check: LicenseKey only has a test main that reads licensetest.key and
		// yields no options, so no option is applied, every licensed feature stays off and
		// isLicensed() stays false.
		licensed = false;
		// Defaults to off; the Extras menu item starts in this state.
		ipmiDumpEnabled = config.getString("Debug", "IPMI_MESSAGE", "N").equals("Y");
	}

	public static void main(String[] args) {
		// look and feel
		try {
			// The look and feel is set before any Swing component exists; without Nimbus the
			// default stays.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
			DebugLog.warning("LorvaDexMainFrame: look and feel: %s\n", e.toString());
		}
		// Settings are loaded before the frame, whose menus read config.
		loadSettings("lorvadex.ini", "lorvadex.skel");
		// the frame
		try {
			// The frame is built on the event thread; waiting for it guarantees mainFrame is set
			// before connect runs.
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					LorvaDexMainFrame f = new LorvaDexMainFrame();
					WindowLayout.restoreLayout(f, f);
					f.setVisible(true);
				}
			});
		} catch (Exception e) {
			DebugLog.error("LorvaDexMainFrame: cannot create the window: %s\n", e.toString());
			JOptionPane.showMessageDialog(null, e.toString(), "LorvaDex", JOptionPane.ERROR_MESSAGE);
			// Without a window the program cannot go on, so it ends with status 1.
			System.exit(1);
		}
		// connect dialog, session, discovery
		mainFrame.connect();
	}
}
