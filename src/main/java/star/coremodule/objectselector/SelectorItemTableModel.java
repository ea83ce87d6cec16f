package star.coremodule.objectselector;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel implementation that can represent a set of SelectorItems.
 * This class requires a list of Columns that will be used to represent each of the SelectorItems.
 */
public class SelectorItemTableModel extends AbstractTableModel implements ViewModel {

    private List<SelectorItem> delegate = Collections.<SelectorItem>emptyList();

    private SelectorItemCollection items;

    private SelectorItem root;

    private List<Column<SelectorItem, ?>> columns;

    /**
     * Columns must not be null; each column index maps to one entry of this list.
     */
    public SelectorItemTableModel(List<Column<SelectorItem, ?>> listOfColumns) {
        this.columns = Objects.requireNonNull(listOfColumns);
    }

    /**
     * Old rows are removed first so listeners see a delete for them. The rows are then the
     * collection's available list itself, not a copy, so removeAllElements drops it unchanged.
     */
    public void setItems(SelectorItemCollection selectorItemCollection) {
        this.removeAllElements();

        delegate = selectorItemCollection.getAvailable();

        items = selectorItemCollection;

        this.root = this.items.getRoot();

        this.fireTableDataChanged();
    }

    @Override
    public SelectorItemCollection getItems() { return items; }

    public void setRoot(SelectorItem root) {
        this.root = root;
    }

    public SelectorItem getRoot() { return this.root; }

    public int getRowCount() {
        return delegate.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    public Object getValueAt(int row, int column) {
        return columns.get(column).getValue(delegate.get(row));
    }

    /**
     * Get the class for items in this column.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getType();
    }

    public void removeAllElements() {
        if (delegate.isEmpty()) {
            return;
        }
        // The last index is taken before dropping because the deleted range is 0..oldSize-1 and
        // the size is 0 afterwards.
        int index = delegate.size() - 1;
        delegate = Collections.<SelectorItem>emptyList();
        fireTableRowsDeleted(0, index);
    }

    @Override
    public void itemsChanged(Collection<SelectorItem> changedItems) {
        // Fire an update for all rows rather than only the changed ones.
        if(delegate.size() > 0) {
            fireTableRowsUpdated(0, delegate.size()-1);
        }
    }
}
