package star.common.graph;

import com.klg.jclass.chart.JCChartLabel;

/**
 * ChartLabel is inherits from JCChartLabel.
 * JCChartLabel can be used to create one or more free-floating text labels within
 * a chart. Multiple text labels in a plot area can be stacked to form an annotation
 * block. Multiline text can be set using \n in the TextLabel string.
 * If no location is specified when constructing the label, the default location
 * is in the top left corner.
 * 
 * 
 */

public class ChartLabel extends JCChartLabel {

    /**
     * Construct a default ChartLabel with no attached text. Note that the ChartLabel
     * won't appear on the chart until it is added to a chart area and has text using
     * setText().
     */
    public ChartLabel() {
    }

    /**
     * Construct a ChartLabel and specify the label text. Multiline
     * text can be set using \n in the TextLabel string.
     * 
     * @param text the text that will be displayed in this TextLabel
     */
    public ChartLabel(String text) {
        // The text goes unchanged to JCChartLabel; this class adds no behaviour of its own.
        super(text);
    }

}
