/*
 * Runs debug test actions chosen from the frame's test combo box, which is shown only when the
 * debug setting is on. The selected index picks the action and follows the entry order set in
 * initComponents; index 0 and any other value do nothing. Results go to the debug log.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import pridania.PridaNia;

final class TestcaseListener implements ActionListener
{
  private PridaNiaFrame parent;

  TestcaseListener(final PridaNiaFrame parent)
  {
    this.parent = parent;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    switch (parent.testcaseCombo.getSelectedIndex())
    {
    // Each case logs a start line, and the record cases also log a done line.
    case 1:
    {
      DebugLog.info("*** testcaseListTreeRecursive ***\n");

      if (parent.pridaNia == null)
      {
        DebugLog.error("pridaNia == null\n");
      }
      else
      {
        // Logs the whole record tree from the root at level 0, with no indent.
        final DefaultMutableTreeNode nodeRoot = parent.pridaNia.getRootNode();

        parent.printTree(0, nodeRoot);
      }
      break;
    }
    case 2:
    {
      DebugLog.info("*** testcaseSearchTreeRecursive ***\n");

      if (parent.pridaNia == null)
      {
        DebugLog.error("pridaNia == null\n");
      }
      else
      {
        // A cancelled input dialog gives null, which is passed to findNode unchanged.
        final String name = JOptionPane.showInputDialog("Input record name to search for:");
        final DefaultMutableTreeNode node =
                parent.pridaNia.findNode(name, null);

        if (node == null)
        {
          DebugLog.info("*** no match ***\n");
        }
        else
        {
          DebugLog.info("-> %s\n", PridaNia.getNodeName(node));
        }
      }
      break;
    }
    case 3:
    {
      DebugLog.info("testcaseEmptyPowerPolicyRecord\n");
      // Cases 3 to 6 do not check pridaNia for null, unlike cases 1 and 2.
      parent.pridaNia.clearPowerPolicyRecord();
      DebugLog.info("testcaseEmptyPowerPolicyRecord -done-\n");
      break;
    }
    case 4:
    {
      DebugLog.info("testcaseEmptyActivationAndPowerManagementRecord\n");
      parent.pridaNia.clearActivationRecord();
      DebugLog.info("testcaseEmptyActivationAndPowerManagementRecord -done-\n");
      break;
    }
    case 5:
    {
      DebugLog.info("testcaseAddNewPowerPolicayDescriptor\n");

      // Six device numbers; devs.length passes the count 6 along with the array.
      final int[] devs = { 1, 2, 3, 4, 5, 6 };
      // The record is looked up by name with "OEMRecordType" as the second argument; if it is not
      // found, nothing is added.
      final DefaultMutableTreeNode node =
        parent.pridaNia.findNode("OEM Record - MicroTCA Carrier Power Policy Record", "OEMRecordType");

      if (node != null)
      {
        parent.pridaNia.addPowerModuleDescriptor(node, 7, 0, 1, devs.length, devs);
      }

      DebugLog.info("testcaseAddNewPowerPolicayDescriptor -done-\n");
      break;
    }
    case 6:
    {
      DebugLog.info("testcaseAddNewCarrierAvtivationDescriptor\n");

      final DefaultMutableTreeNode node =
        parent.pridaNia.findNode("OEM Record - MicroTCA Carrier Activation and Power Management Record", "OEMRecordType");

      if (node != null)
      {
        // Uses fixed test arguments; nothing is added when the activation record is missing.
        parent.pridaNia.addCarrierActivationDescriptor(node, 7, 1, 3, 1234, 1, 10, 1);
      }

      DebugLog.info("testcaseAddNewCarrierAvtivationDescriptor -done-\n");
      break;
    }
    default:
      break;
    }
  }
}
