/*
 * Holds a node's extension objects in insertion order; has returns the first one that is an
 * instance of the requested class, or null if none matches.
 */
package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NodeExtensions<T extends SelectorNode> {

    private List<AbstractNodeExtension<T>> _extensions = new ArrayList<AbstractNodeExtension<T>>();

    public NodeExtensions() {
        super();
    }

    /**
     * Linear scan, so with two matching extensions the earlier-added one wins.
     */
    public <X extends AbstractNodeExtension<?>> X has(Class<X> clazz) {
        for (AbstractNodeExtension<T> s : _extensions) {
            if (clazz.isInstance(s)) {
                return clazz.cast(s);
            }
        }
        return null;
    }

    public void add(AbstractNodeExtension<T> support) {
        _extensions.add(support);
    }

    public Iterator<AbstractNodeExtension<T>> iterator() {
        return _extensions.iterator();
    }

}
