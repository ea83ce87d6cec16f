/*
 * Shows the parts behind the selected tree nodes in the current scene through
 * AddToDisplayersDialog. When the scene has exactly one displayer, selectDisplayers runs first and
 * execute is told so through its last argument.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.common.PartsProviderUtilities;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.ui.AddToDisplayersDialog;

@StarAction(display = "Show")
public class PartsShowAction extends PartsSceneActionBase {

    @Override
    public void performAction() {
        Scene scene = getCurrentScene();
        if (scene != null) {
            Collection<Node> nodes = lookupObjects(Node.class);

            if (!nodes.isEmpty()) {
                Node[] nodesArray = nodes.toArray(new Node[nodes.size()]);
                Collection<NamedObject> parts = PartsProviderUtilities.getPartsForNodes(nodesArray);
                // A scene with one displayer sets this flag; for any other count the flag is false
                // and selectDisplayers is skipped.
                final boolean singleDisplayer = scene.getDisplayerManager().getChildrenCount() == 1;
                if (singleDisplayer) {
                    AddToDisplayersDialog.selectDisplayers(scene);
                }
                AddToDisplayersDialog.execute(getSimulationProcessObject(), scene, parts, singleDisplayer);
            }
        }
    }

}
