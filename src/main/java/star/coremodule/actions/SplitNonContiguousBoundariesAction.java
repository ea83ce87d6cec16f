/*
 * Splits each selected boundary into contiguous pieces, as an action bound to a single
 * representation. setEnabled allows the action only when all of these hold: a representation
 * manager can be reached, at least one boundary is selected, none is an interface boundary, every
 * selected boundary's region has a describing representation, and mesh commands are allowed for
 * the selection. When run, the current boundary selection is handed to an ApplyOperation. Under
 * the simulation lock, that operation asks the surface mesh proxy to do the split when the single
 * representation is a SurfaceRep, and the mesh manager otherwise. Anything the split throws is
 * passed to the Neo error manager instead of propagating.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.MeshManager;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshProxy;
import star.meshing.SurfaceRep;

/**
 * Split all non-contiguous boundaries in the selected representation.
 */
@StarAction(display       = "Split &Non-Contiguous",
            hint          = "Separate the selected boundaries so that each resulting boundary is contiguous")

public class SplitNonContiguousBoundariesAction extends SingleRepresentationAction
{

    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/SplitNonContiguousBoundariesActionIcon.gif";
    }

    @Override
    public void setEnabled(boolean enable)
    {
        if (enable)
        {
            // The selection is read again on every enable request, so enablement always reflects
            // what is currently selected.
            Collection boundaries = lookupObjects(Boundary.class);

            // Check if the representations for all boundaries exist
            boolean ret = true;
            SimulationProcessObject spo = this.getSimulationProcessObject();
            // This stays null when there is no process object or no simulation, and the null check
            // below then disables the action.
            RepresentationManager repManager = null;
            if (spo != null)
            {
                Simulation sim = spo.getSimulation();
                if (sim != null)
                {
                    repManager = sim.getRepresentationManager();
                }
            }
            if (repManager == null)
            {
                super.setEnabled(false);
                return;
            }

            /* Verify that each boundary to be split has a representation that describes it. */
            for (Iterator it = boundaries.iterator(); it.hasNext();)
            {
                Boundary b = (Boundary) it.next();
                // One interface boundary anywhere in the selection disables the whole action, even
                // if the other boundaries qualify.
                if (b instanceof InterfaceBoundary)
                {
                    ret = false;
                    break;
                }
                // The check is made on the boundary's region, not on the boundary itself, and the
                // first region with no describing representation stops the loop.
                if (!repManager.hasRepresentationDescribing(b.getRegion()))
                {
                    ret = false;
                    break;
                }
            }

            // Should the menu item be enabled?
            ret = ret && boundaries.size() > 0 && MeshCommandEnabler.allowCommandsForBoundaries(boundaries);

            // With an empty selection the loop passes without a single check, so the size test
            // above is what keeps the action disabled; for example, zero boundaries gives false.
            super.setEnabled(ret);
        } 
        else
        {
            // A request to disable is passed straight through without any checks.
            super.setEnabled(enable);
        }
    }

    @Override
    protected void performActionOnRepresentation(Representation rep)
    {
        // Establish target simulation.
        SimulationProcessObject sim = getSimulationProcessObject();

        Collection c = lookupObjects(Boundary.class);

        new SplitNonContiguousBoundariesAction.ApplyOperation(sim, c).execute();

    }

    /**
     * Operation for applying actual command.
     */
    @StarOperation(title = "Splitting boundaries")
    private class ApplyOperation extends SimulationLockOperation
    {
        private Vector bnds;

        public ApplyOperation(SimulationProcessObject sim, Collection c)
        {
            super(sim);
            // The selection is copied when the operation is built, so later changes to the
            // selection do not change which boundaries get split.
            bnds = new Vector(c);
        }

        protected void performAction()
        {
            try
            {
                // Run the command.
                Representation rep = getSimulation().getRepresentationManager().getSingleRep();
                // The tool is chosen by representation type: a SurfaceRep goes to the surface mesh
                // proxy, and anything else, including null, goes to the mesh manager.
                if(rep instanceof SurfaceRep)
                {
                    SurfaceMeshProxy smm = getSimulation().getSurfaceMeshProxy();
                    smm.splitNonContiguousBoundaries(bnds);
                }
                else
                {
                    MeshManager mm = getSimulation().getMeshManager();
                    mm.splitNonContiguousBoundaries(bnds);          
                }
            }
            catch (Throwable e)
            {
                // Get Neo to handle exception.
                NeoErrorManager.getSingleton().notify(e);
            }
        }
    }
}
