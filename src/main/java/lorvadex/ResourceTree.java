package lorvadex;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import app.log.DebugLog;

/**
 * implements a tree graphical object, based on TreePanel, for different resource
 * elements (FRUs and sensors).
 */
public final class ResourceTree extends TreePanel
{
  private final  LorvaDexMainFrame mainFrame;         // used for FE and popup menu callbacks
  
  private final  ResourceTreeCellRenderer cellRenderer;
  
  private static final int logCategory = DebugLog.indexOfModule( "GENERAL" );
  
  private TreeNode addedNode;
  
  boolean        showIcons            = true;
  
  private Icon[] fruIcons             = null;

  private Icon[] sdrIcons             = null;
  
  private final  JPopupMenu       popupMenu    = new JPopupMenu();

  private JMenuItem autoUpdateItem = null;
  
  final         Color    enabledSelectionColor         = new Color( 0x00, 0x88, 0x00 );
  Color    savedSelectionColor           = null;
  
  /* ----------------------------------------------------------------------------------------- */
  /* ResourceTree() -- CTOR                                                                    */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * Creates the resource tree so that it contains the root node, optional node
   * icons, and a tree renderer.
   * 
   * @param frame      the main window frame of the application that created this ResourceTree
   * @param rootLabel  the label of the root of the tree
   * @param showIcons  whether icons are shown for the tree nodes
   * @param fruIcons   the icons used for FRU nodes
   * @param sdrIcons   the icons used for sensor nodes
   */
  public ResourceTree( final LorvaDexMainFrame frame, 
                       final String           rootLabel, final boolean showIcons, 
                       final Icon[]           fruIcons,  final Icon[] sdrIcons )
  {
    super( rootLabel );

    this.mainFrame   = frame;  // for triggering FRU Editor, et al
    this.fruIcons    = fruIcons;
    this.sdrIcons    = sdrIcons;
    this.showIcons   = showIcons;
    
    this.cellRenderer = new ResourceTreeCellRenderer( this );
    
    this.tree.setCellRenderer( this.cellRenderer );
    // A toggle count of 0 stops double-clicks from expanding nodes, so a left double-click reaches
    // onMouseClick only and opens the FRU editor.
    this.tree.setToggleClickCount( 0 );  /* disable expanding tree nodes by double-clicking on them */
    
    autoUpdateItem = new JMenuItem();
    // The action acts on the sensor selected when the item is clicked, not on the node under the
    // pointer. It does nothing if no sensor is selected.
    autoUpdateItem.addActionListener( l -> { // text set later, depending on current state
      SdrSensor sensor  = null;
      if (( sensor = this.mainFrame.getSelectedSensor())  != null ) {
         if ( sensor.isEnabled()) {  
            sensor.setEnabled( false );
         } else {
            sensor.setEnabled( true );
         }
      }
    });
    this.popupMenu.add( autoUpdateItem );
    
  } /* ResourceTree::CTOR() */

  final Icon  fruIcon( final Fru fru ) {
    Icon icon;
    
    if( DebugLog.isDebugEnabled( logCategory ))
      DebugLog.info( "findIcon4Fru(FRU #%s)\n", ( fru != null ) ? fru.getFruId() : "***INVALID***" );
    // A null FRU is logged first and then yields no icon. The cell renderer keeps the previous
    // icon in that case.
    if ( fru == null ) return null;
    
    // The error state overrides the site type. fruIcons must therefore hold at least 8 entries,
    // because index 7 is read here.
    if ( fru.hasError() ) {
      icon = this.fruIcons[7];
      
    } else {
      switch ( fru.siteType ) {
        case 4:
          icon = this.fruIcons[3];
          break;
        case 7:
          icon = this.fruIcons[0];
          break;
        case 9:
          icon = this.fruIcons[6];
          break;
        case 10:
          icon = this.fruIcons[1];
          break;
        case 11:
          icon = this.fruIcons[2];
          break;
        default:
          // Site types not listed above fall back to the standalone check, then the hub key check,
          // then index 0.
          if ( fru.isStandalone()) {
             icon = this.fruIcons[4];
          } else {
            if ( fru.getHubKeyHigh() == 0x6C78 ) {
               icon = this.fruIcons[5];
            } else {
               icon = this.fruIcons[0];
            } 
         }
      }  // siteType
    }
    if( DebugLog.isDebugEnabled( logCategory ))
      DebugLog.info( "=> fru.siteType = %d  icon = %s\n", fru.siteType, icon.toString() );
    return icon;
  }

  public final void setShowIcons( final boolean showIcons ) {
    this.showIcons = showIcons;
    // The tree is refreshed so the renderer repaints every node with or without icons.
    refresh();
  }
  
  
  /* ----------------------------------------------------------------------------------------- */
  /* addFruDeviceNode() -- add a FRU node, keeping FRU nodes ordered by FRU ID                */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * adds a node for a resource to the resource tree
   * 
   * @param path      full path of the node
   * @param fruType   name of the FRU type <i>e.g. CHA</i>
   * @param fruObject the FRU object
   * @return always <i>true</i>
   */
  public final boolean addFruDeviceNode ( final String path, final String fruType, final Fru fruObject ) {
    if( DebugLog.isDebugEnabled( logCategory ))
      DebugLog.info( "addFruDeviceNode(" + path + ", " + fruType + ", " + fruObject + ")\n" );
    
    // fruObject must not be null, because its FRU ID is read here and again below.
    if ( path== null || fruType == null ) {  // only reported, the node is added anyway
       DebugLog.warning( "addFruDeviceNode[FRU %d]: null pointer: path=%s label=%s\n", fruObject.getFruId(), path, fruType );
    }
    
    final Icon labelIcon = fruIcon( fruObject );
    
    final LabeledIcon labelInfo = new LabeledIcon( fruType, fruObject, labelIcon );  // add fru node
    
    //-- Find the first FRU node with a FRU ID greater than this one
    DefaultMutableTreeNode nextFruNode     = findNodeAfterFruId( fruObject.getFruId() );
    // The index is -1 when the found node is not a direct child of the root. That case falls
    // through to appending by path.
    int                    nextNodeIdx     = getTreeModel().getIndexOfChild( this.rootNode, nextFruNode );
    DefaultMutableTreeNode insertedFruNode = null;
    if (( nextFruNode == null ) || ( nextNodeIdx == -1 ) ) {  // not found => append the node
      insertedFruNode = (DefaultMutableTreeNode) this.addPath( path, labelInfo );      
    } else {
      // The node is inserted through the model so the tree is notified. Its user object is then
      // replaced with the labeled icon.
      insertedFruNode = new DefaultMutableTreeNode( fruType );
      getTreeModel().insertNodeInto( insertedFruNode, this.rootNode, nextNodeIdx );
      //-- update label for the newly inserted node
      insertedFruNode.setUserObject( labelInfo );
    }
    // The FRU keeps a reference to its own node.
    fruObject.setTreeNode( insertedFruNode );
    
    return true;
  }

  /* ----------------------------------------------------------------------------------------- */
  /* addSdrDeviceNode() -- add a sensor node below the given parent node                       */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * adds a node for a resource to the resource tree
   * 
   * @param parentNode DefaultMutableTreeNode as TreeNode
   * @param sdrType name of the SDR type, e.g. <i>ThermalSensor</i>
   * @param sdrObject the SDR object
   * @return <i>true</i> if the node was added, <i>false</i> otherwise
   */
  public final boolean addSdrDeviceNode( final TreeNode parentNode, 
                                         final String sdrType, final SdrSensor sdrObject )
  {
    if( DebugLog.isDebugEnabled( logCategory ))
      DebugLog.info( "ResourceTree.addSdrDeviceNode(\"%s\") %s\n", sdrType, ( parentNode != null ) ? "parentNode!=null" : "parentNode==null");
    Icon  labelIcon  = null;
    
          // sdrObject must not be null, because its type fields choose the icon.
          final int sensorType = sdrObject.type;
          final int unitType   = sdrObject.readingType;
          
    // The unit type is checked before the sensor type. sdrIcons must hold at least 6 entries.
    switch ( unitType ) {
      case 1:
        if ( sensorType == 1 ) {
          labelIcon = this.sdrIcons[2];
        } else {
          labelIcon = this.sdrIcons[3];
        }
        break;
      case 2:
      case 7:
      case 10:
      case 11:
      case 12:
        labelIcon = this.sdrIcons[5];
        break;
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
        labelIcon = this.sdrIcons[4];
        break;
      
      default:
         switch ( sensorType ) {
            case 1:
               // Sensor type 1 with an unlisted unit type gets a null icon.
               break;  // no icon
            case 242:
               labelIcon = this.sdrIcons[1];
               break;
            default:
               labelIcon = this.sdrIcons[0];
               break;
         }
         break;
          
    } /* --switch-- (unitType) */

       
    final LabeledIcon labelInfo = new LabeledIcon( sdrType, sdrObject, labelIcon );

    // Tree changes must happen on the Swing event dispatch thread. Off that thread, invokeAndWait
    // blocks until the node is added, so addedNode is read only after this call has set it.
    if ( SwingUtilities.isEventDispatchThread()) {
       // addedNode is a field shared by all calls. A null value after the add counts as failure.
       addedNode = addChildNode( parentNode, sdrType, labelInfo );
    } else try {                                    // add the node on the event dispatch thread
       final Runnable runMe;
       runMe = () -> addedNode = addChildNode( parentNode, sdrType, labelInfo );
               
       SwingUtilities.invokeAndWait( runMe );
    } catch ( java.lang.InterruptedException e ) {
       DebugLog.warning("ResourceTree.addSdrDeviceNode:  interrupted exception %s\n", e.toString());
       // On interrupt or an exception in the add, false is returned and the node may be missing.
       return false;
    } catch ( java.lang.reflect.InvocationTargetException e ) {
       DebugLog.warning("ResourceTree.addSdrDeviceNode: invocation exception %s\n", e.toString());
       return false;
    }
    
    if ( this.addedNode != null ) {
       if( DebugLog.isDebugEnabled( logCategory ))
          DebugLog.info( "ResourceTree.addSdrDeviceNode(\"%s\") -done ok-\n", sdrType );
       return true;
    } else {
       if( DebugLog.isDebugEnabled( logCategory ))
          DebugLog.info( "ResourceTree.addSdrDeviceNode(\"%s\") -done FAILED-\n", sdrType );
       return false;
    }
    
  }  /* --addSdrDeviceNode()-- */
  
  
  /* ----------------------------------------------------------------------------------------- */
  /* setSelectedLabel() -- replace the label of the root node                                  */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * replace the label of the root node and refresh the tree
   * 
   * @param label label to be displayed for the root node
   */
   public final void setSelectedLabel( final String label ) {
      // The root's user object must be a LabeledIcon or null. Any other type fails on this cast.
      final LabeledIcon labelInfo = (LabeledIcon) this.rootNode.getUserObject();
      if ( labelInfo == null ) return;
      
      labelInfo.setLabel( label ); 
      refresh();
   }

  public final void setSelectedUserObject( final Object userObject ) {
    // Any object may be set here, but setSelectedLabel and onSelectionChanged then cast it to
    // LabeledIcon.
    this.rootNode.setUserObject( userObject );
  }

  private DefaultTreeModel getTreeModel() 
  {
    return (DefaultTreeModel) tree.getModel();
  }
  
  
  /* ----------------------------------------------------------------------------------------- */
  /* onSelectionChanged() -- this is called when a new FRU or sensor is selected               */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * Called (in TreePanel) by a TreeSelectionListener when a new FRU or sensor is selected
   * updating the appropriate data panel display from the new info and refreshing
   * the content.
   * @param event the <kbd>TreeSelectionEvent</kbd>
   */
  @Override
  public final void onSelectionChanged( final TreeSelectionEvent event ) {
    final TreePath treePath = event.getNewLeadSelectionPath();  // element chosen
    if ( treePath != null ) {  // path selected
      if( DebugLog.isDebugEnabled( logCategory ))
         DebugLog.info( "Selected %s  ", treePath.toString() );
      final DefaultMutableTreeNode  treeElement = 
               (DefaultMutableTreeNode) treePath.getLastPathComponent();
      // Every selectable node must hold a LabeledIcon or null. Nodes with null are ignored.
      final LabeledIcon labelInfo    =   (LabeledIcon) treeElement.getUserObject();
      if ( labelInfo == null ) return;

      // The displayer is switched first so that getCurrentDisplayer below returns the panel for
      // this value.
      LorvaDexMainFrame.switchDisplayer( labelInfo.value );
      
      if ( labelInfo.value  instanceof SdrSensor )
      {
         final SdrSensor sensor = (SdrSensor) labelInfo.value;
         this.mainFrame.setSelectedSensor( sensor );
         // Selecting a sensor also selects the FRU it belongs to.
         this.mainFrame.setSelectedFru( sensor.fru );
         
         final DisplayerPanel displayer = LorvaDexMainFrame.getCurrentDisplayer();
         if ( displayer != null ) {
            if ( displayer instanceof ThresholdSensorDisplayer ) {
               final ThresholdSensorDisplayer tpd = (ThresholdSensorDisplayer)displayer;   
               if( DebugLog.isDebugEnabled( logCategory ))
                  DebugLog.info( "[threshold SDR]\n" );
               if (tpd != null) {
                  tpd.setData( sensor );
                  tpd.requestUpdate();
               }
               return;
            } else if ( displayer instanceof SensorDisplayer ) {
               final SensorDisplayer pd = (SensorDisplayer)displayer;    // discrete panel
               if( DebugLog.isDebugEnabled( logCategory ))
                  DebugLog.info( "[discrete SDR]\n" );
               if (pd != null) {
                  pd.setData(sensor);
                  pd.updateDisplay();
               }
               return;
            }
         }
         
      } else if ( labelInfo.value instanceof Fru ) {
         final Fru fru = (Fru) labelInfo.value;
         // Clearing the selected sensor hides the popup menu and allows the FRU editor for this
         // FRU.
         this.mainFrame.setSelectedSensor( null );
         this.mainFrame.setSelectedFru( fru );
         
         final DisplayerPanel displayer = LorvaDexMainFrame.getCurrentDisplayer();
         
         if ( displayer != null)
         {
            if ( displayer instanceof FruDisplayer )
            {
               if( DebugLog.isDebugEnabled( logCategory ))
                  DebugLog.info( "[FRU]\n" );
               final FruDisplayer fpd = (FruDisplayer)displayer;
               if (fpd != null)
               {
                  fpd.setFru( fru );
                  fpd.refreshDisplay();
               }
               return;
            }
            if ( displayer instanceof FanControlDisplayer )
            {
               if( DebugLog.isDebugEnabled( logCategory ))
                  DebugLog.info( "[CU]\n" );
               final FanControlDisplayer pd = (FanControlDisplayer)displayer;
               if (pd != null)
               {
                  pd.setFru( fru );
                  pd.refreshDisplay();
               }
               return;
            }
            if ( displayer instanceof LorvaDexLoadModuleDisplayer )
            {
               if( DebugLog.isDebugEnabled( logCategory ))
                  DebugLog.info( "[CU]\n" );
               final LorvaDexLoadModuleDisplayer pd = (LorvaDexLoadModuleDisplayer)displayer;
               if (pd != null)
               {
                  pd.setFru( fru );
                  pd.refreshDisplay();
               }
               return;
            }
            if ( displayer instanceof ShowControllerPanel )
            {
               if( DebugLog.isDebugEnabled( logCategory ))
                  DebugLog.info( "[NatViewShow]\n" );
               final ShowControllerPanel cp = (ShowControllerPanel)displayer;
               if ( cp != null && fru != null)
               {
                  cp.setFru( fru);
               }
               return;
            }
         }
      }
      else if ( labelInfo.value instanceof Label)
      {
        final DisplayerPanel displayer = LorvaDexMainFrame.getCurrentDisplayer();
        if (displayer != null) {
            if (displayer instanceof SessionInfoPanel) {

                final SessionInfoPanel mdp = (SessionInfoPanel) displayer;
                mdp.refreshDisplay();
            }
        }
      }
      else {
         DebugLog.warning( "[???]\n" );
      }
    }
  } /* ResourceTree.onSelectionChanged() */
  

  /* ----------------------------------------------------------------------------------------- */
  /* onMouseClick() -- handle double-click with the left mouse button                          */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * called in TreePanel when the user clicks on the tree; a double-click with the left
   * mouse button on a FRU opens the FRU editor
   */
  @Override
  public final void onMouseClick( final MouseEvent mouseEvent) { 
    DebugLog.info("ResourceTree.handleMouseClicked: button=%d clickCount=%d\n", mouseEvent.getButton(), mouseEvent.getClickCount() );
    if ( mouseEvent.getButton() == MouseEvent.BUTTON1 && mouseEvent.getClickCount() == 2 ) {

      // The editor opens only when feature "FE" is enabled and a FRU, not a sensor, is selected.
      final Fru selectedFru   = this.mainFrame.getSelectedFru();

      if ( this.mainFrame != null && this.mainFrame.isFeatureEnabled( "FE" ) &&
           selectedFru != null && this.mainFrame.getSelectedSensor() == null )
      {
        final PridaNiaFrame f = new PridaNiaFrame( this.mainFrame, selectedFru, LorvaDexMainFrame.getConfiguration() );
        f.setVisible( true );
      }
    }  
  }

  @Override
  public final void onMousePress (final MouseEvent e ) {
    // Whether press or release is the popup trigger depends on the platform, so both events are
    // checked.
    if ( e.isPopupTrigger() ) this.showPopup ( e );
  }
  
  @Override
  public final void onMouseRelease (final MouseEvent e ) {
    if ( e.isPopupTrigger() ) this.showPopup ( e );
  }
  
  private void showPopup( final MouseEvent mouseEvent ) {
      SdrSensor selectedSensor = null;
      if (( selectedSensor = this.mainFrame.getSelectedSensor()) != null ) {
         if (selectedSensor.isEnabled()) {
            this.autoUpdateItem.setText("Disable auto update");
         } else {
            this.autoUpdateItem.setText("Enable auto update");            
         }
         // The popup is shown only while a sensor is selected. Its text reflects that sensor's
         // current auto update state.
         this.popupMenu.show(this, mouseEvent.getX(), mouseEvent.getY());
      }
  }


  /* ----------------------------------------------------------------------------------------- */
  /* findFruNode() -- find the tree node for a given FRU object                                */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * returns the tree node that holds the given FRU object,
   *  or {@code null} if the object is not found.
   * @param fruObj the FRU object
   * @return the tree node, or {@code null} if not found
   */
  public final DefaultMutableTreeNode findFruNode( final Fru fruObj ) {
     final DefaultMutableTreeNode root    = this.rootNode;
     final Enumeration            walker  = root.preorderEnumeration();
     // A preorder walk starts with the root itself, so the enumeration always has at least one
     // element and the root is checked too.
     DefaultMutableTreeNode       current = (DefaultMutableTreeNode) walker.nextElement();

     if( DebugLog.isDebugEnabled( logCategory ))
        DebugLog.info( "searching fru " + fruObj + " id " + fruObj.getFruId() + "\n" );
     while ( current != null ) {
        if( DebugLog.isDebugEnabled( logCategory ))
           DebugLog.info( "thisNode = " + current + "\n" );
        Object thisObject = current.getUserObject();
        if( DebugLog.isDebugEnabled( logCategory ))
           DebugLog.info( "  user obj = " + thisObject + "\n" );
        if ( thisObject != null ) {
           if ( thisObject instanceof LabeledIcon ) {
              if( DebugLog.isDebugEnabled( logCategory ))
                 DebugLog.info( "  user obj type is ResourceInfo\n" );
              final LabeledIcon labelledIcon_ty = (LabeledIcon) thisObject;
              if ( labelledIcon_ty.value instanceof Fru ) {
                 if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info( "    resource info type is Fru\n" );
                 final Fru thisFru = (Fru) labelledIcon_ty.value;
                 if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info( "    thisFru " + thisFru + " id " + thisFru.getFruId() + "\n" );
                 // The first node in preorder whose FRU equals fruObj is returned.
                 if ( thisFru.equals( fruObj ))
                    return current;
              } else if ( labelledIcon_ty.value instanceof SdrSensor ) {
                 if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info("    resource info type is Sdr\n");
              } else 
              { if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info( "    resource info is something else\n" );
              }
           } else
           {
              if( DebugLog.isDebugEnabled( logCategory ))
                 DebugLog.info( "  user obj type is something else\n" );
           }
        }
        if ( walker.hasMoreElements() ) {
           current = (DefaultMutableTreeNode) walker.nextElement();
          } else {
           current = null;
          }
      }  /* -- while (current != null) -- */
     return null;
  }


  /* ----------------------------------------------------------------------------------------- */
  /* findNodeAfterFruId() -- find FRU tree node with next FRU ID after given value             */
  /* ----------------------------------------------------------------------------------------- */
  /**
   * returns the first tree node holding a FRU with a FRU ID greater than the given id,
   *         or {@code null} if no such node is found
   * @param  fruId FRU ID of the reference object from which to find the next node 
   * @return the next tree node, or {@code null} if not found
   */
  private DefaultMutableTreeNode findNodeAfterFruId( final int fruId ) {
     final DefaultMutableTreeNode root    = this.rootNode;
     final Enumeration            walker  = root.preorderEnumeration();
     DefaultMutableTreeNode       current = (DefaultMutableTreeNode) walker.nextElement();

     if( DebugLog.isDebugEnabled( logCategory ))
        DebugLog.info( "searching fruId " + fruId + "\n" );
     while (current != null) {
        if( DebugLog.isDebugEnabled( logCategory ))
           DebugLog.info( "thisNode = " + current + "\n" );
        Object thisObject = current.getUserObject();
        if( DebugLog.isDebugEnabled( logCategory ))
           DebugLog.info( "  user obj = " + thisObject + "\n" );
        if ( thisObject != null ) {
           if ( thisObject instanceof LabeledIcon ) {
              if( DebugLog.isDebugEnabled( logCategory ))
                 DebugLog.info( "  user obj type is ResourceInfo\n" );
              final LabeledIcon labelledIcon_ty = (LabeledIcon) thisObject;
              if ( labelledIcon_ty.value instanceof Fru ) {
                 if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info( "    resource info type is Fru\n" );
                 final Fru thisFru = (Fru) labelledIcon_ty.value;
                 if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info( "    thisFru " + thisFru + " id " + thisFru.getFruId() + "\n" );
                 // This returns the first match in preorder, not the smallest greater ID. It
                 // equals the smallest only while FRU nodes stay ordered by ID.
                 if ( thisFru.getFruId() > fruId )
                    return current;
              } else if ( labelledIcon_ty.value instanceof SdrSensor ) {
                 if( DebugLog.isDebugEnabled( logCategory ))
                    DebugLog.info("    resource info type is Sdr\n");
              } else 
              { if( DebugLog.isDebugEnabled( logCategory ))
                   DebugLog.info( "    resource info is something else\n" );
              }
           } else
           {
              if( DebugLog.isDebugEnabled( logCategory ))
                 DebugLog.info( "  user obj type is something else\n" );
           }
        }
        if ( walker.hasMoreElements() ) {
           current = (DefaultMutableTreeNode) walker.nextElement();
        } else {
           current = null;
        }
     }  // --while (current != null)--
     return null;
  }
  
}  // class ResourceTree
