/*
 * Node for a TimeDomainFilterDataSetFunction, built on the filter data set function node. It adds
 * a typed accessor, and on a clipboard copy it adds a flavor carrying the function alongside the
 * flavors the superclass provides.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.TimeDomainFilterDataSetFunction;

/**
 * TimeDomainFilter data set function
 */

public class TimeDomainFilterDataSetFunctionNode extends FilterDataSetFunctionNode {

  public TimeDomainFilterDataSetFunctionNode(TimeDomainFilterDataSetFunction dataSetFunction) throws IntrospectionException {
    super(dataSetFunction);
  }

  /**
   * Narrows getFilterDataSetFunction() to this type; any other function type throws
   * ClassCastException.
   */
  protected TimeDomainFilterDataSetFunction getTimeDomainFilterDataSetFunction() {
    return (TimeDomainFilterDataSetFunction) getFilterDataSetFunction();
  }

  public static final DataFlavor TIMEDOMAINFILTERDATASETFUNCTION_FLAVOR =
    new DataFlavor(TimeDomainFilterDataSetFunction.class, "TimeDomainFilterDataSetFunction");

  public Transferable clipboardCopy() throws IOException {
    // The superclass flavors stay available, and the time-domain filter flavor is added to them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    et.put(new ExTransferable.Single(TIMEDOMAINFILTERDATASETFUNCTION_FLAVOR) {
      protected Object getData() {
        return getTimeDomainFilterDataSetFunction();
      }
    });

    return et;
  }
}
