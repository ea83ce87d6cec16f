/*
 * Holds the FvRegion of each region and answers dimension and lookup queries by scanning
 * getObjects() in order. Regions are matched by reference (==).
 */
package star.common;

import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/*
 *	Manager for FiniteVolume Region
 */
@StarBean(display = "Finite Volume Regions", 
    hint = "Region finite volume discretizations")

public class FvRegionManager extends ClientServerObjectManager<FvRegion>
{
  public FvRegionManager(ClientServerObjectKey k) {
    super(k);
  }

  /**
   * True if any region is 3D; with no regions it is false. It gives the same result as
   * isAtLeastOne3D.
   */
  public boolean is3D() {
    for (FvRegion d: getObjects()) {
      if (d.is3D()) return true;
    }
    return false;
  }

  /**
   * For regions [3D, 2D], both this and is3D() are true. With no regions, both are false.
   */
  public boolean isAtLeastOne2D() {
    for (FvRegion d: getObjects()) {
      if (!d.is3D()) return true;
    }
    return false;
  }

  public boolean isAtLeastOne3D() {
    for (FvRegion d: getObjects()) {
      if (d.is3D()) return true;
    }
    return false;
  }

  /**
   * Returns the flag of the first FvRegion whose region is r. When none matches it also returns
   * false, so a missing region looks the same as a 2D one.
   */
  public boolean is3D(Region r) {
    for (FvRegion d : getObjects()) {
      if (d.getRegion() == r) return d.is3D();
    }
    return false;
  }

  /**
   * First FvRegion whose getRegion() is the same instance as r, or null; getFvRegion is a plain
   * alias.
   */
  public FvRegion getDiscretization(Region r) {
    Iterator it = getObjects().iterator();
    while (it.hasNext()) {
      FvRegion d= (FvRegion) it.next();
      if (d.getRegion() == r) return d;
    }
    return null;
  } 

  public FvRegion getFvRegion (Region r) {
    return getDiscretization(r);
  }

  @Override
   public Class<? extends ClientServerObject> getManagedType() {
    return FvRegion.class;
  }
}
