package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observer;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.base.neo.NeoResource;
import star.base.neo.NumericNameComparator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The OrderableListPanel abstraction allows list
 * window controls to reorder the set of wrapped
 * objects, using buttons or drag and drop.
 */
@Deprecated
@Internal
public class OrderableListPanel extends JPanel {

    /**
     * Backing order reported to callers and observers. Button moves, sorting and drops change the
     * list model first, and updateOrder then refills this list from it.
     */
    private ArrayList<Object> orderedItems;

    private JList<Object> listedItems = null;

    private JScrollPane listPane = null;

    private ArrayList<OrderableButton> reorderButtons;

    /**
     * Read at each alphabetize click, so replacing it after setupComponents still takes effect.
     */
    private Comparator<Object> alphabetizeComparator = new NumericNameComparator(); //param contains any implementation of Comparator interface

    /**
     * Used as both preferred and minimum size of the scroll pane, so the list never lays out
     * smaller than 250 by 130.
     */
    private Dimension defaultListSize = new Dimension(250, 130);

    private NeoObservable orderChangedObservable = new NeoObservable();

    private static final String uiClassID = "OrderableListUI";

    @StarField("Ordered List:")
    private static final String ORDERED_LIST = Localizer.getField("ORDERED_LIST");

    @StarField("Order")
    private static final String ORDER = Localizer.getField("ORDER");

    @StarField("Use the buttons or drag & drop to reorder the list.")
    private static final String PANEL_HINT = Localizer.getField("PANEL_HINT");

    @StarField("Move to top")
    private static final String MOVE_TO_TOP_HINT = Localizer.getField("MOVE_TO_TOP_HINT");

    @StarField("Move to bottom")
    private static final String MOVE_TO_BOTTOM_HINT = Localizer.getField("MOVE_TO_BOTTOM_HINT");

    @StarField("Move up")
    private static final String MOVE_UP_HINT = Localizer.getField("MOVE_UP_HINT");

    @StarField("Move down")
    private static final String MOVE_DOWN_HINT = Localizer.getField("MOVE_DOWN_HINT");

    @StarField("Alphabetize entire list")
    private static final String ALPHABETIZE_HINT = Localizer.getField("ALPHABETIZE_HINT");

    /**
     * Creates a new instance of OrderableListPanel
     */
    public OrderableListPanel() {
        orderedItems = new ArrayList<>();
        setToolTipText(PANEL_HINT);
    }

    //
    // Gets ...
    //
    /**
     * Retrieves the currently ordered list.
     *
     * @return current list, in order
     */
    public List<Object> getOrderedList() {
        // Returns the backing list itself, not a copy. updateOrder clears and refills this same
        // object, so a held reference sees later reorders.
        return orderedItems;
    }

    /**
     * Retrieves the currently ordered values as an array.
     *
     * @return current values, in order
     */
    public Object[] getOrderedValues() {
        // A snapshot: later reorders don't change the returned array.
        return orderedItems.toArray();
    }

    /**
     * Retrieves the first value of the ordered list.
     *
     * @return first ordered value
     */
    public Object getOrderedValue() {
        // Throws ArrayIndexOutOfBoundsException when the list is empty.
        return getOrderedValues()[0];
    }

    //
    // Set ...
    //
    /**
     * Sets the component to use as the ordered list
     *
     * @param list list component
     */
    public void setList(JList<Object> list) {
        listedItems = list;
    }

    /**
     * Sets an alternate scroll pane to use.
     *
     * @param pane scroll pane
     */
    public void setPane(JScrollPane pane) {
        listPane = pane;
    }

    /**
     * Allows setting a string for the title of the scroller panel
     *
     * @param header title, or null for none
     */
    public void setPaneHeader(String header) {
        // Does nothing before a scroll pane exists, so a call before setupComponents or setPane
        // has no effect.
        if (listPane != null) {
            JLabel label = (header == null) ? null : new JLabel(header);
            listPane.setColumnHeaderView(label);
        }
    }

    /**
     * Sets the sorting mechanism for the alphabetize button.
     */
    protected void setAlphabetizeComparator(Comparator<Object> comp) {
        alphabetizeComparator = comp;
    }

    //
    // Order modification ...
    //
    /**
     * modifyOrder Parameters
     *
     * DEEP_COPY   - input list replaces list                example: {1,2,3} {4,5} => {4,5}
     * RETAIN_ALL  - preserves common elements in same order example: {1,3,4} {2,4,5} => {4}
     * ADD_ALL     - appends input list to end               example: {1,2,3} {4,5} => {1,2,3,4,5}
     */
    public enum OrderModification {

        /**
         * Input list replaces list.
         */
        DEEP_COPY,

        /**
         * Preserves common elements in same order.
         */
        RETAIN_ALL,

        /**
         * Appends input list to end.
         */
        ADD_ALL
    }

    /**
     * Convenience method to modify order based on input list.
     *
     * @param inputList input list
     * @param mod kind of modification
     */
    public void modifyOrder(List<Object> inputList, OrderModification mod) {
        // Only orderedItems changes here; the displayed list keeps its model until updateView is
        // called. A null mod throws NullPointerException from the switch.
        switch (mod) {
            case DEEP_COPY:
                // Elements are copied into this list in input order, so later changes to inputList
                // don't reach orderedItems.
                orderedItems.clear();
                orderedItems.ensureCapacity(inputList.size());
                for (Object item : inputList) {
                    orderedItems.add(item);
                }
                break;
            case RETAIN_ALL:
                // Membership goes by equals; duplicates already in orderedItems are all kept if an
                // equal element is in inputList.
                orderedItems.retainAll(inputList);
                break;
            case ADD_ALL:
                // Duplicates are not filtered: {1,2} plus {2} gives {1,2,2}.
                orderedItems.addAll(inputList);
        }

        // Observers are told for every mode, even when nothing changed.
        notifyOrderChanged();
    }

    /**
     * Convenience method to setup the display panel passes in default cell
     * renderer.
     */
    public void setupComponents() {
        setupComponents(new DefaultListCellRenderer());
    }

    /**
     * Builds out all of the GUI components for the panel.
     */
    public void setupComponents(ListCellRenderer<Object> cellRenderer) {
        // A list given through setList keeps its own selection mode and model.
        if (listedItems == null) {
            listedItems = new JList<>();
            listedItems.setSelectionMode(
                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            listedItems.setModel(new DefaultListModel<>());
        }

        listedItems.setCellRenderer(cellRenderer);

        // Drag and drop reordering needs a DefaultListModel because the transfer handler inserts
        // into and removes from it directly. Any other model gets buttons only.
        if (listedItems.getModel() instanceof DefaultListModel) {
            listedItems.setTransferHandler(
                    new OrderableListTransferHandler());
            listedItems.setDropMode(DropMode.INSERT);
            listedItems.setDragEnabled(true);
        }

        // A pane given through setPane keeps its own header; the default header is set only on a
        // pane built here.
        if (listPane == null) {
            listPane = new JScrollPane(listedItems);
            setPaneHeader(ORDERED_LIST);
        }

        listPane.setPreferredSize(defaultListSize);
        listPane.setMinimumSize(defaultListSize);
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(listPane);

        // -------- Construct buttons ----------------------------------------

        reorderButtons = new ArrayList<>();
        final JPanel b2 = NeoGui.createVerticalBoxPanel();
        b2.setBorder(NeoGui.createTitledBorder(ORDER));
        b2.add(createButton("ToTop", MOVE_TO_TOP_HINT, MoveDirection.TOP));
        b2.add(createButton("Up", MOVE_UP_HINT, MoveDirection.UP));
        b2.add(createButton("Down", MOVE_DOWN_HINT, MoveDirection.DOWN));
        b2.add(createButton("ToBottom", MOVE_TO_BOTTOM_HINT, MoveDirection.BOTTOM));
        b2.add(createAlphabetizeButton(ALPHABETIZE_HINT));

        add(NeoGui.relatedHorizontalStrut());
        add(b2, BorderLayout.EAST);
    }

    /**
     * Updates the button states whenever the list selection changes.
     */
    public void createSelectionListener() {
        //----------- Get access to list selection events ------------
        listedItems.addListSelectionListener(
                new ListSelectionListener() {

                    // Requires setupComponents or setList first, since listedItems is null until
                    // then; each call adds another listener.
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        updateButtons();
                    }
                });
    }

    /**
     * Allow subclasses to access the update mechanism
     */
    protected void addOrderChangedObserver(Observer obs) {
        orderChangedObservable.addObserver(obs);
    }

    /**
     * Allow subclasses to access the update mechanism
     */
    protected void removeOrderChangedObserver(Observer obs) {
        orderChangedObservable.deleteObserver(obs);
    }

    /**
     * Notifies subclasses that the order has changed and allows them to update
     * the output
     */
    protected void notifyOrderChanged() {
        orderChangedObservable.notifyObservers();
    }

    /**
     * Clears the backing order list and removes the child components of the
     * list
     */
    public void clearOrder() {
        orderedItems.clear();
        listedItems.removeAll();
        notifyOrderChanged();
    }

    /**
     * Occasionally, the backing list can get out of sync with the source list
     * (e.g. DND moves). Call this to fix that issue
     */
    protected void updateOrder() {
        // clearOrder notifies observers once with an empty list, and the call below notifies again
        // with the refilled list.
        clearOrder();

        // Order follows the list model exactly, so after a drop or button move orderedItems
        // matches what is displayed.
        for (int i = 0; i < listedItems.getModel().getSize(); i++) {
            orderedItems.add(listedItems.getModel().getElementAt(i));
        }

        notifyOrderChanged();
    }

    /**
     * Rebuilds the list model from the backing order list.
     */
    public void updateView() {
        // Replacing the model clears the JList selection; observers are not notified here.
        DefaultListModel<Object> newModel = new DefaultListModel<>();

        for (Object val : orderedItems) {
            newModel.addElement(val);
        }

        listedItems.setModel(newModel);
    }

    //
    // manipulate underlying vector
    //
    private enum MoveDirection {

        TOP, UP, DOWN, BOTTOM
    }

    /**
     * Reorders list based on desired direction set.
     *
     */
    private void moveSelected(MoveDirection direction) {
        // ------- get ordered element vector --------------------------------
        ArrayList<Object> orderedListVector = new ArrayList<>();
        // Works on a copy of the model contents; the new order goes into a fresh model below.
        int numItems = listedItems.getModel().getSize();

        for (int i = 0; i < numItems; i++) {
            orderedListVector.add(listedItems.getModel().getElementAt(i));
        }

        // ------- get selected indicies -------------------------------------
        int[] selectedIndex = listedItems.getSelectedIndices();
        // Used only by TOP and BOTTOM to collect the moved elements in their original order.
        ArrayList<Object> removedElements = new ArrayList<>();

        // ------- move selected elements ------------------------------------
        switch (direction) {
            case UP:
                // UP walks the selection in ascending order and decrements each index as its row
                // moves. A selected row is held back only when the row just above it is selected
                // and did not move. In five rows, {2,3} moves as a block to {1,2}, while {0,1,3}
                // becomes {0,1,2} because 0 and 1 are already at the top.
                for (int sel = 0; sel < selectedIndex.length; sel++) {
                    // if current element is not top element && prior
                    // consecutive element is not selected (so as list is
                    // iterated, they don't get hoisted together)
                    if (selectedIndex[sel] > 0 && (sel <= 0 || selectedIndex[sel - 1] != selectedIndex[sel] - 1)) {
                        Collections.swap(orderedListVector, selectedIndex[sel], selectedIndex[sel] - 1);
                        selectedIndex[sel]--; // maintain current selection
                    }
                }
                break;

            case DOWN:
                // Mirror of UP, walking from the last selected index so a block pinned at the
                // bottom stays put: in five rows, {1,4} becomes {2,4}.
                for (int sel = selectedIndex.length - 1; sel >= 0; sel--) {
                    // if current element is not last element && next
                    // consecutive element is not selected (so as list is
                    // iterated, they don't get hoisted together)
                    if (selectedIndex[sel] < (numItems - 1) && (sel >= (selectedIndex.length - 1) || selectedIndex[sel + 1] != selectedIndex[sel] + 1)) {
                        Collections.swap(orderedListVector, selectedIndex[sel], selectedIndex[sel] + 1);
                        selectedIndex[sel]++;
                    }
                }
                break;

            case TOP:
            case BOTTOM:
                // Walking backwards and inserting each removed element at the front keeps the
                // selected elements in their original relative order.
                for (int sel = selectedIndex.length - 1; sel >= 0; sel--) {
                    Object o = orderedListVector.get(selectedIndex[sel]);
                    orderedListVector.remove(selectedIndex[sel]);
                    removedElements.add(0, o);
                    // The new indices come out in reverse element order. As a set they still cover
                    // the first or last k rows, which is all setSelectedIndices needs. With five
                    // rows and {1,3} selected, TOP gives {1,0} and BOTTOM gives {4,3}.
                    selectedIndex[sel] = (direction == MoveDirection.BOTTOM)
                            ? (numItems - 1 - sel)
                            : (selectedIndex.length - 1 - sel);
                }

                // Example: rows a..e with b and d selected; TOP yields b,d,a,c,e and BOTTOM yields
                // a,c,e,b,d.
                int insertionPoint = (direction == MoveDirection.BOTTOM)
                        ? orderedListVector.size()
                        : 0;

                orderedListVector.addAll(insertionPoint, removedElements);

                break;
        }

        // ------ update model ------------------------------------
        DefaultListModel<Object> newModel = new DefaultListModel<>();

        for (Object val : orderedListVector) {
            newModel.addElement(val);
        }

        listedItems.setModel(newModel);
        // Must follow setModel, because setModel clears the selection.
        listedItems.setSelectedIndices(selectedIndex);
        // Syncs orderedItems from the new model and notifies observers.
        updateOrder();
    }

    //
    // Creates a button that moves the selection in the given direction
    //
    private OrderableButton createButton(String iconName, String toolTip, final MoveDirection moveDir) {
        final OrderableButton ob = new OrderableButton(NeoResource.getSingleton().getIcon(iconName));
        ob.setToolTipText(toolTip);
        ob.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        moveSelected(moveDir);
                        ob.requestFocus();
                    }
                });

        reorderButtons.add(ob);
        return ob;
    }

    //
    // Creates a button that sorts the whole list with the alphabetize comparator
    //
    private OrderableButton createAlphabetizeButton(String toolTip) {
        final OrderableButton ob = new OrderableButton("Az");
        ob.setToolTipText(toolTip);
        // OrderableButton starts disabled; the alphabetize button is enabled here because it does
        // not depend on a selection.
        ob.setEnabled(true);
        ob.addActionListener(
                new ActionListener() {
                    @Override

                    public void actionPerformed(ActionEvent ae) {
                        List<Object> orderedListVector = new ArrayList<>();
                        int numItems = listedItems.getModel().getSize();

                        for (int i = 0; i < numItems; i++) {
                            orderedListVector.add(listedItems.getModel().getElementAt(i));
                        }

                        // Sorts the whole list regardless of selection. Collections.sort is
                        // stable, so elements the comparator ranks equal keep their current order.
                        Collections.sort(orderedListVector, alphabetizeComparator);
                        DefaultListModel<Object> newModel = new DefaultListModel<>();

                        for (Object val : orderedListVector) {
                            newModel.addElement(val);
                        }

                        // Replacing the model clears any selection.
                        listedItems.setModel(newModel);
                        updateOrder();
                    }
                });

        reorderButtons.add(ob);
        return ob;
    }

    /**
     * Convenience method to set up the button states based on the selected list
     * values.
     */
    public void updateButtons() {
        // Moving needs at least one selected row and at least two rows.
        boolean enableButton = !listedItems.isSelectionEmpty() && listedItems.getModel().getSize() > 1;

        for (JButton b : reorderButtons) {
            // The alphabetize button is picked out by reference identity of its tooltip string.
            // This holds only while its tooltip is the ALPHABETIZE_HINT instance itself.
            if (b.getToolTipText() == ALPHABETIZE_HINT) {
                b.setEnabled(true); //Force the alphabetize button to remain static
            } else {
                b.setEnabled(enableButton); // and let the rest the button change with enableButton var
            }
        }
    }

    protected void disableButtons() {
        for (JButton b : reorderButtons) {
            b.setEnabled(false);
        }
    }

    /**
     * Used as preferred, minimum and maximum size, so box layouts neither stretch nor squeeze the
     * buttons.
     */
    final static Dimension getButtonSize() {
        return new Dimension(32, 32);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        listedItems.setEnabled(b);

        // Enabling recomputes each button from the current selection instead of enabling all of
        // them.
        if (b) {
            updateButtons();
        } else {
            disableButtons();
        }
    }

    //
    // Inner class for fixed-size reorder buttons
    //
    @SuppressWarnings("serial")
    protected class OrderableButton extends JButton implements Serializable {

        OrderableButton(Icon icon) {
            super(icon);
            // Starts disabled; updateButtons enables it once a suitable selection exists.
            setEnabled(false);
            setMargin(new Insets(2, 2, 2, 2));
        }

        OrderableButton(String text) {
            super(text);
            setEnabled(false);
            setMargin(new Insets(2, 2, 2, 2));
        }

        @Override
        public Dimension getPreferredSize() {
            return OrderableListPanel.getButtonSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }
    }

    /**
     * Customizes the OrderableList.
     */
    protected class OrderableListUI extends ComponentUI {
    }

    /**
     * TransferHandler supporting drag and drop reordering within the list.
     */
    class OrderableListTransferHandler extends TransferHandler {

        private final DataFlavor localObjectFlavor;

        private int[] indices = null;

        private int addIndex = -1; //Location where items were added

        private int addCount = 0; //Number of items added.

        private Object[] transferedObjects = null;

        /**
         * Creates a new instance of OrderableListTransferHandler
         */
        public OrderableListTransferHandler() {
            // This MIME type carries JVM-local object references, so dropped values are the same
            // objects, not serialized copies. Transfers only work within this JVM.
            localObjectFlavor =
                    new ActivationDataFlavor(
                            Object[].class,
                            "application/x-java-jvm-local-objectref",
                            "Array of items");
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            JList list = (JList) c;
            // Indices and values are captured at drag start; cleanup later removes the originals
            // by these indices.
            indices = list.getSelectedIndices();
            transferedObjects = list.getSelectedValues();
            addCount = 0;
            addIndex = -1;
            return new DataHandler(transferedObjects, localObjectFlavor.getMimeType());
        }

        /**
         * Only drops are accepted; clipboard paste is refused.
         */
        @Override
        public boolean canImport(TransferHandler.TransferSupport info) {
            // Check for Object flavor
            return info.isDrop() && info.isDataFlavorSupported(localObjectFlavor);
        }

        @Override
        public int getSourceActions(JComponent c) {
            // Only MOVE is offered, so a completed drop always ends in exportDone removing the
            // originals.
            return MOVE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean importData(TransferHandler.TransferSupport info) {
            if (!canImport(info)) {
                return false;
            }

            // Check for insertion mode
            TransferHandler.DropLocation tdl = info.getDropLocation();

            if (!(tdl instanceof JList.DropLocation)) {
                return false;
            }

            JList.DropLocation dl = (JList.DropLocation) tdl;
            JList<Object> target = (JList<Object>) info.getComponent();
            DefaultListModel<Object> listModel = (DefaultListModel<Object>) target.getModel();
            int index = dl.getIndex();
            int max = listModel.getSize();

            // A missing or out-of-range drop index appends at the end.
            if (index < 0 || index > max) {
                index = max;
            }

            // addIndex and addCount let cleanup shift the source indices that sit at or after the
            // insertion point.
            addIndex = index;

            try {
                Object[] values =
                        (Object[]) info.getTransferable().getTransferData(localObjectFlavor);
                addCount = values.length;

                // Each inserted row is added to the target selection.
                for (int i = 0; i < values.length; i++) {
                    int idx = index++;
                    listModel.add(idx, values[i]);
                    target.addSelectionInterval(idx, idx);
                }

                // The model now holds both the inserted copies and the originals. Observers see
                // that state until exportDone removes the originals and syncs again.
                updateOrder();
                return true;
            } catch (UnsupportedFlavorException | IOException ex) {
                ex.printStackTrace();
            }

            return false;
        }

        @Override
        protected void exportDone(JComponent c, Transferable data, int action) {
            cleanup(c, action == MOVE);
        }

        @SuppressWarnings("unchecked")
        private void cleanup(JComponent c, boolean remove) {
            // When the drop landed in another component, addCount stays 0 here and no indices
            // shift.
            if (remove && indices != null) {
                // If we are moving items around in the same list, we
                // need to adjust the indices accordingly, since those
                // after the insertion point have moved.
                if (addCount > 0) {
                    // Example: rows a,b,c,d. Dragging d (index 3) to drop index 1 gives a,d,b,c,d,
                    // so index 3 shifts to 4 and the old d is removed, leaving a,d,b,c. Dragging a
                    // (index 0) to drop index 3 gives a,b,c,a,d. Index 0 is before the insertion
                    // point and stays, leaving b,c,a,d.
                    for (int i = 0; i < indices.length; i++) {
                        if (indices[i] >= addIndex) {
                            indices[i] += addCount;
                        }
                    }
                }

                JList source = (JList) c;
                DefaultListModel model = (DefaultListModel) source.getModel();

                // Removing from the highest index down keeps the remaining indices valid.
                for (int i = indices.length - 1; i >= 0; i--) {
                    model.remove(indices[i]);
                }

                // Reset so a later drag starts without stale offsets.
                indices = null;
                addCount = 0;
                addIndex = -1;

                updateOrder();
            }
        }
    }
}
