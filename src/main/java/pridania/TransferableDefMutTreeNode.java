/*
 * Wraps one tree node as a Transferable for drag and drop, offering a single flavor whose
 * representation class is DefaultMutableTreeNode.
 */
package pridania;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

class TransferableDefMutTreeNode implements Transferable, Serializable {
  protected final static DataFlavor defMutTreeFlavor
      = new DataFlavor(DefaultMutableTreeNode.class,
                       "defMutTreeNode");

  private static DataFlavor flavors[] = {defMutTreeFlavor};
  private DefaultMutableTreeNode node;

  public TransferableDefMutTreeNode(DefaultMutableTreeNode node) {
    this.node = node;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return (flavor.equals(defMutTreeFlavor));
  }

  public Object getTransferData(DataFlavor flavor)
                         throws UnsupportedFlavorException {
    // DataFlavor.equals compares the MIME type and the representation class, so a flavor built
    // elsewhere for the same class matches even if its human-readable name differs.
    if (flavor.equals(defMutTreeFlavor)) {
      // The stored node reference itself is handed to the receiver.
      return (node);
    }
    else {
      // Any other flavor is rejected, matching isDataFlavorSupported.
      throw new UnsupportedFlavorException(flavor);
    }
  }

}
