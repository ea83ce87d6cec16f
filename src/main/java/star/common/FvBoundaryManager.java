/*
 * Holds the FvBoundary objects of one region. Lookup by Boundary is a linear scan over
 * getObjects() that compares references. Lookup by name goes through the base manager's getObject.
 */
package star.common;

import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/**
 * Manager of the finite volume boundaries on a region
 */
@StarBean(display = "Finite Volume Boundaries", hint = "Boundaries of a finite volume discretization")
public class FvBoundaryManager extends ClientServerObjectManager<FvBoundary> {
  public FvBoundaryManager(ClientServerObjectKey k) {
    super(k);
  }

  /**
   * Returns the first FvBoundary whose getBoundary() is the same instance as b (==, not equals),
   * or null when none matches. Cost grows with the number of boundaries.
   */
  public FvBoundary getFvBoundary(Boundary b) {
    Iterator it = getObjects().iterator();
    while (it.hasNext()) {
      FvBoundary bm = (FvBoundary) it.next();
      if (bm.getBoundary() == b) return bm;
    }
    return null;
  }

  public FvBoundary getFvBoundary(String name) {
    return getObject(name);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return FvBoundary.class;
  }
}
