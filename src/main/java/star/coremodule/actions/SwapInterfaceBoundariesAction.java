/*
 * Reverses the boundary pair of each selected interface, and disables itself when any selected
 * interface is a thermal network interface.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.common.BoundaryInterface;
import star.common.InterfaceType;
import star.common.ThermalNetworkInterface;
import star.locale.annotation.StarAction;

/**
 * Reverses the orientation of the region pair associated with an interface.
 * 
 */
@StarAction(display = "Reverse Orientation")
public class SwapInterfaceBoundariesAction extends ActiveSimulationAction
{

  @Override
  public void performAction()
  {
    for (BoundaryInterface bi : lookupObjects(BoundaryInterface.class)) {
      bi.swapBoundaries();
    }
  }
  
  /**
   * A single thermal network interface anywhere in the selection disables the action whatever v
   * is; otherwise v is passed through unchanged. Example: two interfaces, one of them thermal
   * network, leaves the action disabled.
   */
  @Override
  public void setEnabled(boolean v)
  {
    Collection c = lookupObjects(BoundaryInterface.class);
    Iterator it = c.iterator();
    while (it.hasNext()) {
      BoundaryInterface bi = (BoundaryInterface) it.next();
      InterfaceType type = bi.getInterfaceType();
      if (type instanceof ThermalNetworkInterface) {
        super.setEnabled(false);
        return;
      }
    }
    super.setEnabled(v);
  }

}
