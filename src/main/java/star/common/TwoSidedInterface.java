package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * A two sided interface generally comes with two regions or boundaries on
 * either side. In the class hierarchy, this class is extended by
 * DirectBoundaryInterface, DirectRegionInterface, and IndirectRegionInterface
 *
 *
 * @guppy.doc.exclude
 */
public abstract class TwoSidedInterface extends Interface {

  // /////////////////////////////////////////////////////////////////////////////
  // Constructors and Boilerplate
  // /////////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a new TwoSidedInterface instance.
   *
   * @param key The ClientServerObject key
   */
  public TwoSidedInterface(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Dispatches on the runtime type. Any subclass not matched returns null.
   */
  public Region getRegion0() {
    // Side 0 checks the general BoundaryInterface type.
    if (this instanceof BoundaryInterface) {
      BoundaryInterface iface = (BoundaryInterface) this;
      return iface.getRegion0();
    } else if (this instanceof DirectRegionInterface) {
      DirectRegionInterface iface = (DirectRegionInterface) this;
      return iface.getRegion0();
    } else if (this instanceof IndirectRegionInterface) {
      IndirectRegionInterface iface = (IndirectRegionInterface) this;
      return iface.getRegion0();
    }
    return null;
  }
  public Region getRegion1() {
    // Side 1 checks only DirectBoundaryInterface, so other BoundaryInterface kinds return null
    // here.
    if (this instanceof DirectBoundaryInterface) {
      DirectBoundaryInterface iface = (DirectBoundaryInterface) this;
      return iface.getRegion1();
    } else if (this instanceof  DirectRegionInterface) {
      DirectRegionInterface iface = (DirectRegionInterface) this;
      return iface.getRegion1();
    } else if (this instanceof IndirectRegionInterface) {
      IndirectRegionInterface iface = (IndirectRegionInterface) this;
      return iface.getRegion1();
    }
    return null;
  }
}
