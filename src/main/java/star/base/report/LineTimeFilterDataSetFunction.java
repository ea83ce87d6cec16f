/*
 * Subclass of the multi time-filter data set function that adds only bean metadata; isLine in the
 * imported derived data tests for this type.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Line Real time filter data function",hint="Line Real time filter data function",
          visualId="UserFieldFunctionNodeIcon")
public class LineTimeFilterDataSetFunction extends MultiTimeFilterDataSetFunction {

    public LineTimeFilterDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

}
