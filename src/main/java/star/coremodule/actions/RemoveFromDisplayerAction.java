/*
 * Offers one menu entry per displayer in the selected scene that contains the selected part,
 * region or boundary. Choosing an entry removes that object from that displayer's parts.
 * setEnabled stores the object in the part field and getTypes reads it, so setEnabled(true) must
 * run first for the entries to match the current selection.
 */
package star.coremodule.actions;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.Part;
import star.common.Region;
import star.common.SimulationObject;
import star.locale.annotation.StarAction;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

@StarAction(display = "Remove From Displayer")
public class RemoveFromDisplayerAction extends NewObjectAction {
    /**
     * Object picked by the last setEnabled(true). It keeps its old value when no single part,
     * region or boundary is selected.
     */
    private SimulationObject part = null;

    /**
     * Displayers in the selected scene that contain part; refilled on every getTypes call.
     */
    private Collection displayersToRemoveFrom;
    
    @Override protected boolean asynchronous() {
        return false;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }
    
    private boolean haveCurrentScene() {
        return VisRegistry.getDefault().getSelectedScene() != null;
    }
    
    /**
     * The Part check wins, then Region, then Boundary, and each needs exactly one selected object
     * of its kind. Example: two parts and one region are selected, so part becomes the region.
     * Enabling also requires a selected scene.
     */
    @Override public void setEnabled(boolean v) {
        if (!v)
            super.setEnabled(v);
        else {
            Collection parts = lookupObjects(Part.class);
            Collection regs = lookupObjects(Region.class);
            Collection bnds = lookupObjects(Boundary.class);
            if (parts.size() == 1)
                part = (SimulationObject) parts.iterator().next();
            else if (regs.size() == 1)
                part = (SimulationObject) regs.iterator().next();
            else if (bnds.size() == 1)
                part = (SimulationObject) bnds.iterator().next();
            super.setEnabled(haveCurrentScene() &&
                    ((parts.size() == 1) ||
                            (regs.size() == 1) ||
                            (bnds.size() == 1)));
        }
    }

    /**
     * Returns no entries when there is no selected scene or when no displayer contains part.
     * Otherwise there is one entry per containing displayer, in the scene's order.
     */
    @Override protected NewType[] getTypes() {
        Scene scene = VisRegistry.getDefault().getSelectedScene();
        if (scene == null)
            return new NewType[0];
        displayersToRemoveFrom = scene.getDisplayersContaining(part);
        if (displayersToRemoveFrom.size() < 1)
            return new NewType[0];
        LinkedList items = new LinkedList();
        for (Iterator it = displayersToRemoveFrom.iterator(); it.hasNext();) {
            items.add(new RemoveType((Displayer) it.next()));
        }
        return (NewType[]) items.toArray(new NewType[0]);
    }

    private class RemoveType extends NewType {
        Displayer _d;

        public RemoveType(Displayer d) {
            _d = d;
        }

        /**
         * The entry label is the displayer's toString.
         */
        public String getName() { return _d.toString(); }

        public HelpCtx getHelpCtx() {
            return new HelpCtx("RemoveFromDisplayer");
        }
        
        /**
         * Removal runs later on the event thread and reads the outer part field at that time, so
         * whatever object the field holds then is the one removed.
         */
        public void create() throws IOException {
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    _d.getParts().removePart(part);
                }
            });
        }
    }
}
