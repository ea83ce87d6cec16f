/*
 * Shows the options of a model descriptor as a Swing list of SelectorItem and lets the user change
 * the selection with the mouse only. setModelDescriptor refills the list model and installs a
 * selection model, state icons and mouse listener that fit single or multi selection; setValue
 * calls it for a new input. Mouse motion tracks a hover row, which the renderer paints in
 * selection colors and which sets the tooltip to the item's path below the visual root. Releasing
 * the mouse may close the enclosing popup menu. getValue writes the current selection back into
 * the input, and selectionChanged records changes made since the last setSelection.
 */
package star.coremodule.objectselector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoDefaultListModel;
import star.common.ui.ObjectIconFactory;

class ObjectSelectorJList extends JList<SelectorItem> {

    /**
     * Row under the pointer, or -1 when there is none; the renderer paints only this row in
     * selection colors.
     */
    private int mouseOverIndex = -1;
    /**
     * In single mode this is the first row selected by the last setSelection, else -1; releasing
     * the mouse on this same row clears the selection when a selection is not required.
     */
    private int initialIndex = -1;
    /**
     * Row that a multi-select drag first toggled, or -1; while it is set, the selection model
     * ignores further interval calls, so one drag toggles a single row.
     */
    private int dragIndex = -1;

    /**
     * %1$s is the mode ("multi" or "single") and %2$s the state prefix; for example "multi" and
     * "S" give ui/icons/itemselectionstate/multiselect/SelectedLeaf.png.
     */
    private final String PATH_FORMAT = "ui/icons/itemselectionstate/%1$sselect/%2$selectedLeaf.png";
    /**
     * Loaded for the current selection mode in setModelDescriptor and drawn to the left of each
     * item icon.
     */
    private Image selectedImage;
    private Image unselectedImage;

    /**
     * Input from the last setValue; getValue stores the selection in this same object.
     */
    private ObjectSelectorInput value;
    /**
     * Created and installed on the first setModelDescriptor, then cleared and refilled on each
     * later call.
     */
    private NeoDefaultListModel model;
    /** Mouse listener of the current descriptor's selection mode; replaced with the descriptor. */
    private MouseAdapter selectionMouseListener;

    /** Root element for tree, required to set useful tool tips. */
    private SelectorItem root = null;

    /**
     * Set by a listener on the selection model and reset by setSelection, so it counts only
     * changes made after the descriptor's selection was applied.
     */
    private boolean selectionChanged = false;
    /**
     * When true, colors come from the Menu keys and hideParent closes the menu through
     * MenuSelectionManager.
     */
    private boolean isMenuItem = false;
    /**
     * When false, the renderer draws no state icons and no bold font and uses a 5-pixel left inset
     * instead.
     */
    private boolean selectionStateVisible = true;
    /**
     * True from a mouseDragged event until the next move, release, enter or exit.
     */
    private boolean mouseDragged = false;

    /**
     * The hovered row gets the selected pair and every other row gets the unselected pair,
     * whatever its actual selection.
     */
    private Color unselectedBackground = UIManager.getColor("List.background");
    private Color selectedBackground   = UIManager.getColor("List.selectionBackground");
    private Color unselectedForeground = UIManager.getColor("List.foreground");
    private Color selectedForeground   = UIManager.getColor("List.selectionForeground");

    /**
     * Constructor.
     *
     * @param value initial object selector value
     */
    public ObjectSelectorJList(ObjectSelectorInput value) {
        // Installs the descriptor's model, selection model and mouse listener before the listeners
        // below are added.
        setValue(value);
        // A move ends any drag and a drag event starts one; both update the hover row, which
        // repaints the list and sets the tooltip.
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                setMouseDragged(false);
                setMouseOverIndex(locationToIndex(e.getPoint()));
            }
            @Override
            public void mouseDragged(MouseEvent e) {
                setMouseDragged(true);
                setMouseOverIndex(locationToIndex(e.getPoint()));
            }
        });

        setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {

                setText(value.toString());
                // Each item's own icon comes from the shared icon factory; the state image is then
                // merged in front of it.
                Image image = ObjectIconFactory.getInstance().getObjectIcon((SelectorItem)value).getImage();

                if( selectionStateVisible ) {
                    if (isSelected) {
                        // The item icon is drawn at an x offset equal to the state image width, so
                        // a 16-pixel state image puts the item icon at x=16.
                        image = ImageUtilities.mergeImages(selectedImage, image, selectedImage.getWidth(null), 0);
                        setFont(getFont().deriveFont(Font.BOLD));
                    } else {
                        image = ImageUtilities.mergeImages(unselectedImage, image, unselectedImage.getWidth(null), 0);
                        setFont(getFont().deriveFont(Font.PLAIN));
                    }
                }
                else {
                    // Copies the current border insets and only forces the left inset to 5 pixels.
                    Insets insets = getBorder().getBorderInsets(this);
                    insets.left = 5;
                    setBorder(new EmptyBorder(insets));
                }

                setIcon(new ImageIcon(image));

                // Background follows the hover row, not the selection; selection shows only
                // through the state image and bold text.
                if (index == mouseOverIndex) {
                    // Selection state for current mouse over index have to use the same colors as selected items
                    setBackground(selectedBackground);
                    setForeground(selectedForeground);
                }
                else {
                    setBackground(unselectedBackground);
                    setForeground(unselectedForeground);
                }

                return this;
            }
        });
    }

    /**
     * Key events are ignored; the selection is changed with the mouse only.
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
    }

    /**
     * Sets value to the object selector
     *
     * @param pValue object to be set to object selector
     */
    public void setValue(Object pValue) {
        // Values of any other type are ignored, leaving the current input and list unchanged.
        if (pValue instanceof ObjectSelectorInput) {
            value = (ObjectSelectorInput)pValue;
            setModelDescriptor(value.getModelDescriptor());
        }
    }

    /**
     * Returns the value with the current selection applied.
     *
     * @return this fields value
     */
    public Object getValue() {
        // The input object itself is updated and returned.
        value.setSelected(getSelectedValuesList());
        return value;
    }

    /**
     * Sets the ModelDescriptor which provides the available and selected values.
     *
     * @param pModelDescriptor object to be set to object selector
     */
    public void setModelDescriptor(ModelDescriptor pModelDescriptor) {

        if (model == null) {
            model = new NeoDefaultListModel();
            setModel(model);
        }
        model.clear();

        // The options are marked with the descriptor's selection before their available items fill
        // the model.
        SelectorItemCollection options = FilterModelSupport.getAvailableForModel(pModelDescriptor);
        options.setSelected(pModelDescriptor.getSelected());
        // Visual root used by setToolTipText to print item paths.
        root = options.getVisualRoot();
        model.addAll(options.getAvailable());

        // The previous descriptor's listener goes, so its selection rules no longer apply.
        removeMouseListener(selectionMouseListener);
        // Multi-select: clicks toggle single items instead of replacing the selection.
        if (pModelDescriptor.isMultiSelect()) {
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            selectedImage   = new ImageIcon(ObjectSelectorJList.this.getClass().getResource(String.format(PATH_FORMAT,"multi", "S"))).getImage();
            unselectedImage = new ImageIcon(ObjectSelectorJList.this.getClass().getResource(String.format(PATH_FORMAT,"multi", "Uns"))).getImage();

            // Toggling model: an interval of one selected row, or a wider interval that starts on
            // an unselected row, is removed; any other is added. For example clicking selected row
            // 3 gives (3,3), which removes it.
            setSelectionModel(new DefaultListSelectionModel() {
                @Override
                public void setSelectionInterval(int index0, int index1) {
                    if (dragIndex == -1) {
                        if ((super.isSelectedIndex(index0) && (index0 == index1)) ||
                            (!super.isSelectedIndex(index0) && (index0 != index1)))  {
                            super.removeSelectionInterval(index0, index1);
                        }
                        else {
                            super.addSelectionInterval(index0, index1);
                        }

                        // Recording the start row makes later interval calls in the same drag do
                        // nothing until setMouseDragged(false).
                        if (mouseDragged) {
                            dragIndex = index0;
                        }
                    }
                }
            });

            selectionMouseListener = new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    setMouseDragged(false);

                    // With only one option the popup closes on release, as there is nothing else
                    // to choose.
                    if (model.getSize() == 1) {
                        hideParent();
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    setMouseDragged(false);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    ObjectSelectorJList.this.mouseExited();
                }
            };
        } else {
            // A plain model replaces the toggling one a multi-select descriptor may have set.
            setSelectionModel(new DefaultListSelectionModel());
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            selectedImage   = new ImageIcon(ObjectSelectorJList.this.getClass().getResource(String.format(PATH_FORMAT, "single", "S"))).getImage();
            unselectedImage = new ImageIcon(ObjectSelectorJList.this.getClass().getResource(String.format(PATH_FORMAT, "single", "Uns"))).getImage();
            // SingleRequired keeps the mouse listener below from clearing the selection.
            final boolean selectionRequired = ModelDescriptor.SelectionType.SingleRequired.equals(pModelDescriptor.getSelectionType());

            selectionMouseListener = new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Deselection is only allowed when selection not required
                    if (!selectionRequired && getSelectedIndex() == initialIndex) {
                        // A release on the row that was selected at start leaves nothing selected.
                        clearSelection();
                    }
                    // Every release in single mode closes the popup, whether or not the selection
                    // changed.
                    hideParent();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    ObjectSelectorJList.this.mouseExited();
                }
            };
        }
        // Only the current descriptor's listener is attached, since the previous one was removed
        // above.
        addMouseListener(selectionMouseListener);

        // Asks for every option to be visible; the panel's calculatePreferredSize caps the height
        // at the screen height.
        setVisibleRowCount(options.getAvailable().size());
        setSelection(options.getSelected());

        // Added to the model installed above and only after setSelection, so the descriptor's own
        // selection does not set the flag.
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                selectionChanged = true;
            }
        });
    }

    /**
     * Selects the list entries contained in the given collection.
     *
     * @param pValue the items to select
     */
    public void setSelection(Object pValue) {
        // Also resets the hover row; a value that is not a Collection ends with nothing selected.
        clearSelection();

        if (pValue instanceof Collection) {
            int newSelectedIndex = 0;
            int[] indices = new int[((Collection<?>)pValue).size()];
            for (Object current : (Collection<?>)pValue) {
                // Items missing from the model are skipped; for example with three items and the
                // second missing, indices holds two found rows and copyOf trims the unused slot.
                int index = ((NeoDefaultListModel)getModel()).indexOf(current);
                if (index >= 0) {
                    indices[newSelectedIndex++] = index;
                }
            }
            // Only single mode with at least one match records an initial row; every other case
            // stores -1.
            initialIndex = (getSelectionMode() == ListSelectionModel.SINGLE_SELECTION && newSelectedIndex > 0) ? indices[0] : -1;
            setSelectedIndices(Arrays.copyOf(indices, newSelectedIndex));
            // Scrolls to the lowest selected row.
            ensureIndexIsVisible(getSelectedIndex());
            // Selection applied by code is not a user change.
            selectionChanged = false;
        }
    }

    /**
     * Unselect all items and clears the mouse over index.
     */
    @Override
    public void clearSelection() {
        super.clearSelection();
        // Clearing the selection also drops the hover highlight.
        mouseOverIndex = -1;
    }

    /**
     * Setter for mouse over index.
     *
     * @param value the mouse over index
     */
    private void setMouseOverIndex(int value) {
        mouseOverIndex = value;
        // The tooltip and the painted highlight follow every hover change.
        setToolTipText(mouseOverIndex);
        repaint();
    }

    /**
     * Ending a drag clears dragIndex, so the next click toggles again.
     */
    private void setMouseDragged(boolean value) {
        mouseDragged = value;
        if (!mouseDragged) {
            dragIndex = -1;
        }
    }

    /**
     * Get the tooltip information for items.
     *
     * @param index the position in list
     */
    private void setToolTipText(int index) {
        String text = "";
        // The tooltip stays empty when nothing is hovered or no visual root is known.
        if (index != -1 && root != null) {
            Collection<SelectorItem> items = Collections.singletonList(getModel().getElementAt(index));
            // The common path of a single item is that item's own path, printed relative to root.
            SelectorItemPath commonPath = SelectorItemPath.getCommonPathForItems(items);
            if (commonPath != null) {
                text = commonPath.toString(root, false);
            }
        }
        setToolTipText(text);
    }

    /**
     * Has the selection also changed
     */
    public boolean selectionHasChanged() {
        return selectionChanged;
    }

    /**
     * Is this item a CellEditor in a Popup or a CellRenderer in a Menu
     * Necessary to set the popup menu background and border right.
     */
    public void setIsMenuItem(boolean value) {
        isMenuItem = value;
        // Both color pairs are swapped together and the repaint applies them at once.
        if (isMenuItem) {
            unselectedBackground = UIManager.getColor("Menu.background");
            unselectedForeground = UIManager.getColor("Menu.foreground");
            selectedBackground   = UIManager.getColor("Menu.selectionBackground");
            selectedForeground   = UIManager.getColor("Menu.selectionForeground");
        }
        else {
            unselectedBackground = UIManager.getColor("List.background");
            unselectedForeground = UIManager.getColor("List.foreground");
            selectedBackground   = UIManager.getColor("List.selectionBackground");
            selectedForeground   = UIManager.getColor("List.selectionForeground");
        }
        repaint();
    }

    protected void setSelectionStateVisible(boolean value) {
        // Takes effect on the next render; no repaint is requested here.
        selectionStateVisible = value;
    }

    private void mouseExited() {
        setMouseDragged(false);
        // Leaving the list ends any drag and removes hover highlight and tooltip.
        setMouseOverIndex(-1);
    }

    /**
     * Hides the parent component, which have to be the popup menu.
     */
    private void hideParent() {
        Component parent = getParent();
        // Walks up the ancestors to the nearest JPopupMenu; parent ends as null when there is
        // none.
        for (; parent != null; parent = parent.getParent()) {
            if (parent instanceof JPopupMenu) {
                break;
            }
        }

        if (parent instanceof JPopupMenu) {
            if (isMenuItem) {
                // In a menu, clearing the selected path closes the whole menu chain rather than
                // only this popup.
                MenuSelectionManager.defaultManager().clearSelectedPath();
            } else {
                parent.setVisible(false);
            }
        }
    }
}
