package star.coremodule.ui.outlineeditor;

import java.util.EventListener;

import org.openide.nodes.Node;

/**
 * Listener for changes in the proxied nodes of a
 * {@link ProxyNodeWithChildren}.
 *
 */
public interface ProxiedNodesChangeListener extends EventListener {

	/**
	 * Invoked when the proxied nodes of a {@link ProxyNodeWithChildren} change.
	 * 
	 * @param oldList
	 *            the old list of nodes.
	 * @param newList
	 *            the new list of nodes.
	 */
	public void proxiedNodesChanged(Node[] oldList, Node[] newList);
}
