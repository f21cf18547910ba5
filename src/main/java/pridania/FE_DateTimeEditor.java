package pridania;

import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Date/time entry for FE_FieldEditor: one spinner showing the date in GMT, as FRU dates are kept
 * in minutes since 1996-01-01 GMT (see InfoVarDateTime).
 */
public class FE_DateTimeEditor extends JPanel {

    private final SpinnerDateModel dateModel = new SpinnerDateModel();
    private final JSpinner dateSpinner = new JSpinner(dateModel);

    public FE_DateTimeEditor() {
        setLayout(null);
        JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner, "yyyy-MM-dd HH:mm");
        editor.getFormat().setTimeZone(TimeZone.getTimeZone("GMT"));
        dateSpinner.setEditor(editor);
        JLabel label = new JLabel("Date/time (GMT):");
        label.setBounds(0, 0, 200, 20);
        add(label);
        dateSpinner.setBounds(0, 24, 200, 22);
        add(dateSpinner);
    }

    public final void setDate(Date date) {
        dateModel.setValue(date != null ? date : new Date());
    }

    public final Date getDate() {
        return dateModel.getDate();
    }
}
