/*
 * Brings back the saved default layout of the active root. The action is enabled only when a
 * layout manager with a default layout exists and no open scene is editing a part. Running it
 * selects the default layout's node in the tree, then restores that layout in a later
 * event-dispatch task.
 */
package star.coremodule.ui.layout.ui;

import java.util.Collection;

import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.ActiveRootAction;
import star.coremodule.actions.RootLockOperation;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.layout.LayoutManager;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * Restores the default layout
 */
@StarAction(display="&Restore Default Layout")
public class RestoreDefaultLayoutAction extends ActiveRootAction {

    public RestoreDefaultLayoutAction() {
        putValue("noIconInMenu", Boolean.TRUE);
    }

    /**
     * Each failed check falls through to the final disable: no root process object, no root, a
     * scene editing a part, no layout manager, or no default layout.
     */
    public void setEnabled(boolean value) {
        if (value) {
          RootProcessObject rpo = getRootProcessObject();
          if (rpo != null) {
            RootObject root = rpo.getRootObject();
            if (root != null) {
              // Disable while any open scene is editing a part
              Collection<Scene> activeScenes = VisRegistry.getDefault().getAllOpenScenes();
              for (Scene scene: activeScenes) {
                  if (scene.isEditingPart()) {
                      super.setEnabled(false);
                      return;
                  }
              }
              LayoutManager l_mgr = root.get(LayoutManager.class);
              if (l_mgr != null) {
                if (l_mgr.getDefault() != null) {
                  super.setEnabled(value);
                  return;
                }
              }
            }
          }
        }
        super.setEnabled(false);
    }

    public void performAction() {
        RootProcessObject root = getRootProcessObject();
        new ApplyOperation(root).execute();
    };

    @StarOperation(title = "Restore Default Layout")
    private class ApplyOperation extends RootLockOperation {
        public ApplyOperation(RootProcessObject root) {
            super(root);
        }
        @Override
        protected void performAction() {

            // Save reference to the layout manager of this root
            final LayoutManager l_mgr = getRootObject().get(LayoutManager.class);

            // Select the default layout node in the model tree
            RootObjectView rootView = getRootProcessObject().getRootProcessNode().getRootObjectView();
            // The view must map the default layout to a LayoutNode, otherwise this cast throws
            // before anything is selected or restored.
            LayoutNode ln = (LayoutNode)rootView.lookupNode(l_mgr.getDefault());
            rootView.selectNode(ln);
            // Restore later on the EDT, after the selection change has been processed
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    // getDefault is read again when the task runs, not when it was queued, so it
                    // restores whatever default the manager holds at that moment.
                    LayoutUtils.restoreLayout(l_mgr.getDefault());
                }
            });
        }
    }

    protected boolean asynchronous() {
        return false;
    }
}
