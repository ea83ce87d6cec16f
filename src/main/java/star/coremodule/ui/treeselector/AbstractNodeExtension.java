package star.coremodule.ui.treeselector;

/**
 * Extends a node such that additional methods can be attached to a node.
 */
abstract class AbstractNodeExtension<T extends SelectorNode> {
    public AbstractNodeExtension(T node) {
        _node = node;
    }

    protected T getNode() {
        return _node;
    }

    /**
     * Subclasses return an extension of the same kind, attached to the given node.
     */
    protected abstract AbstractNodeExtension<T> createNew(T node);

    private T _node;
}
