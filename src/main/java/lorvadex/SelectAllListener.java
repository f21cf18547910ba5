/*
 * Checks the Select column in every row of the scanner dialog's table model, then notifies the
 * table once so that all rows repaint.
 */
package lorvadex;

final class SelectAllListener implements java.awt.event.ActionListener {
  private MchScannerDialog dialog;

  SelectAllListener( final MchScannerDialog myDialog ) {
    super();
    this.dialog = myDialog;
  } // SelectAllListener

  public final void actionPerformed( final java.awt.event.ActionEvent event ) {
    for ( int i = 0; i < dialog.tableModel.getRowCount(); i++ ) {
      dialog.tableModel.setValueAt( true, i, 0 );
    } // for
    // One notification after the loop is enough to redraw every changed check box.
    dialog.tableModel.fireTableDataChanged();
  } // actionPerformed
} // SelectAllListener
