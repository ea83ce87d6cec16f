/*
 * Saves the current window arrangement of the active root as a new layout under a generated name,
 * inside a root lock operation. Subclasses change only the name, by overriding getLayoutName.
 */
package star.coremodule.ui.layout.ui;

import java.util.HashSet;
import java.util.Set;

import star.coremodule.RootProcessObject;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.RootLockOperation;
import star.coremodule.ui.layout.Layout;
import star.coremodule.ui.layout.LayoutManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarAction(display="Save Current Layout")
public class SaveLayoutAction extends ActiveRootAction {

    @StarField("Layout")
    private static final String LAYOUT_BASE_NAME = Localizer.getField("LAYOUT_BASE_NAME");

    public void performAction() {
        RootProcessObject root = getRootProcessObject();
        new ApplyOperation(root).execute();
    };

    @StarOperation(title="Save Current Layout")
    private class ApplyOperation extends RootLockOperation {
        public ApplyOperation(RootProcessObject root) {
            super(root);
        }

        @Override
        protected void performAction() {
            // The name is chosen inside the operation, so it reflects the layouts present when the
            // operation performs, not when the action was invoked.
            String new_layout_name = getLayoutName();
            LayoutUtils.saveCurrentLayout(new_layout_name, getRootObject());
        }
    }

    /**
     * Unlike the other layout actions here, this one reports true.
     */
    protected boolean asynchronous() {
        return true;
    }
    
    /**
     * Returns the name for the saved layout: the first unused base name
     * followed by a number. Derived classes may override this.
     * @return the layout name
     */
    protected String getLayoutName() {
        LayoutManager l_mgr = getRootProcessObject().getRootObject().get(LayoutManager.class);
        String layout_str_pre = LAYOUT_BASE_NAME + " ";
        // Counting starts at 1 and climbs past every taken suffix. With base name Layout and
        // existing names Layout 1 and Layout 3, the loop rejects Layout 1 and returns Layout 2.
        int count = 1;
        Set<String> layout_names = new HashSet<String>();
        for (Layout layout : l_mgr.getObjects())
            layout_names.add(layout.getName());
        while (layout_names.contains(layout_str_pre + count)) {
            count++;
        }
        return layout_str_pre + count;
    }

}
