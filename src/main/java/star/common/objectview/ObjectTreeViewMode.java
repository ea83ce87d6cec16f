/*
 * Lists the two ways a custom tree can be shown, and each constant builds its own controller for a
 * given tree view. The int passed to each constant is the value returned by getValue: 0 for Flat
 * and 1 for Hierarchical.
 */
package star.common.objectview;

import star.annotation.Internal;
import star.base.neo.SerializableEnum;
import star.common.objectview.ui.FlatViewController;
import star.common.objectview.ui.HierarchyViewController;
import star.common.objectview.ui.ObjectViewController;

public enum ObjectTreeViewMode implements SerializableEnum {
    Flat(0) {
        @Override
        public FlatViewController create(ObjectTreeView treeView) {
            return new FlatViewController(treeView);
        }
    },

    Hierarchical(1) {
        @Override
        public HierarchyViewController create(ObjectTreeView treeView) {
            return new HierarchyViewController(treeView);
        }
    };

    private final int value;

    ObjectTreeViewMode(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    @Internal
    public abstract ObjectViewController create(ObjectTreeView treeView);
}
