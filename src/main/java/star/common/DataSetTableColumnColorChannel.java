/*
 * Color-scaling channel that takes its data from a referenced table column. It exposes the column
 * reference and a units child as editable properties, and journals the column reference by its own
 * getter path.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Color Scaling Data",
    hint = "Color Scaling Data"
)
public class DataSetTableColumnColorChannel extends DataSetColorChannelBase
implements TableColumnChannel {

    public DataSetTableColumnColorChannel( ClientServerObjectKey key ) {
        super(key);
    }

    @StarBeanProperty(
        display = "Table Column",
        hint = "Referenced column from which to extract the data",
        index = 0,
        link = "TableColumn"
    )
    public ObjectSelectorInput getTableColumnInput() {
        // Wraps the current column reference in a new selector input on each call.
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
        // Matched by identity: only the exact column reference object gets this path. Any other
        // child goes wholly to the superclass, which discards the prefix built above.
        if (child == getTableColumnRef())
            j += "getTableColumnRef()";
        else
            j = super.journalChild(child);
        return j;
    }
}
