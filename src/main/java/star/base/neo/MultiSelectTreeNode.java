/*
 * Mutable tree node that also supplies a display path name and its TreePath.
 */
package star.base.neo;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public interface MultiSelectTreeNode extends MutableTreeNode {
    public String getPathName();
    public TreePath getTreePath();
}
