/*
 * Bean info for LegendWrapper, handing the base class the bean type plus a localized name and hint
 * looked up through Localizer.
 */
package star.common.graph;

import star.coremodule.beaninfo.StarBeanInfo;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class LegendWrapperBeanInfo extends StarBeanInfo {
    @StarField("Legend")
    private static final String NAME = Localizer.getField("NAME");
    @StarField("Grid legend")
    private static final String HINT = Localizer.getField("HINT");
        
    public LegendWrapperBeanInfo() {
        super(LegendWrapper.class, NAME, HINT);
    }
}
