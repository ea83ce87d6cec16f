/*
 * Shows a list of elements in a single-selection JList with an OrderableListButtonPanel beside it
 * and, when edits are allowed, lets the user reorder items by dragging them within the list. Setup
 * copies the given elements into a DefaultListModel, and listeners on the selection and on model
 * content changes pass the selected index and the edit flag to the button panel so its buttons
 * stay in step. The inner transfer handler moves items over three calls: createTransferable
 * records the dragged indices, importData inserts the items at the drop point, and exportDone
 * removes the originals after shifting their indices past the insertion. getElements returns a
 * snapshot of the current order.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.NeoListDataListener;
import star.coremodule.ui.OrderableListButtonPanel;

/**
 * Panel that presents a reorderable JList component.
 */
public class OrderedListPanel<E> extends JPanel {

    // FIELDS -------------------------------------------
    private JList<E> listComponent = null;
    private OrderableListButtonPanel<E> orderButtons = null;
    /**
     * Decides whether drag-and-drop reordering is installed and is passed to every updateButtons
     * call.
     */
    private boolean allowsEdits;

    public OrderedListPanel(List<E> objects, boolean allowsEdits, int initialVisibleItems) {
        this.allowsEdits = allowsEdits;
        // The 6-pixel horizontal gap separates the list from the button panel on its right.
        setLayout(new BorderLayout(6, 0));
        setupComponents(objects, initialVisibleItems);
    }

    // METHODS ------------------------------------------
    private void setupComponents(List<E> objects, int initialVisibleItems) {
        DefaultListModel<E> listModel = new DefaultListModel<>();
        // The elements are copied into the model, so later changes to the caller's list do not
        // reach the panel.
        listModel.addAll(objects);

        listComponent = new JList<>(listModel);

        // With single selection, each addSelectionInterval in importData replaces the selection,
        // so only the last inserted item stays selected.
        listComponent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if (allowsEdits) {
            // Without edits the list keeps the default JList transfer handler and has no drag
            // support.
            listComponent.setTransferHandler(new OrderedListTransferHandler());
            // INSERT mode makes the drop index a gap between rows, from 0 up to the list size.
            listComponent.setDropMode(DropMode.INSERT);
            listComponent.setDragEnabled(true);
        }

        listComponent.setVisibleRowCount(initialVisibleItems);

        add(listComponent, BorderLayout.CENTER);
        orderButtons = new OrderableListButtonPanel<>(listComponent);
        add(orderButtons, BorderLayout.LINE_END);

        // Handle button enabling via listener
        listComponent.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int index = listComponent.getSelectedIndex();
                // An index of -1 is passed when nothing is selected.
                orderButtons.updateButtons(index, allowsEdits);
            }
        });
        // Also need to update buttons if the contents of the list change.
        getListModel().addListDataListener(new NeoListDataListener() {
            @Override
            public void contentsChanged(ListDataEvent e) {
                int index = listComponent.getSelectedIndex();
                orderButtons.updateButtons(index, allowsEdits);
            }
        });
        // No event fires for the initial state, so the buttons are set once here, normally with
        // index -1.
        orderButtons.updateButtons(listComponent.getSelectedIndex(), allowsEdits);
    }

    public OrderableListButtonPanel<E> getButtonPanel() {
        return orderButtons;
    }

    public JList<E> getListComponent() {
        return listComponent;
    }

    public DefaultListModel<E> getListModel() {
        // The cast holds only while the model is the DefaultListModel set in setupComponents;
        // replacing it through getListComponent() would make this throw ClassCastException.
        return (DefaultListModel<E>) listComponent.getModel();
    }

    public List<E> getElements() {
        DefaultListModel<E> model = getListModel();
        // Returns a new list; changing it does not change the model.
        List<E> elements = new ArrayList<>(model.size());

        for (int i = 0; i < model.size(); ++i) {
            E element = model.get(i);
            elements.add(element);
        }

        return elements;
    }

    /**
     * Local TransferHandler for ordering the JList contents.
     */
    class OrderedListTransferHandler extends TransferHandler {

        private final DataFlavor localObjectFlavor;
        /**
         * State for one drag: createTransferable sets indices and clears addIndex and addCount,
         * importData sets addIndex and
         * addCount, and exportDone uses all three and then resets them.
         */
        private int[] indices = null;
        private int addIndex = -1;
        private int addCount = 0;

        public OrderedListTransferHandler() {
            // The JVM-local MIME type means the dragged list is handed over as an in-process
            // object rather than serialized.
            localObjectFlavor = new ActivationDataFlavor(ArrayList.class, DataFlavor.javaJVMLocalObjectMimeType, "Array of items");
        }

        @Override
        public int getSourceActions(JComponent c) {
            // Only MOVE is offered, so a completed drop reaches exportDone as MOVE and the
            // originals are removed there.
            return TransferHandler.MOVE;
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport info) {
            // Only handle drop-events and if the data flavour is supported
            return info.isDrop() && info.isDataFlavorSupported(localObjectFlavor);
        }

        /**
         * Implement the Transferable source to move the selected indices
         *
         * @param c the JList component
         * @return a DataHandler containing a list of the selected values
         */
        @Override
        protected Transferable createTransferable(JComponent c) {
            JList<E> list = (JList<E>) c;
            indices = list.getSelectedIndices();
            // Clearing the insertion record keeps a previous drag's drop from shifting this drag's
            // indices.
            addIndex = -1;
            addCount = 0;
            List<E> valuesToTransfer = list.getSelectedValuesList();
            return new DataHandler(valuesToTransfer, localObjectFlavor.getMimeType());
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean importData(TransferHandler.TransferSupport info) {
            if (!canImport(info)) {
                return false;
            }

            TransferHandler.DropLocation dropLocation = info.getDropLocation();
            if (!(dropLocation instanceof JList.DropLocation)) {
                return false;
            }

            JList.DropLocation listDropLocation = (JList.DropLocation) dropLocation;
            JList<E> target = (JList<E>) info.getComponent();
            DefaultListModel<Object> listModel = (DefaultListModel<Object>) target.getModel();
            int index = listDropLocation.getIndex();
            int max = listModel.getSize();

            // Out-of-range drop index goes to the end of the list
            if (index < 0 || index > max) {
                // For example, with 5 items an index of -1 becomes 5, appending at the end.
                index = max;
            }

            // Recorded before the loop advances index, so it marks the first inserted position.
            addIndex = index;
            try {
                List<E> transferData = (List<E>) info.getTransferable().getTransferData(localObjectFlavor);
                addCount = transferData.size();
                for (int i = 0; i < transferData.size(); i++) {
                    // Post-increment places the items in consecutive rows: dropping two items at 2
                    // puts them at 2 and 3.
                    int dropDex = index++;
                    listModel.add(dropDex, transferData.get(i));
                    target.addSelectionInterval(dropDex, dropDex);
                }
                return true;
            } catch (UnsupportedFlavorException | IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void exportDone(JComponent c, Transferable data, int action) {
            if ((action == TransferHandler.MOVE) && indices != null) {
                if (addCount > 0) {
                    // Update indices after the add invalidated indices
                    for (int i = 0; i < indices.length; i++) {
                        // Originals at or after the drop point moved down by the inserted count;
                        // e.g. dragging row 4 to gap 1 inserts a copy at 1, the original becomes
                        // row 5, and 4 >= 1 shifts it to 5. Dragging row 0 to gap 3 leaves 0
                        // unchanged.
                        if (indices[i] >= addIndex) {
                            indices[i] += addCount;
                        }
                    }
                }

                // Delete the items at remaining indices
                JList<E> source = (JList<E>) c;
                DefaultListModel<Object> sourceModel = (DefaultListModel<Object>) source.getModel();
                // Removing from the highest index down keeps the lower indices valid; the indices
                // come ascending from getSelectedIndices and the uniform shift keeps that order.
                for (int i = indices.length - 1; i >= 0; i--) {
                    sourceModel.remove(indices[i]);
                }
                // Reset so a later exportDone without a new createTransferable does nothing.
                indices = null;
                addCount = 0;
                addIndex = -1;
            }
        }
    }

}
