/*
 * Presents a group of point derived-derived data items as a tree node and builds a child node for
 * each PointDerivedDerivedData key. It offers create, paste and refresh actions. Pasting takes two
 * steps: createPasteTypes reads the clipboard and, for a connected item from the same simulation,
 * adds a PointDerivedDerivedDataPasteType. Choosing that paste type creates a new item in this
 * node's group, copies the source's properties onto it and gives it a copy-style name.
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
import star.base.report.PointDerivedDerivedData;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreatePointDerivedDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PointDerivedDerivedDataCollectorNode extends DerivedDerivedDataCollectorNode
{
    // Create the collector node from a derived data group
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Create a new PointDerivedDerivedDataCollectorNode
     * @param collector DerivedDataGroup to create the node from
     *
     * @exception IntrospectionException incorrect introspection
     */
    public PointDerivedDerivedDataCollectorNode(DerivedDataGroup collector)
    throws IntrospectionException
    {
        super( collector );
    }

    /**
     * Only PointDerivedDerivedData objects get a node, built with hasKids false so it has no
     * children; any other object yields null from this override.
     */
    protected StarBeanNode createNode( Object obj )
    throws IntrospectionException
    {
        if( obj instanceof PointDerivedDerivedData )
            return new PointDerivedDerivedDataNode(
                (PointDerivedDerivedData) obj, false );
        else
            return null;
    }

    /**
     * Returns an array of the actions associated with the PointDerivedDerivedDataCollectorNode
     * @return Actions associated with the PointDerivedDerivedDataCollectorNode
     */
    protected SystemAction[] createActions()
    {
        // Each null entry becomes a menu separator, here between the create action and the paste
        // and refresh pair.
        return new SystemAction[]
        {
            SystemAction.get( CreatePointDerivedDerivedDataAction.class ),
            null,
            SystemAction.get( PasteAction.class ),
            SystemAction.get( RefreshAction.class )
        };
    }

    /**
     * Label of the paste entry, looked up through the localizer under the key LINK_LABEL; the
     * annotation carries the English text.
     */
    @StarField("Link DerivedData")
    private static final String LINK_LABEL
        = Localizer.getField("LINK_LABEL");

    /**
     * Not static, so paste() can reach this node's simulation and derived data group; it holds the
     * clipboard item to copy from.
     */
    private
    class PointDerivedDerivedDataPasteType extends PasteType
    {
        private PointDerivedDerivedData _pasteNode;

        public PointDerivedDerivedDataPasteType
        (PointDerivedDerivedData pasteNode)
        {
            _pasteNode = pasteNode;
        }

        public String getName()
        {
            return LINK_LABEL;
        }

        public Transferable paste() throws IOException
        {
            // The simulation is checked again when the paste runs, and a mismatch aborts with
            // NeoException before anything is created.
            if( getSimulation() != _pasteNode.getSimulation() )
            {
                throw new NeoException("Simulations must match");
            }
            // The copy name is formatted from the source before the new item exists.
            String name = (getSimulation().getDerivedDataManager()
                           .formatDisplayNameForCopy(_pasteNode));
            DerivedData tdd;
            // The new point item is created in this node's group, then takes the source's
            // properties, and only then the formatted name.
            tdd = (getSimulation().getDerivedDataManager()
                   .createPointDerivedDerivedData(getDerivedDataGroup()));
            tdd.copyProperties(_pasteNode);
            tdd.setPresentationName( name );
            // Returning null leaves the clipboard unchanged, per the PasteType contract.
            return null;
        }
    }

    /**
     * Data flavor for a PointDerivedDerivedDataCollectorNode
     */
    public final static DataFlavor COLLECTOR_FLAVOR =
        new DataFlavor(DerivedDerivedDataGroup.class, "Collector");

    /**
     * Create the correct paste types based on the current clipboard
     * @param t Current clipboard
     * @param l List of paste types
     */
    protected void createPasteTypes( Transferable t, List l )
    {
        // Any failure while reading the clipboard is printed and swallowed; since adding to l is
        // the last step, no paste type is offered in that case.
        try
        {
            // PointDerivedDerivedData        
            if( t.isDataFlavorSupported(PointDerivedDerivedDataNode
                                        .POINT_DERIVED_DERIVEDDATA_FLAVOR) )
            {
                PointDerivedDerivedData pointDerivedData =
                    (PointDerivedDerivedData) t.getTransferData(PointDerivedDerivedDataNode
                                                                .POINT_DERIVED_DERIVEDDATA_FLAVOR);

                // All three conditions must hold; for example, an item copied from another
                // simulation, or one that is no longer connected, adds nothing to l.
                if( pointDerivedData != null
                    && pointDerivedData.getSimulation() == getSimulation()
                    && pointDerivedData.isConnected() )
                    l.add(new PointDerivedDerivedDataPasteType
                          (pointDerivedData));
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
