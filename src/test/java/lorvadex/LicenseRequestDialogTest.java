/*
 * Fills the fields of LorvaDexNewLicenseRequestDlg on the event thread, presses OK, and reads back
 * the file it wrote into a temporary folder.
 */
package lorvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The license request dialog writes the entered fields into a plain-text request file.
 */
public class LicenseRequestDialogTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void okWritesTheRequestFileNamedAfterTheFields() throws Exception
    {
        final File dir = tmp.newFolder("requests");
        final File[] written = new File[1];
        SwingUtilities.invokeAndWait(() -> {
            LorvaDexNewLicenseRequestDlg d = new LorvaDexNewLicenseRequestDlg(null, null);
            // OK starts disabled while the fields are still empty.
            assertTrue(!d.okButton.isEnabled());
            d.nameField.setText("Jane Doe");
            d.companyField.setText("ACME Corp.");
            d.emailField.setText("jane@example.com");
            d.phoneField.setText("+1 555 0100");
            d.directoryField.setText(dir.getPath());
            // The file name follows the fields as they change: a LicenseRequest_ prefix, then the
            // company and the name with spaces turned into underscores and periods kept, then
            // .txt.
            assertEquals("LicenseRequest_ACME_Corp._Jane_Doe.txt", d.fileNameField.getText());
            d.okButton.doClick();
            // The one-element array carries the dialog's file out of the lambda, which can only
            // capture effectively final locals.
            written[0] = d.requestFile;
        });
        assertEquals(new File(dir, "LicenseRequest_ACME_Corp._Jane_Doe.txt"), written[0]);
        // Read as UTF-8, each field must appear as a "Label: value" line ending in a bare newline.
        String text = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("Name: Jane Doe\n"));
        assertTrue(text.contains("Company: ACME Corp.\n"));
        assertTrue(text.contains("E-Mail: jane@example.com\n"));
        assertTrue(text.contains("Phone: +1 555 0100\n"));
    }
}
