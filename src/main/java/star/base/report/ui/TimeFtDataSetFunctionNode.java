/*
 * Node for a TimeFtDataSetFunction on top of the MultiFt node; it only adds an accessor that casts
 * getDataSetFunction() to this type.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.TimeFtDataSetFunction;

/**
 * TimeFt data set function
 */

public class TimeFtDataSetFunctionNode extends MultiFtDataSetFunctionNode {
  public TimeFtDataSetFunctionNode(TimeFtDataSetFunction dataSetFunction) throws IntrospectionException {
    super(dataSetFunction);
  }


  protected TimeFtDataSetFunction getTimeFtDataSetFunction() {
    return (TimeFtDataSetFunction) getDataSetFunction();
  }
}
