/*
 * Tree selector model rooted at the simulation's DerivedDataManager that lists the manager's grid
 * data as leaf children. Objects of any other kind are passed to the superclass.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

public class GridDataTreeSelectorModel extends ClientServerObjectTreeSelectorModel
{

  public GridDataTreeSelectorModel(final Simulation sim)
  {
    super(sim.get(DerivedDataManager.class));
  }

  @Override
  public Object getParentImpl(Object obj)
  {
    if (obj instanceof GridData) {
      // Grid data objects are cast to DerivedData, so they are expected to implement both types.
      return ((DerivedData)obj).getParent();
    }
    if (obj instanceof DerivedDataManager) {
      // The manager is the root, so it has no parent.
      return null;
    }
    return super.getParent(obj);
  }

  @Override
  public List<? extends Object> getChildrenImpl(Object parent)
  {
    if(parent instanceof DerivedDataManager) {
      // Registers the manager so the tree refreshes when its children change, then copies its grid
      // data into a new list.
      registerObjectToListenToForChildrenChanges((DerivedDataManager)parent);
      return new ArrayList(((DerivedDataManager)parent).getGridDatas());
    } else if (parent instanceof GridData) {
      return Collections.emptyList();
    }
    return super.getChildrenImpl(parent);
  }

  @Override
  public boolean getAllowsChildren(Object obj)
  {
    // Only the manager may have children; grid data nodes are always leaves.
    return obj instanceof DerivedDataManager;
  }

  @Override
  public boolean handlesObject(Object obj)
  {
    return obj instanceof DerivedDataManager || obj instanceof GridData;
  }
}
