package pridania;

import java.awt.Color;
import java.awt.Component;

public class PridaNiaTable extends javax.swing.JTable
{
    /**
     * One background color per column index; index 0 also serves non-editable values. Unset
     * entries stay null.
     */
    private final Color[]
            stateColors = new Color[3];
    private PridaNia editor = null;

    public PridaNiaTable(PridaNia editor)
    {
        super();
        this.editor = editor;
    }

    /**
     * Returns false when n is past the three slots; a negative n throws.
     */
    public final boolean setStateColor(int n, Color c) {
        if (n >= stateColors.length)
            return false;

        stateColors[n] = c;
        return true;
    }

    @Override
    public java.awt.Component prepareRenderer(
            javax.swing.table.TableCellRenderer renderer, int row, int column)
    {
        // colors the cell depending on its column; values that are not
        // editable get the color of the first column
        Component comp = super.prepareRenderer(renderer, row, column);

        if (isRowSelected(row)) {
            // use defaults for selected rows
            comp.setBackground(selectionBackground);
            comp.setForeground(selectionForeground);
        } else {
            // Only columns 0..2 have a color slot, so a fourth column would throw here.
            int idx = column;
            // Only the value column is checked for editability, and only when an editor was given.
            if (column==1 && editor!=null) {
                Object dev = editor.getDataItem(row);
                if (dev != null && dev instanceof InfoVar) {
                    if (!((InfoVar)dev).isEditable())
                        idx = 0;
                }

            }
            comp.setBackground(stateColors[idx]);
            comp.setForeground(getForeground());
        }

        return comp;
    }

    // cells are never edited in place
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
