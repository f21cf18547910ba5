/*
 * Puts the editor's current offsets on the system clipboard as two key=value lines. For example,
 * offsets 12 and -3 give ORIGIN_X_OFF=12 and ORIGIN_Y_OFF=-3 under a comment header.
 */
package lorvadex;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  CopyListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    String tempString = String.format("// AMC board image offsets\nORIGIN_X_OFF=%d\nORIGIN_Y_OFF=%d\n", owner.offsetX, owner.offsetY);
    StringSelection contents = new StringSelection(tempString);
    // Passing the editor as owner means its lostOwnership runs once some other copy replaces this
    // text.
    owner.clipboard.setContents(contents, owner);
  }
}
