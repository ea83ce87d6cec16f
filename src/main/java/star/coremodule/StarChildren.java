/*
 * Keeps one child node per key under a parent StarBeanNode and reuses it as long as the key stays
 * present. addNotify takes the parent's non-folding keys, and Children.Keys then calls createNodes
 * for each key. createNodes builds nodes through the parent and caches them in a map. destroyNodes
 * removes a node's cache entry and finishes the node when its key goes away. setChildrenKeys and
 * resetChildren replace the key set later, and getNode finds a current child by object identity.
 */
package star.coremodule;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.openide.ErrorManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

import star.annotation.Internal;

/**
 * 
 * <p>
 * Subclass of Children.Keys which adds support for "live" object removal. This
 * works by using an HashMap to store the child node for each object.
 * <p>
 */
public class StarChildren extends Children.Keys<Object>
{
    /**
     * Cache from key to its created child node; it is only allocated in addNotify.
     */
    private HashMap<Object, Node> _nodes;

    protected StarChildren()
    {
    }

    @Override
    protected void addNotify()
    {
        _nodes = new HashMap<Object, Node>();
        // The parent must be a StarBeanNode, because the cast fails otherwise; its non-folding
        // keys become the initial children.
        setKeys(((StarBeanNode) getNode()).getNonFoldingStarChildrenKeys());
        super.addNotify();
    }

    @Override
    protected void removeNotify()
    {
        _nodes.clear();
        setKeys(Collections.emptySet());
        super.removeNotify();
    }

    protected void setChildrenKeys(Collection<?> objects)
    {
        setKeys(objects);
    }

    @Override
    protected synchronized Node[] createNodes(Object key)
    {
        // A cached node is returned unchanged, so setting the same key again keeps the same node
        // instance.
        StarBeanNode node = (StarBeanNode) _nodes.get(key);
        if (node == null)
        {
            // don't recreate a live node...that would be _BAD_
            StarBeanNode parent = (StarBeanNode) getNode();
            if (parent != null)
            {
                try
                {
                    node = parent.createNode(key);
                }
                catch (IntrospectionException ie)
                {
                    // An introspection failure is reported and leaves node null, so this key gets
                    // no child.
                    ErrorManager.getDefault().notify(ie);
                }
            }
            if (node == null)
                return null;
            _nodes.put(key, node);
        }
        return new Node[] { node };
    }

    @Override
    protected void destroyNodes(Node[] nodes)
    {
        // The entry removed is keyed by the node's getObject(), so that value must match the key
        // used in createNodes for the cache entry to be dropped.
        super.destroyNodes(nodes);
        for (int i = 0; i != nodes.length; i++)
        {
            StarBeanNode node = (StarBeanNode) nodes[i];
            _nodes.remove(node.getObject());
            node.finish();
        }
    }

    public StarBeanNode getNode(Object key)
    {
        Node[] nodes = getNodes();
        for (int i = 0; i != nodes.length; i++)
        {
            StarBeanNode node = (StarBeanNode) nodes[i];
            // The match uses reference identity, not equals, and only covers nodes that have
            // already been created.
            if (node.getObject() == key)
            {
                return node;
            }
        }
        return null;
    }

    @Internal
    public void resetChildren()
    {
        // An empty key list makes Children.Keys destroy every current child through destroyNodes.
        setChildrenKeys(Collections.emptyList());
    }
}
