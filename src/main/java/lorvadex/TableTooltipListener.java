/*
 * Sets the table's tooltip on each mouse move to the text of the cell under the pointer, so a
 * cell's full value can be read even when its column is narrow.
 */
package lorvadex;

final class TableTooltipListener extends java.awt.event.MouseMotionAdapter {
  private MchScannerDialog dialog;

  TableTooltipListener( final MchScannerDialog myDialog ) {
    super();
    this.dialog = myDialog;
  } // TableTooltipListener

  public final void mouseMoved( final java.awt.event.MouseEvent event ) {

    int rowNum = dialog.detectedTable.rowAtPoint( event.getPoint() );
    int colNum = dialog.detectedTable.columnAtPoint( event.getPoint() );

    // Set the tooltip for the current cell
    String tipText = null;
    // A value of -1 means the point is outside any row or column. In that case, or for a null
    // cell, the tooltip is set to null and none shows.
    if ( rowNum != -1 && colNum != -1 && dialog.tableModel != null ) {
      Object values = dialog.tableModel.getValueAt( rowNum, colNum );
      if ( values != null ) {
        tipText = values.toString();
      } // if
    } // if
    dialog.detectedTable.setToolTipText( tipText );
  } // mouseMoved
} // TableTooltipListener
