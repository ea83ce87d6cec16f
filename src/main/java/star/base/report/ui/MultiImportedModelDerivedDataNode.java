/*
 * Node for a MultiImportedModelDerivedData. It adds its own clipboard flavor on top of the
 * imported derived-data node's transferable and registers that flavor with DataFlavorRegistry once
 * when the class loads. The one-argument constructor always requests child nodes.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.base.report.MultiImportedModelDerivedData;

public class MultiImportedModelDerivedDataNode extends ImportedDerivedDataNode
{
    public MultiImportedModelDerivedDataNode(MultiImportedModelDerivedData multiImportedModelDerivedData, boolean hasKids)
            throws IntrospectionException
    {
        super(multiImportedModelDerivedData, hasKids);
    }

    public MultiImportedModelDerivedDataNode(MultiImportedModelDerivedData multiImportedModelDerivedData)
            throws IntrospectionException
    {
        this(multiImportedModelDerivedData, true);
    }

    public MultiImportedModelDerivedData getMultiImportedModelDerivedData()
    {
        return (MultiImportedModelDerivedData) getDerivedData();
    }

   public static final DataFlavor MULTI_IMPORTEDMODEL_DERIVEDDATA_FLAVOR =
    new DataFlavor(MultiImportedModelDerivedData.class, "MultiImportedModelDerivedData");

    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(MULTI_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);
    }

    public Transferable clipboardCopy() throws IOException
    {
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // The extra flavor is added alongside the superclass flavors. getData returns the
        // inherited derived-data field only when a paste target requests it.
        et.put(new ExTransferable.Single(MULTI_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)
        {
            protected Object getData()
            {
                return _derivedData;
            }
        });

        return et;
    }
}
