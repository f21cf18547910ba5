/*
 * Drives LorvaDexConfigurationDialog on the event thread through its package-visible fields. One
 * test toggles a debug module, edits a color and presses OK; the other changes an option and
 * colors and then presses Cancel. The effects are then checked on the global DebugLog and BpvColor
 * state and on the ini file, which each test creates empty in a temporary folder.
 */
package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.SwingUtilities;

import app.log.DebugLog;
import lanlevan.BpvColor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration dialog: a changed debug flag and color are saved to the ini and applied.
 */
public class ConfigurationDialogTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void okSavesAndAppliesDebugFlagAndColor() throws Exception
    {
        final File ini = tmp.newFile("lorvadex.ini");
        final ConfigurationDB cfg = new ConfigurationDB();
        cfg.attach(ini.getPath(), null, false);
        // The module index is looked up by name, so the test does not depend on the order of the
        // modules.
        final int history = DebugLog.indexOfModule("HISTORY");
        final int fabA = 1; // FABAFILL
        try {
            // An assertion that fails inside the lambda surfaces from invokeAndWait as its
            // exception. The checks that follow run only after OK has finished.
            SwingUtilities.invokeAndWait(() -> {
                LorvaDexConfigurationDialog d = new LorvaDexConfigurationDialog(null, cfg);
                assertFalse(DebugLog.isDebugEnabled(history));
                int row = 0;
                // Column 1 is searched for the module name; column 0 holds its checked state.
                while (!"HISTORY".equals(d.debugModel.getValueAt(row, 1))) {
                    row++;
                }
                // Enter in the table toggles the selected module
                d.debugTable.setRowSelectionInterval(row, row);
                KeyEvent enter = new KeyEvent(d.debugTable, KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
                // The key listeners are called directly rather than through the event queue, so
                // the toggle happens before the next line.
                for (KeyListener l : d.debugTable.getKeyListeners()) {
                    l.keyPressed(enter);
                }
                assertEquals(Boolean.TRUE, d.debugModel.getValueAt(row, 0));
                // nothing is applied before OK
                assertFalse(DebugLog.isDebugEnabled(history));

                d.colorList.setSelectedIndex(fabA);
                // The field shows the selected entry's color as 0x followed by six uppercase hex
                // digits.
                assertEquals(String.format("0x%06X", BpvColor.getRgb(fabA)), d.colorField.getText());
                d.colorField.setText("0x123456");
                d.okButton.doClick();
            });

            assertTrue(DebugLog.isDebugEnabled(history));
            assertEquals(0x123456, BpvColor.getValue(fabA));
            ConfigurationDB saved = new ConfigurationDB();
            // This is a separate instance that reads the file OK wrote.
            saved.attach(ini.getPath(), null, true);
            assertEquals("Y", saved.getString("Debug", "HISTORY", "N"));
            // GENERAL was never touched, yet it is saved as N, and CLEAR_SEL is saved as Y. OK
            // therefore writes unchanged debug modules and options too, not only the edited ones.
            assertEquals("N", saved.getString("Debug", "GENERAL", "?"));
            assertEquals(0x123456, saved.getHexInt("BPV", "FABAFILL", -1));
            assertEquals("Y", saved.getString("Ipmi", "CLEAR_SEL", "?"));
        } finally {
            // DebugLog is global, so HISTORY is switched off again even after a failed assertion.
            DebugLog.getModule(history).setEnabled(false);
        }
    }

    @Test(timeout = 30000)
    public void cancelDropsTheChangesAndAnInvalidColorIsNotTaken() throws Exception
    {
        final File ini = tmp.newFile("lorvadex.ini");
        final ConfigurationDB cfg = new ConfigurationDB();
        cfg.attach(ini.getPath(), null, false);
        SwingUtilities.invokeAndWait(() -> {
            LorvaDexConfigurationDialog d = new LorvaDexConfigurationDialog(null, cfg);
            // Clicking the first option box sets its pending value to true.
            d.optionBoxes[0].doClick();
            assertTrue(d.optionValues[0]);
            d.colorList.setSelectedIndex(2);
            d.colorField.setText("0");                 // typed on the way to 0xZZ: not yet a value
            d.colorField.setText("0xZZ");
            // Neither the partial "0" nor "0xZZ" replaced the held color of entry 2.
            assertEquals(BpvColor.getRgb(2), d.colorValues[2]);
            // Seven hex digits do not fit the six-digit color form, and the field is marked red.
            d.colorField.setText("0x1234567");
            assertEquals(Color.RED, d.colorField.getForeground());
            d.cancelButton.doClick();
        });
        // Cancel wrote nothing: the ini is still zero bytes long.
        assertEquals(0L, ini.length());
        // The option clicked on above is not in cfg either, so SEND_POLL_MESSAGES reads as the
        // default.
        assertEquals("N", cfg.getString("Ipmi", "SEND_POLL_MESSAGES", "N"));
    }
}
