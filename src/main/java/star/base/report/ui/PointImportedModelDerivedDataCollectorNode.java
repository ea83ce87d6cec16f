/*
 * Presents a group of point imported-model derived data items as a tree node and builds a child
 * node for each PointImportedModelDerivedData key. It offers create, paste and refresh actions.
 * Pasting takes two steps: createPasteTypes reads the clipboard and, for a connected item from the
 * same simulation, adds a PointImportedModelDerivedDataPasteType. Choosing it creates a new point
 * imported-model item in this node's group, copies the source's properties onto it and sets a
 * copy-style name.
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
import star.base.report.ImportedDerivedDataGroup;
import star.base.report.ImportedModelDerivedData;
import star.base.report.PointImportedModelDerivedData;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreatePointImportedModelDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PointImportedModelDerivedDataCollectorNode extends ImportedModelDerivedDataCollectorNode
{
    // Create the collector node from a derived data group
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Create a new PointImportedModelDerivedDataCollectorNode
     * @param collector DerivedDataGroup to create the node from
     *
     * @exception IntrospectionException incorrect introspection
     */
    public PointImportedModelDerivedDataCollectorNode(DerivedDataGroup collector)
    throws IntrospectionException
    {
        super( collector );
    }

    /**
     * Only PointImportedModelDerivedData objects get a node, built with hasKids false; every other
     * object yields null from this override.
     */
    protected StarBeanNode createNode( Object obj )
    throws IntrospectionException
    {
        if( obj instanceof PointImportedModelDerivedData )
            return new PointImportedModelDerivedDataNode(
                (PointImportedModelDerivedData) obj, false );
        else
            return null;
    }

    /**
     * Returns an array of the actions associated with the PointImportedModelDerivedDataCollectorNode
     * @return Actions associated with the PointImportedModelDerivedDataCollectorNode
     */
    protected SystemAction[] createActions()
    {
        // The null entry is a menu separator between the create action and the paste and refresh
        // pair.
        return new SystemAction[]
        {
            SystemAction.get( CreatePointImportedModelDerivedDataAction.class ),
            null,
            SystemAction.get( PasteAction.class ),
            SystemAction.get( RefreshAction.class )
        };
    }

    /**
     * Paste entry label, resolved by the localizer under the key LINK_LABEL; the annotation holds
     * the English text.
     */
    @StarField("Link DerivedData")
    private static final String LINK_LABEL
        = Localizer.getField("LINK_LABEL");

    /**
     * Not static, so paste() can call this node's getSimulation and getDerivedDataGroup; it keeps
     * the clipboard item to copy from.
     */
    private
    class PointImportedModelDerivedDataPasteType extends PasteType
    {
        private PointImportedModelDerivedData _pasteNode;

        public PointImportedModelDerivedDataPasteType
        (PointImportedModelDerivedData pasteNode)
        {
            _pasteNode = pasteNode;
        }

        public String getName()
        {
            return LINK_LABEL;
        }

        public Transferable paste() throws IOException
        {
            // The simulation match is checked again when the paste runs, and a mismatch throws
            // NeoException before any item is created.
            if( getSimulation() != _pasteNode.getSimulation() )
            {
                throw new NeoException("Simulations must match");
            }
            // The copy name is computed from the source first, while the new item does not yet
            // exist.
            String name = (getSimulation().getDerivedDataManager()
                           .formatDisplayNameForCopy(_pasteNode));
            DerivedData imdd;
            // The new item is created in this node's group, then receives the source's properties
            // and finally the name.
            imdd = (getSimulation().getDerivedDataManager()
                   .createPointImportedModelDerivedData(getDerivedDataGroup()));
            imdd.copyProperties(_pasteNode);
            imdd.setPresentationName( name );
            // Returning null keeps the clipboard as it was, per the PasteType contract.
            return null;
        }
    }

    /**
     * Data flavor for a PointImportedModelDerivedDataCollectorNode
     */
    public final static DataFlavor COLLECTOR_FLAVOR =
        new DataFlavor(ImportedDerivedDataGroup.class, "Collector");

    /**
     * Create the correct paste types based on the current clipboard
     * @param t Current clipboard
     * @param l List of paste types
     */
    protected void createPasteTypes( Transferable t, List l )
    {
        // Any exception while reading the clipboard is printed and swallowed; because adding to l
        // comes last, a failure means no paste type is offered.
        try
        {
            // PointImportedModelDerivedData        
            if( t.isDataFlavorSupported(PointImportedModelDerivedDataNode
                                        .POINT_IMPORTEDMODEL_DERIVEDDATA_FLAVOR) )
            {
                PointImportedModelDerivedData derivedData =
                    (PointImportedModelDerivedData) t.getTransferData(PointImportedModelDerivedDataNode
                                                                .POINT_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);

                // An item from a different simulation, or one that is no longer connected, fails
                // this test and adds nothing to l.
                if( derivedData != null
                    && derivedData.getSimulation() == getSimulation()
                    && derivedData.isConnected() )
                    l.add(new PointImportedModelDerivedDataPasteType
                          (derivedData));
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
