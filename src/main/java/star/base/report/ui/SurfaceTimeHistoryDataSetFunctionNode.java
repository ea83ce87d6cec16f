/*
 * Presents a SurfaceTimeHistoryDataSetFunction as a tree node built on the Multi3D data set
 * function node. When the node builds its children, the function's imported derived-data group
 * gets its own collector node and every other object goes to the superclass. A clipboard copy
 * keeps whatever the superclass offers and adds a flavor that carries the function object itself.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.DerivedDataGroup;
import star.base.report.InterpolationMethod;
import star.base.report.SurfaceTimeHistoryDataSetFunction;
import star.coremodule.StarBeanNode;

/**
 * SurfaceTimeHistory data set function
 */

public class SurfaceTimeHistoryDataSetFunctionNode extends Multi3DDataSetFunctionNode {
  /**
   * Each of these four deprecated ints holds the getValue() of the matching InterpolationMethod
   * constant, read once when the class loads.
   */
  @Deprecated
  public static final int INTERPOLATION_NEAREST =
    InterpolationMethod.NEAREST_NEIGHBOR.getValue();

  @Deprecated
  public static final int INTERPOLATION_LEASTSQUARES =
    InterpolationMethod.LEAST_SQUARES.getValue();

  @Deprecated
  public static final int INTERPOLATION_EXACT =
    InterpolationMethod.EXACT_IMPRINT.getValue();

  @Deprecated
  public static final int INTERPOLATION_APPROXIMATE =
    InterpolationMethod.APPROX_IMPRINT.getValue();

  public SurfaceTimeHistoryDataSetFunctionNode(SurfaceTimeHistoryDataSetFunction dataSetFunction) throws IntrospectionException {
    super(dataSetFunction);
  }

  /**
   * Narrows getDataSetFunction() to the surface time history type; this throws ClassCastException
   * if that call returns any other kind of function.
   */
  protected SurfaceTimeHistoryDataSetFunction getSurfaceTimeHistoryDataSetFunction() {
    return (SurfaceTimeHistoryDataSetFunction) getDataSetFunction();
  }

  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // This is a reference comparison, so only that exact group instance gets the special collector
    // node; anything else, including a distinct but equal group, falls through to the superclass.
    if (obj == getDataSetFunction().getImportedDerivedDataGroup()) {
      return new SurfaceTimeHistoryImportedModelDerivedDataCollectorNode((DerivedDataGroup) obj);
    }

    return super.createNode(obj);
  }

  /**
   * The flavor is keyed by the function class, and a paste target checks for it by flavor.
   */
  public static final DataFlavor SURFACETIMEHISTORY_DATASETFUNCTION_FLAVOR =
    new DataFlavor(SurfaceTimeHistoryDataSetFunction.class, "SurfaceTimeHistoryDataSetFunction");

  public Transferable clipboardCopy() throws IOException {
    // Wrapping the superclass result keeps its flavors available, and this flavor is added beside
    // them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    et.put(new ExTransferable.Single(SURFACETIMEHISTORY_DATASETFUNCTION_FLAVOR) {
      // The data is produced only when a receiver asks for it, so the receiver gets whatever
      // function the node holds at that moment.
      protected Object getData() {
        return getSurfaceTimeHistoryDataSetFunction();
      }
    });

    return et;
  }
}
