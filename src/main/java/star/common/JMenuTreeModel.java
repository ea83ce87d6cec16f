/*
 * Turns a Swing JMenu hierarchy into a tree model for a multi-select tree list. Each JMenu becomes
 * a branch node whose children are built on demand from the menu itself, and each other JMenuItem
 * becomes a leaf. Nodes keep no child lists of their own. Inserts and removals on a branch node
 * edit the wrapped JMenu directly, so the menu is the only store of structure. Components that are
 * not menu items are stripped from popups when the model is built or items are added. clear, set
 * and addAll report a structure change of the whole tree, from the root, to registered listeners.
 */
package star.common;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import star.base.neo.MultiSelectTreeList;
import star.base.neo.MultiSelectTreeNode;

public class JMenuTreeModel extends MultiSelectTreeList.MultiSelectListTreeModel {
    public static class JMenuItemTreeNode implements MultiSelectTreeNode
    {
        /**
         * The wrapped item. It may be null; such a node shows an empty label and equals nothing,
         * not even itself.
         */
        JMenuItem _menuItem=null;
        /**
         * Parent link used to build tree paths. It is null for the root.
         */
        JMenuItemTreeNode _parent;
        public JMenuItemTreeNode(JMenuItem item,JMenuItemTreeNode parent) {
            _menuItem=item;
            _parent=parent;
        }
        public JMenuItem getMenuItem() { return _menuItem; }

        @Override
        public Enumeration children() {
            return new Enumeration() {

                @Override
                public boolean hasMoreElements() {
                    return false;
                }

                @Override
                public Object nextElement() throws NoSuchElementException {
                    throw new NoSuchElementException();
                }
            };
        }

        @Override
        public boolean getAllowsChildren() {
            return false;
        }

        @Override
        public TreeNode getChildAt(int childIndex) {
            return null;
        }

        @Override
        public int getChildCount() {
            return 0;
        }

        @Override
        public int getIndex(TreeNode node) {
            return 0;
        }

        @Override
        public TreeNode getParent() {
            return _parent;
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        @Override
        public String toString() {
            return _menuItem!=null ? _menuItem.getLabel() : "";
        }
        /**
         * Equality follows the wrapped item, so two wrappers created separately for the same menu
         * item compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof JMenuItemTreeNode && getMenuItem()!=null)
                return getMenuItem().equals(((JMenuItemTreeNode)o).getMenuItem());
            return false;
        }

        @Override
        public void insert(MutableTreeNode child, int index) {
            // do nothing, JMenuItem can't have children
        }

        @Override
        public void remove(int index) {
            // do nothing, JMenuItem can't have children
        }

        @Override
        public void remove(MutableTreeNode node) {
            // do nothing, JMenuItem can't have children
        }

        /**
         * Detaching calls the parent's remove first. On a branch parent that removes this item
         * from the parent's JMenu. The link is then cleared.
         */
        @Override
        public void removeFromParent() {
            _parent.remove(this);
            _parent=null;
        }

        @Override
        public void setParent(MutableTreeNode newParent) {
            // The cast accepts only JMenuItemTreeNode parents. Any other node type throws
            // ClassCastException.
            _parent = (JMenuItemTreeNode)newParent;
        }

        @Override
        public void setUserObject(Object object) {
            _menuItem=(JMenuItem)object;
        }

        /**
         * Joins the labels along the tree path with dots, skipping the root. For a leaf "Open"
         * under menu "File" under the root, the result is "File.Open".
         */
        @Override
        public String getPathName() {
            StringBuffer name = new StringBuffer();
            Object[] path = getTreePath().getPath();
            for (int i = 1; i<path.length; i++) {
                if (i>1)
                    name.append(".");
                name.append(path[i].toString());
            }
            return name.toString();
        }

        @Override
        public TreePath getTreePath() {
            // Follows parent links up to the topmost node, then reverses the list so the path runs
            // from the root down to this node.
            Vector v= new Vector();
            v.add(this);
            Object tn=getParent();
            while (tn!=null) {
                v.add(tn);
                tn=((MutableTreeNode)tn).getParent();
            }
            Collections.reverse(v);
            TreePath path = new TreePath(v.toArray());
            return path;
        }
    }
    /**
     * Branch node for a JMenu. Child nodes are new wrappers on every access, so only equals, not
     * identity, holds between calls.
     */
    public static class JMenuTreeNode extends JMenuItemTreeNode {
        /**
         * Submenus become branch nodes and other items become leaves, each with this node as
         * parent.
         */
        private  JMenuItemTreeNode makeNode(JMenuItem menuItem) {
            if (menuItem instanceof JMenu)
                return new JMenuTreeNode((JMenu)menuItem,this);
            else
                return new JMenuItemTreeNode(menuItem,this);
        }
        public JMenuTreeNode(JMenu item,JMenuItemTreeNode parent) {
            super(item,parent);
        }
        @Override
        public JMenu getMenuItem() {
            return (JMenu)super.getMenuItem();
        }

        @Override
        public Enumeration children() {
            // Enumerates a copy of the popup's sub-elements, so menu changes made during
            // enumeration do not affect it. Each element must be a JMenuItem for the cast in
            // nextElement.
            class E implements Enumeration {
                private int _index=0;
                private MenuElement[] _elements;
                public E(MenuElement[] elements) {
                    _elements= Arrays.copyOf(elements,elements.length);
                }

                @Override
                public boolean hasMoreElements() {
                    return _index<_elements.length;
                }

                @Override
                public Object nextElement() throws NoSuchElementException {
                    if (!hasMoreElements())
                        throw new NoSuchElementException();
                    return makeNode((JMenuItem)_elements[_index++]);
                }
            }

            return new E(((JMenu)_menuItem).getPopupMenu().getSubElements());
        }

        @Override
        public boolean getAllowsChildren() {
            return true;
        }

        @Override
        public TreeNode getChildAt(int childIndex) {
            // JMenu.getItem returns null for a component that is not a menu item, giving a leaf
            // with a null item. getLeaves skips such leaves.
            return makeNode(getMenuItem().getItem(childIndex));
        }

        @Override
        public int getChildCount() {
            // getItemCount counts every popup component, including separators. removeNonTextItems
            // keeps this count in step with the real items.
            return getMenuItem().getItemCount();
        }

        @Override
        public int getIndex(TreeNode node) {
            // Nodes of another type report 0. A known node whose item is not a child reports -1,
            // which is the signal insertNode uses to insert.
            if (! (node instanceof JMenuItemTreeNode)) return 0;
            JMenuItem item = ((JMenuItemTreeNode)node).getMenuItem();
            // Matches by identity of the wrapped item against each menu position.
            for (int i = 0; i<getChildCount(); i++) {
                if (getMenuItem().getItem(i)==item) return i;
            }
            return -1;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        public void insert(MutableTreeNode child, int index) {
            ((JMenu)_menuItem).insert(((JMenuItemTreeNode)child).getMenuItem(), index);
        }
        /**
         * Appends by inserting at the current child count.
         */
        public void add(JMenuItem child) {
            ((JMenu)_menuItem).insert(child, getChildCount());
        }

        @Override
        public void remove(int index) {
            ((JMenu)_menuItem).remove(index);
        }

        @Override
        public void remove(MutableTreeNode node) {
            ((JMenu)_menuItem).remove(((JMenuItemTreeNode)node).getMenuItem());
        }
    }

    /**
     * Empty model whose root wraps a fresh menu labelled "Root".
     */
    public JMenuTreeModel() {
        super(new JMenuTreeNode(new JMenu("Root"), null));
    }

    /**
     * Strips non-item components from the given menu and all its submenus, which changes the
     * caller's menu.
     */
    public JMenuTreeModel(JMenu root) {
        super(new JMenuTreeNode(root, null));

        removeNonTextItems(root);
    }

    /**
     * Recurses into submenus and removes every other popup component that is not a JMenuItem. The
     * removals are collected first and applied in a second loop.
     */
    private void removeNonTextItems(JMenu menu)
    {
      JPopupMenu popup = menu.getPopupMenu();
      Vector<Component> nonTextItems = new Vector<Component>();

      for(Component comp : popup.getComponents())
      {
        if(comp instanceof JMenu)
        {
          removeNonTextItems((JMenu) comp);
        }
        else if(!(comp instanceof JMenuItem))
        {
          nonTextItems.add(comp);
        }
      }

      for(Component comp : nonTextItems)
      {
        popup.remove(comp);
      }
    }

    /**
     * Collects the leaves with non-null items depth-first, in menu order, using the model's
     * getChild and isLeaf.
     */
    @Override
    public Collection<JMenuItemTreeNode> getAllLeaves() {
        Vector<JMenuItemTreeNode> leaves = new Vector<JMenuItemTreeNode>();
        leaves.addAll(getLeaves((JMenuItemTreeNode)getRoot()));
        return leaves;
    }
    private Collection<JMenuItemTreeNode> getLeaves(JMenuItemTreeNode parent) {
        Vector<JMenuItemTreeNode> leaves = new Vector<JMenuItemTreeNode>();
        int noChildren = getChildCount(parent);
        for (int i=0; i<noChildren; i++) {
            Object child = getChild(parent, i);
            if (isLeaf(child))  {
                JMenuItemTreeNode cnode = (JMenuItemTreeNode)child;
                if (cnode.getMenuItem()!=null) {
                    leaves.add(cnode);
                }
            } else {
                leaves.addAll(getLeaves((JMenuItemTreeNode)child));
            }
        }
        return leaves;
    }

    @Override
    public void clear() {
        // Replaces the root with an empty menu and tells listeners the whole structure changed.
        setRoot(new JMenuTreeNode(new JMenu("Root"), null));
        notifyListeners();
    }

    @Override
    public void set(Collection menu) {
        // Only JMenuItems from the collection are used; other objects are ignored. Adding an item
        // to the new root moves it out of any menu that held it.
        JMenu root = new JMenu("Root");
        
        for (Object o : menu) {
            if (o instanceof JMenuItem) {
                root.add((JMenuItem)o);
            }
        }

        removeNonTextItems(root);

        setRoot(new JMenuTreeNode(root, null));

        notifyListeners();
    }

    @Override
    public void addAll(Collection objects) {
        // Submenus are stripped before they are appended to the current root. Listeners are
        // notified once, after all items are added.
        for (Object o : objects) {
            if (o instanceof JMenu)
                removeNonTextItems((JMenu)o);
            if (o instanceof JMenuItem) {
                ((JMenuTreeNode)getRoot()).add((JMenuItem)o);
            }
        }
        notifyListeners();
    }
    /**
     * Chooses the index at which a node is inserted among its existing siblings.
     */
    abstract class NodeOrderer {
        public abstract int getPosition(TreeNode node, Enumeration nodes);
    }
    class AlphabeticalNodeOrderer extends NodeOrderer {
        @Override
        public int getPosition(TreeNode node, Enumeration nodes) {
            if (! nodes.hasMoreElements()) return 0;
            int position=0;
            boolean hasMoreElements, isLessThan;
            do {
                TreeNode child = (TreeNode)nodes.nextElement();
                position++;
                hasMoreElements = nodes.hasMoreElements();
                isLessThan =  node.toString().compareToIgnoreCase(child.toString())>0;
            } while (hasMoreElements && isLessThan);
            if (! isLessThan) position--;
            return position;
        }
        
    }

    @Override
    public void insertNode(MultiSelectTreeNode node) {
        NodeOrderer orderer = new AlphabeticalNodeOrderer();
        TreePath path = node.getTreePath();
        MutableTreeNode currentNode = (MutableTreeNode)getRoot();
        Object[] components = path.getPath();
        for(int i=1; i<components.length; i++) {
		if (currentNode.getIndex((MutableTreeNode)components[i])==-1) {
                    int position = orderer.getPosition((MutableTreeNode)components[i], currentNode.children());
	  	    currentNode.insert((MutableTreeNode) components[i], position); 
                }
		currentNode=(MutableTreeNode)components[i];
        }
    }
    /**
     * Listeners registered on this model. notifyListeners sends each one a structure-changed event
     * for the root.
     */
    Vector<TreeModelListener> _listeners = new Vector<TreeModelListener>();

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        _listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        _listeners.remove(l);
    }

    protected void notifyListeners() {
        for (TreeModelListener l : _listeners) {
            // A new event is created per listener, each with a path holding only the root.
            l.treeStructureChanged(new TreeModelEvent(this, new Object[] { getRoot() }));
        }
    }


}
