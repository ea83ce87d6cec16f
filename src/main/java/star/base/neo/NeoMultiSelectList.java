/*
 * Dual-list picker: the main JList holds every item and the real selection, and updateView
 * rebuilds the source list from its unselected items and the selection list from its selected
 * ones. Double-clicks, selectItem, deselectItem and the select-all and deselect-all methods change
 * the main list's selection and then call updateView, which first forces items reported as
 * non-deselectable back into the selection. doUpdate then moves the highlight in the list that
 * lost items to a neighbouring entry. The event handler, enablement, button updates and the
 * non-deselectable test come from the base class.
 */
package star.base.neo;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * A multi-selection component that moves items between a source list and
 * a selection list, backed by a single main JList.
 */

public class NeoMultiSelectList extends MultiSelectComponentBase
        implements Serializable {

    /**
     * Holds the full model and the selection that counts; the two visible lists are rebuilt from
     * it.
     */
    protected JList mainList = null;
    protected JList sourceList = null;
    protected JList selectionList = null;

    public NeoMultiSelectList(NeoListModel listModel) {
        createLists(listModel);
    }

    public NeoMultiSelectList(Vector list, NeoListModel listModel) {
        createLists(listModel);
        getModel().addAll(list);
    }

    private void createLists(final NeoListModel model) {
        mainList = new JList();
        mainList.addListSelectionListener(eventHandler);
        mainList.setModel(model);

        sourceList = new JList();
        // Placeholder model; updateView replaces it with a fresh DefaultListModel on every
        // rebuild.
        sourceList.setModel(new DefaultListModel());
        sourceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sourceList.addListSelectionListener(eventHandler);
        // A double-click moves the highlighted source items into the selection, then notifies
        // action listeners.
        sourceList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    selectItem();
                    notifyActionPerformed();
                }
            }
        });

        selectionList = new JList();
        selectionList.setModel(new DefaultListModel());
        selectionList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectionList.addListSelectionListener(eventHandler);
        selectionList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    deselectItem();
                    notifyActionPerformed();
                }
            }
        });

        // Non-deselectable items are drawn disabled and never highlighted, so they look fixed in
        // the selection list.
        selectionList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                boolean isFixed = isNonDeselectableItem(value);
                if (isFixed)
                    isSelected = false;

                Component c = super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                c.setEnabled(!isFixed);
                return c;
            }
        });

    }

    protected JComponent getSourceComponent() {
        return sourceList;
    }

    protected JComponent getSelectionComponent() {
        return selectionList;
    }

    public NeoListModel getModel() {
        return (NeoListModel) mainList.getModel();
    }

    /**
     * Returns a new Vector holding all items in the selection list, in list order.
     */
    protected Collection getSelectionComponentItems() {
        Vector v = new Vector();
        for (int i = 0; i < selectionList.getModel().getSize(); i++) {
            v.add(selectionList.getModel().getElementAt(i));
        }
        return v;
    }

    protected Collection getSelectionComponentSelectedItems() {
        Vector v = new Vector();
        for (Object o : selectionList.getSelectedValues()) {
            v.add(o);
        }
        return v;
    }

    protected boolean sourceComponentHasSelection() {
        return !sourceList.isSelectionEmpty();
    }

    protected boolean sourceComponentHasItems() {
        return sourceList.getModel().getSize() > 0;
    }

    public void setSelectedIndex(int index) {
        mainList.setSelectedIndex(index);
        updateView();
    }

    /**
     * Replaces the whole selection, matching with equals against every main-list entry, so each
     * equal entry is selected and values not in the model are ignored; selecting {B} in [A, B, B]
     * selects indices 1 and 2.
     */
    public void setSelected(Collection selected) {
        Vector matches = new Vector();
        for (Object o : selected) {
            for (int i = 0; i < mainList.getModel().getSize(); i++) {
                if (o.equals(mainList.getModel().getElementAt(i))) {
                    matches.add(Integer.valueOf(i));
                }
            }
        }
        int[] selectedIndex = new int[matches.size()];
        for (int indx = 0; indx < selectedIndex.length; indx++)
            selectedIndex[indx] = ((Integer) matches.get(indx)).intValue();
        setSelectedIndices(selectedIndex);
    }

    /**
     * Replaces the main selection and rebuilds both visible lists.
     */
    public void setSelectedIndices(int[] indices) {
        mainList.setSelectedIndices(indices);
        updateView();
    }

    public Object[] getSelectedValues() {
        return mainList.getSelectedValues();
    }

    public Object getSelectedValue() {
        return mainList.getSelectedValue();
    }

    public void setSelectedValue(Object anObject, boolean shouldScroll) {
        mainList.setSelectedValue(anObject, shouldScroll);
        updateView();
    }

    /**
     * Rebuilds the visible lists from the main list's current state.
     */
    protected void init() {
        updateView();
    }

    protected void updateView() {
        ListModel mainModel = mainList.getModel();

        // Fixed items are forced into the selection before the split, so they always show in the
        // selection list.
        for (int i = 0; i < mainModel.getSize(); i++) {
            Object item = mainModel.getElementAt(i);
            if (isNonDeselectableItem(item))
                mainList.addSelectionInterval(i, i);
        }

        mainList.getSelectedIndices();

        // Fresh models replace the old ones so the visible lists match the main list exactly;
        // setModel clears their highlights, which doUpdate restores.
        DefaultListModel sourceModel = new DefaultListModel();
        DefaultListModel selectionModel = new DefaultListModel();
        for (int i = 0; i < mainModel.getSize(); i++) {
            Object item = mainModel.getElementAt(i);

            if (mainList.isSelectedIndex(i))
                selectionModel.addElement(item);
            else
                sourceModel.addElement(item);
        }

        sourceList.setModel(sourceModel);
        selectionList.setModel(selectionModel);

        updateButtons();
    }

    protected void selectItem() {
        if (!isEnabled())
            return;

        // newIndices keeps the current selection and appends the main-list index of each
        // highlighted source item, found by reference; selected [0] plus the item at main index 2
        // gives [0, 2].
        int[] indices = mainList.getSelectedIndices();
        Object[] values = sourceList.getSelectedValues();

        // the prospective new selection

        int[] newIndices = new int[indices.length + values.length];
        System.arraycopy(indices, 0, newIndices, 0, indices.length);

        // now find the indices of our new additions

        ListModel mainModel = mainList.getModel();
        int last = indices.length;
        for (int i = 0; i < mainModel.getSize(); i++) {
            Object value = mainModel.getElementAt(i);

            for (int j = 0; j < values.length; j++) {
                if (value == values[j])
                    newIndices[last++] = i;
            }
        }

        doUpdate(sourceList, values, newIndices);
    }

    protected void selectAll() {
        mainList.addSelectionInterval(0, mainList.getModel().getSize() - 1);
        updateView();
    }

    protected void deselectItem() {
        if (!isEnabled())
            return;

        // Fixed items are dropped from the highlighted values so they stay selected, and
        // newIndices is sized for the selection minus the items being removed.
        int[] indices = mainList.getSelectedIndices();
        // don't allow deselection of fixed items

        Vector v = new Vector();
        for (Object o : selectionList.getSelectedValues()) {
            if (!isNonDeselectableItem(o))
                v.add(o);
        }
        Object[] values = v.toArray();

        // the prospective new selection

        int[] newIndices = new int[indices.length - values.length];

        // now find the indices of our remaining items

        ListModel mainModel = mainList.getModel();
        int last = 0;

        for (int i = 0; i < indices.length; i++) {
            // With nothing to remove the loop stops at once, and doUpdate then returns early, so
            // the unfilled array is never applied.
            if (0 >= values.length)
                break;

            // Unlike selectItem, matching here uses equals; an index is kept only if its item is
            // not being removed, so selected [1, 3, 4] with the item at 3 removed gives [1, 4].
            Object value = mainModel.getElementAt(indices[i]);
            boolean found = false;
            for (int j = 0; j < values.length; j++) {
                if (value.equals(values[j])) {
                    found = true;
                    break;
                }
            }
            if (!found)
                newIndices[last++] = indices[i];
        }

        doUpdate(selectionList, values, newIndices);
    }

    /**
     * Applies the new selection, then highlights the entry that now sits where the first moved
     * item was, so repeated presses walk down the list.
     */
    protected void doUpdate(JList list, Object[] values, int[] newIndices) {
        // Nothing moved, so the selection and view stay as they are.
        if (values.length < 1)
            return;

        // Found before updateView, since the moved items leave this list afterwards; moving items
        // at 2 and 3 gives 3 - 1 = 2, where the old item 4 lands.
        int nextIndex = getIndexFromItem(list, values[values.length - 1]);
        nextIndex -= values.length - 1;

        mainList.setSelectedIndices(newIndices);
        updateView();

        // Past the end, the last entry is highlighted instead.
        if (nextIndex < list.getModel().getSize())
            list.setSelectedIndex(nextIndex);
        else
            list.setSelectedIndex(list.getModel().getSize() - 1);
    }

    /**
     * Returns the position of the first entry equal to item, or -1 if none matches.
     */
    public int getIndexFromItem(JList list, Object item) {
        ListModel lm = list.getModel();
        for (int i = 0; i < lm.getSize(); i++) {
            Object o = lm.getElementAt(i);
            if (o.equals(item))
                return i;
        }
        return -1;
    }

    /**
     * Clears the main selection; updateView then re-selects the non-deselectable items.
     */
    protected void deselectAll() {
        mainList.clearSelection();
        updateView();
    }
}
