package star.coremodule.ui.layout.ui;

import java.util.HashSet;
import java.util.Set;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.RootLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Resets the current layout by placing all the layout tabs into the editor mode.
 */
@StarAction(display="Reset Layout")
public class ResetLayoutAction extends ActiveRootAction {

    public void performAction() {
        RootProcessObject root = getRootProcessObject();
        new ApplyOperation(root).execute();
    };

    @StarOperation(title="Reset Layout")
    private class ApplyOperation extends RootLockOperation {

        public ApplyOperation(RootProcessObject root) {
            super(root);
        }

        @Override
        protected void performAction() {
            // Get the default mode so we can move all windows into it
            Mode defaultMode = WindowManager.getDefault().findMode("editor");
            // Get all the opened windows and forcibly dock in the default mode
            Set<TopComponent> openedTCs
                    = new HashSet<TopComponent>(TopComponent.getRegistry().getOpened());
            // Iterates a copy of the opened set so that docking and reopening windows cannot
            // disturb the loop.
            for (TopComponent tc : openedTCs) {
                if (tc instanceof LayoutTopComponent) {
                    RootObject root = ((LayoutTopComponent)tc).getRootObject();
                    // If this TC belongs to this root then proceed with resetting
                    if (root.equals(this.getRootObject())) {
                        Mode currentMode = WindowManager.getDefault().findMode(tc);
                        // Windows already in the editor mode are skipped and left untouched.
                        if (currentMode != defaultMode) {
                            defaultMode.dockInto(tc);
                            tc.open();
                        }
                    }
                }
            }
        }
    }

    protected boolean asynchronous() {
        return false;
    }
}
