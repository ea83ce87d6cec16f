/*
 * Opens every scene of the current simulation through the open cookie of the scene's node,
 * skipping scenes whose node offers no cookie. It also gives its popup item the action icon and
 * label.
 */
package star.coremodule.actions;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.cookies.OpenCookie;

import star.base.neo.ClientServerObject;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;
import star.vis.SceneManager;
import star.vis.ui.SceneNode;

@StarAction(display = "&Open All Scenes")
public class OpenAllScenesAction extends SimulationAction {
  protected String iconResource() {
    return "star/coremodule/actions/icons/openAllFiles.png";
  }

  @Override
  public void performAction() {
    SimulationProcessObject spo = getSimulationProcessObject();
    if (spo != null) {
      SimulationProcessNode spn = spo.getSimulationProcessNode();
      if (spn != null) {
        SceneManager sm = spo.getSimulation().getSceneManager();
        if (sm != null) {
          for (Object o : sm.getScenes()) {
            // Scenes come back as plain objects and are cast to ClientServerObject for the node
            // lookup under the simulation process node.
            SceneNode sn = (SceneNode) StarBeanNode.getNode(spn, (ClientServerObject) o);
            final OpenCookie oc = sn.getCookie(OpenCookie.class);
            if (oc != null) {
              oc.open();
            }
          }
        }

      }
    }
  }

  @Override
  protected JMenuItem getPopupPresenter(final Action action) {
    final JMenuItem item = super.getPopupPresenter(action);
    item.setIcon(getIcon());
    // Mnemonics removes the ampersand marker from the name, as in "&Open All Scenes", and uses the
    // marked letter as the item's mnemonic.
    Mnemonics.setLocalizedText(item, getName());
    return item;
  }
}
