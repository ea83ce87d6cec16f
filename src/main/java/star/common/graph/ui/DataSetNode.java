/*
 * Presents a DataSet as an explorer tree node, with its context menu, deletion and clipboard
 * behaviour. The constructor registers a pick observer and a "SeriesName" listener on the dataset,
 * and finish() removes both. Each series-name change recomputes whether the "ShowLegendEntry"
 * property may be edited. The action menu is assembled in a fixed order, and subclasses reshape it
 * only through the enableTabulation, enableColorAssignment and createActionsSpecific hooks. Copy
 * and cut wrap the inherited transferable and add the dataset under extra data flavors.
 */
package star.common.graph.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.annotation.Internal;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.actions.ResetDataSetNameAction;
import star.common.actions.SelectDataSetProviderAction;
import star.common.graph.DataSet;
import star.common.ui.PlotObjectNode;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.AssignColorsAction;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderDataSetAction;
import star.coremodule.actions.SavePlotStyleAction;
import star.coremodule.ui.SingleView;
import star.vis.DataSetManager;
import star.vis.EdtUtils;

/** A DataSetNode represents a DataSet object.
 */
public class DataSetNode extends NamedObjectNode implements PlotObjectNode {

    /**
     * Kept in a field so that finish() can deregister the same instance that the constructor
     * added.
     */
    private PickObserver _pickObserver = new PickObserver();

    /**
     * The method reference is stored once because each evaluation of this::onLegendNameChange may
     * yield a new object, and then removePropertyChangeListener in finish() could not match it.
     */
    private final PropertyChangeListener _seriesNameListener = this::onLegendNameChange;
    
    public DataSetNode(DataSet dataSet) throws IntrospectionException {
        super(dataSet, dataSet);
        dataSet.getPickObservable().addObserver(_pickObserver);
        // Sets the initial writability before the listener exists, so the property is correct even
        // if the series name never changes.
        updateLegendEntryPropWriteAllowed();
        
        getDataSet().addPropertyChangeListener("SeriesName", _seriesNameListener);
    }
    
    /** The node can always be deleted.
     */
    @Override
    public boolean canDestroy() {
        return true;
    }
    
    /** Remove the dataSet from its manager.
     */
    @Override
    public void destroy() throws IOException {
        DataSet dataSet = getDataSet();
        // Requires the dataset's parent to be a DataSetManager, because the cast fails for any
        // other parent type.
        DataSetManager dsm = (DataSetManager)dataSet.getParent();
        dsm.remove(dataSet);
    }  
    
    /**
     * Get the plot enclosing this node's dataSet.
     * @return the enclosing StarPlot, or null if there is no dataSet.
     */
    @Internal
    public StarPlot getEnclosingPlot() {
        DataSet ds = getDataSet();
        return ds == null ? null 
                          : ds.getPlot();
    }

    /** Get the dataSet for this node, or null.
     */
    public DataSet getDataSet() {
        return (DataSet)getBean();
    }

    /** Does this clientServerObject reside inside a simulation?
     */
    protected boolean hasRootSimulation() {
        // Only a Simulation root returns true, and createActions uses this to decide whether to
        // offer SavePlotStyleAction.
        RootObject obj = ApplicationManager.getSingleton().
            getRootObject(getDataSet());
        return (obj instanceof Simulation);
    }
    
    @Override
    public void finish() {
        DataSet dataSet = getDataSet();
        // Skips deregistration when the bean is already gone, then always lets the superclass
        // finish.
        if (dataSet != null) {
            dataSet.getPickObservable().deleteObserver(_pickObserver);
            dataSet.removePropertyChangeListener("SeriesName", _seriesNameListener);
        }
        super.finish();
    }

    private void updateLegendEntryPropWriteAllowed() {
        // The requirement is read on the calling thread, and only the property update is handed to
        // EdtUtils.invoke, with the lambda capturing this fixed value.
        boolean writeAllowed = getDataSet().showLegendEntryRequirements();
        EdtUtils.invoke(() -> setPropertyWriteAllowed("ShowLegendEntry", writeAllowed));
    }
    
    /**
     * The event's old and new values are ignored, so every series-name change simply reruns the
     * check.
     */
    private void onLegendNameChange(PropertyChangeEvent e) {
        updateLegendEntryPropWriteAllowed();
    }

    /** Override to return false to disable tabulation.
     */
    protected boolean enableTabulation() {
        return true;
    }
    
    /** Override to return false to disable color assignment.
     */
    protected boolean enableColorAssignment() {
        return true;
    }

    /**
     * Final, so the overall grouping cannot be replaced. A null entry is shown as a separator.
     * With default hooks, no Simulation root and canRename true, the result has 16 entries: edit,
     * select provider, null, reorder, null, display, export, null, apply defaults, assign colors,
     * null, copy, paste, delete, rename, reset name.
     */
    @Override
    protected final SystemAction[] createActions() {
        List<SystemAction> actionsList = new ArrayList<>();
        actionsList.add(getEditAction());
        actionsList.addAll(createActionsSpecific());
        if (enableTabulation()) {
            actionsList.add(SystemAction.get(DisplayTabularAction.class));
            actionsList.add(SystemAction.get(ExportTabularAction.class));
        }
        actionsList.add(null);
        actionsList.add(SystemAction.get(ApplyChartDefaultsAction.class));
        if (enableColorAssignment()) {
            actionsList.add(SystemAction.get(AssignColorsAction.class));
        }
        if (hasRootSimulation()) {
            actionsList.add(SystemAction.get(SavePlotStyleAction.class));
        }
                
        actionsList.add(null);
        actionsList.add(SystemAction.get(CopyAction.class));
        actionsList.add(SystemAction.get(PasteAction.class));
        actionsList.add(SystemAction.get(DeleteAction.class));
        
        if (canRename()) {
            actionsList.add(SystemAction.get(RenameObjectAction.class));
            actionsList.add(SystemAction.get(ResetDataSetNameAction.class));
        }

        return actionsList.toArray(new SystemAction[actionsList.size()]);
    }
    
    /**
     * Returns a fixed-size list that createActions only reads through addAll. The trailing null
     * closes this group with a separator.
     */
    protected List<SystemAction> createActionsSpecific() {
        return Arrays.asList(SystemAction.get(SelectDataSetProviderAction.class),
                             null,
                             SystemAction.get(ReorderDataSetAction.class),
                             null);
    }

    /**
     * Reacts to pick notifications from the dataset. It expands this node only if the node is
     * currently among the explorer's selected nodes, and also in the SingleView when one exists
     * for the root process object.
     */
    private class PickObserver extends NeoObserver {

        /** Called when the dataSet is picked.
         */
        @Override
        public void update(NeoSubject source, Object message) {

            // Expand the node if it is selected in the tree.
            //
            if (Arrays.asList(getRootObjectView().getExplorerManager().getSelectedNodes()).contains(DataSetNode.this)) {
                getRootObjectView().expandNode(DataSetNode.this);

                // Make sure the DataSet gets expanded in the single view
                SingleView singleView = SingleView.getInstance(getRootProcessObject());
                if (null != singleView) {
                    singleView.expandNode(DataSetNode.this);
                }
            }
        }
    }
    
    @Override
    public Transferable clipboardCut() throws IOException {
        // Cut adds only the dataset's own flavor, unlike copy, which also adds the generic
        // DATASET_FLAVOR.
        ExTransferable et = ExTransferable.create(super.clipboardCut());
        et.put(new ExTransferable.Single(getDataSet().getDataFlavor()) {
            @Override
            protected Object getData() {
                return getDataSet();
            }
        });
        return et;
    }
    
    @Override
    public Transferable clipboardCopy() throws IOException {
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);
       
        // The generic flavor lets targets such as PlotStyleInfoManagerNode accept any dataset.
        // getData runs at transfer time and returns whatever bean the node holds then.
        et.put(new ExTransferable.Single(DataSet.DATASET_FLAVOR) {
            @Override
            protected Object getData(){
                return getDataSet();
            }
        });
        // Put the dataSet flavor on the clipboard.
        
        et.put(new ExTransferable.Single(getDataSet().getDataFlavor()) {
            @Override
            protected Object getData(){
                return getDataSet();
            }
        });
        return et;
    }

}
