package star.coremodule.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;

/**
 * Optimizes deletion so that objects within a given manager are deleted in a
 * single operation.
 */
public class StarDelete {
	private static final Logger logger = Logger.getLogger(StarDelete.class.getName());

	/**
	 * Provides a storage class for Nodes and associated ClientServerObjects so
	 * that the order between these lists is maintained consistently.
	 */
	private class NodePairs {

		private List<Node> nodes;
		private List<ClientServerObject> objects;

		/**
		 * Creates an empty instance of NodePairs.
		 */
		private NodePairs() {
			this.nodes = new ArrayList<>();
			this.objects = new ArrayList<>();
		}

		/**
		 * Gets the associated nodes.
		 *
		 * @return The list of associated nodes.
		 */
		public List<Node> getNodes() {
			return nodes;
		}

		/**
		 * Gets the associated objects.
		 *
		 * @return The list of associated objects.
		 */
		public List<ClientServerObject> getObjects() {
			return objects;
		}

		/**
		 * Add a object/node pair.
		 *
		 * @param node The node to add.
		 * @param object The corresponding object to add.
		 */
		public void add(Node node, ClientServerObject object) {
			nodes.add(node);
			objects.add(object);
		}
	}

	/**
	 * Creates a deleter.
	 */
	public StarDelete() {
	}

	/**
	 * Public method for deleting objects. Given objects are sorted by their
	 * parent (which should be a ClientServerObjectManager. For each manager,
	 * the contained objects are deleted in a single operation. If the manager
	 * is not able to delete the selected child objects in a single operation,
	 * the children are individually deleted from them manager.
	 *
	 * @param nodes the nodes to delete
	 */
	public void delete(Node[] nodes) {

		// A null or empty array deletes nothing and never opens a transaction cache.
		if (nodes == null || nodes.length == 0) {
			return;
		}

		// Maintain two separate structures to store nodes for either bulk or
		// single deletion.
		//   toBulkDelete.keySet() are the managers
		//   toBulkDelete.values() are the pairs of objects and nodes for each manager
		Map<ClientServerObjectManager, NodePairs> toBulkDelete = new HashMap<>();
		// Nodes land here when they have no object, their object is null, or the parent is not a
		// manager. Failed bulk groups are appended later.
		List<Node> toIndividuallyDelete = new ArrayList<>();
		RootObject root = null;

		// Traverse the input nodes and sort into pairs. Each pair can be added
		// to the toBulkDelete store if its parent is a
		// ClientServerObjectManager. Otherwise, it is added to
		// toIndividuallyDelete.
		for(Node node : nodes) {

			ClientServerObject nodeCso = null;
			if (node instanceof ClientServerObjectNode) {
				nodeCso = ((ClientServerObjectNode)node).getClientServerObject();
			}
			else if (node instanceof ClientServerObjectManagerNode) {
				nodeCso = ((ClientServerObjectManagerNode)node).getClientServerObjectManager();
			}
			else {
				// Nodes without an associated object are deleted individually.
				toIndividuallyDelete.add(node);
				continue;
			}

			if (root == null) {
				// The root is taken from the first node that has an object, and all deletions run
				// under that root's transaction cache.
				root = RootObject.getInstance(nodeCso);
			}

			ClientServerObject parent = (nodeCso != null) ? nodeCso.getParent() : null;
			if (parent != null && parent instanceof ClientServerObjectManager ) {
				ClientServerObjectManager manager = (ClientServerObjectManager)parent;
				// Nodes are grouped per manager instance, so each manager receives its children in
				// one deleteChildren call.
				NodePairs otherChildren = toBulkDelete.get(parent);
				if (otherChildren == null) {
					otherChildren = new NodePairs();
					toBulkDelete.put(manager, otherChildren);
				}

				otherChildren.add(node, nodeCso);
			}
			else {
				// Failed any of the above checks. Index for individual deletion.
				toIndividuallyDelete.add(node);
			}
		}

		// When no node carried an object, both phases run without caching.
		if (root != null) {
			root.cacheTransactions(() -> deleteTargets(toBulkDelete, toIndividuallyDelete));
		}
		else {
			deleteTargets(toBulkDelete, toIndividuallyDelete);
		}
	}

	/**
	 * Performs the bulk deletions per manager and then the remaining single
	 * deletions.
	 */
	private void deleteTargets(Map<ClientServerObjectManager, NodePairs> toBulkDelete,
			List<Node> toIndividuallyDelete) {
		// Go through all of the pairs of aggregate manager/node, take
		// the child elements and invoke the delete method
		for(ClientServerObjectManager manager : toBulkDelete.keySet()) {

			NodePairs nodePairs = toBulkDelete.get(manager);
			// If deleteChildren returns false, the whole group falls back to node-by-node destroy.
			// That runs after every manager has been tried, in HashMap order.
			if (!manager.deleteChildren(nodePairs.getObjects())) {
				// Failure, go do individual deletion
				toIndividuallyDelete.addAll(nodePairs.getNodes());
			}
		}

		// Now go through and delete the rest of the individual nodes
		for(Node node : toIndividuallyDelete) {
			try {
				// A failing node is logged at FINE only, and the remaining nodes are still
				// destroyed.
				node.destroy();
			} catch (IOException e) {
				if (logger.isLoggable(Level.FINE)) {
					String message = String.format("Unable to delete node %s.", node.getDisplayName());
					logger.log(Level.FINE, message, e);
				}
			}
		}
	}
}
