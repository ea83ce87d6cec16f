/*
 * Combines the selected regions. Enabling requires more than one region, the same non-empty
 * ordered list of describing representations for every region, and the mesh command enabler's
 * permission. performAction gathers the representations that describe the first region and stores
 * the selection in _regions. If any of those representations is finite-volume,
 * CombineRegionsDialog opens on _regions. Otherwise the simulation view is deselected on the event
 * dispatch thread and an operation combines the regions through the first representation.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

import star.base.neo.NeoErrorManager;
import star.common.FvRepresentation;
import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.CombineRegionsDialog;
import star.coremodule.ui.SimulationView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;
import star.vis.EdtUtils;

@StarAction(display = "&Combine...")
public class CombineRegionsAction extends ActiveSimulationAction 
{
    protected String iconResource(){return "star/coremodule/actions/icons/CombineRegionsActionIcon.gif";}
    /**
    * Enabled when more than one region is selected and all are described by the same representations.
    */
    public void setEnabled(boolean v)
    {

        if(!v)
        {
            super.setEnabled(v);
            return;
        }

        Collection<Region> c = lookupObjects(Region.class);
        boolean enabled = false;
        if (c.size() > 1)
        {
                RepresentationManager repManager = getSimulationProcessObject().getSimulation().getRepresentationManager();
                Collection<Representation> allReps = repManager.getObjects();

                Vector<Representation> reps1 = null;
                for(Region r : c)
                {
                    // Each region's list follows the manager's order, so Vector.equals compares
                    // the lists element by element and in order.
                    Vector<Representation> reps = new Vector();
                    for (Representation rep : allReps)
                    {
                        if (rep.describesRegion(r))
                        {
                            reps.add(rep);
                        }
                    }

                    if (reps1 == null)
                    {
                        reps1 = reps;
                        // The first region sets the reference list; if no representation describes
                        // it, the action stays disabled.
                        enabled = !reps.isEmpty();
                    }
                    else
                    {
                        // For example, if region A is described by [fv, surf] and region B by
                        // [fv], the lists differ and the action is disabled.
                        if (!reps1.equals(reps))
                        {
                            enabled = false;
                            break;
                        }
                    }
                }
        }

        // With one region or none, enabled is already false and the enabler is not consulted.
        enabled = enabled && MeshCommandEnabler.allowCommandsForRegions(c);
        super.setEnabled(enabled);

   }

    public void performAction()
    {
        Collection<Region> c = lookupObjects(Region.class);
        // While enabled, every region shares the first region's representations, so its list
        // stands for all of them.
        Region r = c.iterator().next();

        SimulationProcessObject s = getSimulationProcessObject();

        RepresentationManager repManager = s.getSimulation().getRepresentationManager();
        Collection<Representation> allReps = repManager.getObjects();
        boolean hasFvRep = false;
        Vector<Representation> reps = new Vector();
        for (Representation rep : allReps)
        {
            if (rep.describesRegion(r))
            {
                reps.add(rep);
                if (rep instanceof FvRepresentation)
                {
                    hasFvRep = true;
                }
            }
        }

        // _regions must be set here, before the dialog or the operation reads it.
        _regions = new Vector(c);
   
	// If any finite-volume representation describes the regions, the combine goes through the
	// dialog instead of starting directly.
	if (hasFvRep)
	{
	   BasicDialog d = createDialog();
	   d.show(s);
	}
	else
	{
	   try
	   {
	       SimulationView sv = s.getSimulationProcessNode().getSimulationView();
	       // Deselection is done on the event dispatch thread: directly when already on it,
	       // otherwise through invokeAndWait, which blocks until it finishes before the operation
	       // starts.
	       if (SwingUtilities.isEventDispatchThread())
	       {
		   sv.deselectAll();
	       }
	       else
	       {
		   EdtUtils.invokeAndWait(new Runnable()
		   {
		       public void run()
		       {
			   sv.deselectAll();
		       }
		   });
	       }
	   }
	   catch(Exception e)
	   {
	   }

	   // The operation gets the list of representations describing the first region and reads the
	   // regions from the shared _regions field.
	   new ApplyOperation(s, reps).execute();
	}
    }

    /**
     * Create the instance of the dialog
     * @return An instance of the CombineRegionsDialog
     */
    protected BasicDialog createDialog()
    {
        // Reads _regions, so it must be called after performAction has stored the selection.
        return new CombineRegionsDialog(_regions);
    }

    /**
     * The selection captured by the last performAction, shared by the dialog and the operation.
     */
    private Vector<Region> _regions;

    @StarOperation(title = "Combining regions")
    private class ApplyOperation extends SimulationLockOperation 
    {
        private Vector<Representation> _reps;

        public ApplyOperation(SimulationProcessObject simObj, Vector<Representation> reps)
        {
            super(simObj);
            _reps = reps;
        }
  
      
       protected void performAction()
       {

          try
          {
             // Only the first representation is used; with an empty list the loop body never runs
             // and nothing is combined.
             for(Representation rep : _reps)
             {
                 ((SurfaceRep)rep).combineRegions(_regions);
                 break; // combine once, using the first representation only
             }
          }
          catch(Throwable e)
          {
             // Any failure during the combine is reported instead of thrown.
             NeoErrorManager.getSingleton().notify(e);
          }
       }
    }

}
