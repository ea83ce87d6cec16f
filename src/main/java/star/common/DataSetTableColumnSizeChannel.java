/*
 * Size-scaling channel that reads its data from a referenced table column, the same way as the
 * color channel. The column reference and units are exposed as properties, and the column
 * reference journals as a getter call on this channel.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBeanProperty;

public class DataSetTableColumnSizeChannel extends DataSetSizeChannelBase 
implements TableColumnChannel {

    public DataSetTableColumnSizeChannel
    (
        ClientServerObjectKey key
    )
    {
        super(key);
    }

    @StarBeanProperty(
        display = "Table Column",
        hint = "Referenced column from which to extract the data",
        index = 0,
        link = "TableColumn"
    )
    public ObjectSelectorInput getTableColumnInput() {
        return new ObjectSelectorInput(getTableColumnRef());
    }

    @StarBeanProperty(
        display = "Units",
        hint = "Units",
        index = 1
    )
    @Override
    public Units getUnits() {
        return (Units)
        getClientServerObject("Units");
    }
    
    @Override
    public String journalChild( ClientServerObject child ) {
        String j = asJournalSymbol() + ".";
        // Only the exact column reference object, compared by identity, takes this path; other
        // children are journaled entirely by the superclass.
        if (child == getTableColumnRef())
            j += "getTableColumnRef()";
        else
            j = super.journalChild(child);
        return j;
    }
}
