/*
 * Opens one scene picked through the object selector. The descriptor is limited to scenes with
 * single selection and hides the selection state, and the chosen scene is activated on the event
 * thread. The popup item also shows the open-file icon.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Open")
public class OpenExistingSceneAction  extends AssignExistingObjectsAction<Scene> {
  @Override
  protected SelectorDescriptor getDescriptor() {
    SelectorDescriptor sd = super.getDescriptor();

    // If the current descriptor is not for the relevant root object instance then we need to recreate...
    RootObject rootObject = getRootObject();
    if (rootObject != null) {
      // Rebuilt when there is none yet or it belongs to another root object, so a switch of
      // simulation gets a fresh scene filter; with no root object the current descriptor is
      // returned as is.
      if (sd == null || sd.getRootObject() != rootObject) {
        RootObject ro = getRootObject();
        super.setDescriptor(new SelectorDescriptor.Builder(ro, FilterModel.SceneFilterModel).
          selectionType(ModelDescriptor.SelectionType.Single).build());
        super.setSelectionStateVisible(false);
      }
    }

    return super.getDescriptor();
  }

  @Override
  protected void applySelection(final Collection<? extends CsoKeyProvider> keyProviders) {
    List<Scene> scenes = SelectorUtils.createObjects(getRootObject(), keyProviders);
    // Only the first resolved scene is activated; an empty result does nothing.
    if (!scenes.isEmpty()) {
      final Scene scene = scenes.get(0);
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          scene.activate();
        }
      });
    }

  }

  @Override
  protected JMenuItem getPopupPresenter(final Action action) {
    final JMenuItem item = super.getPopupPresenter(action);
    item.setIcon(getIcon());
    return item;
  }

  protected String iconResource() {
    return "star/coremodule/actions/icons/openFile.png";
  }
}
