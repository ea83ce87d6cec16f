/*
 * For each scene node in the current lookup, activates and refreshes the scene first, then updates
 * that node's children.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.locale.annotation.StarAction;
import star.vis.ui.SceneNode;

@StarAction(display = "Refresh")
public class RefreshSceneAction extends ActiveSimulationAction {

    public void performAction() {
        Collection c = lookupObjects(SceneNode.class);
        for (Iterator it = c.iterator(); it.hasNext();) {
            SceneNode sceneNode = (SceneNode) it.next();
            sceneNode.activateSelfAndRefresh();
            sceneNode.updateChildrenNodes();
        }
    }
}
