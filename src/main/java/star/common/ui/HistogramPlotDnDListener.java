/*
 * Drag-and-drop listener for histogram plots that adds nothing to the generic analysis plot
 * listener.
 */
package star.common.ui;

import star.common.HistogramPlot;

public class HistogramPlotDnDListener extends AnalysisPlotDnDListener<HistogramPlot>
{
    public HistogramPlotDnDListener(HistogramPlot plot)
    {
        super(plot);
    }
}
