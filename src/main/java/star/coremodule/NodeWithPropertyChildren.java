/*
 * Wraps one or more nodes in a FilterNode whose children come from a PropertyChildren, so that
 * property children of several nodes can be shown in per-node columns and as one merged node. The
 * static create method builds one column node per column source and, when there is more than one
 * column, an extra merge node over all of them, then names and describes it. Each instance keeps
 * its own display name and description, a tree path used for equality, and a weak-referencing
 * listener on every original node. That listener asks the PropertyChildren to re-merge whenever an
 * original's children are added or removed or its "leaf" property changes. A static helper also
 * finds the current SimulationProcessObject from the global context or the open windows.
 */
package star.coremodule;

import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

import star.common.ui.NodeTreePath;
import star.common.ui.PropertyNode;
import star.coremodule.ui.outlineeditor.StarOutlineNodeEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ui.ActorManagerNode;

/**
 * Node class which filters a set of children list (can be a single node),
 * containing PropertyNode children, such that properties with the same Spec are
 * merged together.
 *
 */
public class NodeWithPropertyChildren extends FilterNode implements Cloneable {
    private static final int DEBUG = 0;

    public static interface MergeExcludable {
    }

    public static void debug(String s) {
        debug(s, null);
    }

    public static void debug(String s, Throwable t) {
    }

    /**
     * Chooses the icon in updateIcon: UNION, INTERSECT, DIFF and DIFF2 each map to their own
     * image, while NONE clears the override so the original's icon shows again.
     */
    public static enum MergeEnum {
        UNION, INTERSECT, DIFF, DIFF2, NONE
    };

    /**
     * Loaded once when the class initialises and shared by every instance that selects it.
     */
    private static final Image ourUnionImage = Utilities.loadImage(
        "star/coremodule/icons/union.png");

    private static final Image ourIntersectImage = Utilities.loadImage(
        "star/coremodule/icons/intersect.png");

    private static final Image ourDiffImage = Utilities.loadImage(
        "star/coremodule/icons/diff.png");

    private static final Image ourDiff2Image = Utilities.loadImage(
        "star/coremodule/icons/diff2.png");

    /**
     * Result of create: myRoot is the merge node, or the single column node itself when only one
     * column was given, and myColumns holds one node per column source in input order.
     */
    public static class Bundle {
        public NodeWithPropertyChildren myRoot;
        public NodeWithPropertyChildren[] myColumns;

        public Bundle(NodeWithPropertyChildren mergeNode,
                      NodeWithPropertyChildren... columns) {
            myRoot = mergeNode;
            myColumns = columns;
        }
    }

    @StarField("%1$s, %2$s")
    private static final String APPEND =
        Localizer.getField("APPEND");
    @StarField("%1$s merge")
    private static final String MERGE_NAME_FORM =
        Localizer.getField("MERGE_NAME_FORM");

    private NodeTreePath myTreePath;
    private int myPreferredAutoExpandDepth;
    private PropertyNode myNeighbor;
    private boolean myIsMultiSelect;
    private boolean myIsInvalid;
    private MyMergeListener myMergeListener;
    private Image myIcon;
    private Node[] myOriginals;

    /**
     * Uses the same array both as the column sources and as the nodes to merge.
     */
    public static Bundle create(NodeListener nodeListener,
                                MergeEnum me,
                                boolean includeProps,
                                boolean includeExperts,
                                Node... nodes) {
        return create(nodeListener, me, includeProps, includeExperts, nodes, nodes);
    }

    /**
     * colNodes must be non-empty (asserted) and mergeNodes must be non-null, since its length is
     * read for every column.
     */
    public static Bundle create(NodeListener nodeListener,
                                MergeEnum me,
                                boolean includeProps,
                                boolean includeExperts,
                                Node[] colNodes,
                                Node[] mergeNodes) {
        assert (colNodes != null) && (colNodes.length > 0);

        // create single and column nodes
        NodeWithPropertyChildren[] columns =
            new NodeWithPropertyChildren[colNodes.length];

        for (int i = 0; i < colNodes.length; i++) {
            // Each column's children see only their own node, and get the merge sources only when
            // there is more than one of them; otherwise an empty array is passed.
            PropertyChildren pc = new PropertyChildren(
                nodeListener, me, includeProps, includeExperts,
                new Node[]{colNodes[i]},
                (mergeNodes.length > 1) ? mergeNodes : new Node[]{});
            NodeWithPropertyChildren nwpc =
                new NodeWithPropertyChildren(pc, colNodes[i]);
            columns[i] = nwpc;
            // Removing before adding keeps the listener from being attached twice if it is already
            // present.
            if(nodeListener != null) {
                columns[i].removeNodeListener(nodeListener);
                columns[i].addNodeListener(nodeListener);
            }
            columns[i].setValue(
                "InvisibleInTreeTableView", Boolean.FALSE);
        }

        boolean isMultiSelect = (colNodes.length > 1);

        // With a single column no separate merge node is built, so myRoot and myColumns[0] are the
        // same object.
        NodeWithPropertyChildren mergeNode =
            isMultiSelect ? null : columns[0];

        if(isMultiSelect) {
            PropertyChildren mergeChildren = new PropertyChildren(
                nodeListener, me, includeProps, includeExperts,
                colNodes, mergeNodes);
            mergeNode = new NodeWithPropertyChildren(
                mergeChildren, colNodes);
            boolean useQualifiedName = false;
            boolean useParent = false;
            String displayName =
                colNodes[0].getDisplayName();
            // The loop stops at the first name that differs from the first column's. For example
            // "Region 1" and "Region 1" keep "Region 1", while "Region 1" and "Region 2" with
            // parent "Regions" give "Regions merge" under the pattern "%1$s merge". Without a
            // parent, a StarBeanNode takes its simulation process node's name and any other node
            // keeps the first display name.
            for (int i = 1; mergeNode != null && i < colNodes.length; i++) {
                if (colNodes[i].getDisplayName().equals(displayName)) {
                    useQualifiedName = true;
                } else {
                    useParent = true;
                    break;
                }
            }
            mergeNode.setDisplayName(useParent ?
                                     (colNodes[0].getParentNode() == null ?
                                      (colNodes[0] instanceof StarBeanNode ?
                                       ((StarBeanNode) colNodes[0]).
                                           getSimulationProcessNode().
                                           getDisplayName() :
                                       displayName) :
                                      String.format(
                                          MERGE_NAME_FORM,
                                          colNodes[0].
                                              getParentNode().
                                              getDisplayName())) :
                                     displayName);
            // Joins every column's display name with the APPEND pattern, so three columns A, B, C
            // give "A, B, C".
            String description =
                colNodes[0].getDisplayName();
            for (int i = 1; i < colNodes.length; i++) {
                description = String.format(APPEND, description,
                                            colNodes[i].getDisplayName());
            }
            mergeNode.setShortDescription(description);
        } else {
            mergeNode.setShortDescription(
                colNodes[0].getShortDescription());
        }

        if(nodeListener != null) {
            mergeNode.removeNodeListener(nodeListener);
            mergeNode.addNodeListener(nodeListener);
        }

        // The neighbor is only set under this flag, because getNeighbor and setNeighbor assert it.
        if (PropertyNode.NODE_PROP_COLS) {
            mergeNode.setNeighbor(
                ((PropertyChildren) mergeNode.getChildren()).getFirstProperty());
        }

        Bundle bundle = new Bundle(mergeNode, columns);
        return bundle;
    }

    /**
     * origs must hold at least one node; the first becomes the FilterNode original that other
     * calls delegate to.
     */
    public NodeWithPropertyChildren(PropertyChildren kids, Node... origs) {
        super(origs[0], kids);
        myOriginals = origs;
        myIsMultiSelect = origs.length > 1;
        myPreferredAutoExpandDepth = 0;
        myTreePath = NodeTreePath.create(this);
        // Display name and short description are kept on this node, so renaming a merge node does
        // not rename the original it wraps.
        disableDelegation(DELEGATE_SET_DISPLAY_NAME |
                          DELEGATE_GET_DISPLAY_NAME |
                          DELEGATE_SET_SHORT_DESCRIPTION |
                          DELEGATE_GET_SHORT_DESCRIPTION);
        setShortDescription(origs[0].getShortDescription());

        if (PropertyNode.NODE_PROP_COLS) {
            setNeighbor(kids.getFirstProperty());
        }

        // when the children change, so too this node
        myMergeListener = new MyMergeListener(this, origs);

        // Every original gets the same listener, which holds this node only weakly, so an
        // original's listener list does not keep this node alive.
        for (Node orig : origs) {
            orig.addNodeListener(myMergeListener);
        }
    }

    @Override
    public Image getIcon(int i) {
        return (myIcon == null) ? super.getIcon(i) : myIcon;
    }

    @Override
    public Image getOpenedIcon(int i) {
        return (myIcon == null) ? super.getOpenedIcon(i) : myIcon;
    }

    /**
     * Does nothing when isMerged is false, so any earlier icon stays; otherwise it sets or clears
     * the override and fires both icon changes so views repaint.
     */
    public void updateIcon(MergeEnum me, boolean isMerged) {
        if(isMerged) {
            switch (me) {
                case UNION:
                    myIcon = ourUnionImage;
                    break;

                case INTERSECT:
                    myIcon = ourIntersectImage;
                    break;

                case DIFF:
                    myIcon = ourDiffImage;
                    break;
                case DIFF2:
                    myIcon = ourDiff2Image;
                    break;
                default:
                    myIcon = null;
                    break;
            }
            fireIconChange();
            fireOpenedIconChange();
        }
    }

    /**
     * Toggles rather than sets the flag: since equals compares it, one call makes this node
     * unequal to an otherwise identical node, and a second call restores equality.
     */
    public void invalidate() {
        myIsInvalid = !myIsInvalid;
    }

    public PropertyNode getNeighbor() {
        assert PropertyNode.NODE_PROP_COLS : "Neighbor is needed for property column implementation only";
        return myNeighbor;
    }

    private void setNeighbor(PropertyNode pn) {
        assert PropertyNode.NODE_PROP_COLS : "Neighbor is needed for property column implementation only";
        myNeighbor = pn;
    }

    /**
     * Two wrappers are equal when their invalid flags, tree paths and children (both null, or
     * equal) all match.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof NodeWithPropertyChildren) {
            NodeWithPropertyChildren nwpc = (NodeWithPropertyChildren) o;
            return (nwpc.myIsInvalid == myIsInvalid) &&
                   myTreePath.equals(nwpc.myTreePath) &&
                (getChildren() == null ?
                   nwpc.getChildren() == null :
                getChildren().equals(nwpc.getChildren()));
        }

        return false;
    }

    @Override
    public Component getCustomizer() {
        // Special case for Actor Manager node
        if (getOriginal() instanceof ActorManagerNode) {
            return getOriginal().getCustomizer();
        }

        return new StarOutlineNodeEditorPanel(this);
    }

    /**
     * Inserts "proxy for " after the first character of the original's string and prefixes the
     * display name, so "[Foo]" becomes "Name [proxy for Foo]"; the original's string must be
     * non-empty for the insert at index 1.
     */
    @Override
    public String toString() {
        String origStr = getOriginal().toString();
        StringBuffer sb = new StringBuffer(origStr);
        sb.insert(1, "proxy for ");
        sb.insert(0, getDisplayName() + " ");
        return sb.toString();
    }

    public TreePath getTreePath() {
        return myTreePath;
    }

    public int getAutoExpandPreference() {
        return myPreferredAutoExpandDepth;
    }

    /**
     * Negative depths are clamped to zero.
     */
    public void setAutoExpandPreference(int i) {
        myPreferredAutoExpandDepth = (i > 0) ? i : 0;
    }

    /**
     * Returns the stored array itself, so changes to it are seen by this node.
     */
    public Node[] getOriginals() {
        return myOriginals;
    }

    /**
     * Skips past all NodeWithPropertyChildren wrappers.
     *
     * @return the innermost original node, which is not a
     * NodeWithPropertyChildren
     */
    public Node unwrap() {
        Node node = getOriginal();

        // Follows chains of nested wrappers until a node of another type is reached.
        while(node instanceof NodeWithPropertyChildren) {
            node = ((NodeWithPropertyChildren) node).getOriginal();
        }

        return node;
    }

    /**
     * Looks first in the global action context; failing that, it scans every open window whose
     * activated nodes equal the registry's activated nodes element by element, and returns the
     * first SimulationProcessObject found in such a window's lookup, or null.
     */
    public static SimulationProcessObject getSimulationProcessObject() {
        SimulationProcessObject spo =
            Utilities.actionsGlobalContext().
                lookup(SimulationProcessObject.class);

        if (spo == null) {
            Node[] nodes =
                TopComponent.getRegistry().getActivatedNodes();
            Set tcs = TopComponent.getRegistry().getOpened();

            for (Iterator it = tcs.iterator(); it.hasNext();) {
                TopComponent obj = (TopComponent) it.next();
                Node[] sn = obj.getActivatedNodes();

                if (Arrays.equals(sn, nodes)) {
                    Lookup lkp = obj.getLookup();
                    spo = lkp.lookup(SimulationProcessObject.class);

                    if (spo != null) {
                        return spo;
                    }
                }
            }

            return spo;
        }

        return spo;
    }

    /**
     * Re-merges the owner's children on structural changes; run lets the same update be posted as
     * a task.
     */
    private static class MyMergeListener implements NodeListener, Runnable {

        private WeakReference<NodeWithPropertyChildren> myNwpc;
        private List<WeakReference<Node>> myMergeNodeList;

        public MyMergeListener(NodeWithPropertyChildren nwpc, Node[] origs) {
            myNwpc = new WeakReference<NodeWithPropertyChildren>(nwpc);
            myMergeNodeList = new ArrayList<WeakReference<Node>>();

            for (Node orig : origs) {
                myMergeNodeList.add(new WeakReference<Node>(orig));
            }
        }

        public void run() {
            updateHierarchy();
        }

        @Override
        public void propertyChange(PropertyChangeEvent ev) {
            // Other property changes are ignored because they do not alter which children exist.
            if ("leaf".equals(ev.getPropertyName())) {
                updateHierarchy();
            }
        }

        @Override
        public void childrenAdded(NodeMemberEvent ev) {
            updateHierarchy();
        }

        @Override
        public void childrenRemoved(NodeMemberEvent ev) {
            updateHierarchy();
        }

        @Override
        public void childrenReordered(NodeReorderEvent nre) {
            // With assertions enabled this fails at the assert; otherwise it throws
            // IllegalStateException, so reordering an original's children always fails.
            String msg = "reorder not supported";
            assert false : msg;
            throw new IllegalStateException(msg);
        }

        @Override
        public void nodeDestroyed(NodeEvent ne) {
        }

        /**
         * Returns quietly once the owning node has been garbage collected, since only a weak
         * reference to it is kept.
         */
        private void updateHierarchy() {
            NodeWithPropertyChildren nwpc = myNwpc.get();

            if (nwpc == null) {
                return;
            }

            ((PropertyChildren) nwpc.getChildren()).mergeChildren();
        }
    }
}
