/*
 * Reports mesh connectivity for the selected regions and boundaries. The action is enabled when at
 * least one of either is selected. performAction passes every selected Node to a
 * SimulationLockOperation. That operation asks the MeshManager to report on each BoundaryNode's
 * boundary or RegionNode's region and skips any other node. Any Throwable raised during the
 * reports is caught and passed to NeoErrorManager.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.common.Boundary;
import star.common.MeshManager;
import star.common.Region;
import star.common.ui.BoundaryNode;
import star.common.ui.RegionNode;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action class to report on the connectivity data for the selected objects in
 * the object browser.
 */
@StarAction(display="Report Connectivity", hint="Report the mesh connectivity data.")
public class ReportConnectivityAction extends ActiveSimulationAction {
   protected String iconResource() {
      return "star/coremodule/actions/icons/RegionReportActionIcon.gif";
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Only the sizes of these raw collections matter here.
      Collection regions = lookupObjects(Region.class);
      Collection boundaries = lookupObjects(Boundary.class);
      super.setEnabled(enabled && (regions.size() > 0 || boundaries.size() > 0));
   }

   public void performAction() {
      // All selected nodes are passed on, including ones that are neither regions nor boundaries.
      // The operation ignores those.
      Collection nodes = lookupObjects(Node.class);
      SimulationProcessObject sim = getSimulationProcessObject();
      new ApplyOperation(sim, (Node[])nodes.toArray(new Node[0])).execute();
   }

   @StarOperation(title="Working...")
   private class ApplyOperation extends SimulationLockOperation {
      private Node[] _nodes;

      public ApplyOperation(SimulationProcessObject sim, Node[] activatedNodes) {
         super(sim);
         _nodes = activatedNodes;
      }

      protected void performAction() {
         try {
            MeshManager mm = getSimulation().getMeshManager();

            // Nodes are handled in array order. Because the catch is outside the loop, a failure
            // on one node skips all the nodes after it.
            for (int i=0; i<_nodes.length; i++) {
               if (_nodes[i] instanceof BoundaryNode) {
                  mm.reportConnectivity(((BoundaryNode)_nodes[i]).getBoundary());
               } else if (_nodes[i] instanceof RegionNode) {
                  mm.reportConnectivity(((RegionNode)_nodes[i]).getRegion());
               }
            }
         } catch (Throwable e) {
            NeoErrorManager.getSingleton().notify(e);
         }
      }
   }
}
