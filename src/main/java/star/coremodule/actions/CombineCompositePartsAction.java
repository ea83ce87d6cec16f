/*
 * Combines two or more selected composite parts. performAction selects the looked-up node in the
 * simulation view, then runs a lock operation that asks the geometry part manager to combine the
 * copied parts.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.common.CompositePart;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SimulationView;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "&Combine")
public class CombineCompositePartsAction extends ActiveSimulationAction
{
    protected String iconResource(){return "star/coremodule/actions/icons/CombineRegionsActionIcon.gif";}

    public void setEnabled(boolean v)
    {
        if(!v)
        {
            super.setEnabled(v);
            return;
        }

        Collection c = lookupObjects(CompositePart.class);
        // Enabled only when at least two composite parts are selected.
        if (c.size() >= 2)
        {
            super.setEnabled(true);
        }
        else
        {
            super.setEnabled(false);
        }
   }

   public void performAction()
   {
       SimulationProcessObject sim = getSimulationProcessObject();
       Collection c = lookupObjects(CompositePart.class);
       // When a node is in the lookup, it is selected in the simulation view before the operation
       // starts.
       Node n = lookupObject(Node.class);
       if (n != null)
       {
           SimulationView sv = sim.getSimulationProcessNode().getSimulationView();
           sv.selectNode(n);
       }
       new ApplyOperation(sim, c).execute();
   }

   @StarOperation(title="&Combining parts")
   private class ApplyOperation extends SimulationLockOperation
   {
      private Vector _compositeParts;

      public ApplyOperation(SimulationProcessObject sim, Collection compositeParts)
      {
         super(sim);
         // The parts are copied so the operation works on the selection as it stood when the
         // action ran.
         _compositeParts = new Vector(compositeParts);
      }

      protected void performAction()
      {
          // The two-part minimum is checked again because performAction reads the selection
          // afresh; fewer parts skips the combine silently.
          if(_compositeParts.size() >= 2)
          {
              try
              {
                  getSimulation().getGeometryPartManager().combineCompositeParts(_compositeParts);
              }
              catch(Throwable e)
              {
                  // Any failure from the combine is reported through the error manager rather than
                  // escaping the operation.
                  NeoErrorManager.getSingleton().notify(e);
              }
          }
      }
    }
}
