/*
 * Wraps one side of a ComparisonResults entry as a node in the comparison tree. The bean for the
 * chosen side is looked up from the results and given its own StarBeanNode (refNode), and naming,
 * icons, copy and delete are delegated to that node. Child nodes are built from the pair's
 * children, ordered by the bean's children comparator, and children that are folded on both sides
 * can be dropped. Each node may be linked to the matching node in the other side's tree; the link
 * is either set directly or derived lazily through the parent's link. The results view must be set
 * before getActions runs, because the tree view is read from it.
 */
package star.coremodule.comparetool.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.nodes.Children;
import org.openide.util.actions.SystemAction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoObjectManager;
import star.common.ui.StarProxyNode;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.comparetool.ComparisonResults;
import star.coremodule.ui.StarDelete;

/**
 * Proxy node to hide some of the differences and properties
 */
@Internal
public class DiffTreeProxyNode extends StarProxyNode {

	/**
	 * The comparison entry this node shows; it holds the beans of both sides and the child pairs.
	 */
	private ComparisonResults diffPair;
	/**
	 * Node for this side's bean. Rename, delete, names and icons all go through it.
	 */
	private StarBeanNode refNode;
	private ComparisonResults.Side side;
	private ComparisonResultsView resultsView;
	/**
	 * Matching node in the other side's tree. If it is not set, getDiffPairNode fills it lazily
	 * and caches it.
	 */
	private DiffTreeProxyNode diffNode;

	/**
	 * Create the diff proxy node.
	 * @param diffPair the information for the node
	 * @param side what side, the origin or the difference side
	 * @throws IntrospectionException
	 */
	public DiffTreeProxyNode(ComparisonResults diffPair, ComparisonResults.Side side) throws IntrospectionException {
		super(diffPair);
		this.diffPair = diffPair;
		setSide(side);
		// This has to run after setSide, because getComparisonResultsObject picks the bean by
		// side.
		this.refNode = StarBeanNodeInstantiator.createNode(getComparisonResultsObject());
	}

	private void setSide(ComparisonResults.Side value) {
		this.side = Objects.requireNonNull(value,"side may not be null");
	}

	/**
	 * Get what side this node represents, the original or the difference side
	 * @return the side
	 * @see ComparisonResults.Side
	 */
	public ComparisonResults.Side getSide() {
		return side;
	}

	@Override
	public Action[] getActions(boolean ctxt) {
		Action[] newActions = null;
		Collection<Action> actionList = new ArrayList<>();
		
		if (canRename()) {
			actionList.add(SystemAction.get(RenameObjectAction.class));
		}
		if (canDestroy()) {
			actionList.add(SystemAction.get(DeleteAction.class));
		}
		// Select-in-application is offered only when the bean is a ClientServerObject that has a
		// node under the original root process node.
		if(getComparisonResultsObject() instanceof ClientServerObject) {
			StarBeanNode node = StarBeanNode.getNode(getOriginalNode().getRootProcessNode(), (ClientServerObject)getComparisonResultsObject());
			if(node != null) {
				actionList.add(SystemAction.get(SelectNodeInOriginalTreeAction.class));
			}
		}
		// The results view must be set by this point, or this call throws.
		ComparisonResultsTreeView treeView = (ComparisonResultsTreeView) getResultsView().getTreeView();
		if(treeView != null) {
			SelectLastDiffAction lastDiffAction = treeView.getSelectLastDiffAction();
			SelectNextDiffAction nextDiffAction = treeView.getSelectNextDiffAction();
			// SelectDiffAction.setEnabled(true) checks again whether an adjacent difference
			// exists, so each action ends up enabled only when it has a target.
			lastDiffAction.setEnabled(true);
			nextDiffAction.setEnabled(true);
			// A null entry in a NetBeans action array is drawn as a separator. It is added only
			// when entries come before it.
			if(!actionList.isEmpty()) {
				actionList.add(null);
			}
			actionList.add(lastDiffAction);
			actionList.add(nextDiffAction);
		}
		
		newActions = new Action[actionList.size()];
		actionList.toArray(newActions);
		
		return newActions;
	}

	@Override
	public StarBeanNode getOriginalNode() {
		return refNode;
	}

	@Override
	public boolean canRename() {
		// Renaming is allowed only for entries with no counterpart, and only if the underlying
		// node also allows it.
		return !diffPair.hasCounterPart() && refNode.canRename();
	}

	@Override
	public boolean canCopy() {
		return refNode.canCopy();
	}

	@Override
	public boolean canCut() {
		return false;
	}

	@Override
	public boolean canDestroy() {
		return !diffPair.hasCounterPart() && refNode.canDestroy();
	}

	@Override
	public void destroy() throws IOException {
		// The proxy is removed first. The real object is then deleted through StarDelete on
		// refNode.
		super.destroy();
		StarDelete sd = new StarDelete();
		sd.delete(new StarBeanNode[]{refNode});
	}

	@Override
	public String getDisplayName() {
		// Resolution order: a non-empty presentation name, then the bean's toString when refNode
		// has no name and the bean is not a DiffEmptyBean, otherwise refNode's name, which may be
		// empty.
		String displayName = "";
		if(getComparisonResultsObject() instanceof ClientServerObject) {
			displayName = ((ClientServerObject)getComparisonResultsObject()).getPresentationName();
			if(!displayName.isEmpty()) {
				return displayName;
			}
		}
		
		if(refNode.getDisplayName().isEmpty() && !(getComparisonResultsObject() instanceof DiffEmptyBean)) {
			return getComparisonResultsObject().toString();
		} else {
			return refNode.getDisplayName();
		}
	}

	@Override
	public void setName(String name) {
		refNode.setName(name);
	}

	@Override
	public String getName() {
		// Name and display name are kept the same, while setName renames the underlying node.
		return getDisplayName();
	}

	@Override
	protected Image getUndecoratedIcon(int type) {
		return refNode.getIcon(type);
	}

	@Override
	protected Image applyIconDecoration(Image icon) {
		// The icon is returned undecorated, so no badges are added over refNode's icon.
		return icon;
	}

	/**
	 * Get the comparison results this node represents
	 * @return the comparison results for this node
	 */
	public ComparisonResults getDiffPair() {
		return diffPair;
	}

	@Override
	protected StarBeanNode createNode(Object obj) throws IntrospectionException {
		if (obj instanceof ComparisonResults) {
			// Child proxies take over this node's side and results view, so getActions and
			// navigation also work on them.
			DiffTreeProxyNode node = new DiffTreeProxyNode((ComparisonResults)obj, getSide());
			node.setResultsView(getResultsView());
			return node;
		} else {
			return super.createNode(obj);
		}
	}

	/**
	 * Hide the folded children from the Comparison Results Viewer by turning this node into a leaf.
	 */
	public void hideFoldedChildren() {
		setChildren(Children.LEAF);
	}

	/**
	 * Get the object the Comparison Results represents
	 * @return the object that the Comparison Results represents
	 */
	public Object getComparisonResultsObject() {
		return diffPair.getBean(getSide());
	}

	@Override
	protected synchronized Collection<Object> getChildrenKeys() {
		Collection<ComparisonResults> children = getSortedChildrenKeys();
		
		// Folded children are filtered only when either side's original node reports folded child
		// properties.
		if(getOriginalNode().hasFoldedChildProperties() ||
				(getDiffPairNode() != null && getDiffPairNode().getOriginalNode().hasFoldedChildProperties())) {
			children.removeIf(this::isFoldedChild);
		}
		return new LinkedList<>(children);
	}

	private boolean isFoldedChild(ComparisonResults child) {
		// A child is dropped only if it is folded on both sides. With no paired node the second
		// check gives false, so nothing is removed.
		return (isFoldedChild(this, child) && isFoldedChild(getDiffPairNode(), child));
	}

	/**
	 * A child counts as folded for a side when its bean there is a DiffEmptyBean, or when the
	 * side's original node has no child node for that bean (a null children set also counts).
	 */
	private static boolean isFoldedChild(DiffTreeProxyNode node, ComparisonResults child) {
		if(node == null || child == null) {
			return false;
		} else if(child.getBean(node.getSide()) instanceof DiffEmptyBean) {
			return true;
		} else {
			return !Optional.ofNullable(node.getOriginalNode().getChildrenNodes())
					.map(c -> c.getNode(child.getBean(node.getSide())))
					.isPresent();
		}
	}

	/**
	 * Both beans of every pair are pooled, placeholders are skipped, the pool is sorted, and each
	 * bean is mapped back to its pair in first-seen order. Example: pairs P(a,b) and Q(c,empty)
	 * with the order c<a<b give the list [c,a,b] and the result [Q,P].
	 */
	private Collection<ComparisonResults> getSortedChildrenKeys() {
		Collection<ComparisonResults> children = diffPair.getDiffPairChildren();
		if(children.isEmpty()) {
			return children;
		}

		Comparator<Object> comparator = null;
		if (getComparisonResultsObject() instanceof NeoObjectManager) {
			NeoObjectManager neoObjectManager = (NeoObjectManager) getComparisonResultsObject();
			if(neoObjectManager instanceof DiffEmptyBean) {
				// When this side is a placeholder, the comparator is taken from the paired node's
				// bean instead.
				neoObjectManager = (NeoObjectManager)getDiffPairNode().getComparisonResultsObject();
			}
			comparator = neoObjectManager.getChildrenComparator();
		}

		// With no comparator, the pairs keep the order given by getDiffPairChildren.
		if(comparator == null) {
			return children;
		}

		List<Object> fullList = new ArrayList<>();
		//prepare list to sort, skipping empty placeholders
		for (ComparisonResults pair : children) {
			if(!(pair.getOne() instanceof DiffEmptyBean)) {
				fullList.add(pair.getOne());
			}
			if(!(pair.getTwo() instanceof DiffEmptyBean)) {
				fullList.add(pair.getTwo());
			}
		}

		Collections.sort(fullList, comparator);

		List<ComparisonResults> sortedChildren = new ArrayList<>();
		//after the list is sorted we need to reconstruct the comparison results
		for(Object obj : fullList) {
			if(!(obj instanceof NeoObjectManager)) {
				continue;
			}
			NeoObjectManager child = (NeoObjectManager)obj;
			ComparisonResults pair = findChildDiffPair(child);
			// Both beans of one pair map to the same pair, so contains keeps each pair to a single
			// entry.
			if(pair != null && !sortedChildren.contains(pair)) {
				sortedChildren.add(pair);
			}
		}

		return sortedChildren;
	}

	/**
	 * Linear search over the children; a pair matches if either side equals the bean. Returns null
	 * when nothing matches.
	 */
	private ComparisonResults findChildDiffPair(NeoObjectManager obj) {
		for(ComparisonResults pair : diffPair.getDiffPairChildren()) {
			if(pair.getOne().equals(obj) || pair.getTwo().equals(obj)){
				return pair;
			}
		}
		return null;
	}

	public void setResultsView(ComparisonResultsView diffRootObjectView) {
		this.resultsView = diffRootObjectView;
	}

	public ComparisonResultsView getResultsView() {
		return resultsView;
	}

	public void setDiffPairNode(DiffTreeProxyNode node) {
		this.diffNode = node;
	}

	public DiffTreeProxyNode getDiffPairNode() {
		// The link is derived by asking the parent's paired node for its child that shows the same
		// diff pair, and the result is cached. The parent is assumed to be a DiffTreeProxyNode.
		if(diffNode == null && getParentNode() != null) {
			DiffTreeProxyNode parentNode = ((DiffTreeProxyNode)getParentNode()).getDiffPairNode();
			if(parentNode != null) {
				diffNode = (DiffTreeProxyNode)parentNode.getChildNodeFor(getDiffPair());
			}
		}
		return diffNode;
	}
}
