package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.coremodule.objectselector.ObjectSelectorInput;

/**
 * Provides access to data within a specific table column which is
 * selected by the user
 *
 */
public interface TableColumnChannel {

    /**
     * Child names shared by implementers; the default methods read and write these children.
     */
    @Internal
    String TABLE_COLUMN_TAG = "TableColumn";

    @Internal
    String UNITS_TAG = "Units";

    void set(String property, ClientServerObject value);

    <T extends ClientServerObject> T  getClientServerObject(String childName);

    /**
     * Accessor for the table column reference
     * <p>
     * This object acts like a proxy containing a reference to an object in different table
     *
     * @return table column reference
     */
    default FilteredTableColumnReference getTableColumnRef() {
        return (FilteredTableColumnReference) getClientServerObject(TABLE_COLUMN_TAG);
    }

    default ColumnDescriptor getTableColumn() {
        // Requires the TableColumn child to be present, since the reference is dereferenced
        // without a check.
        return  getTableColumnRef().getReferencedObject();
    }

    default void setTableColumn(ColumnDescriptor columnDescriptor) {
        getTableColumnRef().setReferencedObject(columnDescriptor);
    }

    default void setTableColumnInput(ObjectSelectorInput input) {
        // Takes the first selected instance; an empty selection sets the column to null, and any
        // further selections are ignored.
        setTableColumn((ColumnDescriptor) input.getSelectedInstances().stream()
                .findFirst()
                .orElse(null));
    }

    Units getUnits();

    default void setUnits(Units  v) {
        set(UNITS_TAG, v);
    }
}
