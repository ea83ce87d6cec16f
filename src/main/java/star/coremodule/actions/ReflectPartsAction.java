/*
 * Opens the reflect dialog for the geometry parts in the current lookup. The action is enabled
 * only while at least one such part is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.GeometryPart;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ReflectPartsDialog;
import star.locale.annotation.StarAction;

@StarAction(display="Reflect...")
public class ReflectPartsAction extends DialogAction {

    @Override protected BasicDialog createDialog() {
        return new ReflectPartsDialog(lookupObjects(GeometryPart.class));
    }

    /**
     * A request to disable always passes through. A request to enable is granted only when the
     * lookup holds at least one GeometryPart.
     */
    @Override public void setEnabled(boolean v) {
        if (!v)
            super.setEnabled(v);
        else {
            Collection<GeometryPart> c = lookupObjects(GeometryPart.class);
            super.setEnabled(c.size() > 0);
        }
    }
}
