/*
 * Unchecks the Select column in every row of the scanner dialog's table model, then notifies the
 * table once so that all rows repaint.
 */
package lorvadex;

final class ClearAllListener implements java.awt.event.ActionListener {
  private MchScannerDialog dialog;

  ClearAllListener( final MchScannerDialog myDialog ) {
    super();
    this.dialog = myDialog;
  } // ClearAllListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    for ( int i = 0; i < dialog.tableModel.getRowCount(); i++ ) {
      dialog.tableModel.setValueAt( false, i, 0 );
    } // for
    // One notification after the loop is enough to redraw every changed check box.
    dialog.tableModel.fireTableDataChanged();
  } // actionPerformed
} // ClearAllListener
