/*
 * Moves a JTree's selection to the previous or next node that carries a difference, walking the
 * node hierarchy rather than the visible rows. Nodes with type None are skipped. Nodes with type
 * Child are searched through but never selected themselves. The constructor binds Shift+Alt+Up or
 * Down in the tree's input and action maps, and adds a selection listener that rechecks the
 * enabled state. actionPerformed selects the target through the results tree view.
 */
package star.coremodule.comparetool.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

import star.base.neo.NeoGui;
import star.coremodule.comparetool.ComparisonResults;
import star.coremodule.comparetool.ComparisonResults.DifferenceType;

/**
 * Action for selecting the next/last difference in the tree
 */
class SelectDiffAction extends AbstractAction {

	/**
	 * Enum for determining which difference to select
	 */
	protected enum SelectionType {
		/**
		 * LAST searches backwards from the selection; NEXT searches forwards.
		 */
		LAST, NEXT
	}

	private SelectionType selectionType;

	private JTree tree;

	/**
	 * Constructor
	 * @param tree the tree this action operates on
	 * @param selectionType the type of action this represents
	 */
	SelectDiffAction(JTree tree, SelectionType selectionType, String hint) {
		super(hint);
		this.selectionType = selectionType;
		this.tree = Objects.requireNonNull(tree,"tree may not be null");
		// NEXT is bound to the Down arrow and LAST to the Up arrow.
		int key = selectionType.equals(SelectionType.NEXT) ? KeyEvent.VK_DOWN : KeyEvent.VK_UP;
		KeyStroke keyStroke = KeyStroke.getKeyStroke(key, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK);
		this.putValue(AbstractAction.ACCELERATOR_KEY, keyStroke);
		this.putValue(AbstractAction.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(hint, keyStroke));
		// The action's toString is the shared key that links the input map entry to the action map
		// entry.
		tree.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, this.toString());
		tree.getActionMap().put(this.toString(), this);
		
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Only a disabled action is rechecked. The override of setEnabled turns this
				// request into a test for a target.
				if(!SelectDiffAction.this.isEnabled()) {
					SelectDiffAction.this.setEnabled(true);
				}
			}
		});
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		DiffTreeProxyNode node = getAdjacentDiffNode();
		if(node != null) {
			ComparisonResultsTreeView treeView = (ComparisonResultsTreeView)node.getResultsView().getTreeView();
			// The recorded scroll value is reset before selecting the new node.
			treeView.resetRecordedScrollValue();
			treeView.selectNode(node);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(enabled) {
			// Asking to enable only succeeds when an adjacent difference exists; disabling always
			// applies.
			super.setEnabled(((getAdjacentDiffNode()) != null));
		} else {
			super.setEnabled(enabled);
		}
	}
	
	private org.openide.nodes.Node getCurrentNode() {
		TreePath path = tree.getSelectionModel().getSelectionPath();
		if(path == null) {
			return null;
		}
		// Visualizer converts the tree's row object back into its Node.
		return Visualizer.findNode(path.getLastPathComponent());
	}
	
	private DiffTreeProxyNode getAdjacentDiffNode() {
		Node node = getCurrentNode();
		if(selectionType.equals(SelectionType.LAST)) {
			return getPreviousNode(node);
		}
		return getNextNode(node);
	}
	
	/**
	 * At each ancestor level, earlier siblings are searched first. If none qualifies, the parent
	 * itself is returned when it has its own difference, that is, neither Child nor None.
	 */
	private DiffTreeProxyNode getPreviousNode(Node node) {
		if(node == null) {
			return null;
		}
		Node parentNode = node.getParentNode();
		while(parentNode != null) {
			// getChildIndex returns 0 when the node cannot be found, so endIndex becomes -1 and no
			// siblings are scanned.
			int endIndex = getChildIndex(node) - 1;
			DiffTreeProxyNode childNode = getPreviousChildNode(parentNode, endIndex);
			if(childNode != null) {
				return childNode;
			} else if(parentNode instanceof DiffTreeProxyNode) {
				DifferenceType difference = ((DiffTreeProxyNode)parentNode).getDiffPair().getDifferenceType();
				if(difference != DifferenceType.Child &&
						difference != DifferenceType.None) {
					return (DiffTreeProxyNode) parentNode;
				}
			}
			node = parentNode;
			parentNode = node.getParentNode();
		}
		return null;
	}

	/**
	 * Scans backwards and descends first, so the last difference deepest in the tree wins over its
	 * ancestor. For a leaf, the recursive call gets -1 and returns null.
	 */
	private DiffTreeProxyNode getPreviousChildNode(org.openide.nodes.Node parentNode, int endIndex) {
		if(parentNode == null) {
			return null;
		}
		Node[] nodes = parentNode.getChildren().getNodes();
		for(int i = endIndex; i > -1; i--) {
			if(!(nodes[i] instanceof DiffTreeProxyNode)) {
				continue;
			}
			DiffTreeProxyNode diffNode = (DiffTreeProxyNode)nodes[i];
			ComparisonResults.DifferenceType difference = diffNode.getDiffPair().getDifferenceType();
			if(difference != DifferenceType.None) {
				DiffTreeProxyNode childNode = getPreviousChildNode(diffNode, diffNode.getChildren().getNodesCount() - 1);
				if(childNode != null) {
					return childNode;
				} else if(difference != DifferenceType.Child) {
					return diffNode;
				}
			}
		}
		return null;
	}

	/**
	 * Pre-order search: the current node's descendants come first, then the following siblings of
	 * the node and of each ancestor in turn.
	 */
	private DiffTreeProxyNode getNextNode(Node node) {
		if(node == null) {
			return null;
		}
		DiffTreeProxyNode childNode = getNextChildNode(node, 0);
		if(childNode != null) {
			return childNode;
		}
		Node parentNode = node.getParentNode();
		while(parentNode != null) {
			int startIndex = getChildIndex(node) + 1;
			childNode = getNextChildNode(parentNode, startIndex);
			if(childNode != null) {
				return childNode;
			}
			node = parentNode;
			parentNode = node.getParentNode();
		}

		return null;
	}
	
	/**
	 * Child-type nodes are only searched through. Any other difference is returned at once,
	 * without looking at its own children.
	 */
	private DiffTreeProxyNode getNextChildNode(org.openide.nodes.Node parentNode, int startIndex) {
		if(parentNode == null) {
			return null;
		}
		Node[] nodes = parentNode.getChildren().getNodes();
		for(int i = startIndex; i < nodes.length; i++) {
			if(!(nodes[i] instanceof DiffTreeProxyNode)) {
				continue;
			}
			DiffTreeProxyNode diffNode = (DiffTreeProxyNode)nodes[i];
			ComparisonResults.DifferenceType difference = diffNode.getDiffPair().getDifferenceType();
			if(difference == DifferenceType.Child) {
				DiffTreeProxyNode childNode = getNextChildNode(diffNode, 0);
				if(childNode != null) {
					return childNode;
				}
			} else if(difference != DifferenceType.None) {
				return diffNode;
			}
		}
		return null;
	}

	/**
	 * Identity search among the parent's children. It returns 0 when there is no node, no parent
	 * or no match.
	 */
	private int getChildIndex(Node node) {
		if(node != null) {
			Node parent = node.getParentNode();
			if(parent != null) {
				Node[] nodes = parent.getChildren().getNodes();
				for(int i = 0; i < nodes.length; i++) {
					if(nodes[i] == node) {
						return i;
					}
				}
			}
		}
		return 0;
	}
}
