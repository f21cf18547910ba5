package lorvadex;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base of the resource tree: a JTree over a DefaultTreeModel inside a scroll pane. Selection and
 * mouse events of the tree are handed to the overridable hooks.
 */
public abstract class TreePanel extends JPanel
{
  protected JTree                  tree;
  protected DefaultMutableTreeNode rootNode;
  private final DefaultTreeModel   treeModel;
  /** set while refresh() restores the selection, so the hooks see no selection change */
  private boolean                  refreshing = false;

  public TreePanel( final String rootLabel )
  {
    super( new BorderLayout());
    this.rootNode  = new DefaultMutableTreeNode( rootLabel );
    this.treeModel = new DefaultTreeModel( this.rootNode );
    this.tree      = new JTree( this.treeModel );
    this.tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    this.tree.setShowsRootHandles( true );
    this.tree.addTreeSelectionListener( e -> { if ( !this.refreshing ) onSelectionChanged( e ); });
    this.tree.addMouseListener( new MouseAdapter() {
      @Override public void mouseClicked( final MouseEvent e )  { onMouseClick( e ); }
      @Override public void mousePressed( final MouseEvent e )  { onMousePress( e ); }
      @Override public void mouseReleased( final MouseEvent e ) { onMouseRelease( e ); }
    });
    add( new JScrollPane( this.tree ), BorderLayout.CENTER );
  }

  /**
   * Tells the model that the nodes changed, keeping the expanded paths and the selection.
   */
  public void refresh()
  {
    final java.util.Enumeration<TreePath> expanded = this.tree.getExpandedDescendants( new TreePath( this.rootNode.getPath()));
    final TreePath[] selected = this.tree.getSelectionPaths();
    this.refreshing = true;
    try {
      this.treeModel.nodeStructureChanged( this.rootNode );
      if ( expanded != null ) {
        while ( expanded.hasMoreElements()) this.tree.expandPath( expanded.nextElement());
      }
      this.tree.expandPath( new TreePath( this.rootNode.getPath()));
      if ( selected != null ) {
        for ( TreePath path : selected ) {
          // nodes removed meanwhile are no longer below the root and stay unselected
          if ((( DefaultMutableTreeNode ) path.getLastPathComponent()).getRoot() == this.rootNode ) {
            this.tree.addSelectionPath( path );
          }
        }
      }
    } finally {
      this.refreshing = false;
    }
    this.tree.repaint();
  }

  /**
   * Adds a node below the root, creating the path's intermediate nodes ("a/b/c") as needed.
   * The last path element gets the user object.
   */
  public TreeNode addPath( final String path, final Object userObject )
  {
    DefaultMutableTreeNode parent = this.rootNode;
    final String[] parts = ( path == null ) ? new String[0] : path.split( "/" );
    int last = parts.length - 1;
    while ( last >= 0 && parts[last].isEmpty()) last--;
    for ( int i = 0; i < last; i++ ) {
      if ( parts[i].isEmpty()) continue;
      DefaultMutableTreeNode child = null;
      for ( int k = 0; k < parent.getChildCount(); k++ ) {
        final DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt( k );
        if ( parts[i].equals( String.valueOf( c.getUserObject()))) { child = c; break; }
      }
      if ( child == null ) {
        child = new DefaultMutableTreeNode( parts[i] );
        this.treeModel.insertNodeInto( child, parent, parent.getChildCount());
      }
      parent = child;
    }
    final DefaultMutableTreeNode node = new DefaultMutableTreeNode( userObject );
    this.treeModel.insertNodeInto( node, parent, parent.getChildCount());
    this.tree.expandPath( new TreePath( this.rootNode.getPath()));
    return node;
  }

  /**
   * Adds a node with the user object at the end of the parent's children.
   */
  public TreeNode addChildNode( final TreeNode parent, final String label, final Object userObject )
  {
    if ( !( parent instanceof MutableTreeNode )) return null;
    final DefaultMutableTreeNode node = new DefaultMutableTreeNode( userObject );
    this.treeModel.insertNodeInto( node, (MutableTreeNode) parent, parent.getChildCount());
    return node;
  }

  public void onSelectionChanged( final TreeSelectionEvent event ) { }

  public void onMouseClick( final MouseEvent event ) { }

  public void onMousePress( final MouseEvent event ) { }

  public void onMouseRelease( final MouseEvent event ) { }
}
