/*
 * Represents one ray-trace material in the tree, with customize, export, copy, paste, delete and
 * rename actions. Copying places the material object itself on the clipboard under RTM_FLAVOR,
 * where the manager and sub-manager nodes look for it when offering paste. Deletion is delegated
 * to the material's own manager.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.ExportRayTraceMaterialAction;
import star.vis.RayTraceMaterial;

public class RayTraceMaterialNode extends NamedObjectNode {

    private RayTraceMaterial _rtm;

    public RayTraceMaterialNode(RayTraceMaterial rtm) throws IntrospectionException {
        super(rtm);
        _rtm = rtm;
    }

    /**
     * The second argument goes only to the superclass; only the material itself is kept for
     * clipboard and delete use.
     */
    public RayTraceMaterialNode(RayTraceMaterial obj, RayTraceMaterial manager) throws IntrospectionException {
        super(obj, manager);
        _rtm = obj;
    }

    public RayTraceMaterial getRayTraceMaterial() {
        return _rtm;
    }

    protected SystemAction[] createActions() {
        // Each null entry is a menu separator, giving three groups: customize, export, and the
        // clipboard and rename actions.
        return new SystemAction[]{
                    SystemAction.get(SimulationCustomizeAction.class), null,
                    SystemAction.get(ExportRayTraceMaterialAction.class), null,
                    SystemAction.get(CopyAction.class),
                    SystemAction.get(PasteAction.class),
                    SystemAction.get(DeleteAction.class),
                    SystemAction.get(RenameObjectAction.class)
                };
    }

    public boolean canDestroy() {
        return true;
    }

    public Transferable clipboardCopy() throws IOException {
        // The superclass transferable is wrapped so that its existing flavors remain, and the
        // material flavor is added to them.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(RayTraceMaterial.RTM_FLAVOR) {
            protected Object getData() {
                // Returns the material reference itself, not a snapshot; the actual copy is made
                // later by createCopy when a paste node acts on it.
                return _rtm;
            }
        });
        return et;
    }

    public void destroy() throws IOException {
        // With no material set, destroy does nothing instead of failing.
        if (_rtm != null) {
            _rtm.getManager().deleteRayTraceMaterial(_rtm);
        }
    }
}
