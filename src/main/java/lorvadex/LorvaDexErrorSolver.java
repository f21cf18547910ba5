/*
 * Shows a dialog that lists problems, each with details and a resolution hint, drawn by
 * ErrorListRenderer. Callers add rows through addError, which wraps the three strings in an
 * ErrorEntry bound to this dialog and appends it to the list model. main fills in four sample rows
 * and shows the dialog.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * List of issues with instructions how to resolve them.
 */
public class LorvaDexErrorSolver extends JDialog {

  static final int generalId = DebugLog.indexOfModule("GENERAL");
  static final Dimension cellSize = new Dimension(2000, 48);
  static final Color successColor = new Color(0, 127, 14);
  static final Color textColor = new Color(50, 50, 50);
  static final Color blackColor = new Color(0, 0, 0);
  static final Color borderColor = new Color(200, 200, 200);

  private final DefaultListModel<ErrorEntry> entries = new DefaultListModel<>();
  private final ErrorListRenderer cellRenderer = new ErrorListRenderer(this);

  Font primaryFont = null;
  Font secondaryFont = null;

  private JScrollPane listScroll;
  private JList errorList;

  public LorvaDexErrorSolver() {
    listScroll = new JScrollPane();
    errorList = new JList<>();

    errorList.setModel(new ErrorListModel(this));
    errorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listScroll.setViewportView(errorList);

    getContentPane().add(listScroll, BorderLayout.CENTER);

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The 512 by 234 dialog is centered on the screen. On a 1920 by 1080 screen it lands at x =
    // (1920 - 512) / 2 = 704 and y = (1080 - 234) / 2 = 423.
    setBounds((screen.width-512)/2, (screen.height-234)/2, 512, 234);

    // From here on the list displays entries, so each later addError call appears as a new row
    // drawn by cellRenderer.
    errorList.setModel(entries);
    errorList.setCellRenderer(cellRenderer);
  }

  /**
   * Adds another entry to the solution list
   * 
   * @param problem the problem source
   * @param details details describing the problem
   * @param resolve a possible solution hint
   */
  public final void addError(String problem, String details, String resolve) {
    final ErrorEntry entry = new ErrorEntry(this, problem, details, resolve);
    // Entries are appended in call order and are not checked for duplicates, so a problem added
    // twice appears twice.
    entries.addElement(entry);
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {

    LorvaDexErrorSolver f = new LorvaDexErrorSolver();
    // The dialog is not modal, so setVisible returns at once. Closing the dialog disposes it.
    f.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    f.addError("Could not find symbol file for AMC module ELMA blu!eco",
            "Symbol file not found",
            "Ensure that the symbol file exists in your images directory");

    f.addError("Could not find symbol file for AMC module ELMA blu!cube",
            "Symbol file not found",
            "Ensure that the symbol file exists in your images directory");

    f.addError("Could not find symbol file for AMC module ELMA blu!box",
            "Symbol file not found",
            "Ensure that the symbol file exists in your images directory");

    f.addError("Could not find symbol file for AMC module ELMA blu!whatever",
            "Symbol file not found",
            "Ensure that the symbol file exists in your images directory");

    f.setVisible(true);
  }

}
