/*
 * Shows a modal dialog that warns a chassis reset cannot be canceled and, once confirmed, hides
 * its buttons and starts a ResetThread built on this dialog. The resetAllowed flag is the shared
 * state. tryClose checks it, so the Cancel button and window close requests close the dialog only
 * before startReset clears the flag, and beep afterwards. main sets Nimbus if it is installed,
 * then queues the dialog's creation on the event thread.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Chassis reset panel
 */
public class LorvaDexChassisReset extends JDialog {

  /**
   * Starts true and only startReset in this class sets it, to false. While it is false, tryClose
   * beeps instead of closing.
   */
  boolean resetAllowed = true;
  int countdownSeconds = 60;

  private JPanel buttonPanel;
  JButton cancelButton;
  JButton resetButton;
  private JPanel progressPanel;
  JLabel messageLabel;
  JProgressBar progressBar;

  /**
   * Creates a new reset dialog
   * 
   * @param parent the parent window
   */
  public LorvaDexChassisReset(Window parent) {

    // setup the frame
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    resetButton = new JButton();
    progressPanel = new JPanel();
    messageLabel = new JLabel();
    progressBar = new JProgressBar();

    // With the default close action off, clicking the close box does not hide the dialog by
    // itself. close(WindowEvent) routes such requests to tryClose, which honours resetAllowed.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Reset Chassis");
    setResizable(false);
    addWindowListener(new ResetWindowListener(this));

    getContentPane().setLayout(new BorderLayout(5, 5));

    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CancelActionListener(this));
    buttonPanel.add(cancelButton);
    resetButton.setText("Reset Chassis");
    resetButton.addActionListener(new RebootActionListener(this));
    buttonPanel.add(resetButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    progressPanel.setPreferredSize(new Dimension(398, 50));
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // JLabel renders text that starts with <html> as HTML, giving a bold caution line and two
    // paragraphs.
    messageLabel.setText("<html><strong>CAUTION!</strong><br>\n<p>This action can take a severe amount of time.</p>\n<p>Once started it cannot be canceled.</p>\n");
    messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    messageLabel.setIconTextGap(8);
    messageLabel.setPreferredSize(new Dimension(394, 50));
    progressPanel.add(messageLabel);
    progressBar.setPreferredSize(new Dimension(200, 20));
    progressPanel.add(progressBar);

    getContentPane().add(progressPanel, BorderLayout.CENTER);

    setBounds(0, 0, 308, 155);
    // Because the dialog is modal, setVisible(true) blocks its caller until the dialog is hidden.
    setModal(true);

    // center window
    WindowLayout.centerWindow(this, parent);
    progressBar.setVisible(false);
  }

  /**
   * Closes the dialog unless a reset is running
   */
  final void tryClose() {
    // Before Reset Chassis is pressed, the flag is true, so the dialog hides and disposes. After
    // it, the buttons are gone and a close request only beeps.
    if(resetAllowed) {
      setVisible(false);
      dispose();
      return;
    }
    Toolbox.beep();
  }

  /**
   * Hides the buttons and runs the reset in a background thread
   */
  final void startReset() {
    // The flag is cleared before the thread starts, so a close request that arrives during the
    // reset is already refused.
    resetAllowed = false;
    resetButton.setVisible(false);
    cancelButton.setVisible(false);
    messageLabel.setText("<html>Resetting the chassis...please wait...");
    new ResetThread(this).start();
  }

  /** Reset Chassis button. */
  final void confirm(java.awt.event.ActionEvent evt) {
    startReset();
  }

  /** Cancel button. */
  final void cancel(java.awt.event.ActionEvent evt) {
    tryClose();
  }

  /** Window close request. */
  final void close(java.awt.event.WindowEvent evt) {
    tryClose();
  }

  final void setButtonsEnabled(boolean enabled) {
    cancelButton.setEnabled(enabled);
    resetButton.setEnabled(enabled);
  }

  public static void main(String args[]) {

    /*
     * Set the Nimbus look and feel
     */
    try {
      // Nimbus is matched by display name. If it is not installed, the loop ends without a change
      // and the default look and feel stays.
      for(UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels()) {
        if("Nimbus".equals(info.getName())) {
          UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
    } catch(ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
      // A failed look-and-feel switch is only logged, and the dialog is still shown.
      Logger.getLogger(LorvaDexChassisReset.class.getName()).log(Level.SEVERE, null, ex);
    }

    /*
     * Create and display the dialog
     */
    EventQueue.invokeLater(new ResetFrameLauncher());
  }
}
