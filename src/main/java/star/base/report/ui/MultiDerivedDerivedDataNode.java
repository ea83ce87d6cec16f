/*
 * Tree node for one MultiDerivedDerivedData. It exposes the object's inner group through
 * DerivedDataGroupProvider and adds the data view as an extra child. It also offers a copy, paste
 * and delete menu. On copy, the object is put on the clipboard under its own flavor, which the
 * class registers when it loads. Collector nodes test for that flavor to offer a linked copy.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.base.report.DerivedDataGroup;
import star.base.report.DerivedDataGroupProvider;
import star.base.report.MultiDerivedDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

public class MultiDerivedDerivedDataNode extends DerivedDerivedDataNode implements DerivedDataGroupProvider
{
    /**
     * Cached from getDerivedDatas during construction and returned unchanged by
     * getDerivedDataGroup.
     */
    private DerivedDataGroup _collector = null;

    public MultiDerivedDerivedDataNode(MultiDerivedDerivedData multiDerivedDerivedData, boolean hasKids)
            throws IntrospectionException
    {
        super(multiDerivedDerivedData, hasKids);
        _collector = multiDerivedDerivedData.getDerivedDatas();
    }

    /**
     * Convenience constructor that always asks for child nodes.
     */
    public MultiDerivedDerivedDataNode(MultiDerivedDerivedData multiDerivedDerivedData)
            throws IntrospectionException
    {
        this(multiDerivedDerivedData, true);
         _collector = multiDerivedDerivedData.getDerivedDatas();
    }


    public MultiDerivedDerivedData getMultiDerivedDerivedData()
    {
        return (MultiDerivedDerivedData) getDerivedData();
    }

    // see DerivedDataGroupProvider
    public DerivedDataGroup getDerivedDataGroup()
    {
       return _collector;
    }

    // --------
    // children
    // --------
    protected Collection getChildrenKeys()
    {
       // Relies on the superclass returning a Vector; any other collection type would make this
       // cast throw ClassCastException. The data view is appended, so it comes after every
       // inherited key.
       Vector keys = (Vector)  super.getChildrenKeys();

       // add underlying data
       keys.add(getMultiDerivedDerivedData().getDerivedDataView());
       return keys;
    }

   protected  SystemAction[] createActions()
   {
       return new SystemAction[] {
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
                  SystemAction.get(RenameObjectAction.class),
       };
   }

   public static final DataFlavor MULTI_DERIVED_DERIVEDDATA_FLAVOR =
    new DataFlavor(MultiDerivedDerivedData.class, "MultiDerivedDerivedData");

    /**
     * Runs once when the class is loaded, so the flavor is registered before any clipboard copy
     * from this node.
     */
    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(MULTI_DERIVED_DERIVEDDATA_FLAVOR);
    }

    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        et.put(new ExTransferable.Single(MULTI_DERIVED_DERIVEDDATA_FLAVOR)
        {
            protected Object getData()
            {
                // Returns the inherited derived-data field as it stands when a paste target asks
                // for it.
                return _derivedData;
            }
        });

        return et;
    }
}
