/*
 * Opens the reflect dialog for the regions in the current lookup. The action is enabled only while
 * at least one region is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Region;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.ReflectRegionsDialog;
import star.locale.annotation.StarAction;

@StarAction(display="Reflect...")
public class ReflectRegionsAction extends DialogAction {

    @Override protected BasicDialog createDialog() {
        return new ReflectRegionsDialog(lookupObjects(Region.class));
    }

    /**
     * Disabling always passes through. Enabling is granted only when at least one Region is in the
     * lookup.
     */
    @Override public void setEnabled(boolean v) {
        if (!v)
            super.setEnabled(v);
        else {
            Collection c = lookupObjects(Region.class);
            super.setEnabled(c.size() > 0);
        }
    }
}
