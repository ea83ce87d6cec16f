/*
 * Two-pane chooser: leaves still available sit in a JTree with no icons or lines, and chosen
 * leaves sit in a JList whose order four buttons can change. Selection state lives in a
 * NodeStatusDataHolder with one record per leaf, holding a selected flag and a position among the
 * selected records. Selecting removes nodes from the tree model, and deselecting puts them back
 * through the model's insertNode. After each change, updateView rebuilds the list from the holder
 * in position order, refreshes the tree and recomputes which buttons are enabled. set and addAll
 * rebuild the holder from the model's leaves, so selections can only refer to nodes loaded by
 * them.
 */
package star.base.neo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class MultiSelectTreeList<T extends MultiSelectTreeNode>
        extends MultiSelectComponentBase implements Serializable {

    /**
     * Localized tooltip texts for the four move buttons and the title of their panel, looked up
     * once when the class loads.
     */
    @StarField("Move selected to the top")
    private static final String MOVE_TO_TOP_HINT = Localizer.getField("MOVE_TO_TOP_HINT");
    @StarField("Move selected to the bottom")
    private static final String MOVE_TO_BOTTOM_HINT = Localizer.getField("MOVE_TO_BOTTOM_HINT");
    @StarField("Move selected up in the list")
    private static final String MOVE_UP_HINT = Localizer.getField("MOVE_UP_HINT");
    @StarField("Move selected down in the list")
    private static final String MOVE_DOWN_HINT = Localizer.getField("MOVE_DOWN_HINT");
    @StarField("Order")
    private static final String ORDER_LBL = Localizer.getField("ORDER_LBL");

    /**
     * Contract the chooser needs from its tree model: clear, set and addAll fill the available
     * tree, getAllLeaves feeds the status holder, and insertNode decides where a deselected node
     * goes back.
     */
    public static abstract class MultiSelectListTreeModel<T extends MultiSelectTreeNode>
                            extends DefaultTreeModel {

        public MultiSelectListTreeModel(TreeNode root) {
            super(root);
        }

        public abstract void clear();
        public abstract void insertNode(T node);
        public abstract Collection<T> getAllLeaves();
        public abstract void set(Collection objects);
        public abstract void addAll(Collection objects);

    }

    /**
     * Right-hand list of chosen leaves; its data is replaced as a whole by updateView rather than
     * edited in place.
     */
    private JList _selectionList = new JList();

    /**
     * Left-hand tree of leaves still available; selected nodes are removed from its model.
     */
    private JTree _sourceTree = new JTree();

    /**
     * The order buttons, filled by createButton in TOP, UP, DOWN, BOTTOM order and enabled or
     * disabled together; it stays null until setupComponents has run, and updateButtons iterates
     * it.
     */
    private Vector<SelectionButton> _upDownButtons;
    
    private enum MoveDirection { TOP, UP, DOWN, BOTTOM };

    /**
     * Only the model is installed here; the status holder starts empty and gets records only from
     * set or addAll.
     */
    public MultiSelectTreeList(MultiSelectListTreeModel treeModel) {
        _sourceTree.setModel(treeModel);
        _nodeStatusData = new NodeStatusDataHolder();
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        setupList();
        setupTree();
        // The order buttons come last, and they are added to the inherited transferPanel.
        addUpDownButtons();
    }

    private void addUpDownButtons() {
        JPanel upDownPanel = NeoGui.createVerticalBoxPanel();
        upDownPanel.setBorder(NeoGui.createTitledBorder(ORDER_LBL));
        _upDownButtons = new Vector<SelectionButton>();
        // Each icon name is resolved through NeoResource; the listener bound to each button calls
        // moveSelected with its direction.
        upDownPanel.add(createButton("ToTop", MOVE_TO_TOP_HINT, MoveDirection.TOP));
        upDownPanel.add(createButton("Up", MOVE_UP_HINT, MoveDirection.UP));
        upDownPanel.add(createButton("Down", MOVE_DOWN_HINT, MoveDirection.DOWN));
        upDownPanel.add(createButton("ToBottom", MOVE_TO_BOTTOM_HINT, MoveDirection.BOTTOM));
        transferPanel.add(upDownPanel);
    }

    private void setupList() {
        // With the root hidden and handles shown, top-level nodes occupy the first rows, so row 0
        // is always a top-level child, which selectAll depends on.
        _sourceTree.setRootVisible(false);
        _sourceTree.setShowsRootHandles(true);
        // Configures the source tree; the renderer returns null for every icon so rows show text
        // only.
        _sourceTree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Icon getLeafIcon() { return null; }
            @Override
            public Icon getOpenIcon() { return null; }
            @Override
            public Icon getClosedIcon() { return null; }
        });
        _sourceTree.putClientProperty("JTree.lineStyle", "None");
        // Discontiguous selection lets several branches be picked at once; selectItem processes
        // every selected path.
        _sourceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        _sourceTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click moves the tree selection across at once and fires an action; a
                // single click only re-evaluates the buttons.
                if (e.getClickCount() == 2) {
                    selectItem();
                    notifyActionPerformed();
                }
                else {
                    updateButtons();
                }
            }
        });
    }

    private void setupTree() {
        // Configures the selection list; a double click there moves the selected entries back to
        // the tree.
        _selectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _selectionList.addListSelectionListener(eventHandler);
        _selectionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    deselectItem();
                    notifyActionPerformed();
                }
            }
        });
        _selectionList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int    index, 
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                // Entries for which isNonDeselectableItem holds are drawn unselected and disabled,
                // and deselectItem and deselectAll leave them in the list.
                boolean isFixed = isNonDeselectableItem(value);
                if (isFixed) {
                    isSelected = false;
                }
                // Wrapper whose toString returns getPathName, so the default renderer shows each
                // node's path name instead of the node's own toString.
                class PathDisplayer 
                {
                    private T _node;
                    public PathDisplayer(T node) {
                        _node = node;
                    }
                    @Override
                    public String toString() {
                        return _node.getPathName();
                    }
                }
                Component c = super.getListCellRendererComponent(list, 
                                                                 new PathDisplayer((T)value),
                                                                 index, 
                                                                 isSelected, 
                                                                 cellHasFocus);
                c.setEnabled(!isFixed);
                return c;
            }
        });
    }
    
    private MultiSelectListTreeModel<T> getTreeModel() {
        return (MultiSelectListTreeModel) _sourceTree.getModel();
    }

    @Override
    protected JTree getSourceComponent() {
        return _sourceTree;
    }

    @Override
    protected JComponent getSelectionComponent() {
        return _selectionList;
    }

    @Override
    protected boolean sourceComponentHasSelection() {
        return _sourceTree.getSelectionModel().getSelectionCount() > 0;
    }

    /**
     * Counts only the root's direct children, so once every node has been chosen the tree reports
     * no items.
     */
    @Override
    protected boolean sourceComponentHasItems() {
        Object root = _sourceTree.getModel().getRoot();
        return _sourceTree.getModel().getChildCount(root) > 0;
    }

    @Override
    protected Collection getSelectionComponentItems() {
        // Copies the list model into a new Vector, so the caller gets a snapshot that later list
        // changes do not alter.
        Vector v = new Vector();
        for (int i = 0; i < _selectionList.getModel().getSize(); i++) {
            v.add(_selectionList.getModel().getElementAt(i));
        }
        return v;
    }

    @Override
    protected Collection getSelectionComponentSelectedItems() {
        Vector v = new Vector();
        for (Object o : _selectionList.getSelectedValues()) {
            v.add(o);
        }
        return v;
    }

    /**
     * Reorders the chosen entries, then restores their selection. The values are read before
     * updateView because setListData replaces the list data and drops the selection. Afterwards
     * the model is scanned and each entry equal to a previously selected value is reselected.
     * Example: entries at indices 2 and 3 moved TOP end up at 0 and 1, and those indices are
     * selected.
     */
    private void moveSelected(MoveDirection direction) {
        Vector v = new Vector();
        for (Object o : _selectionList.getSelectedValues()) {
            v.add((MultiSelectTreeNode)o);
        }
        _nodeStatusData.moveSelected(v, direction);
        Object[] selectedValues = _selectionList.getSelectedValues();
        updateView();
        // The array is sized to the old selection count; the break stops one model entry from
        // filling two slots.
        int[] selectedIndices = new int[selectedValues.length];
        int pos = 0;
        ListModel model = _selectionList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object modelO = model.getElementAt(i);
            for (Object o : selectedValues) {
                if (o.equals(modelO)) {
                    selectedIndices[pos++] = i;
                    break;
                }
            }
        }
        _selectionList.setSelectedIndices(selectedIndices);
    }

    private SelectionButton createButton(String iconName, String toolTip, final MoveDirection moveDir) {
        // Each new button is recorded in _upDownButtons; its initial enabled state is overwritten
        // by the next updateButtons.
        SelectionButton sb = new SelectionButton(NeoResource.getSingleton().getIcon(iconName));
        sb.setToolTipText(toolTip);
        sb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                moveSelected(moveDir);
            }
        });
        _upDownButtons.add(sb);
        sb.setEnabled(true);
        return sb;
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
        // The move buttons need a list selection and at least two entries, since a single entry
        // has nowhere to move.
        boolean enableButton = !_selectionList.isSelectionEmpty() && _selectionList.getModel().getSize() > 1;
        for (JButton b : _upDownButtons) {
            b.setEnabled(enableButton);
        }
    }
    
    @Override
    public NeoListModel getModel() {
        // The tree model must also be a NeoListModel, otherwise this cast throws
        // ClassCastException.
        return (NeoListModel) _sourceTree.getModel();
    }

    @Override
    public void clearAll() {
        // Empties both the tree model and the status holder; the list pane changes only on the
        // next updateView.
        getTreeModel().clear();
        _nodeStatusData.clear();
    }
    
    public void set(Collection objects) {
        // After the tree contents are replaced, the holder is rebuilt from every leaf, so all
        // entries start unselected at position -1.
        getTreeModel().set(objects);
        _nodeStatusData.clear();
        _nodeStatusData.addAll(getTreeModel().getAllLeaves());
    }
    
    @Override
    public void addAll(Collection objects) {
        // The holder is rebuilt from all leaves, not just the new ones, so earlier selections are
        // reset as well.
        getTreeModel().addAll(objects);
        _nodeStatusData.clear();
        _nodeStatusData.addAll(getTreeModel().getAllLeaves());
    }
    
    @Override
    public void setSelected(Collection selected) {
        // Each item is matched by its toString against each node's toString; the first matching
        // node is selected and pulled out of the tree.
        for (Object item : selected) {
            selectItem(_nodeStatusData.getObject(item.toString()));
        }
        updateView();
        updateButtons();
    }

    @Override
    public Object[] getSelectedValues() {
        // The holder returns selected nodes sorted by position, so the array follows the list's
        // order.
        return _nodeStatusData.getSelectedObjects().toArray(new Object[0]);
    }
    
    @Override
    public Object getSelectedValue() {
        return getSelectedValues()[0];
    }
    
    /**
     * The list is rebuilt from the holder in position order; updateUI makes the tree redraw after
     * nodes were removed or reinserted, and the buttons are then re-evaluated.
     */
    protected void updateView() {
        Vector listData = new Vector();
        for (T t : _nodeStatusData.getSelectedObjects()) {
            listData.add(t);
        }
        _selectionList.setListData(listData);
        _sourceTree.updateUI();
        updateButtons();
    }
    
    /**
     * Leaves are marked before the node is removed: removal detaches the leaves beneath a branch,
     * so doing it first would leave no children for selectPathComponent to walk.
     */
    protected void selectItem(T node) {
        selectPathComponent(node);
        removePathComponentFromSourceTree(node);
    }

    @Override
    protected void selectItem() {
        if (isEnabled()) {
            if (_sourceTree.isSelectionEmpty()) {
                return;
            }
            // The first selected row is remembered so that, after removal, the selection lands on
            // whichever node now occupies that row.
            int firstRow = _sourceTree.getSelectionRows()[0];
            for (TreePath selectedPath : _sourceTree.getSelectionPaths()) {
                // A path gets row -1 once an ancestor was removed earlier in this loop, for
                // example when both a branch and one of its leaves were selected, and it is then
                // skipped.
                if (_sourceTree.getRowForPath(selectedPath) >= 0) {
                    selectItem((T)selectedPath.getLastPathComponent());
                }
            }
            updateView();
            _sourceTree.setSelectionRow(firstRow);
        }
    }

    @Override
    protected void deselectItem() {
        if (isEnabled()) {
            if (_selectionList.isSelectionEmpty()) {
                return;
            }
            // The first selected index is kept so that the selection can be restored at that spot
            // after the list is rebuilt.
            int firstSelected = _selectionList.getSelectedIndex();
            for (Object o : _selectionList.getSelectedValues()) {
                if (!isNonDeselectableItem(o)) {
                    // Each entry is first unmarked in the holder and then reinserted into the tree
                    // through the model.
                    deselectPathComponent((T)o);
                    addPathComponentToSourceTree((T)o);
                }
            }
            updateView();
            _selectionList.setSelectedIndex(firstSelected);
        }
    }

    @Override
    protected void selectAll() {
        if (isEnabled()) {
            // The top-level count is taken once. Each pass takes row 0, which is always the first
            // remaining top-level node, collapses it, marks all leaves beneath it and removes it,
            // so the next one moves up to row 0. Example: three branches A, B and C are handled in
            // that order over three passes.
            int noChildren = getTreeModel().getChildCount(getTreeModel().getRoot());
            for (int i = 0; i < noChildren; i++) {
                TreePath selectedPath = _sourceTree.getPathForRow(0);
                _sourceTree.collapsePath(selectedPath);
                selectPathComponent((T)selectedPath.getLastPathComponent());
                removePathComponentFromSourceTree((T)selectedPath.getLastPathComponent());
            }
            updateView();
        }
    }

    @Override
    protected void deselectAll() {
        if (isEnabled()) {
            // The list model is not changed until updateView, so indices stay valid while the
            // holder is updated inside the loop.
            ListModel listModel = _selectionList.getModel();
            int firstSelected = _selectionList.getSelectedIndex();
            for (int i = 0; i < listModel.getSize(); i++) {
                T element = (T) listModel.getElementAt(i);
                if (!isNonDeselectableItem(element)) {
                    _nodeStatusData.deselectObject(element);
                    addPathComponentToSourceTree(element);
                }
            }
            updateView();
            _selectionList.setSelectedIndex(firstSelected);
        }
    }
    
    private void selectPathComponent(T node) {
        // Only leaves have holder records, because the holder is filled from getAllLeaves, so
        // branches recurse down to their leaves.
        if (node.isLeaf()) {
             _nodeStatusData.selectObject(node);
        }
        else {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                selectPathComponent((T) e.nextElement());
            }
        }
    }
    
    private void deselectPathComponent(T node) {
        // List entries are leaves, so deselection touches just the one record.
        _nodeStatusData.deselectObject(node);
    }

    private void removePathComponentFromSourceTree(T node) {
        // The root is never removed, which ends the upward cascade.
        if (node == getTreeModel().getRoot()) {
            return;
        }
        // The parent is captured first because removeNodeFromParent detaches the node.
        T parent = (T) node.getParent();
        if (node.isLeaf()) {
            getTreeModel().removeNodeFromParent(node);
            // A parent left without children is removed too, cascading up to the first ancestor
            // that still has children, or to the root.
            if (parent.getChildCount() == 0) {
                removePathComponentFromSourceTree(parent);
            }
        }
        else if (node.getChildCount() > 0) {
            // The children are copied into a list before iterating, because each recursive removal
            // changes the node's live child list.
            Enumeration e = Collections.enumeration(Collections.list(node.children()));
            while (e.hasMoreElements()) {
                T childNode = (T) e.nextElement();
                removePathComponentFromSourceTree(childNode);
            }
        }
        else {
            // A node that does not report itself a leaf but has no children is removed like a
            // leaf.
            getTreeModel().removeNodeFromParent(node);
            if (parent.getChildCount() == 0) {
                removePathComponentFromSourceTree(parent);
            }
        }
    }
    
    private void addPathComponentToSourceTree(T node) {
        // Placement of the returning node is left entirely to the model's insertNode.
        getTreeModel().insertNode(node);
    }

    /**
     * Keeps one NodeData per leaf. Selected records hold positions 0..n-1, which give the list
     * order, and unselected records hold -1.
     */
    protected class NodeStatusDataHolder {

        /**
         * Per-leaf record; its toString renders the node's TreePath.
         */
        private class NodeData {

            public T _node;
            public boolean _isSelected;
            public int _position;

            NodeData(T o) {
                _position = -1;
                _node = o;
                _isSelected = false;
            }

            @Override
            public String toString() {
                return _node.getTreePath().toString();
            }
        }

        private Vector<NodeData> _nodeStatusData;

        public NodeStatusDataHolder() {
            _nodeStatusData = new Vector<NodeData>();
        }

        private int selectedSize() {
            return getSelectedObjects().size();
        }

        /**
         * Linear lookup by equals; returns null when no record holds the node.
         */
        private NodeData getObject(T node) {
            for (NodeData vd : _nodeStatusData) {
                if (vd._node.equals(node)) {
                    return vd;
                }
            }
            return null;
        }

        /**
         * Lookup by the node's toString; the first match wins, and null is returned if none
         * matches.
         */
        public T getObject(Object name) {
            for (NodeData vd : _nodeStatusData) {
                if (vd._node.toString().equals(name)) {
                    return vd._node;
                }
            }
            return null;
        }

        public void selectObject(T object) {
            NodeData selected = getObject(object);
            // New selections go to the end: the count is taken before the flag is set, so it
            // excludes this record. Example: with positions 0 and 1 taken, the new entry gets 2.
            selected._position = selectedSize();
            selected._isSelected = true;
        }

        public void deselectObject(T object) {
            NodeData deselected = getObject(object);
            deselected._isSelected = false;
            int oldPosition = deselected._position;
            deselected._position = -1;
            // Positions above the removed one shift down to stay contiguous. Example: with 0, 1
            // and 2 and position 1 deselected, 2 becomes 1.
            for (NodeData vd : _nodeStatusData) {
                if (vd._position > oldPosition) {
                    vd._position--;
                }
            }
        }

        public void addAll(Collection objects) {
            for (Object o : objects) {
                // New records start unselected at -1 and are appended without a check for
                // duplicates.
                NodeData vd = new NodeData((T)o);
                vd._position = -1;
                _nodeStatusData.add(vd);
            }
        }

        public void clear() {
            _nodeStatusData.clear();
        }

        public Collection<T> getNodes() {
            Vector<T> v = new Vector<T>();
            for (NodeData vd : _nodeStatusData) {
                v.add(vd._node);
            }
            return v;
        }

        public Collection<T> getSelectedObjects() {
            Vector<T> selected = new Vector<T>();
            for (NodeData vd : getSelectedNodes()) {
                selected.add(vd._node);
            }
            return selected;
        }

        private Vector<NodeData> getSelectedNodes() {
            Vector<NodeData> allSelected = new Vector<NodeData>();
            for (NodeData vd : _nodeStatusData) {
                if (vd._isSelected) {
                    allSelected.add(vd);
                }
            }
            // Sorts by position ascending, so unselected records would come first, but only
            // selected ones reach this list.
            Collections.sort(allSelected, new Comparator<NodeData>() {
                public int compare(NodeData o1, NodeData o2) {
                    return Integer.valueOf(o1._position).compareTo(o2._position);
                }
                @Override
                public boolean equals(Object obj) {
                    return this == obj;
                }
            });
            return allSelected;
        }

        /**
         * Moves each given record by removing it from the sorted selected list and reinserting it
         * at its target index. TOP and UP walk the given records forward, DOWN and BOTTOM walk
         * them backward, and objectNumber counts records already handled. Positions go stale
         * inside the loop and are renumbered at the end. Example: with a to e and c and e moved
         * TOP, c goes to 0 giving c,a,b,d,e, then e goes to -4+1 = 1 giving c,e,a,b,d.
         */
        public void moveSelected(Collection selectedToBeMoved, MoveDirection moveDirection) {
            Vector<NodeData> allSelected = getSelectedNodes();
            int objectNumber = 0;
            int start = 0;
            int end = selectedToBeMoved.size();
            int objIncr = 1;
            if (moveDirection == MoveDirection.DOWN || moveDirection == MoveDirection.BOTTOM) {
                start = selectedToBeMoved.size() - 1;
                end = -1;
                objIncr = -1;
            }
            for (int obj = start; obj != end; obj += objIncr) {
                NodeData vd = getObject((T)selectedToBeMoved.toArray()[obj]);
                int positionOffset = 0;
                switch (moveDirection) {
                    case UP:
                        positionOffset = -1;
                        break;
                    case DOWN:
                        positionOffset = 1;
                        break;
                    case TOP:
                        positionOffset = -vd._position + objectNumber;
                        break;
                    case BOTTOM:
                        // Targets the last free slot: with 5 entries the first record handled goes
                        // to 4, the next to 3.
                        positionOffset = allSelected.size() - objectNumber - 1 - vd._position;
                        break;
                }
                // A move whose target falls outside 0..size-1, or onto an entry held at the edge
                // before it, is skipped, so UP on the first entries leaves them in place.
                int lowest = moveDirection == MoveDirection.UP ? objectNumber : 0;
                // Example: with 5 entries, DOWN on positions 3 and 4 moves 4 first, whose target 5
                // is not below limit 5; then 3 targets 4, which is not below limit 4, so both
                // stay.
                int limit = allSelected.size() - (moveDirection == MoveDirection.DOWN ? objectNumber : 0);
                if (vd._position + positionOffset >= lowest && vd._position + positionOffset < limit) {
                    allSelected.remove(vd);
                    allSelected.insertElementAt(vd, vd._position + positionOffset);
                }
                objectNumber++;
            }
            int pos = 0;
            // Renumbering from the new list order restores contiguous positions 0..n-1.
            for (NodeData vd : allSelected) {
                vd._position = pos++;
            }
        }
    }
    
    /**
     * Created in the constructor; protected so subclasses can reach the selection records.
     */
    protected NodeStatusDataHolder _nodeStatusData;

}
