/*
 * Collects the parts behind the selected tree nodes and calls showOnlyParts with them on every
 * displayer of the current scene. Nothing happens without a scene or a node selection.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.common.PartsProviderUtilities;
import star.locale.annotation.StarAction;
import star.vis.Displayer;
import star.vis.Scene;

@StarAction(display = "Show Only")
public class PartsShowOnlyAction extends PartsSceneActionBase {

    @Override
    public void performAction() {
        Scene scene = getCurrentScene();
        if (scene != null) {
            Collection<Node> nodes = lookupObjects(Node.class);

            if (!nodes.isEmpty()) {
                Node[] nodesArray = nodes.toArray(new Node[nodes.size()]);
                Collection<NamedObject> parts = PartsProviderUtilities.getPartsForNodes(nodesArray);
                // Each displayer gets the same parts collection, so all displayers of the scene
                // are changed alike.
                for (Displayer d : scene.getDisplayerManager().getObjects()) {
                    d.showOnlyParts(parts);
                }
            }
        }
    }

}
