/*
 * Shows one of four LED images on a JLabel, chosen by a state index from 0 to 3 in iconPaths
 * order. main is a demo that places the label in a table cell and cycles its state once a second.
 */
package lorvadex;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class TriColorLed extends JLabel{
  private static String[] iconPaths = {"/icons/offled.png","/icons/redled.png","/icons/yellowled.png","/icons/greenled.png"};
  /**
   * Shared by every instance, and each constructor call reloads all images from the classpath into
   * it.
   */
  private static Icon icons[] = new Icon[iconPaths.length];
  
  public TriColorLed() {
    for (int i=0;i<iconPaths.length;i++){
      Icon icon = new ImageIcon(getClass().getResource(iconPaths[i]));
      if (0<=i && i <= icons.length){
        icons[i] = icon;
      }
    }
  }

  private void showState(int state){
    // An out-of-range state leaves the current icon unchanged.
    if (0<=state && state < icons.length){
      this.setIcon(icons[state]);
    }
  }

  public static void main(String[] args) {
    JFrame frame;
    frame = new JFrame("TriColorLed Test");
    frame.setSize(200,50);
    frame.setLayout(new FlowLayout());
    frame.setVisible(true);
    TriColorLed clt = new TriColorLed();
    clt.showState(0);
    JTable table = new JTable();
    String[] columns = {"Status","Name", " Some bla", "More bla", "Even more bla", "Blablabla"};
    int rows = 1;
    DefaultTableModel model = new DefaultTableModel(columns, rows);
    table.setModel(model);
    // Column 0 returns a Component value itself, so the label's icon is drawn instead of its text
    // form.
    table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
        if (value instanceof Component) {
          return (Component) value;
        }
        return super.getTableCellRendererComponent(t, value, sel, focus, row, col);
      }
    });
    frame.getContentPane().add(table);
    Object d[] = {clt, "Jordan", "is", "not", "very", "rich"};
    model.addRow(d);
    int i = 0;
    // Cycles 1, 2, 3, 0 forever and repaints the table, since the cell only shows the new icon
    // when the table paints.
    for (;;){
      
      try {  Thread.sleep(1000); } catch (Exception e) {}
      i++;
      if (i>3){
        i = 0;
      }
      clt.showState(i);
      table.repaint();
    }
  }
}
