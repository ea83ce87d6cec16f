package star.common.graph;

import com.klg.jclass.chart.ChartDataEvent;

/**
 * This is just a slight revision of the ChartDataEvent by JClass, allowing
 * for some extra features in the dataset management of charts - STAR
 */

public class StarChartEvent extends ChartDataEvent {

    /**
     * Extra type codes carried in the event's type argument. Listeners compare against these
     * numbers, so they must stay distinct.
     */
    public static final int DELETE_SERIES = 16;
    public static final int EXTRACT_INTERNAL_SERIES = 17;

    public static final int RESET_SERIES_CHARTSTYLE = 20;
    public static final int RESET_DATASET_VISIBILITY = 21;
    public static final int REMOVE_ALL_SERIES = 22;
    public static final int RELOAD_CUSTOM_SERIES_LABEL = 23;
    public static final int EXTRACT_SORTABLE_SERIES = 100;

    public StarChartEvent(Object dataSrc, int type, int seriesIndex,
                          int pointIndex) {
        super(dataSrc, type, seriesIndex, pointIndex);
    }

}
