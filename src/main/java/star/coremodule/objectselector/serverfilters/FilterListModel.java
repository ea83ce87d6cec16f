package star.coremodule.objectselector.serverfilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

import star.common.ObjectInfo;

/** Model for filter lists.
 */
public class FilterListModel extends AbstractListModel<ObjectInfo>  implements ListModel<ObjectInfo> {

    List<ObjectInfo> delegate = Collections.emptyList();

    /** Sets the filters
     *
     * @param filters collection of filters to include in the list
     */
    public void setFilters(Collection<ObjectInfo> filters) {
        int oldSize = delegate.size();
        // Copied into a new list, so later changes to the caller's collection do not reach the
        // model.
        delegate = new ArrayList<>(filters.size());
        delegate.addAll(filters);
        int sizeDifference = delegate.size() - oldSize;
        // Rows that existed before are reported changed, then the size difference as added or
        // removed at the end. Going from 5 to 3 filters fires changed 0-4, then removed 3-4.
        if (oldSize > 0) {
            fireContentsChanged(this, 0, oldSize - 1);
        }
        if (sizeDifference > 0) {
            fireIntervalAdded(this, oldSize, oldSize + sizeDifference - 1);
        } else if (sizeDifference < 0) {
            fireIntervalRemoved(this, oldSize + sizeDifference, oldSize - 1);
        }
    }
    @Override
    public int getSize() {
        return delegate.size();
    }

    @Override
    public ObjectInfo getElementAt(int index) {
        return delegate.get(index);
    }

    /** When an individual item is changed - e.g. selection state, call this method, so that the repaint
     * of only one row of the list is made
     * @param filter filter to change
     */
    public void filterChanged(ObjectInfo filter) {
        int index = delegate.indexOf(filter);
        // The event source is the filter, not the model. An absent filter gives index -1 at both
        // ends.
        fireContentsChanged(filter, index, index);
    }

}
