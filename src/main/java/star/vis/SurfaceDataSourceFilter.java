/*
 * Accepts only NamedObject candidates, dropping regions the representation manager shows as 3D and
 * passing the rest to userFilter.
 */
package star.vis;

import star.base.neo.NamedObject;
import star.common.Region;
import star.common.Simulation;

/**
 * Allows named objects that pass the user filter, except regions that are
 * represented as 3D.
 */
@Deprecated
public class SurfaceDataSourceFilter extends PartFilter {

  public SurfaceDataSourceFilter() {
    super();
  }


  public boolean filterObject(Object candidate) {
    Class namedType = NamedObject.class;
    if (namedType.isInstance(candidate)) {
      if (candidate instanceof Region) {
        Simulation sim = ((Region)candidate).getSimulation();
        // A region's 3D status is read from its own simulation's representation manager.
        if (sim.getRepresentationManager().is3D((Region)candidate)) {
          return false;
        } else {
          return userFilter(candidate);
        }
      } else {
        return userFilter(candidate);
      }
    } else {
      return false;
    }
  }
}
