package star.coremodule.comparetool.ui;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.StarBeanTreeView;
import star.coremodule.comparetool.DiffBasicTreeUI;

/**
 * The tree of one side of a comparison: rows with differences are coloured, and actions select the
 * previous and next difference.
 */
@Internal
public class ComparisonResultsTreeView extends StarBeanTreeView {

	private final SelectLastDiffAction selectLastDiffAction;
	private final SelectNextDiffAction selectNextDiffAction;

	public ComparisonResultsTreeView() {
		tree.setUI(new DiffBasicTreeUI());
		selectLastDiffAction = new SelectLastDiffAction(tree);
		selectNextDiffAction = new SelectNextDiffAction(tree);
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
