package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * DirectBoundaryInterfaceBoundary is the base class for boundaries belonging to
 * direct boundary interfaces.
 *
 * @see DirectBoundaryInterface
 * @see InterfaceBoundary
 */
public abstract class DirectBoundaryInterfaceBoundary extends Boundary {

  public DirectBoundaryInterfaceBoundary(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public abstract boolean canRename();

  /**
   * getInterface and getBoundaryInterface share one return type. Subclasses decide how they
   * differ.
   */
  public abstract BoundaryInterface getInterface();

  public abstract BoundaryInterface getBoundaryInterface();

  public abstract DirectBoundaryInterface getDirectBoundaryInterface();

  public abstract IndirectBoundaryInterface getIndirectBoundaryInterface();

  public abstract boolean interfaceIsIndirect();

  public abstract boolean interfaceIsDirect();

  public abstract boolean interfaceIsImprinted();
}
