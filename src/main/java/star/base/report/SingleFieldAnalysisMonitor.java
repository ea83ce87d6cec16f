/*
 * Narrows an analysis monitor to a single field function, kept in slot 1 of the inherited numbered
 * field-function storage.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Single Field Analysis Monitor", hint="Single field analysis monitor")
public class SingleFieldAnalysisMonitor extends AnalysisMonitor {
    private static final String FIELD_FUNCTION_TAG = "FieldFunction";

    public SingleFieldAnalysisMonitor(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display="Field Function",
    hint="The scalar field function used in the report")
    public FieldFunction getFieldFunction() {
        return getFieldFunction(1);
    }

    public void setFieldFunction(FieldFunction v) {
        setFieldFunction(1, v);
    }

    /**
     * Only a change in slot 1 raises a property-change event under the FieldFunction tag; changes
     * to any other slot number raise nothing here.
     */
    @Override
    protected void fireFFPropertyChange(int no) {
        if (no == 1)
            firePropertyChange(FIELD_FUNCTION_TAG);
    }
}
