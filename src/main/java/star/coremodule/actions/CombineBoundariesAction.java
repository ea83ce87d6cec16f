/*
 * Merges the selected boundaries into one. setEnabled requires at least two boundaries, all
 * connected, none an interface boundary, and all in one region. They must also share the first
 * boundary's topology and be either all or none of the invalid-cell type. Finally the region needs
 * a describing representation and the mesh command enabler must allow the command. performAction
 * starts an operation that sends the boundaries to the surface mesh proxy when a surface
 * representation exists, and to the mesh manager otherwise.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.InvalidCellBoundary;
import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "&Combine")
public class CombineBoundariesAction extends ActiveSimulationAction
{
    protected String iconResource(){return "star/coremodule/actions/icons/CombineBoundariesActionIcon.gif";}
    /**
    * Enabled for two or more connected, non-interface boundaries of one region
    * with the same topology.
    */
    @Override
    public void setEnabled(boolean v)
    {

        if (!v) {
            super.setEnabled(v);
            return;
        }

        Collection<Boundary> c = lookupObjects(Boundary.class);
        // A single boundary cannot be combined, so fewer than two disables the action.
        if (c.size() < 2) {
            super.setEnabled(false);
            return;
        }

        boolean e = true;

        int i = 0;
        Region r = null;
        try {
            // The first boundary's topology is the reference every boundary must match.
            Boundary.Topology targetTopo = c.iterator().next().getToplogyEnum();
            for(Boundary b : c)
            {
               if(b == null || !b.isConnected())
               {
                  e = false;
                  break;
               }
 
 
               if(b instanceof InterfaceBoundary)
               {
                  e = false;
                  break;
               }
 
               // Invalid-cell boundaries are counted here and judged after the loop.
               if(b.getBoundaryType() instanceof InvalidCellBoundary)
                  i++;
 
               // The first boundary fixes the region; any boundary from another region stops the
               // check.
               if(r == null)
                  r = b.getRegion();
 
               else if(b.getRegion() != r)
               {
                  e = false;
                  break;
               }

                if (b.getToplogyEnum() != targetTopo) {
                    e = false;
                    break;
                }
            }

            // Mixing invalid-cell and other boundaries is refused. For example, with three
            // boundaries of which one is invalid-cell, i is 1, which is neither 0 nor 3, so the
            // action is disabled.
            if(i > 0 && i != c.size())
               e = false;
        } catch(Exception ex) {
            // Any exception raised while inspecting the selection disables the action instead of
            // propagating.
            e = false;
        }


        if (e && r != null) {
            RepresentationManager repManager = getSimulationProcessObject().getSimulation().getRepresentationManager();
            // The common region must be described by at least one representation.
            if (!repManager.hasRepresentationDescribing(r)) {
                e = false;
            }
        }

        // The mesh command enabler is consulted only if every earlier check passed.
        e = e && MeshCommandEnabler.allowCommandsForBoundaries(c);

        super.setEnabled(e);
   }

   public void performAction()
   {
      SimulationProcessObject sim = getSimulationProcessObject();
      Collection<Boundary> c = lookupObjects(Boundary.class);
      selectFirstNode();
      new ApplyOperation(sim, c).execute();
   }
 

   @StarOperation(title="Combining boundaries")
   private class ApplyOperation extends SimulationLockOperation
   {
      private Vector<Boundary> _bnds;
 
      public ApplyOperation(SimulationProcessObject sim, Collection<Boundary> boundaries)
      {
         super(sim);
         // The boundaries are copied so the operation does not depend on the live selection.
         _bnds = new Vector<Boundary>(boundaries);
      }
 
      protected void performAction()
      {
          // A non-null result from hasSurfaceRep routes the combine through the surface mesh
          // proxy.
          if (getSimulation().getRepresentationManager().hasSurfaceRep() != null) {
            getSimulation().getSurfaceMeshProxy().combineBoundaries(_bnds);
          } else {
            getSimulation().getMeshManager().combineBoundaries(_bnds);
          }
      }
   }
}
