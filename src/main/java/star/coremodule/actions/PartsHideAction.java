/*
 * Hides the parts behind the selected tree nodes in the current scene and removes their
 * highlighting. It does nothing when there is no scene or no node is selected.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.common.PartsProviderUtilities;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Hide")
public class PartsHideAction extends PartsSceneActionBase {

    @Override
    public void performAction() {
        Scene scene = getCurrentScene();
        if (scene != null) {
            Collection<Node> nodes = lookupObjects(Node.class);

            if (!nodes.isEmpty()) {
                Node[] nodesArray = nodes.toArray(new Node[nodes.size()]);
                Collection<NamedObject> parts = PartsProviderUtilities.getPartsForNodes(nodesArray, true);
                scene.hideParts(parts);
                // The same parts are also dropped from highlighting, so hidden parts do not stay
                // highlighted.
                scene.removeHighlightParts(parts);
            }
        }
    }

}
