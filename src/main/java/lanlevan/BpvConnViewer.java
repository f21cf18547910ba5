package lanlevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import app.log.DebugLog;
import lorvadex.AmcP2pConnection;
import lorvadex.Fru;
import lorvadex.IpmiMessage;
import lorvadex.IpmiSession;
import lorvadex.Toolbox;

/**
 * Panel that draws fabric boxes, MCH clock boxes, AMC views and the connections between them in
 * unzoomed coordinates, scaling them only at paint time. Painting, mouse handling, animation and
 * recomputeLayout walk the four lists while holding this panel's monitor.
 */
public class BpvConnViewer extends JPanel {

    /* Debug log module index of this viewer */
    private static final int logKey = DebugLog.indexOfModule("BPV");

    /* Drawing colors for Backplane Connection Viewer: */
    private Color backgroundColor = new Color(230, 230, 230);

    /**
     * These defaults stay in effect unless the constructor replaces them from the BackplaneState
     * color table. Channel 1 fabrics use the A fill and channel 2 fabrics use the B fill.
     */
    private Color fabricAFillColor = new Color(  0, 200, 255);
    private Color fabricBFillColor = new Color(255, 150,   0);
    private Color fabricTextColor  = new Color( 0,   0,   0);
    private Color amcTextColor     = new Color( 0,   0, 200);
    private Color lineColor        = new Color(220, 220, 220);
    private Color amcFiveLineColor = new Color(150, 200, 220);

    private Color tclkLineColor    = new Color(200, 200,   0);
    private Color fclkLineColor    = new Color(100, 200, 200);

    private Color mchClkAFillColor = new Color(  0, 210, 210);
    private Color mchClkBFillColor = new Color(210, 210,   0);
    private Color mchClkTextColor  = new Color(  0,   0,   0);

    private Color conInactiveColor = new Color(150, 150, 150);
    private Color conConnectedColor = new Color(80, 80, 80);
    private Color conActiveColor = new Color(0, 200, 0);
    private Color activationIndicatorColor = new Color(0, 180, 0);

    /**
     * All six link-type colors share one default gray.
     */
    private Color ltControlIfColor = new Color(200, 200, 200);
    private Color ltPcieColor      = new Color(200, 200, 200);
    private Color ltPcieAdvColor   = new Color(200, 200, 200);
    private Color ltEthernetColor  = new Color(200, 200, 200);
    private Color ltSrioColor      = new Color(200, 200, 200);
    private Color ltSataColor      = new Color(200, 200, 200);

    /**
     * Either may be null at construction. initialize dereferences both. updateConnectionStatuses,
     * addDefaultMchLinkColor and getMchPortState use the session for FRU lookups.
     */
    private IpmiSession    session = null;
    private BackplaneState model   = null;

    /**
     * The lists are raw. Every loop casts their elements to FabricBox, ClockView, AmcView or
     * ArcConnection, so any other element type throws ClassCastException.
     */
    LinkedList fabrics;					/* vector of fabric box views         */
    LinkedList clockNodes;				/* vector of MCH clock views          */
    LinkedList amcNodes;				/* vector of variable AMC node views  */
    LinkedList links;					/* vector of all connection views     */

    /**
     * Unzoomed canvas size; setZoom multiplies these values by the zoom factor to get the panel
     * size.
     */
    private int canvasWidth  = 1000;
    private int canvasHeight = 1000;
    double zoom = 1.0;
    /**
     * Despite its name, this holds the Y coordinate of the next AMC-AMC lane. The first such link
     * lies at y 80, the second at y 88, and so on.
     */
    private int nextLinkX = 80;
    /**
     * Total lane height computed by recomputeLayout, at 8 pixels per lane link. Only setCanvasSize
     * adds it to the panel height.
     */
    private int linkLaneOffset = 0;

    /* Additional state variables used during drawing/editing: */
    ArcConnection hoveredLink = null;	/* mouse-over link                    */
    private JToolTip tooltip = new JToolTip();
    private String tooltipText;

    boolean dragging = false;			/* dragging state indicator            */
    Point dragStart = null;				/* start point for dragging           */

    Timer repaintTimer = null;          /* timer used to repaint this object  */
    private TimerListener timerListener = null;

    private static final int TIMER_DELAY_MS = 300;

    /**
     * The animation timer starts here, before initialize has built any views, so the first
     * animation step may see empty lists.
     */
    public BpvConnViewer(IpmiSession ipmiSession, BackplaneState bpstate){

        if (DebugLog.isDebugEnabled(logKey)) {
            DebugLog.info("BpvConnViewer2()\n");
        }

        session = ipmiSession;
        model   = bpstate;
        // The stored color table is used only when the model has connections; otherwise the
        // built-in defaults above stay in effect.
        if (model != null && model.getConnections() != null) {
            // Color(int) reads the value as 0xRRGGBB and ignores the top byte, so every color
            // taken from the table is opaque.
            backgroundColor = new Color(BackplaneState.getColorValue("BACKGROUND"));
            fabricAFillColor = new Color(BackplaneState.getColorValue("FABAFILL"));
            fabricBFillColor = new Color(BackplaneState.getColorValue("FABBFILL"));
            fabricTextColor = new Color(BackplaneState.getColorValue("FABTEXT"));
            amcTextColor = new Color(BackplaneState.getColorValue("AMCTEXT"));
            lineColor = new Color(BackplaneState.getColorValue("AMCSTANDARDLINE"));
            amcFiveLineColor = new Color(BackplaneState.getColorValue("AMCFIVELINE"));
            tclkLineColor = new Color(BackplaneState.getColorValue("TCLKLINE"));
            fclkLineColor = new Color(BackplaneState.getColorValue("FCLKLINE"));
            mchClkAFillColor = new Color(BackplaneState.getColorValue("MCHCLKAFILL"));
            mchClkBFillColor = new Color(BackplaneState.getColorValue("MCHCLKBFILL"));
            mchClkTextColor = new Color(BackplaneState.getColorValue("MCHCLKTEXT"));
            conInactiveColor = new Color(BackplaneState.getColorValue("CONINACTIVE"));
            conConnectedColor = new Color(BackplaneState.getColorValue("CONCONNECTED"));
            conActiveColor = new Color(BackplaneState.getColorValue("CONACTIVE"));
            activationIndicatorColor = new Color(BackplaneState.getColorValue("ACTIVATIONINDICATOR"));
            ltControlIfColor = new Color(BackplaneState.getColorValue("LTCONTROLIF"));
            ltPcieColor = new Color(BackplaneState.getColorValue("LTPCIE"));
            ltPcieAdvColor = new Color(BackplaneState.getColorValue("LTPCIEADV"));
            ltEthernetColor = new Color(BackplaneState.getColorValue("LTETHERNET"));
            ltSrioColor = new Color(BackplaneState.getColorValue("LTSRIO"));
            ltSataColor = new Color(BackplaneState.getColorValue("LTSATA"));
        }

        fabrics = new LinkedList();
        clockNodes = new LinkedList();
        amcNodes = new LinkedList();
        links = new LinkedList();

        /* Hide the tool tip (will be shown when mouse pointer is		  */
        /* positioned above a link.										  */
        tooltip.setVisible(false);
        // Registering with ToolTipManager makes Swing call getToolTipText on hover, and that
        // method returns null when no link is hovered.
        ToolTipManager.sharedInstance().registerComponent(this);

        /* Register the mouse handler used for hovering and dragging.	  */
        MouseHandler mh = new MouseHandler(this);
        addMouseListener(mh);
        addMouseMotionListener(mh);

        /* Initialize timer for connection animation */
        timerListener = new TimerListener(this);
        // The timer does not repeat; TimerListener restarts it after each animation step, so the
        // next step comes 300 ms after the previous one ends.
        repaintTimer = new Timer(TIMER_DELAY_MS, timerListener);
        repaintTimer.setRepeats(false);
        repaintTimer.start();
    }

    @Override
    public String getToolTipText(MouseEvent me) {

        if (hoveredLink != null) {
            tooltipText = hoveredLink.describe(true);
        } else {
            tooltipText = null;
        }

        return tooltipText;
    }

    /**
     * Requires model and session to be non-null: each AMC's FRU is looked up through the session.
     */
    public final void initialize(){

        // AMCs start at x 130. The channel 1 fabric boxes sit at x 10 in the rows below them.
        int x = 10;
        int x0 = 130;
        int y = 10;

        /* Compute X-coordinate of the first AMC. */
        x = x0;

        /* Add available AMCs */
        for(int c=0; c<model.getPortCount(); c++){
            // Each port index gives an AMC slot number. That number names the view and is the key
            // used by getFruBySlot and findAmcNode.
            int amcNumb = model.getPort(c);
            Fru amcFru = session.getFruBySlot(amcNumb);
            AmcView amcView =
            		new AmcView(x,
            					y,
                                amcNumb,
                                String.format("AMC%d", amcNumb),
                                amcFru,
                                -1,
                                amcTextColor,
                                lineColor,
                                amcFiveLineColor,
                                tclkLineColor,
                                fclkLineColor);

            amcNodes.add(amcView);

            /* Add space for next AMC            */
            x += amcView.getWidth();
            // AMCs are laid out left to right, each one's width plus 30 pixels apart. The
            // resulting x becomes the column for the channel 2 boxes.
            x +=  30;                           /* add some extra whitespace      */
        }

        /* Set the canvas size.          */
        setCanvasSize(x, -1);

        /* Channel 2 fabrics are placed right of the AMCs */
        int fabricWidth	 = FabricBox.getDefaultWidth();
        // Up to this point only the canvas width has been set. amcX lies one 30-pixel gap past the
        // last AMC: three AMCs of width 100 give 130 + 3 * 130 = 520.
        int amcX = x;

        /* Add Fabric 1/A           */
        x = 10;
        // Fabric rows are 105 pixels apart: 1/A at y 100, 1/B at y 205, and the next row at y 310.
        y = 100;
        // This id is the value addMchConnection compares with a connection's source type, and
        // setModel reads the channel back from it.
        int fabIdA1 = ArcConnection.toAddress(1, 'A');
        addFabric(x, y, fabIdA1, "Fabric 1/A", fabricTextColor, fabricAFillColor, true);

        /* Add Fabric 1/B           */
        x = 10;
        y = 205;
        int fabIdB1 = ArcConnection.toAddress(1, 'B');
        // Fabric 1/B uses the A fill color, as do all channel 1 fabrics.
        addFabric(x, y, fabIdB1, "Fabric 1/B", fabricTextColor, fabricAFillColor, true);

        /* Add channel 2 A/B fabrics if present.           */
        x = 10;
        y = 310;
        // With link type 2, channel 2 boxes are inserted into the vertical stack at the AMC
        // column; the y offset advances by 105 for each box, so channel 1 boxes below them shift
        // down too.
        if(model.getLinkType() == 2) {
            /* add Fabric 2A. */
            int fabId2A = ArcConnection.toAddress(2, 'A');
            addFabric(amcX, y, fabId2A, "Fabric 2/A", fabricTextColor, fabricBFillColor, false);
            y += 105;

            /* add Fabric 2B. */
            int fabId2B = ArcConnection.toAddress(2, 'B');
            addFabric(amcX, y, fabId2B, "Fabric 2/B", fabricTextColor, fabricBFillColor, false);
            y += 105;
        }

        /* Add fabrics 1/D to 1/G           */
        x = 10;
        // Without channel 2, fabrics 1/D to 1/G sit at y 310, 415, 520 and 625. With channel 2
        // they start at y 520 instead.
        int fabId1D = ArcConnection.toAddress(1, 'D');
        addFabric(x, y, fabId1D, "Fabric 1/D", fabricTextColor, fabricAFillColor, true);
        y += 105;
        int fabId1E = ArcConnection.toAddress(1, 'E');
        addFabric(x, y, fabId1E, "Fabric 1/E", fabricTextColor, fabricAFillColor, true);
        y += 105;
        int fabId1F = ArcConnection.toAddress(1, 'F');
        addFabric(x, y, fabId1F, "Fabric 1/F", fabricTextColor, fabricAFillColor, true);
        y += 105;
        int fabId1G = ArcConnection.toAddress(1, 'G');
        addFabric(x, y, fabId1G, "Fabric 1/G", fabricTextColor, fabricAFillColor, true);
        // After 1/G, y is 730 without channel 2. With channel 2, boxes 2/D to 2/G follow at y 940
        // to 1255, leaving y at 1360.
        y += 105;

         /* Add channel 2 if present.   */
        if(model.getLinkType() == 2) {

            /* add Fabric 2D. */
            int fabId2D = ArcConnection.toAddress(2, 'D');
            addFabric(amcX, y, fabId2D, "Fabric 2/D", fabricTextColor, fabricBFillColor, false);
            y += 105;

            /* add Fabric 2E. */
            int fabId2E = ArcConnection.toAddress(2, 'E');
            addFabric(amcX, y, fabId2E, "Fabric 2/E", fabricTextColor, fabricBFillColor, false);
            y += 105;

            /* add Fabric 2F. */
            int fabId2F = ArcConnection.toAddress(2, 'F');
            addFabric(amcX, y, fabId2F, "Fabric 2/F", fabricTextColor, fabricBFillColor, false);
            y += 105;

            /* add Fabric 2G. */
            int fabId2G = ArcConnection.toAddress(2, 'G');
            addFabric(amcX, y, fabId2G, "Fabric 2/G", fabricTextColor, fabricBFillColor, false);
            y += 105;
        }

        /* Add two MCH clocks           */
        ClockView fclkView = addClock( 10, y, 1, model.getSlot(), mchClkTextColor, mchClkAFillColor, true);
        // Clock B is placed below clock A. If it is not added, fclkView still refers to clock A
        // for the final height.
        y += fclkView.getHeight();
        // Clock B exists only for link type 2 and gets clock id 2, which setModel uses to pick the
        // B fill color.
        if (model.getLinkType() == 2) {
            /* Add MCH clock B           */
            fclkView = addClock(amcX, y, 2, model.getSlot(), mchClkTextColor, mchClkBFillColor, false);
        }

        /* Set the canvas size.          */
        x = amcX + FabricBox.getDefaultHeight()+20;
        y += fclkView.getHeight()+20;
        // setCanvasSize adds linkLaneOffset and a further 20 pixels to this height. Zoom is not
        // applied to the width or the height here.
        setCanvasSize(x, y);
    }

    /**
     * Colors come from the static BackplaneState table, not from m, so the views are recolored
     * even when m is null. Each recolored item gets a repaint of its bounds.
     */
    public final void setModel(BackplaneState m){

        model = m;

        // Colors are read back from the BackplaneState table by key; channel 2 fabrics and clock 2
        // take the B fill colors.
        for(Object fbV : fabrics){
            FabricBox fab =  (FabricBox)fbV;
            int fabNumber = fab.getFabricNumber();
            // Fabric ids made by toAddress carry the channel. Channel 2 boxes get the B fill;
            // every other channel gets the A fill.
            int channel   = ArcConnection.getChannel(fabNumber);
            if (channel==2) {
                fab.setColors(new Color(BackplaneState.getColorValue("FABTEXT")),
                        new Color(BackplaneState.getColorValue("FABBFILL")));
            } else {
                fab.setColors(new Color(BackplaneState.getColorValue("FABTEXT")),
                        new Color(BackplaneState.getColorValue("FABAFILL")));
            }
            repaintItem(fab);
        }

        for(Object fbV : clockNodes){
            ClockView clk =  (ClockView)fbV;
            int clkId = clk.getClockId();

            // Only clock id 2, which is clock B, takes the B fill. Clock A and any other id take
            // the A fill.
            if (clkId == 2) {
                clk.setColors( new Color(BackplaneState.getColorValue("MCHCLKTEXT")),
                        new Color(BackplaneState.getColorValue("MCHCLKBFILL")));
            } else {
                clk.setColors( new Color(BackplaneState.getColorValue("MCHCLKTEXT")),
                        new Color(BackplaneState.getColorValue("MCHCLKAFILL")));
            }
            repaintItem(clk);
        }

        for(Object fbV : amcNodes){
            AmcView amc =  (AmcView)fbV;

            amc.setColors(new Color(BackplaneState.getColorValue("AMCTEXT")),
                    new Color(BackplaneState.getColorValue("AMCSTANDARDLINE")),
                    new Color(BackplaneState.getColorValue("AMCFIVELINE")),
                    new Color(BackplaneState.getColorValue("TCLKLINE")),
                    new Color(BackplaneState.getColorValue("FCLKLINE")));
            repaintItem(amc);
        }

        for(Object obv : links){
            ArcConnection con =  (ArcConnection)obv;
            con.setColors(new Color(BackplaneState.getColorValue("CONINACTIVE")),
                          new Color(BackplaneState.getColorValue("CONCONNECTED")),
                          new Color(BackplaneState.getColorValue("CONACTIVE")),
                          new Color(BackplaneState.getColorValue("ACTIVATIONINDICATOR")));
            repaintItem(con);
        }
    }

    private void setCanvasSize(int w, int h){

        // A value of -1 keeps the stored dimension, so width and height can be updated
        // independently.
        if(w == -1){
            w = canvasWidth;
        } else {
            canvasWidth = w;
        }

        if(h == -1){
            h = canvasHeight;
        } else {
            canvasHeight = h;
        }

        // The 20 pixels are a bottom margin added below the lane offset.
        Dimension dim = new Dimension(w, h+linkLaneOffset+20);
        // The size set here is unzoomed, so calling this after setZoom returns the panel to its
        // zoom-1 size until setZoom runs again.
        this.setSize(dim);
        this.setPreferredSize(dim);
    }

    private FabricBox addFabric(int x, int y , int fabricId, String text, Color fore, Color back, boolean A){
        FabricBox f = new FabricBox(x, y, fabricId, text, fore, back, A);
        fabrics.add(f);
        return f;
    }

    private ClockView addClock(int x, int y , int cid, int ca, Color fore, Color back, boolean A){
        ClockView f = new ClockView(x, y, cid, ca, fore, back, A);
        clockNodes.add(f);
        return f;
    }

    /**
     * The lane links are recounted from scratch on every call. With three lane links, each call
     * passes 24 to setOffsetY and sets linkLaneOffset to 24.
     */
    private void recomputeLayout(){

        int ofy = 0;

        /* Check if there are some connections drawn on separate lanes. */
        /* If so, the whole layout has to be moved down to avoid        */
        /* collisions between fabric boxes and link lanes.              */
        synchronized(this){
          Iterator it = links.iterator();
          while (it.hasNext()){
              ArcConnection con = (ArcConnection)it.next();
              int flags = con.getFlags();

              // Bit 0x01 marks a link drawn on a separate AMC-AMC lane. Each such lane adds 8
              // pixels, so three lane links push the fixed layout down by 24.
              if((flags & 0x01)!=0){
                  ofy += 8;
              }
          }
        }

        /* If no separate lanes are used, exit immediately. */
        if(ofy == 0) return;

        /* Move all layout items down (this includes fabric         */
        /* boxes and clock boxes in order to give space for         */
        /* amc-amc connections. Only connection lines which         */
        /* are connected to fabric boxes or clock boxes are moved.  */
        /* Connections which are drawn on separate lanes are        */
        /* not moved.                                               */
        synchronized(this){
          // Stored so that setCanvasSize adds the lane height to the canvas height.
          linkLaneOffset = ofy;
          
          /* Move down fabric boxes */
          Iterator it = fabrics.iterator();
          while (it.hasNext()){
              FabricBox fbx = (FabricBox)it.next();
              fbx.setOffsetY(ofy);
              repaintItem(fbx);             /* schedule to be repainted at the new pos.    */
          }
  
          /* Move down clock boxes */
          it = clockNodes.iterator();
          while (it.hasNext()){
              ClockView cvx = (ClockView)it.next();
              cvx.setOffsetY(ofy);
              repaintItem(cvx);             /* schedule to be repainted at the new pos.    */
          }

          it = links.iterator();
          while (it.hasNext()){
              ArcConnection con = (ArcConnection)it.next();
              int flags = con.getFlags();
              // Lane links already sit at their own lane Y and stay put. Only fabric-, clock- and
              // MCH-attached links move down with the boxes.
              if((flags & 0x01)==1) continue;
              con.setOffsetY(ofy);
              repaintItem(con);         /* schedule to be repainted at the new pos.   */
          }
        }
    }

    /**
     * Adds an AMC-AMC connection to the canvas. The caller constructs the
     * AMC-AMC connection and the canvas checks if the connected AMCs are
     * present (or present in the model, and registered in the view)
     */
    public final void addAmcConnection(ArcConnection amc2AmcConnection){

        /* If the connection object is invalid, exit. */
        if(amc2AmcConnection == null){
            DebugLog.warning("addAmc2AmcConnection(): amc2AmcConnection is null!\n");
            return;
        }

        /* Get source information for the connection. */
        int srcAmc  = ArcConnection.getAmcNumber(amc2AmcConnection.getSourceType());
        int srcPort = amc2AmcConnection.getSourcePort();

        // Both AMCs must already be in amcNodes, so initialize must run first. A missing AMC only
        // logs a warning, and the link is dropped.
        AmcView srcNode = findAmcNode(srcAmc);
        if(srcNode == null){
            DebugLog.warning("addAmc2AmcConnection(): source AMC %d not found\n", srcAmc);
            return;
        }

        // The link starts at the source port's x and runs horizontally along the lane to the
        // target port's x.
        int srcX = srcNode.getPortX(srcPort);

        amc2AmcConnection.setX(srcX);
        // nextLinkX is used as a Y coordinate here: both ends of an AMC-AMC link share one
        // horizontal lane. The counter advances only after both AMCs are found.
        amc2AmcConnection.setY(nextLinkX);

        int dstAmc  = ArcConnection.getAmcNumber(amc2AmcConnection.getTargetType());
        int dstPort = amc2AmcConnection.getTargetPort();

        AmcView dstNode = findAmcNode(dstAmc);
        // If the target AMC is missing, the object already carries its source coordinates, but it
        // is not added to links and nextLinkX does not advance.
        if(dstNode == null){
            DebugLog.warning("addAmc2AmcConnection(): target AMC %d not found\n", dstAmc);
            return;
        }

        int dstX = dstNode.getPortX(dstPort);
        amc2AmcConnection.setEndX(dstX);
        amc2AmcConnection.setEndY(nextLinkX);
        // Flag 1 puts this link on a separate lane, and recomputeLayout then shifts everything
        // else down to make room for it.
        amc2AmcConnection.setFlags(1); /* this link is rendered using 'second lane' */
        // These are the colors current at add time; setModel later replaces them from the color
        // table.
        amc2AmcConnection.setColors(conInactiveColor, conConnectedColor, conActiveColor, activationIndicatorColor);

        /* Move the lane of the next AMC link down. */
        nextLinkX = nextLinkX + 8;

        links.add(amc2AmcConnection);

        repaintItem(amc2AmcConnection);

        // Runs after the add so that the new lane link counts toward the layout offset.
        recomputeLayout();
    }

    /**
     * Adds an AMC-MCH connection to the canvas. The caller constructs the
     * AMC-MCH connection and the canvas checks if the connected AMC/MCH
     * devices are present (or present in the model, and registered in 
     * the view)
     */
    public final void addMchConnection(ArcConnection mch2AmcConnection){

        if(mch2AmcConnection == null){
            DebugLog.info("addMch2AmcConnection(): mch2AmcConnection is null!\n");
            return;
        }

        /* Get source information for this connection. */
        int fabricId   = mch2AmcConnection.getSourceType();
        int fabricPort = mch2AmcConnection.getSourcePort();

        if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info("addMch2AmcConnection: fabricId=%d fabricPort=%d\n", fabricId, fabricPort);

        FabricBox fabNode = null;
        Iterator iter = fabrics.iterator(); 
        while(iter.hasNext()){
            FabricBox fb = (FabricBox)iter.next();
            if(fb.getFabricNumber() == fabricId){
                fabNode = fb;
                break;
            }
        }
        if(fabNode == null){
            DebugLog.warning("addMch2AmcConnection(): fabric ID %d not found\n", fabricId);
            return;
        }

        // The link is horizontal: it starts at the fabric port and ends at the AMC port's x, at
        // the same y.
        Point srcP = fabNode.getFabricPortPos(fabricPort);

        /* Set source point of the connection. */
        mch2AmcConnection.setX( srcP.x);
        mch2AmcConnection.setY( srcP.y);

        /* Get target information for the connection. */
        int amcId   = ArcConnection.getAmcNumber(mch2AmcConnection.getTargetType());
        int amcPort = mch2AmcConnection.getTargetPort();

        if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info("addMch2AmcConnection: amcId=%d amcPort=%d\n", amcId, amcPort);

        // If the AMC is missing, the start point is already set on the object, but the link is not
        // added.
        AmcView amcNode = findAmcNode(amcId);
        if(amcNode == null){
            DebugLog.warning("addMch2AmcConnection(): AMC ID %d not found\n", amcId);
            return;
        }

        /* Set the line mode, color, and status */
        mch2AmcConnection.setFlags(2);
        mch2AmcConnection.setColors(conInactiveColor, conConnectedColor, conActiveColor, activationIndicatorColor);

        /* Set endpoint of the MCH-AMC connection. */
        mch2AmcConnection.setEndX( amcNode.getPortX(amcPort));
        mch2AmcConnection.setEndY( srcP.y);

        links.add(mch2AmcConnection);

        repaintItem(mch2AmcConnection);

        /* Re-arrange the layout if necessary. */
        recomputeLayout();
    }

    /**
     * Adds an MCH-Clock to the canvas. The caller constructs the MCH-Clock
     * connection and the canvas checks if the connected MCH/Clock devices 
     * are present (or present in the model, and registered in the view)
     */
    public final void addMchClockConnection(ArcConnection mch2AmcConnection){

        if(mch2AmcConnection == null){
            DebugLog.warning("addMch2AmcClkConnection(): mch2AmcConnection is null!\n");
            return;
        }

        /* Get source information for this connection. */
        int clockId   = mch2AmcConnection.getSourceType();
        int clockPort = mch2AmcConnection.getSourcePort();

        if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info("addMch2AmcClkConnection: clockId=%d clockPort=%d\n", clockId, clockPort);

        ClockView clkNode = null;
        Iterator it = clockNodes.iterator();
        while(it.hasNext()){
            ClockView cvx = (ClockView)it.next();
            if(cvx.getClockId() == clockId){
                clkNode = cvx;
                break;
            }
        }
        if(clkNode == null){
            DebugLog.warning("addMch2AmcClkConnection(): clock ID %d not found\n", clockId);
            return;
        }

        Point srcP = clkNode.getClockPortPos(clockPort);

        /* Set source point of the connection. */
        mch2AmcConnection.setX( srcP.x);
        mch2AmcConnection.setY( srcP.y);

        /* Get target information for the connection. */
        int amcId   = ArcConnection.getAmcNumber(mch2AmcConnection.getTargetType());
        int amcPort = mch2AmcConnection.getTargetPort();

        if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info("addMch2AmcClkConnection: amcId=%d amcPort=%d\n", amcId, amcPort);

        AmcView amcNode = findAmcNode(amcId);
        if(amcNode == null){
            DebugLog.warning("addMch2AmcClkConnection(): AMC ID %d not found\n", amcId);
            return;
        }

        /* Set the line mode, color, and status */
        mch2AmcConnection.setFlags(4);
        mch2AmcConnection.setColors(conInactiveColor, conConnectedColor, conActiveColor, activationIndicatorColor);

        /* Get the footer position of the destination AMC     */
        mch2AmcConnection.setEndX( amcNode.getFooterX(amcPort));
        mch2AmcConnection.setEndY( srcP.y);

        links.add(mch2AmcConnection);

        repaintItem(mch2AmcConnection);

        /* Re-arrange the layout if necessary. */
        recomputeLayout();
    }

    /**
     * Adds a default link-color to a MCH-AMC connection according to the
     * link type of the MCH-HUb devices.
     */
    public final void addDefaultMchLinkColor(ArcConnection newCon) {

        if (DebugLog.isDebugEnabled(logKey))
            DebugLog.info("addDefaultMchFabricLinkColor()\n");

        // newCon must be non-null. device stays -1 when neither end has bit 0x80 clear, and that
        // case is reported as no MCH found.
        int device = -1;
        int fabric = 0;
        int fruNum = 0;
        boolean mchIsTarget = false;

        if (DebugLog.isDebugEnabled(logKey)) {
            DebugLog.info("newCon = %s ", newCon.toString());
        }

        /* Assume that source is MCH */
        if ( (newCon.getSourceType() & 0x80) == 0x00) {
            // If both ends have bit 0x80 clear, the target check below overwrites these values,
            // and the link is then attached to the target.
            device = newCon.getSourceType();
            fabric = newCon.getSourcePort();
            // Maps the MCH number to its FRU index: MCH 1 gives FRU 3 and MCH 2 gives FRU 4.
            fruNum = 3 + ArcConnection.getMchNumber(device) - 1;
            if (DebugLog.isDebugEnabled(logKey)) {
                DebugLog.info("FRU#%d\n",fruNum);
            }
        }

        /* Check if target is MCH */
        if ((newCon.getTargetType() & 0x80)==0x00) {
            fabric = newCon.getTargetPort();
            device = newCon.getTargetType();
            fruNum = 3 + ArcConnection.getMchNumber(device) - 1;           
            mchIsTarget = true;
            if (DebugLog.isDebugEnabled(logKey)) {
                DebugLog.info("FRU#%d (MCH is target)\n",fruNum);
            }
        }

        if (device != -1) {
            Fru hubFru = null;
            // session must be non-null here. A missing or invalid MCH FRU ends the method without
            // the final done message.
            Fru mchFru = session.getFru(fruNum);

            /* If the desired FRU was found, check it. */
            if (mchFru != null) {
                if (!mchFru.isValid()) return;
            } else {
                return;
            }

            /* Create a Point-to-point connector object for the new connection. */
            AmcP2pConnection newPoint = new AmcP2pConnection(mchFru);

            int hubType = 0;
            int linkType = 0;
            int hubFruId = -1;

            // The hub FRU index advances by 2 per MCH: MCH 1 maps to FRU 61 and MCH 2 to FRU 63.
            // If no hub FRU is found, hubType stays 0 and hub-typed fabrics get no link type.
            hubFru = session.getFru(61 + 2*(ArcConnection.getMchNumber(device)-1));

            if (hubFru != null) {
                hubType = hubFru.hubType;
                hubFruId = hubFru.getFruId();
            }

            if (DebugLog.isDebugEnabled(logKey)) {
                DebugLog.info("MCH Device %d MCH Fabric %d hubFruId %d hubType %d\n", device,fabric,hubFruId,hubType);
            }

        /* Having found MCH and Hub types, we proceed to associate a        */
        /* link type with the connection.                                   */
            switch (ArcConnection.getFabricNumber(device)) {
                // Fabric numbers 0 to 2 get a fixed link type. Numbers 3 to 11 depend on the hub
                // type: types 1 and 2 each map to a link type, and type 3 only logs an error.
                case 0:
                case 1:
                    if (device >= 0) linkType = 0x0500;
                    break;
                case 2:
                    if (device >= 0) linkType = 0x0700;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    if (hubType == 1) linkType = 0x0200;
                    if (hubType == 2) linkType = 0x0600;
                    if (hubType == 3) DebugLog.error("addDefaultMchFabricLinkColor: hubType XAUI not yet supported\n");
                    break;
                default:
                    linkType = 0;
                    DebugLog.error("addDefaultMchFabricLinkColor: unsuported MCH device %d (ignored)\n", device);          
            }

            // linkType stays 0 for unknown devices, for hub types other than 1 or 2, and for a
            // missing hub FRU; in those cases no link is attached to either end of the connection.
            if (linkType != 0) {
                /* Set the type of connection */
                newPoint.setLinkType((linkType>>8)&0xff);
                // The link type set above is the high byte of linkType: 0x0500 gives 5, 0x0700
                // gives 7, 0x0200 gives 2 and 0x0600 gives 6.
                newPoint.updateResourceType();
                if (mchIsTarget) {
                    /* attach the link to the 'target' of the connection. */
                    newCon.setTargetLink(newPoint);
                } else {
                    /* attach the link to the 'source' of the connection. */
                    newCon.setSourceLink(newPoint);
                }
            }
        } else {
            DebugLog.error("addDefaultMchFabricLinkColor: no MCH found?\n");
        }

        // Logged whenever this point is reached, even when debug output for this module is off.
        DebugLog.info("addDefaultMchFabricLinkColor(): -done-\n");
    }
    /**
     * Detaches all connections from the specified AMC and marks them
     * inactive. This method is called when the specified AMC is
     * removed (or inactivated) from the canvas.
     */
    public final void disconnectAmc(int amcId){

        /* Iterate all connections and check if connection has     */
        /* source or target which matches the specified AMC.       */
        Iterator it = links.iterator();
        // Only the link objects and the status change. Coordinates stay as they are, the link
        // stays in the list, and the AMC view is not touched.
        while (it.hasNext()){

            /* Get i-th connection. */
            ArcConnection con = (ArcConnection)it.next();

            /* Check source point of the link.  */
            int st = con.getSourceType();
            if(ArcConnection.isAmc(st)){
                // Either end of a link that matches the AMC is detached and set to status 1. A
                // link with both ends on this AMC is handled twice.
                if(ArcConnection.getAmcNumber(st) == amcId){
                    // Status 1 is the value updateConnectionStatuses gives an inactive link;
                    // status 2 marks an active one.
                    con.setSourceLink(null);
                    con.setStatus(1);
                    repaintItem(con);
                }
            }

            /* Check target point of the link.  */
            st = con.getTargetType();
            if(ArcConnection.isAmc(st)){
                if(ArcConnection.getAmcNumber(st) == amcId){
                    con.setTargetLink(null);
                    con.setStatus(1);
                    repaintItem(con);
                }
            }
        }
    }

    /**
     * Only the AMC views' port links are cleared. Connections and their source and target links
     * are left as they are.
     */
    public final void clearLinkTypes(){
        if (DebugLog.isDebugEnabled(logKey)) {
            DebugLog.info("BpvConnViewer2.clearLinkTypes()\n");
        }

        /* Clear endpoint types for all AMCs */
        for(Object obv : amcNodes){
            AmcView amc =  (AmcView)obv;
            amc.clearPortLinks();
            repaintItem(amc);
            if (DebugLog.isDebugEnabled(logKey)) {
                DebugLog.info("cleared AMC%d\n", amc.getSlot());
            }
        }

        for(Object ov : links){
        }
        if (DebugLog.isDebugEnabled(logKey)) {
            DebugLog.info("BpvConnViewer2.clearLinkTypes() -done-\n");
        }
    }

    public final ArcConnection getConnection(int c){
        // Throws IndexOutOfBoundsException when c is outside 0 to getConnectionCount() - 1.
        return (ArcConnection)links.get(c);
    }

    /**
     * Counts links of all three kinds, in the insertion order that getConnection indexes.
     */
    public final int getConnectionCount(){
        return links.size();
    }

    /**
     * Finds a connection in the canvas which matches the specified endpoint.
     */
    public final ArcConnection findConnection(ArcConnection qLink){

        /* Iterate all connections and check if connection matches */
        /* the query connection (by its source and target pos).    */
        Iterator it = links.iterator();
        while (it.hasNext()){
            ArcConnection con = (ArcConnection)it.next();
            // Returns the first match in insertion order, or null if no link has the same
            // endpoints.
            if(con.sameEndpoints(qLink)){
                return con;
            }
        }
        return null;
    }

    public final AmcView findAmcNode(int amcNumber){
        Iterator it = amcNodes.iterator();
        while (it.hasNext()){
            AmcView amc = (AmcView)it.next();
            // Returns the first AMC with this slot, or null if none matches; callers skip the
            // connection in that case.
            if(amc.getSlot() == amcNumber){
                return amc;
            }
        }
        return null;
    }

    public final void setZoom(double scl){

        // The zoom also sets the animation speed, truncated to int: 2.5 gives 2, and any zoom
        // below 1 gives 0.
        zoom = scl;

        /* Set connection animation speed */
        ArcConnection.setAnimSpeed((int)scl);

        // The canvas size is scaled from the unzoomed size; paintComponent applies the same factor
        // to the graphics context, so drawing coordinates stay unzoomed.
        Dimension dim = new Dimension((int)(zoom*(double)canvasWidth),
                                      (int)(zoom*(double)canvasHeight));
        // A 1000 x 1000 canvas at zoom 1.5 gives a 1500 x 1500 panel. linkLaneOffset and the
        // 20-pixel margin are not part of this size.
        this.setSize(dim);
        this.setPreferredSize(dim);
        this.repaint();
    }

    @Override
    public void paintComponent(Graphics g){
        /* Clear the view-scroll region */
        super.paintComponent(g);

        /* Apply the zoom level. */
        Graphics2D g2 = (Graphics2D)g;
        // Scaling comes after super.paintComponent, so the panel's own background is cleared
        // unscaled before the zoomed drawing.
        g2.scale(zoom, zoom);

        /* Clear the visible scroll region */
        g2.setColor(backgroundColor);
        // The fill covers the whole component. Width and height are divided by zoom because the
        // context is already scaled.
        g2.fillRect( 0, 0, (int)((double)getWidth()/zoom), (int)((double)getHeight()/zoom));

        /* Draw all canvas items */
        synchronized(this){
          /* Draw source fabrics */
          Iterator it = fabrics.iterator();
          // Draw order sets the stacking: fabrics, then clocks, then AMCs. Connections are drawn
          // last, so they appear on top.
          while (it.hasNext()){
              FabricBox fbx = (FabricBox)it.next();
              fbx.draw(g2);
          }
  
          /* Draw MCH clocks */
          it = clockNodes.iterator();
          while (it.hasNext()){
              ClockView cvx = (ClockView)it.next();
              cvx.draw(g2);
          }
  
          /* Draw AMCs */
          it = amcNodes.iterator();
          while (it.hasNext()){
              AmcView amc = (AmcView)it.next();
              amc.draw(g2);
          }
  
          /* Draw all connections */
          it = links.iterator();
          while (it.hasNext()){
              ArcConnection con = (ArcConnection)it.next();
              con.draw(g2);
          }
        }
    }

    /**
     * Repaints only the element's bounds. Callers that change many elements follow with a full
     * repaint().
     */
    private void repaintItem(ViewElement it){
        this.repaint(it.getBounds());
    }

    /**
     * Updates statuses of mch2amc and amc2amc connections.
     */
    public final void updateConnectionStatuses(){
        // Sends one MCH port request per MCH-sourced link on the calling thread, so a non-null
        // session is required.
        int animatingConnectionCnt = 0;
        if (DebugLog.isDebugEnabled(logKey)) {
            DebugLog.info("BpvConnViewer2: updateConnectionStatuses()\n");
        }
        Iterator it = links.iterator();
        while(it.hasNext()){
            ArcConnection link = (ArcConnection)it.next();                
            if (DebugLog.isDebugEnabled(logKey)) {         
                DebugLog.info("  %s\n", link.describe(false));
            }

            /* Get source location of this connection   */
            int srcD = link.getSourceType();
            int srcP = link.getSourcePort();
            /* Get target location of this connection   */
            int dstD = link.getTargetType();
            int dstP = link.getTargetPort();
            /* Check if src is MCH.                     */
            boolean srcReal = ArcConnection.isMch(srcD);
            boolean dstReal = ArcConnection.isMch(dstD);
            if(srcReal){
                if (DebugLog.isDebugEnabled(logKey)) {
                    DebugLog.info("MCH");
                }
            } else {
                if (DebugLog.isDebugEnabled(logKey)) {
                    DebugLog.info("AMC%d/%d", ArcConnection.getAmcNumber(srcD),srcP);
                }
            }
            if (DebugLog.isDebugEnabled(logKey)) {
                DebugLog.info("<->");
            }
            if(dstReal){
                if (DebugLog.isDebugEnabled(logKey)) {
                    DebugLog.info("MCH");
                }
            } else {
                if (DebugLog.isDebugEnabled(logKey)) {
                    DebugLog.info("AMC:%d/%d", ArcConnection.getAmcNumber(dstD),dstP);
                }
            }
            if (DebugLog.isDebugEnabled(logKey)) {
                DebugLog.info("\n");
            }
            if(srcReal){	/* MCH to AMC connection */
                /* Get AMC FRU device to which the connection is made. */
                int amcId	= ArcConnection.getAmcNumber(dstD);
                int amcPort	= dstP;

                /* Get the validity status and the present status   */
                /* of the active FRU which represents the AMC. */
                Fru targetFru = session.getFruBySlot(amcId);
                
                // A null FRU does not skip the link; only a FRU that is present but not valid
                // does.
                if(targetFru != null && !targetFru.isValid()){
                    /* If AMC is not valid, its connection              */
                    /* cannot be active and color status can be skipped */
                    continue;
                }        
                /* Check status of this connection, and animate or deanimate */
                /* endpoints if this connection is active/inactive.          */
                int mchId 	= ArcConnection.getMchNumber(srcD);
                // A null flag, returned by a failed request, is handled the same way as an
                // inactive port.
                ActiveFlag actFlag = getMchPortState(mchId, amcId, amcPort);
                if(actFlag != null && actFlag.isActive()){
                    link.setStatus(2);
                    repaintItem(link);
                    animatingConnectionCnt++;
                    if (DebugLog.isDebugEnabled(logKey)) {
                        DebugLog.info("   (activate)\n");
                    }
                } else {
                    // Inactive links are counted as well, so any MCH link here triggers a full
                    // repaint.
                    link.setStatus(1);
                    repaintItem(link);
                    animatingConnectionCnt++;
                    if (DebugLog.isDebugEnabled(logKey)) {
                        DebugLog.info("   (deactivate)\n");
                    }
                }
            } else if(dstReal){
                /* MCH on target side is not supported yet.             */
                DebugLog.error("MCH on target side is not supported yet!\n");
            } else {
                /* This happens when 2 AMCs are connected.             */
                DebugLog.error("AMCs on both sides is not supported yet!\n");
            }
        }

        // One full repaint after the loop, in addition to the per-link repaints above.
        if (animatingConnectionCnt>0) {
            repaint();
        }

    }

    /**
     * Requests the state of an MCH port connected to the given AMC port.
     * Returns null if the request fails.
     */
    private ActiveFlag getMchPortState(int mchId, int amcId, int amcPort){
        // For AMC 3, port 5, the request data is {7, 5}.
        byte[] reqData = new byte[2];
        // The AMC number is offset by 4 before being sent as the first request byte; the AMC port
        // goes unchanged in the second byte.
        reqData[0] = (byte)(amcId + 4);
        reqData[1] = (byte)amcPort;

        IpmiMessage msg = new IpmiMessage();
        // The MCH FRU is looked up as mchId + 2, so MCH 1 maps to FRU 3, which matches the 3 +
        // mchNumber - 1 rule used in addDefaultMchLinkColor.
        Fru mchFru = session.getFru(mchId + 2);
        // mchFru must be non-null, because its response buffer is read after the send.
        session.buildRequest(msg, mchFru, 48, 13, 0, reqData, 0);

        if (!session.send(msg, true)) {
            DebugLog.error("getMchPortState(%d, %d, %d): cannot request MCH port state\n",
                    mchId, amcId, amcPort);
            return null;
        }

        DebugLog.info("getMchPortState(%d, %d, %d): result = 0x%02x link state = 0x%02x 0x%02x 0x%02x 0x%02x\n",
                mchId, amcId, amcPort, mchFru.responseBuffer[0],
                mchFru.responseBuffer[2], mchFru.responseBuffer[3], mchFru.responseBuffer[4],
                mchFru.responseBuffer[5]);
        // Builds the flag from the MCH FRU's response buffer after a successful send; the log line
        // above reads bytes 0 and 2 to 5 of that buffer, so the response must be at least six
        // bytes long.
        return new ActiveFlag(mchFru.responseBuffer);
    }

    /**
     * Updates the mouse-over state of connections and AMCs.
     */
    void processMouseMoved(MouseEvent me){
        int changed = 0;
        int hovered = 0;

        synchronized(this){
            Iterator it = links.iterator();
            while (it.hasNext()){
                ArcConnection con = (ArcConnection)it.next();
                if(con.consumeMouseOver(me, zoom)){
                    repaintItem(con);
                    changed++;
                }
                // If several links are under the pointer, the last one in list order becomes
                // hoveredLink.
                if(con.isMouseOver()){
                    hoveredLink = con;
                    hovered++;
                    continue;
                }
                // Clears the hovered link only when the mouse has left that same link; another
                // link under the pointer keeps or replaces it.
                if(hoveredLink == con){
                    hoveredLink = null;
                }
            }

            /* AMCs are only checked if no link is under the mouse. */
            if(hovered == 0){
                // AMC hover states are updated only on moves where no link is hovered.
                it = amcNodes.iterator();
                while (it.hasNext()){
                    AmcView amc = (AmcView)it.next();
                    if(amc.consumeMouseOver(me, zoom)){
                        repaintItem(amc);
                        changed++;
                    }
                }
            }

            /* Highlight all links sharing the endpoints of the hovered link. */
            it = links.iterator();
            while (it.hasNext()){
                ArcConnection con = (ArcConnection)it.next();
                // With no hovered link, every highlighted link is cleared, including links
                // highlighted by the grouping below.
                if(hoveredLink == null){
                    if(con.isMouseOver()){
                        con.setMouseOver(false);
                        repaintItem(con);
                        changed++;
                    }
                    continue;
                }
                // Links are highlighted together only when both their source and target link
                // objects are identical to the hovered link's. Links with no link objects at all
                // are never grouped.
                if((con.getSourceLink() == null && con.getTargetLink() == null)
                        || hoveredLink.getSourceLink() != con.getSourceLink()
                        || hoveredLink.getTargetLink() != con.getTargetLink()){
                    continue;
                }
                con.setMouseOver(true);
                repaintItem(con);
                changed++;
            }

            // changed counts state changes, so nothing is repainted when the move changed nothing.
            if(changed > 0){
                repaint();
            }
        }
    }

    /**
     * Starts dragging the view if no link is under the mouse.
     */
    void processMousePressed(MouseEvent me){
        // Drag-scrolling starts only when no link is hovered, so pressing on a link does not move
        // the view.
        if(hoveredLink == null){
            dragging = true;
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            dragStart = me.getPoint();
        }
    }

    /**
     * The default cursor is restored only if a drag was started, so releasing over a link leaves
     * the cursor alone.
     */
    void processMouseReleased(MouseEvent me){
        if(dragging){
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            dragging = false;
        }
    }

    /**
     * Scrolls the enclosing viewport while dragging.
     */
    void processMouseDragged(MouseEvent me){
        if(dragging){
            Container parent = getParent();
            if(parent == null){
                DebugLog.warning("processMouseDragged: obj == null\n");
                return;
            }
            if(parent instanceof JViewport){
                JViewport viewport = (JViewport)parent;
                Point viewPos = viewport.getViewPosition();
                // The view moves opposite to the drag delta relative to dragStart. The position is
                // then clamped to the range 0 to the content size minus the viewport size, so the
                // view cannot scroll past the canvas.
                int newX = viewPos.x - (me.getX() - dragStart.x);
                int newY = viewPos.y - (me.getY() - dragStart.y);
                // When the viewport is larger than the canvas, maxX is negative and the clamp ends
                // at that negative value, because the upper bound is checked last.
                int maxX = getWidth() - viewport.getWidth();
                int maxY = getHeight() - viewport.getHeight();
                // dragStart stays at the press point for the whole drag. Example: view at x 100,
                // press at x 50, pointer now at x 80 gives newX 70.
                if(newX < 0) newX = 0;
                if(newX > maxX) newX = maxX;
                if(newY < 0) newY = 0;
                if(newY > maxY) newY = maxY;
                viewport.setViewPosition(new Point(newX, newY));
            }
        }
    }

    /**
     * Advances the animation of fabrics, clocks and connections.
     */
    void animateConnections(){
        // AMC views are not animated here. Only fabrics, clocks and links that report
        // isInteractive are repainted.
        int changed = 0;

        synchronized(this){
            Iterator it = fabrics.iterator();
            while (it.hasNext()){
                ViewElement item = (ViewElement)it.next();
                if(item.isInteractive()){
                    repaintItem(item);
                    changed++;
                }
            }

            it = clockNodes.iterator();
            while (it.hasNext()){
                ViewElement item = (ViewElement)it.next();
                if(item.isInteractive()){
                    repaintItem(item);
                    changed++;
                }
            }

            it = links.iterator();
            while (it.hasNext()){
                ViewElement item = (ViewElement)it.next();
                if(item.isInteractive()){
                    repaintItem(item);
                    changed++;
                }
            }
        }

        if(changed > 0){
            repaint();
        }
    }


   public static void main(String[] args){
        // Builds a frame holding the viewer in a scroll pane next to a slider, then cycles link
        // states forever on the main thread.
        JFrame frame = new JFrame("BpvConnViewer2 Test");
        frame.setPreferredSize(new Dimension(600, 500));
        frame.setSize(600, 500);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JScrollPane scroll = new JScrollPane();
        Dimension dim = new Dimension(2000, 1500);
        scroll.setSize(dim);
        scroll.setPreferredSize(dim);
        scroll.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        frame.add(scroll, BorderLayout.CENTER);
        // Null connections keep the built-in colors; link type 2 adds the channel 2 fabrics and
        // clock B.
        BackplaneState model = new BackplaneState();
        model.setSlot(12);
        model.setLinkType(2);
        model.setConnections(null);
        // The viewer is built without a session. initialize reaches the session only for AMC ports
        // the model reports.
        BpvConnViewer bpv =
                new BpvConnViewer(null, model);
        bpv.setSize(dim);
        bpv.setPreferredSize(dim);
        bpv.initialize();
        bpv.setZoom(1.0);
        scroll.setViewportView(bpv);
        JSlider slider = new JSlider();
        slider.setMinimum(0);
        slider.setMaximum(1000);
        slider.setPaintTicks(true);
        // The slider runs from 0 to 1000 and starts at 100. SliderListener is given the viewer so
        // it can act on changes.
        slider.setValue(100);
        slider.setMajorTickSpacing(25);
        slider.setPaintLabels(true);
        slider.setOrientation(JSlider.VERTICAL);
        slider.addChangeListener(new SliderListener(bpv));
        frame.add(slider, BorderLayout.WEST);
        frame.setVisible(true);
       // The demo cycles the active highlight through the ten links, one step every three sleeps,
       // and wraps back to the first.
       int idx = 0, nxt = 1;
       ArcConnection[] conx = new ArcConnection[10];
       conx[0] = new ArcConnection( 0,0,0,0, 1, 2, 131, 4,0x00, 3,0x00);
       conx[1] = new ArcConnection( 0,0,0,0, 1, 3, 131, 5,0x00, 3,0x00);
       conx[2] = new ArcConnection( 0,0,0,0, 1, 4, 131, 6,0x00, 3,0x00);
       conx[3] = new ArcConnection( 0,0,0,0, 0, 4, 133, 0,0x00, 3,0x00);
       conx[4] = new ArcConnection( 0,0,0,0, 0,10, 131, 8,0x00, 3,0x00);
       conx[5] = new ArcConnection( 0,0,0,0, 8, 1, 138,14,0x00, 3,0x00);
       conx[6] = new ArcConnection( 0,0,0,0, 9, 2, 138,15,0x00, 3,0x00);
       conx[7] = new ArcConnection( 0,0,0,0, 9, 3, 138,16,0x00, 3,0x00);
       conx[8] = new ArcConnection( 0,0,0,0,129,4, 138,17,0x00, 3,0x00);
       conx[9] = new ArcConnection( 0,0,0,0, 1, 5, 132,23,0x04, 3,0x00);
       // The first eight links go in as MCH fabric links, the ninth as an AMC-AMC lane link and
       // the tenth as a clock link, each at status 1.
       for (idx =0 ;idx<8;idx++) {
           DebugLog.info("<%d>\n", idx);
           bpv.addMchConnection(conx[idx]);
           conx[idx].setStatus(1);
       }
       for (;idx<9;idx++) {
           DebugLog.info("<%d>\n", idx);
           bpv.addAmcConnection(conx[idx]);
           conx[idx].setStatus(1);
       }
       for (;idx<10;idx++) {
           DebugLog.info("<%d>\n", idx);
           bpv.addMchClockConnection(conx[idx]);
           conx[idx].setStatus(1);
       }
        // Link 0 starts active. The loop then moves the active state to link 1, then 2, and
        // onward.
        conx[0].setStatus(2);
        bpv.repaint();
     while (true) {
         for (int n=0;n<3;n++) Toolbox.sleepSeconds(500);
         ArcConnection[] clist = conx;
         for (int j=0;j<clist.length;j++) {
             ArcConnection conxx = clist[j];
             // Every link is reset to status 1 before one is set to 2, so exactly one link is
             // active at a time.
             conxx.setStatus(1);
             bpv.repaintItem(conxx);
         }
         conx[nxt].setStatus(2);
         bpv.repaint();
         nxt++;
         if (nxt >= clist.length) nxt = 0;
     }
    }
}
