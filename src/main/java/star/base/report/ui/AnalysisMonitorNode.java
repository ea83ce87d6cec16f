/*
 * Tree node for an AnalysisMonitor that keeps all FieldMonitorNode behaviour and overrides only
 * getDataFlavor, so the node is tagged with a flavor keyed on the AnalysisMonitor class.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;

import star.base.report.AnalysisMonitor;

public class AnalysisMonitorNode extends FieldMonitorNode
{
    public AnalysisMonitorNode(AnalysisMonitor am)
        throws java.beans.IntrospectionException
    {
        super(am);
    }

    public static final DataFlavor ANALYSIS_MONITOR_FLAVOR =
        new DataFlavor(AnalysisMonitor.class, "AnalysisMonitor");

    protected DataFlavor getDataFlavor()
    {
        return ANALYSIS_MONITOR_FLAVOR;
    }
}
