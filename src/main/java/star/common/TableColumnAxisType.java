/*
 * Defines a plot axis type bound to one table column, with the column reference and the units kept
 * as child objects under the TableColumnChannel tags. A plot variable is accepted only when the
 * superclass accepts it and it is a ColumnDescriptor of the table owned by the nearest
 * TableProvider ancestor. setAxisVariable stores an accepted column in the reference.
 * hasUnassignedAxisVariable reports such a variable only while no column is set yet.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Axis definition that is bound to table column
 */
@StarBean(display="Data Set Axis Data", hint="Data Set Axis Type")
public class TableColumnAxisType extends GeneralizedAxisTypeBase implements TableColumnChannel {


    public TableColumnAxisType(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display="Table Column", hint="Referenced column from which to extract the data", index=0, link=TABLE_COLUMN_TAG)
    public ObjectSelectorInput getTableColumnInput() {
        return new ObjectSelectorInput(getTableColumnRef());
    }

    @Override
    @StarBeanProperty(display="Units", hint="Units", index=1)
    public Units getUnits() {
        return (Units)getClientServerObject(UNITS_TAG);
    }

    private Table getReferencedTable() {
        ClientServerObject tableProvider = getParent();
        // Walks up the parents until it finds a TableProvider or runs out of parents; with no
        // provider the result is null.
        while (tableProvider != null && !(tableProvider instanceof TableProvider) ) {
            tableProvider = tableProvider.getParent();
        }
        return (tableProvider instanceof TableProvider) ? ((TableProvider)tableProvider).getTable() : null;
    }

    @Override
    @Internal
    public boolean acceptsAxisVariable(Axis axis, PlotAxisVariable var) {
        // Short-circuit order matters: the null check comes before contains(). Each call also
        // walks the parent chain twice.
        return super.acceptsAxisVariable(axis, var) &&
                getReferencedTable() != null &&
                var instanceof ColumnDescriptor &&
                getReferencedTable().getColumnDescriptors().contains(var);
    }

    @Override
    @Internal
    public boolean hasUnassignedAxisVariable(Axis axis, PlotAxisVariable var) {
        // True only for an acceptable variable while the reference points at no column.
        return acceptsAxisVariable(axis, var) && getTableColumn() == null;
    }

    @Override
    @Internal
    public void setAxisVariable(Axis axis, PlotAxisVariable var) {
        // Variables that are not accepted are ignored without error; the cast depends on the
        // instanceof test inside acceptsAxisVariable.
        if (acceptsAxisVariable(axis, var)) {
            final ColumnDescriptor descriptor = (ColumnDescriptor) var;
            setTableColumn(descriptor);
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Compared by reference, so only the column reference child is journaled through
        // getTableColumnRef().
        if (child == getTableColumnRef()) {
            j += "getTableColumnRef()";
        } else
            j = super.journalChild(child);
        return j;
    }
}
