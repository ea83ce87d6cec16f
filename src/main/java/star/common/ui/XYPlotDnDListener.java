/*
 * Handles a data focus dropped on an XY plot. The user picks one of the plot's YAxisType axes in a
 * dialog, and the focus is attached to that axis.
 */
package star.common.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.common.RootObject;
import star.common.XYPlot;
import star.common.YAxisType;
import star.coremodule.ApplicationManager;
import star.vis.datafocus.DataFocus;
import star.vis.scenegraph.ui.SelectYTypeDialog;

public class XYPlotDnDListener extends AnalysisPlotDnDListener<XYPlot>
{
    public XYPlotDnDListener(XYPlot plot)
    {
        super(plot);
    }

    @Override
    protected void dropDataFocus(DataFocus dataFocus)
    {
        List<YAxisType> yAxisTypes =
                getFilteredStream(getPlot().getYAxes().getObjects(),
                                YAxisType.class)
                        .collect(Collectors.toList());

        ApplicationManager appMgr = ApplicationManager.getSingleton();
        // The root object that owns the plot supplies the process object the dialog is opened
        // against.
        RootObject root = appMgr.getRootObject(getPlot());

        YAxisType selectedYType = SelectYTypeDialog.showDialog(root.getRootProcessObject(),
                                                               yAxisTypes);

        selectedYType.setDataFocus(dataFocus);
    }
}
