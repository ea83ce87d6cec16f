/*
 * Converts the selected boundaries to interfaces. The action is enabled only if at least one
 * boundary is selected, none is already an InterfaceBoundary, and MeshCommandEnabler allows
 * commands on them. Running it copies the selection into a typed vector and, under a simulation
 * lock, calls the surface mesh proxy once per boundary, in iteration order.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "Convert to Interface(s)")
public class ConvertBoundariesToInterfacesAction
  extends SingleSurfaceRepAction
{

  public void setEnabled(boolean b)
  {
    if (b)
    {
      Collection c = lookupObjects(Boundary.class);
      boolean ret = true;
      Iterator it = c.iterator();

      // Stops at the first interface found; the other elements are not inspected.
      while (it.hasNext())
      {
        Object boundary = it.next();

        // disable if one of the objects is already an interface
        if (boundary instanceof InterfaceBoundary)
        {
          ret = false;
          break;
        }
      }

      // For example, two boundaries of which one is an interface give ret false, so the action is
      // disabled; an empty selection fails the size check.
      super.setEnabled(c.size()>0 && ret &&
          MeshCommandEnabler.allowCommandsForBoundaries(c));
    }
    else
    {
      super.setEnabled(b);
    }
  }

  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    Collection c = lookupObjects(Boundary.class);

    // The untyped lookup result is copied into a Vector<Boundary> so the operation gets a typed
    // list fixed at this moment.
    Vector<Boundary> boundaries = new Vector<Boundary>();

    Iterator it = c.iterator();

    while(it.hasNext())
    {
      Boundary boundary = (Boundary)it.next();
      boundaries.add(boundary);
    }

    new ConvertBoundaryToInterfaceOperation(boundaries,
      getSimulationProcessObject()).execute();
  }

  @StarOperation(title="Converting boundaries to interfaces")
  private class ConvertBoundaryToInterfaceOperation
    extends SimulationLockOperation
  {
    Vector<Boundary> _boundaryVector = null;

    public ConvertBoundaryToInterfaceOperation(Vector<Boundary> boundaries,
      SimulationProcessObject simDataObj)
    {
      super(simDataObj);
      _boundaryVector = boundaries;
    }

    protected void performAction()
    {
      for (Boundary b : _boundaryVector)
      {
        // One proxy call per boundary, with no grouping, so the conversions happen in the vector's
        // order.
        getSimulation().getSurfaceMeshProxy().convertBoundaryToInterface(b);
      }
    }
  }
}
