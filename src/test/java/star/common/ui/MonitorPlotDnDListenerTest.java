/*
 * Drops onto a monitor plot's listener a transferable that offers one monitor under two data
 * flavors. The test then checks that the plot's data set manager receives that monitor in exactly
 * one call.
 */
package star.common.ui;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.base.report.PlotableMonitor;
import star.base.report.ui.MonitorDerivedDataNode;
import star.base.report.ui.PlotableMonitorNode;
import star.common.MonitorPlot;
import star.vis.DataSetManager;

/**
 * A monitor dropped on a monitor plot (a stand-in plot, no server) is added to it.
 */
class MonitorPlotDnDListenerTest {

    @Test
    void monitorOfferedUnderTwoFlavorsIsAddedOnce() throws Exception {
        DataSetManager dataSets = mock(DataSetManager.class);
        MonitorPlot plot = mock(MonitorPlot.class);
        when(plot.getDataSetManager()).thenReturn(dataSets);
        PlotableMonitor monitor = mock(PlotableMonitor.class);
        // Both the derived-data flavor and the plotable-monitor flavor are offered and reported as
        // supported.
        List<DataFlavor> flavors = Arrays.asList(MonitorDerivedDataNode.MONITOR_DERIVEDDATA_FLAVOR,
                PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR);
        Transferable dragged = new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return flavors.toArray(new DataFlavor[0]);
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavors.contains(flavor);
            }

            // Gives the same monitor for every flavor. A listener that read each supported flavor
            // in turn would therefore see the monitor twice.
            @Override
            public Object getTransferData(DataFlavor flavor) {
                return monitor;
            }
        };
        DropTargetDropEvent drop = mock(DropTargetDropEvent.class);
        when(drop.getTransferable()).thenReturn(dragged);

        new MonitorPlotDnDListener(plot).drop(drop);

        // times(1) with a one-element list fails on a second call and on a list holding the
        // monitor twice.
        verify(dataSets, times(1)).addDataProvidersAsynchronously(Collections.singletonList(monitor));
    }
}
