package star.coremodule;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import star.base.neo.ui.OverlayDisplayer;

/**
 * This class is needed for placing the overlay at a particular
 * path in the tree.
 */
class FixedPathOverlay extends OverlayDisplayer {
    private TreePath path = null;
    public FixedPathOverlay(JTree tree, CommentsButton button, TreePath path) {
        super(tree, button);
        this.path = path;
        setPadding(1);
    }
    
    @Override
    protected Rectangle getPathBounds() {
        // JTree returns null while the path is not viewable, for example under a collapsed
        // ancestor.
        return getTree().getPathBounds(path);
    }    
    

    @Override
    protected boolean shouldShowOverlay() {
        // we're not enabled if the tree isn't enabled, or
        // if we are editing a cell.
        return getTree().isEnabled() && !getTree().isEditing() &&
                              getPathBounds() != null;
    }    
}
