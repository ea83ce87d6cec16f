/*
 * Tree node for a group of multi derived-derived data. It builds child nodes only for
 * MultiDerivedDerivedData entries and replaces the inherited menu with create, paste and refresh.
 * It offers a link paste for clipboard items from the same simulation that are connected. Pasting
 * creates a new entry in this node's group through the simulation's derived data manager, copies
 * the source's properties onto it, and gives it the manager's copy name.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.DerivedDerivedData;
import star.base.report.DerivedDerivedDataGroup;
import star.base.report.MultiDerivedDerivedData;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateMultiDerivedDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MultiDerivedDerivedDataCollectorNode extends DerivedDerivedDataCollectorNode
{
    public MultiDerivedDerivedDataCollectorNode(DerivedDataGroup collector)
            throws IntrospectionException
    {
        super(collector);
    }

    protected StarBeanNode createNode(Object obj) throws IntrospectionException
    {
        // Any other child object gets null from this method instead of a node.
        if (obj instanceof MultiDerivedDerivedData)
        {
            return new MultiDerivedDerivedDataNode((MultiDerivedDerivedData) obj, true);
        }
        else
        {
            return null;
        }
    }

    protected SystemAction[] createActions()
    {
        // A fixed menu that does not include the superclass actions.
        return new SystemAction[] {
                SystemAction.get(CreateMultiDerivedDerivedDataAction.class),
                null,
                SystemAction.get(PasteAction.class),
                SystemAction.get(RefreshAction.class)
        };
    }

    @StarField("Link DerivedData")
    private static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

    private class MultiDerivedDerivedDataPasteType extends PasteType
    {
        /**
         * The clipboard source whose properties are copied into the new entry.
         */
        private MultiDerivedDerivedData _pasteNode;

        public MultiDerivedDerivedDataPasteType(MultiDerivedDerivedData pasteNode)
        {
            _pasteNode = pasteNode;
        }

        public String getName()
        {
            return LINK_LABEL;

        }

        public Transferable paste() throws IOException
        {
            // Simulation equality is checked again at paste time; a mismatch throws NeoException
            // before anything is created.
            if (getSimulation() != _pasteNode.getSimulation())
            {
                throw new NeoException("Simulations must match");
            }
            // The name is formatted from the source before the new entry exists, then applied
            // after copyProperties.
            String name = getSimulation().getDerivedDataManager().formatDisplayNameForCopy(_pasteNode);
            // The new entry is created inside the group returned by getDerivedDataGroup, which is
            // this node's collector.
            DerivedData tdd = getSimulation().getDerivedDataManager().createMultiDerivedDerivedData(
                    getDerivedDataGroup());

            tdd.copyProperties(_pasteNode);
            tdd.setPresentationName(name);
            // Returning null puts no transferable back on the clipboard after the paste.
            return null;
        }

    }


    public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(DerivedDerivedDataGroup.class, "Collector");

    /**
     * super.createPasteTypes is not called, so the link paste built here is the only entry this
     * node can offer.
     */
    protected void createPasteTypes(Transferable t, List l)
    {
        try
        {
            if (t.isDataFlavorSupported(MultiDerivedDerivedDataNode.MULTI_DERIVED_DERIVEDDATA_FLAVOR))
            {
                MultiDerivedDerivedData multiDerivedData = (MultiDerivedDerivedData) t.getTransferData(
                        MultiDerivedDerivedDataNode.MULTI_DERIVED_DERIVEDDATA_FLAVOR);
                // The entry is offered only when the source belongs to this node's simulation and
                // isConnected reports true.
                if (((multiDerivedData.getSimulation() == getSimulation()) && (multiDerivedData != null))
                        && multiDerivedData.isConnected())
                {
                    l.add(new MultiDerivedDerivedDataPasteType(multiDerivedData));
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions from reading the clipboard are printed, and the list keeps whatever it
            // held before.
            e.printStackTrace();
        }
    }

}
