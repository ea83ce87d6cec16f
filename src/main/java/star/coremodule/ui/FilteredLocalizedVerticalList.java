/*
 * A vertical list that runs every item through a chain of ClientServerObjectFilter objects. Bulk
 * additions, replacements and reads pass a Vector through each filter in turn, each one narrowing
 * the result of the one before. Single additions must be accepted by every filter. With no filters
 * set, each call goes straight to the base list.
 */
package star.coremodule.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.event.ListSelectionListener;

import star.base.neo.ClientServerObject;
import star.common.ClientServerObjectFilter;

public abstract class FilteredLocalizedVerticalList extends LocalizedVerticalList{
    /**
     * Starts empty, which disables filtering; setFilters stores the given vector itself, so the
     * caller's later changes to it apply to later calls.
     */
    private Vector<ClientServerObjectFilter> _filters = new Vector<ClientServerObjectFilter>();

    public FilteredLocalizedVerticalList(){
        this(false);
    }

    public FilteredLocalizedVerticalList(ListSelectionListener itemSelectedAction) {
        this(itemSelectedAction, false);
    }

    public FilteredLocalizedVerticalList(ListSelectionListener itemSelectedAction, boolean sort) {
        this(sort);
        // The selection listener is registered through addObserver after the base list has been
        // built.
        addObserver(itemSelectedAction);
    }

    public FilteredLocalizedVerticalList(boolean sort){
        super(sort);
    }

    public void setFilters(Vector<ClientServerObjectFilter> filters){
        _filters=filters;
    }

    public Vector<ClientServerObjectFilter> getFilters(){
        return _filters;
    }

    @Override
    public Vector getAllItems(){
        // Filtering also happens on read, so items stored before setFilters was called are
        // screened as well.
        if(getFilters().size()==0)return super.getAllItems();
        Vector filtered = super.getAllItems();
        for(ClientServerObjectFilter filter : getFilters())filtered=filter.getFilteredObjects(filtered);
        return filtered;
    }

    @Override
    public void addItem(Object newItem){
        // Items that are not ClientServerObject instances are added without any filtering.
        if(!(newItem instanceof ClientServerObject) || getFilters().size()==0){
            super.addItem(newItem);
            return;
        }
        ClientServerObject cso = (ClientServerObject) newItem;
        for(ClientServerObjectFilter filter : getFilters()) {
            // Any filter returning false drops the item silently, so an item is added only when
            // all filters accept it.
            if (!filter.filterObject(cso)) return;
        }
        super.addItem(newItem);
    }

    @Override
    public void replaceItemsWithoutSelection(Collection newItems){
        if(getFilters().size()==0){
            super.replaceItemsWithoutSelection(newItems);
            return;
        }
        // The collection is copied into a Vector because each filter takes and returns a Vector.
        Vector filtered = new Vector<>(newItems);
        for(ClientServerObjectFilter filter : getFilters())filtered=filter.getFilteredObjects(filtered);
        super.replaceItemsWithoutSelection(filtered);
    }

    @Override
    public void addItems(Collection newItems){
        if(getFilters().size()==0){
            super.addItems(newItems);
            return;
        }
        Vector filtered = new Vector<>(newItems);
        for(ClientServerObjectFilter filter : getFilters())filtered=filter.getFilteredObjects(filtered);
        super.addItems(filtered);
    }
}
