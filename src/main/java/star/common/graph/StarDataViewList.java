package star.common.graph;

import com.klg.jclass.chart.customizer.DataViewList;

/**
 * The class for the list of customizer dialogs - STAR
 */

public class StarDataViewList extends DataViewList {
    /**
     * The same static array is returned to every caller, so changing it affects all instances.
     */
    protected static String[] viewsOutline = {
        "star.common.graph.DataViewCustomizer",
        "ChartDataViewDialog"
    };

    public String[] getOutlineDesc() {
        return viewsOutline;
    }
}
