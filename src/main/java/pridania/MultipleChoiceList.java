package pridania;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scrollable single selection list of strings.
 *
 */
class MultipleChoiceList extends JScrollPane
{
  /**
   * Raw JList and model types hold plain strings only.
   */
  private final JList list = new JList();
  private final DefaultListModel model = new DefaultListModel();

  public MultipleChoiceList()
  {
    list.setModel(model);
    // Single selection, so getSelectedIndex names at most one entry.
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The listeners are deliberately empty; selection is read by polling getSelectedIndex.
    list.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked( MouseEvent e )
      {
      }
    });

    list.addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged( ListSelectionEvent e )
      {
      }
    });

    list.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased( KeyEvent e )
      {
      }
    });
    setViewportView(list);
  }

  /**
   * Adds a string entry to the list
   * @param s entry text
   */
  public final void add( String s )
  {
    model.addElement(s);
  }

  /**
   * clear the list immediately
   */
  public final void clear()
  {
    model.clear();
  }

  /**
   * Cover function forward to list
   * @return selected index or -1
   */
  public final int getSelectedIndex()
  {
    return list.getSelectedIndex();
  }

  /**
   * Cover function forward to list, scrolls the entry into view
   * @param i index to select
   */
  public final void setSelectedIndex( int i )
  {
    list.setSelectedIndex(i);
    // Scrolls the pane so a selection made from code is visible.
    list.ensureIndexIsVisible(i);
  }
}
