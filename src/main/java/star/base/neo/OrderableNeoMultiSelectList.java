package star.base.neo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ListModel;

import star.coremodule.ui.OrderableListPanel;

/**
 * This is a MultiSelectList where the Selected values can be reordered.
 * When the selection changes it will update the ordering. When
 * the order changes it will add items from the selection.
 */
public class OrderableNeoMultiSelectList extends NeoMultiSelectList {
    /**
     * Holds the user's order of the selected items. getSelectedValues reads from here, not from
     * the list selection.
     */
    private OrderableListPanel _orderableListPanel = null;

    /**
     * Creates a blank orderable multi select list.
     */
    public OrderableNeoMultiSelectList() {
        this(new Vector(), new Vector());
    }

    /**
     * Creates an orderable multi select list.
     *
     * @param allItems these are the items that will be displayed on the left of the multi select
     *            list
     * @param selected these are the selected items that will be displayed on the right of the multi
     *            select list
     */
    @SuppressWarnings("unchecked")
    public OrderableNeoMultiSelectList(Vector allItems, Vector selected) {
        super(allItems, new NeoDefaultListModel());
        _orderableListPanel = new OrderableListPanel();
        setSelectedQuietly(selected);
    }

    @SuppressWarnings("unchecked")
    private void setSelectedQuietly(Collection selected) {
        //when we set the selected order we have to do it through a new vector
        //because otherwise the selected items in the base class gets jumbled
        //up and it's very difficult to figure out the correct ordering.
        Vector<Object> orderedVector = new Vector<>();
        //we also create an selectedIndex array for setting via setSelectedIndices. This is easy
        //to do since we basically get the indexes for free once we perform the iterations.
        int[] selectedIndex = new int[selected.size()];
        ListModel m = mainList.getModel();
        int indx = 0;
        // Each selected item takes the index of its first equal element in the model, and items
        // not in the model are skipped. Example: model [A, B, C] and selected [C, X, A] give
        // indices [2, 0] and the order [C, A].
        for (Object o : selected) {
            for (int i = 0; i < m.getSize(); i++) {
                if (o.equals(m.getElementAt(i))) {
                    selectedIndex[indx++] = i;
                    orderedVector.add(o);
                    break;
                }
            }
        }
        //this makes a deep copy of orderedVector for the ordering panel.
        _orderableListPanel.modifyOrder(orderedVector, OrderableListPanel.OrderModification.DEEP_COPY);

        // only the indices of items found in the list are selected
        mainList.setSelectedIndices(Arrays.copyOf(selectedIndex, indx));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSelected(Collection selected) {
        setSelectedQuietly(selected);
        _orderableListPanel.updateView();//do this before the below method especially
        updateSelectedOrder();
        updateView();//do this last
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        _orderableListPanel.setList(selectionList);
        _orderableListPanel.setPane(selectionPane);
        _orderableListPanel.setupComponents();

        // The ordering panel takes the place of the plain selection pane. revalidate makes Swing
        // lay out the panel again after the change.
        transferPanel.remove(selectionPane);
        transferPanel.add(_orderableListPanel);
        transferPanel.revalidate();
        //add a property change listener and intercede.
        selectionList.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateSelectedOrder();
            }

        });
    }

    @SuppressWarnings("unchecked")
    protected void updateSelectedOrder() {
        Vector<Object> selectionListVector = new Vector<>();
        for (int i = 0; i < selectionList.getModel().getSize(); i++) {

            selectionListVector.add(selectionList.getModel().getElementAt(i));
        }

        // Ordered items that are no longer in the selection list are dropped first. Items not yet
        // ordered are then added, so the existing order is kept and new items come after it.
        _orderableListPanel.modifyOrder(selectionListVector, OrderableListPanel.OrderModification.RETAIN_ALL);
        //keep only the extra items
        selectionListVector.removeAll(_orderableListPanel.getOrderedList());

        _orderableListPanel.modifyOrder(selectionListVector, OrderableListPanel.OrderModification.ADD_ALL);
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
        _orderableListPanel.updateButtons();
    }

    @Override
    protected void updateView() {
        super.updateView();
        _orderableListPanel.updateView();
    }

    @Override
    public Object[] getSelectedValues() {
        return _orderableListPanel.getOrderedValues();
    }

    @Override
    public Object getSelectedValue() {
        Object[] values = getSelectedValues();
        // Null when nothing is selected; otherwise the first item in the user's order.
        return values.length == 0 ? null : values[0];
    }

    @Override
    public void clearAll() {
        // The order is cleared along with the selection so the two stay in step.
        super.clearAll();
        _orderableListPanel.clearOrder();
    }

}
