/*
 * Abstract base for direct two-sided boundary interfaces. It keeps no state and has no logic of
 * its own beyond passing the key to TwoSidedInterface. Instead it declares the queries and
 * settings that each subclass must supply: the enabled flag, the boundaries and regions on side 0
 * and side 1, topology and connectivity options, kind flags, periodic transform data and
 * matched-area percentages.
 */
package star.common;

import java.util.Comparator;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

/** <p>Holds general-case behaviour for the direct variants of boundary interfaces
  * (imprinted and mapped).</p>
  */

public abstract class DirectBoundaryInterface extends TwoSidedInterface {

  public DirectBoundaryInterface(ClientServerObjectKey key) {
    super(key);
  }

  public abstract boolean getEnabled();

  public abstract void setEnabled(boolean b);

  /**
   * Side-specific accessors come in pairs, one for side 0 and one for side 1, and swapBoundaries
   * is declared to exchange the sides.
   */
  public abstract Boundary getParentBoundary0();

  public abstract Boundary getParentBoundary1();

  public abstract InterfaceBoundary getInterfaceBoundary0();

  public abstract InterfaceBoundary getInterfaceBoundary1();

  public abstract DirectBoundaryInterfaceBoundary getDirectBoundaryInterfaceBoundary0();

  public abstract DirectBoundaryInterfaceBoundary getDirectBoundaryInterfaceBoundary1();

  public abstract IndirectBoundaryInterfaceBoundary getBoundary0();

  public abstract IndirectBoundaryInterfaceBoundary getBoundary1();

  public abstract InterfaceConfigurationOption getTopology();

  public abstract EnumeratedOptionInput getTopologyOption();

  public abstract void setTopologyOption(EnumeratedOptionInput option);

  public abstract EnumeratedOptionInput getTopologyInput();

  public abstract void setTopologyInput(EnumeratedOptionInput input);

  public abstract boolean isInPlace();

  public abstract boolean isPeriodic();

  public abstract InterfaceConnectivityOption getConnectivity();

  public abstract EnumeratedOptionInput getConnectivityInput();

  /**
   * The kind predicates are separate abstract methods, so each subclass defines how they relate to
   * one another.
   */
  public abstract boolean isDirect();

  public abstract boolean isIndirect();

  public abstract boolean isImprinted();

  public abstract boolean isMapped();

  public abstract boolean isConformal();

  /**
   * Redeclaring the inherited region getters as abstract makes every concrete subclass supply its
   * own version.
   */
  @Override
  public abstract Region getRegion0();

  @Override
  public abstract Region getRegion1();

  public abstract void swapBoundaries();

  public abstract InterfacePeriodicTransformSpecification getPeriodicTransform();

  public abstract boolean isIntersected();

  public abstract double queryRotationAngle();

  public abstract double getRotationAngleInDegrees();

  public abstract DoubleVector getTranslationVector();

  @Override
  public abstract Comparator<Object> getChildrenComparator();

  /**
   * There is one matched-area percentage per side, mirroring the side 0 and side 1 boundary
   * getters.
   */
  public abstract double getPercentAreaMatched0();

  public abstract double getPercentAreaMatched1();
}
