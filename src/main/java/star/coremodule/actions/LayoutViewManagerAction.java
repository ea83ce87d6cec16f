/*
 * Creates a layout view on the LayoutViewManager found through lookupObject, using a
 * LayoutViewSpec from the supplier each subclass passes in. The supplier may show a dialog, and a
 * null spec cancels the action. The manager is looked up both for enabling and again when the
 * action runs.
 */
package star.coremodule.actions;

import java.util.function.Supplier;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.LayoutViewManager;

/**
 * Action to create a new layout view on the selected layout manager.
 *
 */
public class LayoutViewManagerAction extends ActiveRootAction {

    @StarField("Layout View")
    private static final String LAYOUT_VIEW_NAME = Localizer.getField("LAYOUT_VIEW_NAME");

    private static final String ICON_PATH = "star/coremodule/actions/icons/%s.png";
    private Supplier<LayoutViewSpec> layoutSupplier;

    public LayoutViewManagerAction(Supplier<LayoutViewSpec> layoutSupplier) {
        this.layoutSupplier = layoutSupplier;
    }

    @Override
    public boolean isEnabled() {
        // The action is enabled only while a LayoutViewManager can be looked up.
        return lookupObject(LayoutViewManager.class) != null;
    }

    @Override
    public void performAction() {
        LayoutViewSpec layoutSpec = layoutSupplier.get();
        // A null spec means the user cancelled, so no view is created and the manager is never
        // looked up.
        if (layoutSpec == null) {
            return;
        }

        // The manager is looked up again after the supplier returns; the check guards against it
        // being unavailable by then.
        LayoutViewManager mgr = lookupObject(LayoutViewManager.class);
        if (mgr != null) {
            mgr.createLayoutViewNoResult(LAYOUT_VIEW_NAME, layoutSpec.getAxis(), layoutSpec.getCellSpec());
        }
    }

    /**
     * The icon path follows the runtime class name, so each subclass gets its own icon file.
     */
    protected String iconResource() {
        return String.format(ICON_PATH, getClass().getSimpleName());
    }
}
