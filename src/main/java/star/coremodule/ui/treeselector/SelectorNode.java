/*
 * Describes a tree node that wraps a user object, reaches its view model and its typed extensions,
 * creates child nodes for objects, loads children through a filter pipeline either in the
 * background or at once, and adds or removes whole lists of child nodes.
 */
package star.coremodule.ui.treeselector;

import java.util.List;

import javax.swing.tree.TreeNode;

import star.coremodule.ui.treeselector.filters.FilterPipeline;

@Deprecated
public interface SelectorNode extends TreeNode
{
    /** @return this node's extension of the given class. */
    public <T extends AbstractNodeExtension<?>> T hasExtension(Class<T> classT);

    public Object getUserObject();

    public List<? extends SelectorNode> getChildren();

    public SelectorTreeView.Model<?> getViewModel();

    @Override
    public SelectorNode getParent();

    public SelectorNode createChildNode(Object o);

    public void loadChildrenInBackground(FilterPipeline filters);

    public void loadChildrenImmediately(FilterPipeline filters);

    public void addNodes(List<? extends SelectorNode> nodes);

    public void removeNodes(List<? extends SelectorNode> nodes);

}
