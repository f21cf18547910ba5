/*
 * Renders each resource tree row: the default renderer sets up the label first, then the icon and
 * HTML text are chosen from the LabeledIcon held by the node. FRU icons are recomputed from the
 * FRU's current state through the owning tree's fruIcon and stored back into the LabeledIcon.
 * Sensor rows share the tree's savedSelectionColor and enabledSelectionColor, so a changed
 * selection background stays in effect for all rows until a disabled sensor of a state-4 FRU is
 * painted.
 */
package lorvadex;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * a small renderer class that uses enable/disable state of sensors and prints the
 * label / icon of each tree node in an appropriate way
 */
final class ResourceTreeCellRenderer extends DefaultTreeCellRenderer
{
  private ResourceTree tree = null;
  
  /* ----------------------------------------------------------------------------------------- */
  /* ResourceTreeCellRenderer::CTOR                                                            */
  /* ----------------------------------------------------------------------------------------- */
  public ResourceTreeCellRenderer( final ResourceTree resourceTree )
  {
    super();
    this.tree = resourceTree;
  }

  /* ----------------------------------------------------------------------------------------- */
  /* getTreeCellRendererComponent() -- paint the actual tree cell contents                     */
  /* ----------------------------------------------------------------------------------------- */
  @Override
  public final Component getTreeCellRendererComponent
             ( final JTree jTree, final Object value, final boolean selected,
               final boolean expanded, final boolean leaf, 
               final int row, final boolean hasFocus )
  {
    // Runs first so the reused renderer component gets its default text, colors and enabled state
    // for this row before the overrides below.
    super.getTreeCellRendererComponent( jTree, value, selected, expanded, leaf, row, hasFocus );
    LabeledIcon       labelInfo = null;
    
    if ( value instanceof DefaultMutableTreeNode ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      Object                 ui   = null;
      // Nodes whose user object is not a LabeledIcon keep the default rendering.
      if ((( ui = node.getUserObject()) != null ) 
          && ( ui instanceof LabeledIcon ))
          
        { labelInfo = (LabeledIcon) ui;
          if ( tree.showIcons ) {
            
            Icon possibleIcon_tm = null;
            if ( labelInfo.value instanceof Fru ) {
              final Fru fru = (Fru) labelInfo.value;
              if (( possibleIcon_tm  = tree.fruIcon( fru )) != null ) {
                // Written back so the stored icon follows FRU state changes, such as a new error.
                labelInfo.icon = possibleIcon_tm;
                if (fru.hasError()) {
                    // %03d pads the ID, so FRU 5 shows as "FRU #005".
                    this.setToolTipText( String.format( "FRU #%03d has error(s) - check log for details!", fru.getFruId()));
                } else {
                    // Cleared because one renderer paints every row and an error tooltip would
                    // otherwise carry over to later FRUs.
                    this.setToolTipText( null );
                }
              }
            }  
            
            // Non-FRU rows use the icon chosen when their node was added.
            this.setIcon( labelInfo.icon );
          } else {
            this.setIcon( null );
          }
          
          if ( labelInfo.value != null ) {
            if      ( labelInfo.value instanceof Fru ) {     // FRU
              final Fru fru           = (Fru) labelInfo.value;
              
              /* show the FRU name in bold for state 4 */
              final String tagOnline = ((fru.state == 4) ?
                      "<b>" : "" );
              /* site type 9 is shown in dark blue */
              if ( fru.siteType == 9 )
                this.setText( "<html>" + tagOnline +
                                      "<font color=#000088>" + node.toString() );
              else this.setText( "<html>" + tagOnline + node.toString() );
              
            } else if ( labelInfo.value instanceof SdrSensor ) {  // SDR

              final SdrSensor sensorResource = (SdrSensor) labelInfo.value;
              // Dereferenced below, so every sensor node needs a non-null fru.
              final Fru       fru            = sensorResource.fru;
              /* sensors of a FRU not in state 4 are shown gray and disabled */
              if ( fru.state == 4 ) {
                if ( sensorResource.isEnabled() ) { // enabled
                  if (selected) {
                    // The default selection color is captured only once, so it can be restored
                    // later.
                    if ( this.tree.savedSelectionColor == null) { this.tree.savedSelectionColor = this.getBackgroundSelectionColor(); }
                    this.setBackgroundSelectionColor( this.tree.enabledSelectionColor );
                  } else {
                    this.setText( "<html><font color=#008800>" + node.toString() );
                  }
                } else { // not enabled => restore normal selection color
                  // Restores the default only if an enabled sensor was drawn selected earlier.
                  if ( this.tree.savedSelectionColor != null)
                    this.setBackgroundSelectionColor( this.tree.savedSelectionColor );
                }
              } else {
                this.setText( "<html><font color=#888888>" + node.toString() );  // SENSOR
                // Disabling the label draws it in the look-and-feel's disabled style.
                this.setEnabled( false );
              }
              
            } else {
              this.setText( node.toString() );
            }
          }
        }
    }
    
    // The same component instance is returned for every row.
    return this;
  }  /* -- ResourceTreeCellRenderer.getTreeCellRendererComponent() -- */
  
}
