/*
 * Tree node for one PointDerivedDerivedData that offers customize, update, export, tabular display
 * and clipboard actions. On copy, it starts from whatever the parent's copy produces and adds the
 * wrapped item under its own flavor. That flavor is what the point collector node checks for when
 * it builds its paste types.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.PointDerivedDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportDerivedDerivedDataAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

/**
 * Point custom report node type
 *
 */
public class PointDerivedDerivedDataNode extends DerivedDerivedDataNode
{
    
    /**
     * Create a new PointDerivedDerivedDataNode
     *
     * @param pointDerivedDerivedData PointDerivedDerivedData to create node from
     *
     * @exception IntrospectionException incorrect introspection
     */
    public PointDerivedDerivedDataNode
    (PointDerivedDerivedData pointDerivedDerivedData, boolean hasKids)
    throws IntrospectionException
    {
        super( pointDerivedDerivedData, hasKids);
    }
    /**
     * Defaults hasKids to false, the same value the collector's createNode passes.
     */
    public PointDerivedDerivedDataNode
    (PointDerivedDerivedData pointDerivedDerivedData)
    throws IntrospectionException
    {
        this( pointDerivedDerivedData, false);
    }

    /**
     * Return the actions associated with this node
     * @return Actions
     */
    protected SystemAction[] createActions()
    {
        // Null entries are menu separators that split the menu into six groups, with the clipboard
        // and rename actions together at the end.
        return new SystemAction[]
        {
            SystemAction.get( SimulationCustomizeAction.class ),
            null,
            SystemAction.get( UpdateDerivedDataAction.class ),
            null,
            SystemAction.get( ExportTabularAction.class ),
            null,
            SystemAction.get( ExportDerivedDerivedDataAction.class ),
            null,
            SystemAction.get( DisplayTabularAction.class ),
            null,
            SystemAction.get( CopyAction.class ),
            SystemAction.get( PasteAction.class ),
            SystemAction.get( DeleteAction.class ),
            SystemAction.get( RenameObjectAction.class )
        };
    }

    /**
     * Flavor identifying the node
     */
    public static final DataFlavor POINT_DERIVED_DERIVEDDATA_FLAVOR
        = new DataFlavor (PointDerivedDerivedData.class,
                                                    "PointDerivedDerivedData");
    /** Return clipboard */
    public Transferable clipboardCopy() throws IOException
    {
        // Wraps the parent's clipboard content so that extra flavors can be added to it.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        
        // When the point flavor is requested, getData hands back the wrapped derived data object
        // itself.
        et.put( new ExTransferable.Single( POINT_DERIVED_DERIVEDDATA_FLAVOR ) {
            protected Object getData()
            {
                return _derivedData;
            }
        });
        
        // The result answers both the parent's flavors and POINT_DERIVED_DERIVEDDATA_FLAVOR.
        return et;
    }

    
}
