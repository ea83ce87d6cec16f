package star.coremodule.comparetool.ui;

import java.beans.PropertyVetoException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.StarBeanTreeView;
import star.coremodule.comparetool.DiffBasicTreeUI;
import star.coremodule.comparetool.DiffTreeUtils;
import star.vis.EdtUtils;

/**
 * The tree of one side of a comparison: rows with differences are coloured, and actions select the
 * previous and next difference. Expanding, collapsing or selecting a row does the same to its
 * counterpart row in the other side's tree, so the rows of both sides stay opposite each other.
 */
@Internal
public class ComparisonResultsTreeView extends StarBeanTreeView {

	private final SelectLastDiffAction selectLastDiffAction;
	private final SelectNextDiffAction selectNextDiffAction;

	public ComparisonResultsTreeView() {
		tree.setUI(new DiffBasicTreeUI());
		selectLastDiffAction = new SelectLastDiffAction(tree);
		selectNextDiffAction = new SelectNextDiffAction(tree);
		// The tree view expands and selects what the explorer manager selects while it reads
		// Children.MUTEX, when the other side's new child rows can't be made yet; so the other side
		// follows after the event.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				EdtUtils.invokeLater(() -> follow(e.getPath(), true));
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent e) {
				EdtUtils.invokeLater(() -> follow(e.getPath(), false));
			}
		});
		tree.addTreeSelectionListener(e -> EdtUtils.invokeLater(this::followSelection));
	}

	/**
	 * The row's counterpart on the other side, or null.
	 */
	private static DiffTreeProxyNode getCounterpart(Node node) {
		return node instanceof DiffTreeProxyNode ? ((DiffTreeProxyNode) node).getDiffPairNode() : null;
	}

	/**
	 * The other side's tree view, when it shows the tree the counterpart is in.
	 */
	private ComparisonResultsTreeView getOtherSide(DiffTreeProxyNode counterpart) {
		ComparisonResultsTreeView other = DiffTreeUtils.getInstance().getOtherComparisonResultsTreeView(this);
		return counterpart != null && other != null && counterpart.getResultsView() == other.getTopComponent() ? other : null;
	}

	/**
	 * Expands or collapses the counterpart of the row, unless it already is so; the other side's
	 * event then stops there.
	 */
	private void follow(TreePath path, boolean expanded) {
		DiffTreeProxyNode counterpart = getCounterpart(Visualizer.findNode(path.getLastPathComponent()));
		ComparisonResultsTreeView other = getOtherSide(counterpart);
		if (other != null && other.isExpanded(counterpart) != expanded) {
			if (expanded) {
				other.expandNode(counterpart);
			} else {
				other.collapseNode(counterpart);
			}
		}
	}

	/**
	 * Selects the counterparts of the selected rows in the other side's tree, unless they are
	 * selected there already; the other side's event then stops there.
	 */
	private void followSelection() {
		Set<Node> counterparts = new LinkedHashSet<>();
		for (Node node : getSelectedNodes()) {
			DiffTreeProxyNode counterpart = getCounterpart(node);
			if (counterpart != null) {
				counterparts.add(counterpart);
			}
		}
		ComparisonResultsTreeView other = getOtherSide(getCounterpart(getTopComponent().getRootNode()));
		if (other != null && !counterparts.equals(other.getSelectedNodes())) {
			try {
				other.getTopComponent().getExplorerManager().setSelectedNodes(counterparts.toArray(new Node[0]));
			} catch (PropertyVetoException e) {
				Logger.getLogger(ComparisonResultsTreeView.class.getName()).log(Level.WARNING, null, e);
			}
		}
	}

	/**
	 * The nodes of the selected rows.
	 */
	private Set<Node> getSelectedNodes() {
		Set<Node> nodes = new LinkedHashSet<>();
		TreePath[] paths = tree.getSelectionPaths();
		for (TreePath path : paths == null ? new TreePath[0] : paths) {
			nodes.add(Visualizer.findNode(path.getLastPathComponent()));
		}
		return nodes;
	}

	@Override
	public ComparisonResultsView getTopComponent() {
		return (ComparisonResultsView) super.getTopComponent();
	}

	public SelectLastDiffAction getSelectLastDiffAction() {
		return selectLastDiffAction;
	}

	public SelectNextDiffAction getSelectNextDiffAction() {
		return selectNextDiffAction;
	}

	/**
	 * The nodes of the expanded rows, in row order.
	 */
	public Set<Node> getExpandedNodes() {
		Set<Node> nodes = new LinkedHashSet<>();
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			if (tree.isExpanded(path)) {
				nodes.add(Visualizer.findNode(path.getLastPathComponent()));
			}
		}
		return nodes;
	}

	/**
	 * Selects the node in this side's view and scrolls to it; an empty view has no node to select.
	 */
	public void selectNode(Node node) {
		if (node != null) {
			getTopComponent().selectNode(node);
		}
	}

	/**
	 * Drops the scroll position that the comparison panel restores after a rebuild, so that a
	 * selection made by the user is scrolled to.
	 */
	public void resetRecordedScrollValue() {
		ComparisonResultsPanel panel = (ComparisonResultsPanel) SwingUtilities
				.getAncestorOfClass(ComparisonResultsPanel.class, this);
		if (panel != null) {
			panel.resetRecordedScrollValue();
		}
	}

	public void setScrollsOnExpand(boolean newValue) {
		tree.setScrollsOnExpand(newValue);
	}
}
