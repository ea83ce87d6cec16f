package star.coremodule.comparetool.ui;

import java.beans.IntrospectionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.common.ui.RootProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.comparetool.ComparisonResults;
import star.coremodule.ui.RootObjectView;

/**
 * The view of one side of a comparison: the tree of the comparison results as seen from the
 * original (side one) or the compared object (side two).
 */
@Internal
public class ComparisonResultsView extends RootObjectView {

	private static final Logger logger = Logger.getLogger(ComparisonResultsView.class.getName());

	private final boolean origin;
	private DiffTreeProxyNode rootNode;

	/**
	 * @param rootProcessNode the root process node of this side's object
	 * @param origin whether this side shows the original object
	 */
	public ComparisonResultsView(RootProcessNode rootProcessNode, boolean origin) {
		super(rootProcessNode, new ComparisonResultsTreeView());
		this.origin = origin;
	}

	@Override
	protected RootObjectCookie createRootCookie(RootProcessObject rootProcessObject) {
		return new RootObjectCookie(rootProcessObject);
	}

	public boolean isOrigin() {
		return origin;
	}

	public ComparisonResults.Side getSide() {
		return origin ? ComparisonResults.Side.One : ComparisonResults.Side.Two;
	}

	/**
	 * Shows the given results before the view is displayed.
	 */
	public void preLoad(ComparisonResults rootPair) {
		buildTree(rootPair);
	}

	/**
	 * Makes this side's node of the given results the root of the tree, replacing the previous
	 * tree. Without results (an empty comparison view) the tree stays blank.
	 */
	public void buildTree(ComparisonResults rootPair) {
		if (rootPair == null) {
			return;
		}
		try {
			DiffTreeProxyNode node = new DiffTreeProxyNode(rootPair, getSide());
			node.setResultsView(this);
			rootNode = node;
			getExplorerManager().setRootContext(node);
		} catch (IntrospectionException e) {
			logger.log(Level.WARNING, null, e);
		}
	}

	public DiffTreeProxyNode getRootNode() {
		return rootNode;
	}

	/**
	 * The first selected node of this side, or null.
	 */
	public DiffTreeProxyNode getSelectedNode() {
		for (Node node : getExplorerManager().getSelectedNodes()) {
			if (node instanceof DiffTreeProxyNode) {
				return (DiffTreeProxyNode) node;
			}
		}
		return null;
	}
}
