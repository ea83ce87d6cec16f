/*
 * Maps plot objects that were clicked or picked in a viewer to their tree nodes, so they can be
 * selected in the object tree and given a context menu. Each object resolves through its root
 * object to a RootProcessNode. The single view of that node handles lookup, selection, expansion
 * and action context when it is the selected element, and its root object view handles them
 * otherwise. Selection either replaces the current selection or, with Ctrl held, toggles the
 * picked nodes in it. The popup path first adjusts the selection, then builds a menu from the
 * actions the nodes share, adds data-focus constraint submenus for a single compound predicate on
 * an XY plot, and shows the menu at the click point.
 */
package star.vis.scenegraph.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.FeatureDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.openide.actions.OpenAction;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.nodes.NodeOp;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NumericNameComparator;
import star.common.AxisType;
import star.common.PartGroup;
import star.common.RootObject;
import star.common.StarPlot;
import star.common.XYPlot;
import star.common.graph.DataSet;
import star.common.graph.PickableChartItem;
import star.common.ui.PlotDataProviderNode;
import star.common.ui.PlotObjectNode;
import star.common.ui.PlotSubObjectNode;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.ExclusionLookup;
import star.coremodule.ui.MenuUtils;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SingleView;
import star.coremodule.ui.StarExplorerUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.datafocus.CompoundDataFocusOperatorOption;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocusPredicate;
import star.vis.datafocus.RangeDataFocusPredicate;
import star.vis.datafocus.ui.AddPredicateAction;
import star.vis.datafocus.ui.ApplyDataFocusAction;
import star.vis.datafocus.ui.CompoundDataFocusPredicateNode;
import star.vis.datafocus.ui.DeleteRangePredicateAction;
import star.vis.datafocus.ui.EditRangePredicateAction;

/**
 * Internal utility class used for allowing nodes for non-continuous
 * ClientServerObjects that represent visualization entities to be selected
 * from their corresponding representations in the viewer
 *
 */
@Internal
public class PlotObjectSelectionUtils {

    @StarField("<html><b>%1$s</b></html>") private static final String LABEL_FORM;
    @StarField("No common actions found") private static final String NO_COMMON_ACTIONS;
    @StarField("Remove Constraints") private static final String REMOVE_SUBMENU;
    @StarField("Add Constraints") private static final String ADD_SUBMENU;
    @StarField("Edit Constraints") private static final String EDIT_SUBMENU;

    /**
     * Resolves the root object that owns the given object through the application manager, then
     * the process node for that root. The result may be null, which callers check before use.
     */
    private static RootProcessNode getRootProcessNode(ClientServerObject plotObject) {
        final RootObject root = ApplicationManager.getSingleton().getRootObject(plotObject);
        return RootProcessNodeManager.getSingleton().getRootProcessNode(root);
    }


    /**
     * Ctrl held during the click means the picked objects are toggled in the existing selection
     * instead of replacing it.
     */
    private static boolean shouldExpandSelection(MouseEvent e) {
        return e.isControlDown();
    }

    /**
     * Returns the tree node for the object from the root object view, or null when the view is
     * missing, the object is null or the lookup finds nothing. The cast assumes any node found is
     * a StarBeanNode.
     */
    private static StarBeanNode getAssociatedNode(RootProcessNode rootProcessNode, ClientServerObject plotObject) {
        final RootObjectView rootView = rootProcessNode.getRootObjectView();

        StarBeanNode node = null;
        if (rootView != null && plotObject != null) {
            node = (StarBeanNode) rootView.lookupNode(plotObject);
        }

        return node;
    }

    /**
     * Selection goes to the single view only when it is the selected element. Otherwise the root
     * object view receives it, and with neither view present the call does nothing.
     */
    private static void selectNodes(RootProcessNode rootProcessNode, Node... nodes) {
        final SingleView singleView = SingleView.getInstance(rootProcessNode.getRootProcessObject());
        if (singleView != null && singleView.isSelectedElement()) {
            singleView.selectNodes(nodes);
        } else {
            final RootObjectView rootView = rootProcessNode.getRootObjectView();
            if (rootView != null) {
                rootView.selectNodes(nodes);
            }
        }
    }

    /**
     * Uses the same view choice as selectNodes, so expansion happens in the view that received the
     * selection.
     */
    private static void expandNodes(RootProcessNode rootProcessNode, Node... nodes) {
        final SingleView singleView = SingleView.getInstance(rootProcessNode.getRootProcessObject());
        if (singleView != null && singleView.isSelectedElement()) {
            singleView.expandNodes(nodes);
        } else {
            final RootObjectView rootView = rootProcessNode.getRootObjectView();
            if (rootView != null) {
                rootView.expandNodes(nodes);
            }
        }
    }

    /**
     * Collects the nodes selected in whichever view is active, so they can be merged with newly
     * picked nodes.
     */
    private static Node[] getSelectedNodes(RootProcessNode rootProcessNode) {
        final RootObjectView rootView = rootProcessNode.getRootObjectView();

        final SingleView singleView = SingleView.getInstance(rootProcessNode.getRootProcessObject());
        // In the single view, headless selections from the root object view are added so they
        // count as selected too. The HashSet drops nodes present in both, and the returned order
        // is not the selection order.
        if (singleView != null && singleView.isSelectedElement()) {
            // using set to avoid duplicates
            final Set<Node> selection = new HashSet<>();
            selection.addAll(Arrays.asList(singleView.getSelectedNodes()));
            if (rootView != null) {
                selection.addAll(rootView.getSelectedNodes(EnumSet.of(RootObjectView.SelectionType.Headless)));
            }
            return selection.toArray(new Node[0]);
        } else if (rootView != null) {
            return rootView.getSelectedNodes();
        }

        // No view at all yields an empty array rather than null, so callers can iterate directly.
        return new Node[0];
    }

    /**
     * Finds the node of any bean, such as a data set, through the root object view; returns null
     * when the view is missing.
     */
    private static Node lookupNode(RootProcessNode rootProcessNode, Object bean) {
        final RootObjectView rootView = rootProcessNode.getRootObjectView();
        return rootView != null ? rootView.lookupNode(bean) : null;
    }

    /**
     * Builds the action context for the popup menu from the active view's lookup plus the lookups
     * of the included nodes, hiding the excluded objects.
     */
    private static Lookup getLookup(RootProcessNode rootProcessNode, Node[] toInclude, Object[] toExclude) {
        Lookup lkp = null;
        final SingleView sv = SingleView.getInstance(rootProcessNode.getRootProcessObject());
        if (sv != null && sv.isSelectedElement()) {
            final ExplorerManager em = sv.getExplorerManager();
            if (em != null) {
                // Actions are activated on the explorer manager of the chosen view before that
                // view's lookup is read.
                StarExplorerUtils.activateActions(em, true);
                lkp = sv.getLookup();
            }
        } else {
            final RootObjectView rv = rootProcessNode.getRootObjectView();
            if (rv != null) {
                final ExplorerManager em = rv.getExplorerManager();
                if (em != null) {
                    StarExplorerUtils.activateActions(em, true);
                    lkp = rv.getLookup();
                }
            }
        }

        // The view lookup comes first, followed by each included node's lookup in array order.
        // ExclusionLookup wraps them together with the objects to exclude, which createMenu
        // derives from the dissimilar selected nodes.
        final Lookup[] lookups = Stream.concat(Stream.of(lkp), Arrays.stream(toInclude).map(Node::getLookup)).toArray(Lookup[]::new);
        return new ExclusionLookup(toExclude, lookups);
    }

    // filters out OpenAction and AddPredicateAction
    private static Action[] filterActions(StarPlot plot, Node[] nodes, Action[] acts) {
        // Only identical action instances that sit next to each other are dropped as duplicates,
        // so [A, A, B, A] becomes [A, B, A]. Consecutive null entries also collapse to one, since
        // this reference test treats null as equal to null.
        final List<Action> filteredActions = new ArrayList<>(acts.length);
        Action previousAction = null;
        for (Action act : acts) {
            // skip consecutive duplicate actions
            if (act != previousAction
                && !(act instanceof OpenAction)
                && !(act instanceof AddPredicateAction)) {
                filteredActions.add(act);
            }
            previousAction = act;
        }
        return filteredActions.toArray(new Action[filteredActions.size()]);
    }

    /**
     * NodeOp.findActions gives the actions the given nodes offer in common, and that result is
     * then filtered as above.
     */
    private static Action[] getCommonActions(StarPlot plot, Node[] nodes) {
        return filterActions(plot, nodes, NodeOp.findActions(nodes));
    }

    /**
     * Decides whether a selected node belongs in the same menu as the clicked node. Two sub-object
     * nodes are similar only if the clicked one reports a relation to the other. Otherwise nodes
     * are similar exactly when neither is a sub-object node, so a plain plot object node and a
     * sub-object node never mix.
     */
    private static boolean isSimilarNode(Node baseNode, Node n) {
        if (baseNode instanceof PlotSubObjectNode && n instanceof PlotSubObjectNode) {
            return ((PlotSubObjectNode) baseNode).isRelatedTo((PlotSubObjectNode) n);
        } else {
            return (baseNode instanceof PlotSubObjectNode) == (n instanceof PlotSubObjectNode);
        }
    }

    /**
     * The clicked node's name always leads. The other nodes, excluding any equal to it, follow
     * sorted with NumericNameComparator and joined by commas, and MenuUtils clips the result at
     * its end. For hit B and nodes [C, B, A], the text before clipping is B followed by A and C in
     * comparator order.
     */
    private static String getMenuLabel(Node firstNode, Node... nodes) {
        final String label = Stream.concat(Stream.of(firstNode.getDisplayName()),
                                           Arrays.stream(nodes)
                                                 .filter(n -> !n.equals(firstNode))
                                                 .map(FeatureDescriptor::getDisplayName)
                                                 .sorted(new NumericNameComparator()))
                                   .collect(Collectors.joining(", "));
        return MenuUtils.getMenuPresentationName(label, MenuUtils.ClippingOption.END);
    }

    // adds additional functionality to the context menu if there is a CompoundDataFocusPredicate
    private static String modifyDataFocusActions(StarPlot plot, Node[] nodes, JPopupMenu m, String label, Lookup lookup) {
        // Plot, nodes and menu must all be non-null; otherwise the label passes through unchanged.
        if ((plot != null) && (nodes != null) && (m != null)) {
            DataFocus parentDataFocus = null;

            // Constraint menus are considered only for exactly one selected compound predicate
            // node on an XY plot.
            if (nodes.length == 1
                && nodes[0] instanceof CompoundDataFocusPredicateNode
                && plot instanceof XYPlot) {
                final JMenu addMenu = new JMenu(ADD_SUBMENU);

                final CompoundDataFocusPredicateNode compound = (CompoundDataFocusPredicateNode) nodes[0];
                // The add, remove and edit submenus are built only when the compound's operator is
                // And. Any other operator skips straight to the parent data focus check.
                if (compound.getCompoundDataFocusPredicate().getCompoundDataFocusOperatorOptionInput().getSelected()
                    == CompoundDataFocusOperatorOption.Type.And) {
                    final XYPlot xyPlot = (XYPlot) plot;

                    // The X axis gets one creator action and each Y axis type gets its own, all
                    // paired with the plot's single Y axis object. A null result means that axis
                    // gets no entry.
                    final Action xAction = compound.getAxisCreatorAction(xyPlot.getXAxisType(), xyPlot.getAxes().getXAxis());
                    if (xAction != null) {
                        addMenu.add(xAction);
                    }

                    for (AxisType axisType : xyPlot.getYAxes().getObjects()) {
                        final Action yAction = compound.getAxisCreatorAction(axisType, xyPlot.getAxes().getYAxis());
                        if (yAction != null) {
                            addMenu.add(yAction);
                        }
                    }

                    final JMenu deleteMenu = new JMenu(REMOVE_SUBMENU);
                    // Only range predicates can be removed or edited here; other predicate kinds
                    // get no entry.
                    for (DataFocusPredicate predicate :
                            compound.getCompoundDataFocusPredicate().getDataFocusPredicateManager().getObjects()) {
                        if (predicate instanceof RangeDataFocusPredicate) {
                            deleteMenu.add(new DeleteRangePredicateAction((RangeDataFocusPredicate) predicate));
                        }
                    }

                    final JMenu editMenu = new JMenu(EDIT_SUBMENU);
                    for (DataFocusPredicate predicate :
                            compound.getCompoundDataFocusPredicate().getDataFocusPredicateManager().getObjects()) {
                        if (predicate instanceof RangeDataFocusPredicate) {
                            editMenu.add(new EditRangePredicateAction(compound.getSimulationProcessObject(),
                                                                      (RangeDataFocusPredicate) predicate));
                        }
                    }

                    // items are inserted at index 0, so they end up in reverse order of insertion
                    if (deleteMenu.getItemCount() > 0 || addMenu.getItemCount() > 0 || editMenu.getItemCount() > 0) {
                        // The separator is inserted first and each non-empty submenu goes above
                        // it, giving the order Add, Remove, Edit, separator, then the shared
                        // actions.
                        m.insert(new JSeparator(), 0);
                    }
                    if (editMenu.getItemCount() > 0) {
                        m.insert(editMenu, 0);
                    }
                    if (deleteMenu.getItemCount() > 0) {
                        m.insert(deleteMenu, 0);
                    }
                    if (addMenu.getItemCount() > 0) {
                        m.insert(addMenu, 0);
                    }
                }

                // The parent data focus check runs for every operator, not only for And.
                parentDataFocus = compound.getCompoundDataFocusPredicate().getParentDataFocus();

                // With a parent data focus, the apply action, a separator, a bold label and
                // another separator go on top in that order. The apply action is bound to the
                // lookup from createMenu, and the parent's string form replaces the label returned
                // to the caller.
                if (parentDataFocus != null) {
                    final JLabel lab = new JLabel(String.format(LABEL_FORM, label));
                    m.insert(new JSeparator(), 0);
                    m.insert(lab, 0);
                    m.insert(new JPopupMenu.Separator(), 0);
                    final ApplyDataFocusAction action = SystemAction.get(ApplyDataFocusAction.class);
                    m.insert(action.createContextAwareInstance(lookup), 0);
                    return String.valueOf(parentDataFocus);
                }
            }
            return label;
        } else {
            return label;
        }
    }

    /**
     * Builds the context menu for the clicked node and the nodes selected with it. A null plot, or
     * a null or empty node array, yields an empty menu.
     */
    private static JPopupMenu createMenu(StarBeanNode hitNode, StarPlot plot, Node[] nodes) {
        if ((plot != null) && (nodes != null) && (nodes.length != 0)) {
            final RootProcessNode rootProcessNode = getRootProcessNode(plot);

            // Splits the nodes into those similar to the clicked node, which supply the actions,
            // label and lookups, and the rest. The bean objects of the rest, where they are
            // StarBeanNodes, are excluded from the lookup. Example: clicking a sub-object while a
            // plain plot object is also selected gives actions for the sub-object side only.
            final Map<Boolean, List<Node>> similarOrNot = Arrays.stream(nodes)
                                                                .collect(Collectors.partitioningBy(node -> isSimilarNode(hitNode, node)));

            final Node[] nodesToUse = similarOrNot.get(true).toArray(new Node[0]);

            final Object[] excludedObjects = similarOrNot.get(false)
                                                         .stream()
                                                         .filter(StarBeanNode.class::isInstance)
                                                         .map(node -> ((StarBeanNode) node).getObject())
                                                         .toArray(Object[]::new);

            final Action[] commonActs = getCommonActions(plot, nodesToUse);

            String label = getMenuLabel(hitNode, nodesToUse);

            final Lookup lookup = getLookup(rootProcessNode, nodesToUse, excludedObjects);

            // Utilities.actionsToPopup creates the menu items from the common actions, bound to
            // the built lookup.
            final JPopupMenu m = Utilities.actionsToPopup(commonActs, lookup);

            // The data-focus step sees the full node array, not only the similar nodes, and may
            // replace the label.
            label = modifyDataFocusActions(plot, nodes, m, label, lookup);

            // When the nodes share no actions, a notice goes on top, and the header label inserted
            // next ends up above it.
            if (commonActs.length == 0) {
                m.insert(new JLabel(NO_COMMON_ACTIONS), 0);
            }

            // An empty or null label adds no header.
            if (label != null && !label.isEmpty()) {
                final JLabel lab = new JLabel(String.format(LABEL_FORM, label));
                m.insert(new JSeparator(), 0);
                m.insert(lab, 0);
            }

            // include plug-in specific items in popup
            NeoGui.insertItemsInPopup(m, plot.getAdditionalPopUpSupplier(), 1);

            return m;
        } else {
            return new JPopupMenu();
        }
    }

    /**
     * Shows the context menu for picked objects after reconciling them with the current tree
     * selection. Nothing happens without objects, a plot or a process node.
     */
    private static void showPopupMenu(int x,
                                      int y,
                                      Component comp,
                                      Collection<ClientServerObject> plotObjects,
                                      StarPlot parentPlot,
                                      final RootProcessNode rootProcessNode) {
        if (!plotObjects.isEmpty() && parentPlot != null && rootProcessNode != null) {
            // Objects that have no tree node are dropped here.
            final Collection<StarBeanNode> plotObjectNodes = plotObjects.stream()
                                                                        .map(plotObject -> getAssociatedNode(rootProcessNode, plotObject))
                                                                        .filter(Objects::nonNull)
                                                                        .collect(Collectors.toList());

            Node[] nodes = getSelectedNodes(rootProcessNode);
            final Set<Node> currentSelections = new HashSet<>();

            // Only plot-related selected nodes are kept. Plot object nodes are kept directly. A
            // data provider node is kept through the first data set in this plot whose provider is
            // the same object or a part group containing its key. The loop stops at that first
            // match even when the data set has no node.
            for (Node node : nodes) {
                if (node instanceof PlotObjectNode) {
                    currentSelections.add(node);
                } else if (node instanceof PlotDataProviderNode) {
                    for (DataSet dSet : parentPlot.getDataSetCollection()) {
                        final ClientServerObject nodeObject = ((PlotDataProviderNode) node).getClientServerObject();
                        final ClientServerObject dSetProvider = dSet.getDataProvider();

                        final boolean isProvider = dSetProvider == nodeObject;
                        final boolean inPartGroup = dSetProvider instanceof PartGroup
                                && ((PartGroup) dSetProvider).has(nodeObject.getObjectKey());

                        if (isProvider || inPartGroup) {
                            final Node dSetNode = lookupNode(rootProcessNode, dSet);
                            if (dSetNode != null) {
                                currentSelections.add(dSetNode);
                            }
                            break;
                        }
                    }
                }
            }

            // If every picked node is already among those kept, the kept selection is reused so
            // the menu covers it; otherwise the picked nodes replace it. Example: with kept {A,
            // B}, a click on B keeps A and B, while a click on C selects only C. Other selected
            // nodes are dropped either way.
            if (currentSelections.containsAll(plotObjectNodes)) {
                nodes = currentSelections.toArray(new Node[currentSelections.size()]);
            } else {
                nodes = plotObjectNodes.toArray(new Node[plotObjectNodes.size()]);
            }

            // Selection is applied before the early return, so a pick with no tree node still
            // resets the selection to the kept nodes.
            selectNodes(rootProcessNode, nodes);

            if (nodes.length == 0 || plotObjectNodes.isEmpty()) {
                return;
            }

            // The first picked node acts as the clicked node for similarity and for the label.
            final JPopupMenu menu = createMenu(plotObjectNodes.iterator().next(), parentPlot, nodes);
            menu.show(comp, x, y);

        }
    }

    /**
     * Derives the process node from the parent plot rather than from the objects, then delegates.
     */
    @Internal
    public static void showPopupMenu(final int x,
                                     final int y,
                                     final Component comp,
                                     final Collection<ClientServerObject> plotObjects,
                                     final StarPlot parentPlot) {
        showPopupMenu(x, y, comp, plotObjects, parentPlot, getRootProcessNode(parentPlot));
    }

    /**
     * Updates the selection for objects that share one process node, then expands and notifies as
     * needed.
     */
    private static void selectPlotObjects(boolean expandSelection,
                                          Collection<ClientServerObject> plotObjects,
                                          final RootProcessNode rootProcessNode) {
        if (rootProcessNode == null) {
            return;
        }
        Collection<StarBeanNode> nodes = plotObjects.stream()
                                                    .map(plotObject -> getAssociatedNode(rootProcessNode, plotObject))
                                                    .collect(Collectors.toList());

        if (!Objects.isNull(nodes) && !nodes.isEmpty()) {
            Node[] nodeArray = getSelectedNodes(rootProcessNode);
            final Set<Node> currentSelections = new HashSet<>(Arrays.asList(nodeArray));
            // Expansion happens unless a toggle removed at least one node. Example: with selection
            // {A, B}, Ctrl on B leaves {A} and expands nothing, while Ctrl on C gives {A, B, C}
            // and expands C.
            boolean expand = true;

            if (expandSelection) {
                // toggle each node in the current selection
                for (StarBeanNode node : nodes) {
                    if (currentSelections.contains(node)) {
                        currentSelections.remove(node);
                        expand = false;
                    } else {
                        currentSelections.add(node);
                    }
                }
            } else {
                // Without Ctrl, the picked nodes become the entire selection.
                currentSelections.clear();
                currentSelections.addAll(nodes);
            }

            selectNodes(rootProcessNode, currentSelections.toArray(new Node[0]));

            if (expand) {
                expandNodes(rootProcessNode, nodes.toArray(new Node[0]));
            }

            // Picks are reported after the selection update, for every object given, whether or
            // not it was toggled off.
            for (ClientServerObject plotObject : plotObjects) {
                // only plot objects implementing PickableChartItem are notified of the pick
                if (plotObject instanceof PickableChartItem) {
                    ((PickableChartItem) plotObject).notifyPick();
                }
            }
        }
    }

    /**
     * The process node is resolved twice per object, once to filter and once to group, and each
     * group gets its own selection update.
     */
    @Internal
    public static void selectPlotObjects(final boolean expandSelection, final Collection<ClientServerObject> plotObjects) {
        // Objects are grouped by root, so each root's view only receives its own objects.
        // Objects that map to a null root process node are skipped.
        plotObjects.stream()
                   .filter(plotObject -> getRootProcessNode(plotObject) != null)
                   .collect(Collectors.groupingBy(PlotObjectSelectionUtils::getRootProcessNode))
                   .forEach((rpn, objs) -> selectPlotObjects(expandSelection, objs, rpn));

    }

    /**
     * Wraps the single object in a list and uses the collection path, with the process node taken
     * from the plot.
     */
    @Internal
    @Deprecated
    public static void showPopupMenu(final int x,
                                     final int y,
                                     final Component comp,
                                     final ClientServerObject plotObject,
                                     final StarPlot parentPlot) {
        showPopupMenu(x, y, comp, Collections.singletonList(plotObject), parentPlot, getRootProcessNode(parentPlot));
    }

    /**
     * Coordinates and component come from the event, so the menu appears where the click happened.
     */
    @Internal
    @Deprecated
    public static void showPopupMenu(final MouseEvent e, final ClientServerObject plotObject, final StarPlot parentPlot) {
        showPopupMenu(e.getX(), e.getY(), e.getComponent(), Collections.singletonList(plotObject), parentPlot, getRootProcessNode(parentPlot));
    }

    /**
     * The caller supplies the process node, so nothing is looked up from the plot.
     */
    @Internal
    @Deprecated
    public static void showPopupMenu(final MouseEvent e, final ClientServerObject plotObject, final StarPlot parentPlot, final RootProcessNode rootProcessNode) {
        showPopupMenu(e.getX(), e.getY(), e.getComponent(), Collections.singletonList(plotObject), parentPlot, rootProcessNode);
    }

    /**
     * This method accesses the node for the given object and updates the current selection on either
     * the root object view or the single view
     *
     * @param e           mouse click event
     * @param plotObject  object referenced by attached visualization
     * @param rootProcessNode
     */
    @Internal
    @Deprecated
    public static void selectPlotObject(final MouseEvent e, final ClientServerObject plotObject, final RootProcessNode rootProcessNode) {
        // The event's Ctrl state chooses between toggling and replacing.
        selectPlotObjects(shouldExpandSelection(e), Collections.singletonList(plotObject), rootProcessNode);
    }

    /**
     * This method accesses the node for the given object and updates the current selection on either
     * the root object view or the single view
     *
     * @param expandSelection boolean indicating whether to toggle the object in the current selection instead of replacing it
     * @param plotObject      object referenced by attached visualization
     */
    @Internal
    @Deprecated
    public static void selectPlotObject(final boolean expandSelection, final ClientServerObject plotObject) {
        // A null object is ignored before any root lookup.
        if (plotObject == null) {
            return;
        }
        final RootProcessNode rootProcessNode = getRootProcessNode(plotObject);
        selectPlotObjects(expandSelection, Collections.singletonList(plotObject), rootProcessNode);
    }

    /**
     * This method accesses the node for the given object and updates the current selection on either
     * the root object view or the single view
     *
     * @param e          mouse click event
     * @param plotObject object referenced by attached visualization
     */
    @Internal
    @Deprecated
    public static void selectPlotObject(final MouseEvent e, final ClientServerObject plotObject) {
        // Delegates with the toggle flag taken from the event's Ctrl state.
        selectPlotObject(shouldExpandSelection(e), plotObject);
    }
    static {
        // The localized texts are read once when the class loads, so every menu built later uses
        // the same strings.
        LABEL_FORM = Localizer.getField("LABEL_FORM");
        NO_COMMON_ACTIONS = Localizer.getField("NO_COMMON_ACTIONS");
        REMOVE_SUBMENU = Localizer.getField("REMOVE_SUBMENU");
        ADD_SUBMENU = Localizer.getField("ADD_SUBMENU");
        EDIT_SUBMENU = Localizer.getField("EDIT_SUBMENU");
    }
}
