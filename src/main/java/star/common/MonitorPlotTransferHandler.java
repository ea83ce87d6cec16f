/*
 * Deprecated drop handler that lets a MonitorPlot accept monitors, monitor data sets, external
 * data sets, tables, plotable monitors and multi-item transfers. importData checks flavors in a
 * fixed order and hands the first supported one to a drop method. A multi-item transfer is sorted
 * into per-kind lists, and these lists are applied only after every item has been read. Monitors
 * go into the plot's monitor group, and tables and external sets go into its external set list. A
 * dropped monitor data set adds its monitor and then copies its line and symbol styles onto the
 * plot's new set.
 */
package star.common;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.base.report.DerivedDataSet;
import star.base.report.Monitor;
import star.base.report.MonitorDataSet;
import star.base.report.ui.MonitorNode;
import star.base.report.ui.PlotableMonitorNode;
import star.common.graph.DataSet;
import star.common.ui.TableNode;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.DataSetManager;

@Deprecated
public class MonitorPlotTransferHandler extends PlotTransferHandler {
    private static final long serialVersionUID = 1L;
    
    /**
     * Localized prefix put before a dropped external set's name when the data set manager already
     * holds a set of that name.
     */
    @StarField("Copy of ")
    private static final String COPY_OF_LABEL = Localizer.getField("COPY_OF_LABEL");
    /**
     * The same plot passed to the superclass constructor; every drop targets it.
     */
    private MonitorPlot _window;

    public MonitorPlotTransferHandler(MonitorPlot plot) {
        super(plot);

        // Setup the data flavors that we accept.
        _window = plot;
        // Adds the accepted flavors to the inherited dataFlavors list.
        dataFlavors.add(MonitorNode.MONITOR_FLAVOR);
        dataFlavors.add(MonitorDataSet.MONITOR_DATASET_FLAVOR);
        dataFlavors.add(DerivedDataSet.DERIVED_DATASET_FLAVOR);
        dataFlavors.add(ExternalDataSet.EXTERNAL_DATASET_FLAVOR);
        dataFlavors.add(TableNode.TABLE_FLAVOR);
        dataFlavors.add(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR);
        dataFlavors.add(ExTransferable.multiFlavor);
    }

    private void dropTable(Table t) {
        // The table builds its own data set for this plot, which is then added to the plot's
        // external sets.
        ExternalDataSet ds = t.createDataSet(_window);
        _window.getExternal().addSet(ds);
    }

    private void dropTables(Collection<Table> tables) {
        // Batch form of dropTable: all new sets are added in one addSets call.
        Vector<DataSet> sets = new Vector<>();
        for(Table t : tables) {
            ExternalDataSet ds = t.createDataSet(_window);
            sets.add(ds);
        }
        _window.getExternal().addSets(sets);
    }

    private void dropMonitor(Monitor m) {
        // Wraps the single monitor so that single and batch drops share dropMonitors.
        Vector<Monitor> v = new Vector<>();
        v.add(m);
        dropMonitors(v);
    }

    /**
     * Adds a copy of a single external data set to the plot.
     */
    private void dropDataSet(ExternalDataSet m) {
        Vector<ExternalDataSet> v = new Vector<>();
        v.add(m);
        dropDataSets(v);
    }

    private void dropMonitors(Collection<Monitor> sources) {
        // Monitors go into the deprecated MonitorGroup returned by getMonitors.
        _window.getMonitors().addMonitors(sources);
    }

    /**
     * @param sources Set of ExternalDataSet objects to use as sources.
     */
    private void dropDataSets(Collection<ExternalDataSet> sources) {
        Vector<DataSet> newsrcs = new Vector<>();
        // The manager is found through the plot's root object. If there is none, newsrcs stays
        // empty and addSets receives an empty list.
        DataSetManager dsManager = ApplicationManager.getSingleton().getRootObject(_window).get(DataSetManager.class);

        if(dsManager != null) {
            for(ExternalDataSet ds : sources) {
                String name = ds.getPresentationName();
                // The prefix is applied once and the new name is not checked again. For example
                // "Data" becomes "Copy of Data" even if that name is also taken.
                if(dsManager.has(name)) {
                    name = COPY_OF_LABEL + name;
                }

                // The manager creates a new set, copies the source's properties into it and
                // renames it. The dropped source itself is never added.
                DataSet nds = dsManager.createExternalDataSet(_window);
                nds.copyProperties(ds);
                nds.setPresentationName(name);
                newsrcs.add(nds);
            }
        }

        _window.getExternal().addSets(newsrcs);
    }

    /**
     * If a user drags a MonitorDataSet from the UI to the MonitorPlot, then add its monitor and copy
     * the line and symbol styles of the DataSet.
     */
    private void dropDataSet(MonitorDataSet ds) {
        Monitor m = ds.getMonitor();
        dropMonitor(m);

        MonitorPlot mp = _window;
        // The style copy below needs getDataSet to find a set for m once dropMonitor has returned;
        // getDataSet returns null when none exists.
        DataSet copyOfDs = mp.getDataSet(m);

        // Now copy the style of the source dataset.
        copyOfDs.getLineStyle().copyProperties(ds.getLineStyle());
        copyOfDs.getSymbolStyle().copyProperties(ds.getSymbolStyle());
    }

    private void dropDataSet(Collection<MonitorDataSet> dSets) {
        for(MonitorDataSet ds : dSets) {
            dropDataSet(ds);
        }
    }

    @Override
    public boolean importData(JComponent c, Transferable transferable) {
        try {
            // A transferable offering several flavors is handled by the first matching branch. For
            // example, one offering both MONITOR_FLAVOR and TABLE_FLAVOR is dropped as a monitor.
            if(transferable.isDataFlavorSupported(MonitorNode.MONITOR_FLAVOR)) {
                Monitor m = (Monitor) transferable.getTransferData(MonitorNode.MONITOR_FLAVOR);
                dropMonitor(m);
                return true;
            } else if(transferable.isDataFlavorSupported(ExternalDataSet.EXTERNAL_DATASET_FLAVOR)) {
                ExternalDataSet ds = (ExternalDataSet) transferable.getTransferData(ExternalDataSet.EXTERNAL_DATASET_FLAVOR);
                dropDataSet(ds);
                return true;
            } else if(transferable.isDataFlavorSupported(MonitorDataSet.MONITOR_DATASET_FLAVOR)) {
                MonitorDataSet ds = (MonitorDataSet) transferable.getTransferData(MonitorDataSet.MONITOR_DATASET_FLAVOR);
                dropDataSet(ds);
                return true;
            } else if(transferable.isDataFlavorSupported(TableNode.TABLE_FLAVOR)) {
                Table t = (Table) transferable.getTransferData(TableNode.TABLE_FLAVOR);
                dropTable(t);
                return true;
            } else if(transferable.isDataFlavorSupported(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR)) {
                Monitor m = (Monitor) transferable.getTransferData(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR);
                dropMonitor(m);
                return true;
            } else if(transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
                return processMultiTransferable(mto);
            } else {
                return false;
            }
        } catch(IOException exception) {
            exception.printStackTrace();
            System.err.println("Exception" + exception.getMessage());
            return false;
        } catch(UnsupportedFlavorException ufException) {
            ufException.printStackTrace();
            System.err.println("Exception" + ufException.getMessage());
            return false;
        }
    }


    /**
     * Every item is read before anything is dropped. An item with none of the known flavors, or a
     * read failure, returns false with nothing added.
     */
    public boolean processMultiTransferable(MultiTransferObject mto) {
        int count = mto.getCount();
        Vector<Monitor> sources = new Vector<>();
        Vector<ExternalDataSet> externalDsets = new Vector<>();
        Vector<MonitorDataSet> dSets = new Vector<>();
        Vector<Table> tables = new Vector<>();
        try {
            for(int i = 0; i < count; i++) {
                Transferable t = mto.getTransferableAt(i);
                if(t.isDataFlavorSupported(MonitorNode.MONITOR_FLAVOR)) {
                    sources.add((Monitor) t.getTransferData(MonitorNode.MONITOR_FLAVOR));
                } else if(t.isDataFlavorSupported(ExternalDataSet.EXTERNAL_DATASET_FLAVOR)) {
                    ExternalDataSet ds = (ExternalDataSet)
                                         t.getTransferData(ExternalDataSet.EXTERNAL_DATASET_FLAVOR);
                    externalDsets.add(ds);
                } else if(t.isDataFlavorSupported(MonitorDataSet.MONITOR_DATASET_FLAVOR)) {
                    MonitorDataSet ds = (MonitorDataSet)
                                        t.getTransferData(MonitorDataSet.MONITOR_DATASET_FLAVOR);
                    dSets.add(ds);
                } else if(t.isDataFlavorSupported(TableNode.TABLE_FLAVOR)) {
                    tables.add((Table) t.getTransferData(TableNode.TABLE_FLAVOR));
                } else if(t.isDataFlavorSupported(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR)) {
                    sources.add((Monitor) t.getTransferData(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR));
                } else {
                    return false;
                }
            }
        } catch(IOException exception) {
            exception.printStackTrace();
            System.err.println("Exception" + exception.getMessage());
            return false;
        } catch(UnsupportedFlavorException ufException) {
            ufException.printStackTrace();
            System.err.println("Exception" + ufException.getMessage());
            return false;
        }

        // The kinds are applied in order: monitors, external sets, monitor data sets (each adding
        // its own monitor), then tables.
        dropMonitors(sources);
        dropDataSets(externalDsets);
        dropDataSet(dSets);
        dropTables(tables);
        return true;
    }
}
