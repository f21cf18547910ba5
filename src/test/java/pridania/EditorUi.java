package pridania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drives the editor's windows the way a user does: buttons by their text, dialogs by their title,
 * the file chooser by the file. Every wait is bounded.
 */
final class EditorUi
{
    private EditorUi()
    {
    }

    static <T extends Component> T find(Container root, Class<T> cls, Predicate<T> p)
    {
        for (Component c : root.getComponents()) {
            if (cls.isInstance(c) && p.test(cls.cast(c)))
                return cls.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, cls, p);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text)
    {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static Dialog waitForDialog(Predicate<Dialog> p) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && p.test((Dialog) w))
                    return (Dialog) w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such dialog showing");
    }

    static Dialog waitForDialog(String title) throws InterruptedException
    {
        return waitForDialog(d -> title.equals(d.getTitle()));
    }

    /** Presses the button of the dialog with the title, once the dialog shows. */
    static void answer(String title, String buttonText) throws Exception
    {
        Dialog d = waitForDialog(title);
        AbstractButton b = button(d, buttonText);
        if (b == null)
            throw new AssertionError("no button " + buttonText + " in " + title);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Picks the file in the file chooser dialog that shows next. */
    static void chooseFile(File file) throws Exception
    {
        Dialog d = waitForDialog(w -> find(w, JFileChooser.class, c -> true) != null);
        JFileChooser fc = find(d, JFileChooser.class, c -> true);
        SwingUtilities.invokeLater(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    static void click(Container root, String text)
    {
        AbstractButton b = button(root, text);
        if (b == null)
            throw new AssertionError("no button " + text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits until the event queue has run everything queued so far. */
    static void sync() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Selects the node in the editor's tree (shows its fields in the table). */
    static void select(PridaNia p, DefaultMutableTreeNode node) throws Exception
    {
        JTree tree = find(p, JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    /** Row of the table showing the field with the name; -1 if none. */
    static int row(PridaNia p, String fieldName)
    {
        for (int row = 0; p.getDataItem(row) != null; row++) {
            if (fieldName.equals(((InfoVar) p.getDataItem(row)).getName()))
                return row;
        }
        return -1;
    }

    /** Edits the string field through the field editor dialog, as a double click on its row does. */
    static void editText(PridaNia p, String fieldName, String text) throws Exception
    {
        int row = row(p, fieldName);
        if (row < 0)
            throw new AssertionError("no field " + fieldName);
        Dialog d = openFieldEditor(p, row);
        MaxLenTextField field = find(d, MaxLenTextField.class, Component::isVisible);
        SwingUtilities.invokeAndWait(() -> field.setText(text));
        save(d);
    }

    /** Opens the field editor dialog on the table row, as a double click does. */
    static Dialog openFieldEditor(PridaNia p, int row) throws Exception
    {
        SwingUtilities.invokeLater(() -> p.editField(row));
        return waitForDialog(w -> w instanceof FE_FieldEditor);
    }

    /** Presses Save in the field editor dialog and waits until it has closed. */
    static void save(Dialog d) throws Exception
    {
        click(d, "Save");
        long end = System.currentTimeMillis() + 20000;
        while (d.isShowing() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        sync();
    }

    static DefaultMutableTreeNode area(PridaNia p, int index)
    {
        return (DefaultMutableTreeNode) p.getRootNode().getChildAt(index);
    }
}
