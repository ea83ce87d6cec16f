package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.graph.DataSet;
import star.common.ui.XYPlotDnDListener;
import star.locale.annotation.StarBean;
import star.vis.DataSetManager;
import star.vis.scenegraph.ui.CartesianDataFocusWidget;

/**
 * A graphical representation of scalar data.
 */
@StarBean(display = "XY Plot",
          hint = "An XY plot",
          visualId = "xyPlotIcon")
public class XYPlot extends AnalysisPlot {
    // NEOXMLTAG XAxisType
    private static final String X_AXIS_TYPE = "XAxisType";

    // NEOXMLTAG YAxisTypeManager
    private static final String Y_AXIS_TYPE_MANAGER = "YAxisTypeManager";

    private XYPlotDnDListener _dndListener;

    public XYPlot(ClientServerObjectKey key) {
        super(key);
    }


    /**
     * Handles additional cleanup processing when an ClientServerObject is disconnected.
     */
    @Override
    public void disconnect() {
        // The listener is released before the superclass disconnect. If one is requested
        // afterwards, getDnDListener creates a fresh one.
        _dndListener = null;
        super.disconnect();
    }


    /**
     * Return a listener that can be used to handle Drag and Drop of XYPlots.
     */
    @Override
    protected XYPlotDnDListener getDnDListener() {
        // The listener is created lazily and reused until disconnect.
        if (_dndListener == null) {
            _dndListener = new XYPlotDnDListener(this);
        }
        return _dndListener;
    }


    /**
     * Create a brush (a part of the XYPlot) to indicate data selection.
     *
     * @param props The properties for the brush, including scene, part, and scalar name.
     */
    @Internal
    public void createDataFocus(NeoProperty props) {
        CartesianDataFocusWidget.createBrush(props, this);
    }


    /**
     * Returns the XY PLot's x-axis AxisType
     *
     * @return Returns the XY PLot's x-axis AxisType
     */
    public AxisType getXAxisType() {
        return (AxisType) getClientServerObject(X_AXIS_TYPE);
    }


    /**
     * Returns the XY PLot's y-axis AxisTypes
     *
     * @return Returns the XY PLot's y-axis AxisTypes
     */
    public AxisTypeManager getYAxes() {
        return (AxisTypeManager) getClientServerObject(Y_AXIS_TYPE_MANAGER);
    }


    /**
     * Get the XYPlot parts.
     *
     * @return Returns the XYPlot parts.
     */
    public Collection getObjects() {
        return getParts().getObjects();
    }


    /**
     * Add the specified Collection of parts to the XYPlot.
     * @param value the specified Collection of parts to be added
     */
    public void setObjects(Collection value) {
        getParts().setObjects(value);
    }


    /**
     * Retrieve a scalar output (dataset) from this plot.
     *
     * @param ds the internal object (part or sub-part) for which a scalar output is defined
     * @param yaxis the y-axis that hosts this scalar output
     * @return the dataset that matches the given specification; null if no match was found
     */
    public DataSet getDataSet(SimulationObject ds, AxisType yaxis) {
        DataSet dset;

        // Returns null for a null part, for an axis that is not a YAxisType, or for an axis
        // without a data set manager.
        if (ds != null) {
            // find the dataset manager for the given axis type
            DataSetManager dsm = null;
            if (yaxis instanceof YAxisType) {
                dsm = ((YAxisType) yaxis).getDataSetManager();
            }
            if (dsm == null) {
                return null;
            }

            // for each dataset in the manager
            for (Iterator it = dsm.getObjects().iterator(); it.hasNext();) {
                dset = (DataSet) it.next();

                // Only internal data sets are compared, by part identity. The first match in
                // manager order is returned.
                if (dset instanceof InternalDataSet) {
                    InternalDataSet ids = (InternalDataSet) dset;

                    // if the internal object matches, return the current
                    // dataset
                    if (ids.getPart() == ds) {
                        return dset;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Retrieves external data ({@link ExternalDataSet ExternalDataSet}) from this plot.
     *
     * @param t the table
     * @return the dataset that corresponds to the given table; null if no match was found
     */
    public DataSet getDataSet(Table t) {
        DataSet dset;

        // Only the plot's own data set manager is searched, not the per-axis managers. Tables are
        // compared by identity.
        if (t != null) {
            // for each dataset in this manager
            for (Iterator it = getDataSetManager().getObjects().iterator(); it.hasNext();) {
                dset = (DataSet) it.next();

                if (dset instanceof ExternalDataSet) {
                    ExternalDataSet eds = (ExternalDataSet) dset;

                    // if the table matches, return the current dataset
                    if (eds.getTable() == t) {
                        return dset;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Does nothing for this plot.
     * 
     * @param batched no-op
     */
    @Deprecated
    public void setBatched(boolean batched) {
    }


    @Override
    @Internal
    public boolean filterTableData() {
        return false;
    }


    @Override
    public Collection<Object> getChildren() {
        // A new vector is built on every call. The x axis type comes first, then the y axes, then
        // the superclass children.
        Vector<Object> keys = new Vector<Object>();
        keys.add(getXAxisType());
        keys.add(getYAxes());
        keys.addAll(super.getChildren());
        return keys;
    }


    /**
     * @return The journal command string for a child object.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String journal = asJournalSymbol() + ".";

        // Children are matched by identity. Any other child is journaled by the superclass.
        if (child == getXAxisType()) {
            journal += "getXAxisType()";
        } else if (child == getYAxes()) {
            journal += "getYAxes()";
        } else {
            journal = super.journalChild(child);
        }
        return journal;
    }
}
