/*
 * Merges selected feature curves on the single surface representation. Enabling requires at least
 * two curves, each non-null and connected, all managed for the same region object, and a
 * representation describing that region. Running the action selects the looked-up node in the
 * simulation view, if there is one, and then runs the combine under a simulation lock.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.FeatureCurve;
import star.common.Region;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "&Combine")
public class CombineFeatureCurvesAction
  extends SingleSurfaceRepAction
{

  @Override
  public void setEnabled(boolean b)
  {
    if (!b)
    {
      super.setEnabled(b);
    }
    else
    {
      // Each check below clears ret, and later checks run only while ret is still true.
      Collection fc = lookupObjects(FeatureCurve.class);

      boolean ret = true;

      // must be at least two feature curves
      if (fc.size() < 2)
      {
        ret=false;
      }
      else
      {
        // The first curve fixes the region that all others must share; the loop below checks it
        // again, which passes trivially.
        FeatureCurve firstCurve = (FeatureCurve)fc.iterator().next();

        if(firstCurve == null || !firstCurve.isConnected())
        {
          ret = false;
        }

        // all curves must be on the same region
        if(ret)
        {         
          // Regions are compared by reference: two curves pass only if their managers return the
          // same Region object.
          Region region = firstCurve.getManager().getRegion();
          Iterator it = fc.iterator();

          while (it.hasNext())
          {
            FeatureCurve curve = (FeatureCurve)it.next();
            if (curve == null || !curve.isConnected())
            {
             ret = false;
             break; 
            }


            Region curveRegion = curve.getManager().getRegion();

            if(curveRegion != region)
            {
              ret = false;
              break;
            }
          }
        }
        if(ret)
        {
          SimulationProcessObject sim = getSimulationProcessObject();

          RepresentationManager repManager = sim.getSimulation().getRepresentationManager();

          // For example, three connected curves on one region still stay disabled if no
          // representation describes that region.
          if(!repManager.
                     hasRepresentationDescribing(firstCurve.getManager().getRegion()))
          {
            ret = false;
          }
        }
      }

      super.setEnabled(ret);
    }
  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    SimulationProcessObject sim = getSimulationProcessObject();

    Collection c = lookupObjects(FeatureCurve.class);

    // Selecting the node is optional; a missing node skips it and the operation still runs.
    Node node = lookupObject(Node.class);
    if (node != null)
    {
      sim.getSimulationProcessNode().getSimulationView().selectNode(node);
    }

    new ApplyOperation(sim, c).execute();
  }

  @StarOperation(title = "Combining feature curves")
  private class ApplyOperation
    extends SimulationLockOperation
  {
    /**
     * Copied from the collection when the operation is built, so later selection changes do not
     * alter which curves are combined.
     */
    private Vector _fc = null;

    public ApplyOperation(SimulationProcessObject sim, Collection c)
    {
      super(sim);
      _fc = new Vector(c);
    }

    protected void performAction()
    {
      // Works on the simulation's single surface rep, not on the rep passed to
      // performActionOnSurfaceRep.
      SurfaceRep rep = getSimulation().getRepresentationManager().getSingleSurfaceRep();
      rep.combineFeatureCurves(_fc);
    }
  }

}
