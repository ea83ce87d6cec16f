/*
 * Tree node for a plot's DataSetManager that provides a context menu and accepts pastes.
 * createActions builds the menu and leaves out color assignment when the manager belongs to a pie
 * plot. On paste, createPasteTypes offers a copy option for a transferred DataSet or for another
 * client-server object, each only after verifyPasteAllowed accepts it.
 */
package star.vis.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.PiePlot;
import star.common.StarPlot;
import star.common.graph.DataSet;
import star.coremodule.actions.AssignColorsAction;
import star.coremodule.actions.ReorderPlotAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.DataSetManager;

public class DataSetManagerNode extends ClientServerObjectManagerNode
{
    public static final DataFlavor DATASETMANAGER_FLAVOR = new DataFlavor(DataSetManager.class, "Data Series");

    public DataSetManagerNode(DataSetManager bean) throws IntrospectionException
    {
        super(bean);
        initializePendingCreateSupport();
    }

    public DataSetManager getDataSetManager()
    {
        return (DataSetManager) getBean();
    }

    private boolean enablePlotStyleManagement()
    {
        // Plot style actions are enabled for every owning plot except a PiePlot. This includes the
        // case with no owning plot, since null is never an instance of PiePlot.
        StarPlot owningPlot = StarPlot.getOwningPlot(getDataSetManager());
        return !(owningPlot instanceof PiePlot);
    }

    @Override
    protected SystemAction[] createActions()
    {
        List<SystemAction> actionsList = new ArrayList<SystemAction>();
        actionsList.add(SystemAction.get(AddDataProviderAction.class));
        // Null entries become menu separators between action groups.
        actionsList.add(null);
        actionsList.add(SystemAction.get(ReorderPlotAction.class));
        actionsList.add(null);
        actionsList.add(getEditAction());

        if (enablePlotStyleManagement())
        {
            actionsList.add(null);
            actionsList.add(SystemAction.get(AssignColorsAction.class));
        }

        actionsList.add(null);
        actionsList.add(SystemAction.get(PasteAction.class));
        return actionsList.toArray(new SystemAction[actionsList.size()]);
    }

    @StarField("Copy data")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    private class DataProviderPasteType extends PasteType
    {
        private final ClientServerObject _dataProvider;

        public DataProviderPasteType(ClientServerObject cso)
        {
            _dataProvider = cso;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // Adds the provider itself to the data set manager of the plot that owns this manager,
            // and does nothing when the manager has no parent. The cast requires the parent to be
            // a StarPlot.
            StarPlot plot = (StarPlot) getDataSetManager().getParent();
            if (plot != null)
                plot.getDataSetManager().addDataProvider(_dataProvider);

            return null;
        }

        @Override
        public String getName()
        {
            return COPY_LABEL;
        }
    }

    private class DataSetPasteType extends PasteType
    {
        private final DataSet dataset;

        public DataSetPasteType(DataSet dataset)
        {
            this.dataset = dataset;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // Adds a new data set copied from the transferred one to this manager.
            getDataSetManager().createCopy(dataset);
            return null;
        }

        @Override
        public String getName()
        {
            return COPY_LABEL;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        // Keeps the superclass's paste types, then adds at most one more; the DataSet flavor is
        // checked before the general client-server object flavor.
        super.createPasteTypes(t, l);

        try
        {
            if (t.isDataFlavorSupported(DataSet.DATASET_FLAVOR))
            {
                DataSet dataset = (DataSet) t.getTransferData(DataSet.DATASET_FLAVOR);
                if (verifyPasteAllowed(dataset))
                    l.add(new DataSetPasteType(dataset));
            } else if (t.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR))
            {
                ClientServerObject cso = (ClientServerObject) t.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
                if (verifyPasteAllowed(cso))
                    l.add(new DataProviderPasteType(cso));
            }
        } catch (Exception e)
        {
            // Any failure while reading the transfer is printed and swallowed, so the menu still
            // shows the paste types already collected.
            e.printStackTrace();
        }
    }


    private boolean verifyPasteAllowed(ClientServerObject cso)
    {
        DataSetManager manager = getDataSetManager();

        // Checks run in short-circuit order: null, connected, same root object as this manager,
        // then the manager's own validity test. Transferred data sets go through this same check.
        return cso != null
                && cso.isConnected()
                && cso.isFromSameRootObject(manager)
                && manager.isValid(cso);
    }


}
