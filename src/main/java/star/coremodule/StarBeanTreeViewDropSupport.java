/*
 * Routes each drag and drop on a tree view: when the simulation-creation helper accepts the
 * dragged transferable, the event is taken as a copy and handled by that helper, and otherwise the
 * inherited tree view handling runs. One helper is created per instance and is asked again on each
 * enter, over and drop event.
 */
package star.coremodule;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTree;

import org.openide.explorer.view.TreeView;
import org.openide.explorer.view.TreeViewDropSupport;

import star.annotation.Internal;

/**
 * StarBeanTreeViewDropSupport handles drops that create simulations and
 * falls back to the default tree view drop support otherwise.
 */
@Internal
public class StarBeanTreeViewDropSupport extends TreeViewDropSupport
{
    private SimulationCreationDropSupport simCreationDropSupport;

    public StarBeanTreeViewDropSupport(TreeView view, JTree tree,
                                       boolean dropTargetPopupAllowed)
    {
        super(view, tree, dropTargetPopupAllowed);
        simCreationDropSupport =
                new SimulationCreationDropSupport();
    }

    @Override
    public void dragEnter(DropTargetDragEvent event)
    {
        if (simCreationDropSupport.
                acceptDrop(event.getTransferable())) {
            // Offering only a copy here and in dragOver matches the action that drop accepts for
            // the same transferable.
            event.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            super.dragEnter(event);
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent event)
    {
        if (simCreationDropSupport.
                acceptDrop(event.getTransferable())) {
            event.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            super.dragOver(event);
        }
    }

    @Override
    public void drop(DropTargetDropEvent event)
    {
        if (simCreationDropSupport.
                acceptDrop(event.getTransferable())) {
            // Accepted before the helper runs, so the helper gets an event whose copy action is
            // already granted.
            event.acceptDrop(DnDConstants.ACTION_COPY);

            try {
                simCreationDropSupport.drop(event);
            } catch (Exception e) {
                // Any exception from the helper hands the same event to the inherited drop
                // handling instead.
                super.drop(event);
            }
        } else {
            super.drop(event);
        }
    }
}
