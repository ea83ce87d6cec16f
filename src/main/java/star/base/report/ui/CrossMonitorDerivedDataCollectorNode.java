/*
 * Presents a derived data group as a tree node whose children are cross monitor derived data
 * objects, and lets the user paste a copied one into the group as a new object. When a paste is
 * requested, createPasteTypes looks in the clipboard contents for the flavor that
 * CrossMonitorDerivedDataNode.clipboardCopy adds. If the source is connected and belongs to this
 * node's simulation, it offers one paste type. That paste type asks the simulation's derived data
 * manager to create a fresh object in this node's group, copies the source's properties into it
 * and gives it a copy-style display name.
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
import star.base.report.CrossMonitorDerivedData;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.MonitorDerivedDataGroup;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateCrossMonitorDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The purpose of this class is to show a list of CrossMonitorDerivedDatas.
 */
public class CrossMonitorDerivedDataCollectorNode
    extends DerivedDataCollectorNode
{
    /**
     * The group is handed to DerivedDataCollectorNode, which stores it as the target group that
     * paste later reads through getDerivedDataGroup.
     */
    public CrossMonitorDerivedDataCollectorNode(DerivedDataGroup collector) throws IntrospectionException
    {
        super(collector);
    }

    /**
     * Only cross monitor derived data children get a node, built without children (false); any
     * other child object yields null.
     */
    protected StarBeanNode createNode(Object obj) throws IntrospectionException
    {
        if (obj instanceof CrossMonitorDerivedData)
            return new CrossMonitorDerivedDataNode((CrossMonitorDerivedData)obj, false);
        else
            return null;
    }

    /**
     * The null entry puts a separator between the create action and the paste and refresh actions
     * in the menu.
     */
    protected SystemAction[] createActions()
    {
        SystemAction actions[] = new SystemAction[]
        {
            SystemAction.get(CreateCrossMonitorDerivedDataAction.class),
            null,
            SystemAction.get(PasteAction.class),
            SystemAction.get(RefreshAction.class)
        };

        return actions;
    }

    /**
     * Localized name shown for the paste choice; the annotation holds the default text.
     */
    @StarField("Link DerivedData")
    private static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

    /** PasteType to copy the monitor derived data to create a similar object */
    private class CrossMonitorDerivedDataPasteType extends PasteType
    {
        /**
         * Prepare for the paste
         * @param pasteNode the derived data to copy
         */
        public CrossMonitorDerivedDataPasteType( CrossMonitorDerivedData pasteNode )
        {
            // Only a reference is kept, so the properties copied are those the source has at paste
            // time, not at copy time.
            _pasteNode = pasteNode;
        }

        /**
         * @return the paste type's display name
         */
        public String getName()
        {
            return LINK_LABEL;
        }

        /**
         * Perform the paste
         */
        public Transferable paste() throws IOException
        {
            // The simulation is checked again because the paste runs later than the check in
            // createPasteTypes; a mismatch aborts with NeoException before anything is created.
            if (getSimulation() != _pasteNode.getSimulation())
                throw new NeoException("Simulations must match");
            // The name is formatted from the source before the new object exists.
            String name = getSimulation().getDerivedDataManager().formatDisplayNameForCopy(_pasteNode);
            // The new object is placed in the group this node shows, not in the source's group.
            DerivedData cmdd =
                getSimulation().getDerivedDataManager().createCrossMonitorDerivedData(getDerivedDataGroup());
            cmdd.copyProperties(_pasteNode);
            cmdd.setPresentationName(name);

            // Returning null supplies no new transferable for the clipboard after the paste.
            return null;
        }

        private CrossMonitorDerivedData _pasteNode;
    }

    public static final DataFlavor COLLECTOR_FLAVOR =
        new DataFlavor(MonitorDerivedDataGroup.class, "Collector");

    /**
     * Adds at most one paste type. Any exception from getTransferData or from the cast is caught
     * and printed, so unexpected clipboard contents simply leave pasteTypes unchanged.
     */
    protected void createPasteTypes(Transferable transferable, List pasteTypes)
    {
        try
        {
            if (transferable.isDataFlavorSupported(CrossMonitorDerivedDataNode.CROSS_MONITOR_DERIVEDDATA_FLAVOR))
            {
                CrossMonitorDerivedData derivedData =
                    (CrossMonitorDerivedData)transferable.getTransferData(CrossMonitorDerivedDataNode.CROSS_MONITOR_DERIVEDDATA_FLAVOR);

                // Sources from another simulation, or sources that are not connected, produce no
                // paste choice.
                if (derivedData.getSimulation() == getSimulation())
                {
                    if (derivedData != null && derivedData.isConnected())
                        pasteTypes.add(new CrossMonitorDerivedDataPasteType(derivedData));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
