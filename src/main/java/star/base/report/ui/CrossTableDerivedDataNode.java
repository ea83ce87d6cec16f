/*
 * Tree node for one cross table derived data object. It extends TableDerivedDataNode with a menu,
 * with a clipboard flavor that CrossTableDerivedDataCollectorNode accepts for paste, and with a
 * CrossTagProvider implementation. The cross tags come from the object's cross data sets. The
 * single cross tag is fixed at the empty string, and setting it has no effect.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Vector;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossTableDerivedData;
import star.base.report.CrossTagProvider;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

/**
 * This class is used to show all table derived data objects within a
 * simulation somewhere (in a derived data collector node).
 */
public class CrossTableDerivedDataNode extends TableDerivedDataNode implements CrossTagProvider
{
    /**
     * hasKids is passed unchanged to TableDerivedDataNode.
     */
    public CrossTableDerivedDataNode(CrossTableDerivedData crossTableDerivedData,
                                     boolean hasKids) throws IntrospectionException
    {
        super(crossTableDerivedData, hasKids);
    }

    /**
     * Convenience form for a node without children.
     */
    public CrossTableDerivedDataNode(CrossTableDerivedData crossTableDerivedData) throws IntrospectionException
    {
        this(crossTableDerivedData, false);
    }

    /**
     * Returns the object's cross data sets only when the derived data is a CrossTableDerivedData.
     * A null or other derived data gets a new empty Vector, so callers never receive null from
     * this method.
     */
    public Vector getCrossTags()
    {
        if (getDerivedData() != null)
        {
            if (getDerivedData() instanceof CrossTableDerivedData)
                return ((CrossTableDerivedData)getDerivedData()).getCrossDataSets();
            return new Vector();
        }
        return new Vector();
    }

    /**
     * The tag is not stored, so this stays the empty string even after setCrossTag.
     */
    public String getCrossTag()
    {
        return "";
    }

    /**
     * The given tag is discarded.
     */
    public void setCrossTag(String tag)
    {
    }

    /**
     * Null entries are menu separators between customize, update, the tabular export and display
     * actions, and the clipboard, delete and rename group.
     */
    protected SystemAction[] createActions()
    {
        SystemAction actions[] = new SystemAction[]
        {
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(UpdateDerivedDataAction.class),
            null,
            SystemAction.get(ExportTabularAction.class),
            null,
            SystemAction.get(DisplayTabularAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
        };

        return actions;
    }

    // --- Cut Copy Paste support
    public static final DataFlavor CROSS_TABLE_DERIVEDDATA_FLAVOR =
        new DataFlavor(CrossTableDerivedData.class, "CrossTableDerivedData");

    /**
     * Keeps every flavor from the superclass's transferable and adds
     * CROSS_TABLE_DERIVEDDATA_FLAVOR, whose data is the derived data field, read only when a paste
     * target requests it.
     */
    public Transferable clipboardCopy() throws IOException
    {
        final ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(CROSS_TABLE_DERIVEDDATA_FLAVOR)
        {
            protected Object getData()
            {
                return _derivedData;
            }
        });
        return et;
    }
}
