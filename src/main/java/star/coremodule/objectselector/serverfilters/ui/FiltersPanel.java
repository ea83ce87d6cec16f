/*
 * Shows a scrollable, sorted list of filters and toggles a filter's selected flag when the user
 * clicks its row. The panel owns a FilterListModel that is filled through setFilters. A click
 * flips the flag on the ObjectInfo itself, asks the model to repaint that row, and then notifies
 * an observable so outside code can react to the change.
 */
package star.coremodule.objectselector.serverfilters.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;

import star.base.neo.NeoObservable;
import star.common.ObjectInfo;
import star.coremodule.objectselector.ComponentNames;
import star.coremodule.objectselector.serverfilters.FilterListModel;

/** Panel that displays the filters defined in the simulation for toggling within the server.
 */
public class FiltersPanel extends JPanel {

    FilterListModel model;

    // observable
    private NeoObservable filtersChangedObservable;
    // gui
    private FilterList list;
    private JScrollPane scrollPane;

    public FiltersPanel() {
        // initComponents must run first, because it creates the list that the following lines
        // configure.
        initComponents();
        model = new FilterListModel();
        ComponentNames.setNameAndHelpContext(list,"FiltersView");
        list.setModel(model);
        // Because of sorting, a clicked row is a view index; list.getElementAt looks up the filter
        // displayed at that row.
        list.setSortOrder(SortOrder.ASCENDING);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new FilterCellRenderer());

        list.addMouseListener(new MouseAdapter(){
            @Override public void mouseClicked(MouseEvent e) {
                Point clickedPoint = e.getPoint();
                int row = list.locationToIndex(clickedPoint);
                if (row < 0) {
                    return;
                }
                // Ignore clicks below the nearest cell
                Rectangle cellBounds = list.getCellBounds(row, row);
                // locationToIndex returns the nearest row even for a point in the empty space
                // under the last cell. For example, a click at y=200 when the last cell ends at
                // y=120 would otherwise toggle that last filter.
                if (cellBounds.y + cellBounds.height < clickedPoint.y) {
                    return;
                }
                ObjectInfo filter = (ObjectInfo) list.getElementAt(row);
                // The filter object is changed in place; the model then fires a change for only
                // that row so that only it repaints.
                filter.setSelected(!filter.isSelected());
                model.filterChanged(filter);
                notifyFiltersChanged();
            }
        });
    }

    /**
     * Sets the list of filters.
     *
     * @param filters collection of filters to include in the list
     */
    public void setFilters(Collection<ObjectInfo> filters) {
        model.setFilters(filters);
    }

    /**
     * Return the observable that notifies its observers when filters' selection states are changed.
     * @return the observable
     */
    public NeoObservable getFilterSelectionChangedObservable() {
        if (filtersChangedObservable == null) {
            filtersChangedObservable = new NeoObservable();
        }
        return filtersChangedObservable;
    }

    // Private methods -----------------------------------------------------------------------------

    private void notifyFiltersChanged() {
        // The observable is created lazily, so until getFilterSelectionChangedObservable has been
        // called, toggles are not reported to anyone.
        if (filtersChangedObservable != null) {
            filtersChangedObservable.notifyObservers();
        }
    }

    // Setup GUI components ------------------------------------------------------------------------
    private void initComponents() {
        scrollPane = new JScrollPane();
        list = new FilterList();
        scrollPane.setViewportView(list);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The scroll pane fills the panel, prefers 150 by 100 pixels, and grows without limit in
        // both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
        );
    }
}
