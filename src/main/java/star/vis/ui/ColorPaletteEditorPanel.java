/*
 * Builds the reorderable list of a palette's colors and the add and remove controls around it. The
 * constructor collects the manager's other palettes for the shared color chooser. setupComponents
 * then creates the OrderedListPanel and wires the add and remove actions to buttons. When edits
 * are allowed, it also binds them to Delete and Ctrl+N and attaches mouse handling for
 * double-click editing. Adding, removing and editing all change the list panel's DefaultListModel
 * directly, and getColors reads the result back from the same panel.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoColorEditor;
import star.base.neo.NeoGui;
import star.base.neo.NeoStaticColorChooser;
import star.coremodule.ui.Button;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorPalette;

/**
 * Custom GUI that supports color selection and reordering.
 */
public class ColorPaletteEditorPanel extends JPanel {
    /**
     * Assigned in createOrderedColorListPanel. Every action and listener reaches the list, its
     * model and its buttons through this field, so it must be set before setupListEditButtons
     * runs.
     */
    OrderedListPanel<Color> orderedListPanel;
    @StarField("Remove Color")
    private static final String REMOVE_ITEM = Localizer.getField("REMOVE_ITEM");
    @StarField("Remove selected color")
    public static final String REMOVE_ITEM_HINT = Localizer.getField("REMOVE_ITEM_HINT");
    public static final ImageIcon REMOVE_ITEM_ICON = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/Delete.png"));
    @StarField("Add Color")
    private static final String ADD_ITEM = Localizer.getField("ADD_ITEM");
    @StarField("Add a new color")
    public static final String ADD_ITEM_HINT = Localizer.getField("ADD_ITEM_HINT");
    public static final ImageIcon ADD_ITEM_ICON = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/Add.png"));
    private RemoveColorAction removeColorAction;
    private AddColorsAction addColorsAction;
    private List<ColorPalette> otherColorPalettes;
    /**
     * One chooser is reused by the add action and the double-click editor, so it keeps the last
     * picked color between dialogs.
     */
    private JColorChooser colorChooser;
    /**
     * Cell size handed to ColorListCellRenderer for every row.
     */
    private static Dimension preferredCellDims = new Dimension(240, 24);
    /**
     * Upper and lower bounds used to clamp the number of rows the list first shows.
     */
    private static int MAX_INITIAL_CELLS = 30;
    private static int MIN_INITIAL_CELLS = 10;
    private boolean allowsEdits; // whether the user can edit the color list or not

    public ColorPaletteEditorPanel(ColorPalette colorPalette, boolean allowEdits) {
        allowsEdits = allowEdits;
        setLayout(new BorderLayout(6,6));
        // The manager's palette list, minus the palette being edited, is given to the chooser.
        otherColorPalettes = colorPalette.getColorPaletteManager().getColorPalettes();
        otherColorPalettes.remove(colorPalette);
        colorChooser = NeoStaticColorChooser.getStaticChooser(otherColorPalettes, false);
        setupComponents(colorPalette.getColors());
    }

    private void setupComponents(List<Color> colors) {
        add(createOrderedColorListPanel(colors, allowsEdits));
        attachListeners();
    }

    private OrderedListPanel<Color> createOrderedColorListPanel(List<Color> colors, boolean allowEdits) {
        // Clamps the visible rows to the color count, between 10 and 30: 5 colors show 10 rows, 20
        // show 20, and 50 show 30 with scrolling.
        int numCellsToShow = Math.min(MAX_INITIAL_CELLS, Math.max(MIN_INITIAL_CELLS, colors.size()));
        orderedListPanel = new OrderedListPanel<>(colors, allowEdits, numCellsToShow);
        // Must run after orderedListPanel is assigned, because the button setup reads its list
        // component and button panel.
        setupListEditButtons();
        orderedListPanel.getListComponent().setCellRenderer(new ColorListCellRenderer(preferredCellDims));
        return orderedListPanel;
    }

    private void setupListEditButtons() {
        addColorsAction = new AddColorsAction();
        removeColorAction = new RemoveColorAction();

        // Key bindings exist only in edit mode. WHEN_IN_FOCUSED_WINDOW makes Delete and Ctrl+N
        // fire whenever the window holding the list has focus, not just the list, and the true
        // flag triggers them on key release.
        if (allowsEdits) {
            KeyStroke deleteKs = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true);
            orderedListPanel.getListComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(deleteKs, REMOVE_ITEM);
            orderedListPanel.getListComponent().getActionMap().put(REMOVE_ITEM, removeColorAction);
            KeyStroke addKs = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK, true);
            orderedListPanel.getListComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(addKs, ADD_ITEM);
            orderedListPanel.getListComponent().getActionMap().put(ADD_ITEM, addColorsAction);
        }
        // Buttons are created in either mode; updateButtons receives allowsEdits together with the
        // current selection index.
        Button removeItemButton = new Button(removeColorAction);
        removeItemButton.setToolTipText(REMOVE_ITEM_HINT);
        Button addItemButton = new Button(addColorsAction);
        addItemButton.setToolTipText(ADD_ITEM_HINT);

        orderedListPanel.getButtonPanel().setAddRemoveButtons(addItemButton, removeItemButton);
        orderedListPanel.getButtonPanel().updateButtons(orderedListPanel.getListComponent().getSelectedIndex(), allowsEdits);
    }

    private void attachListeners() {
        // Without edits no mouse listener is attached, so selection follows the JList defaults and
        // a double click opens nothing.
        if (allowsEdits) {
            orderedListPanel.getListComponent().addMouseListener(new MouseAdapter() {

                @Override
                // deal with the case where the click is outside list cells, but still in list area
                public void mousePressed(MouseEvent e) {
                    // locationToIndex returns the nearest cell even for a point below the last
                    // row, so the bounds check separates a real cell hit from a click in empty
                    // list space. For such clicks, or -1 on an empty list, the selection is
                    // cleared.
                    JList<?> list = (JList<?>) e.getSource();
                    int index = list.locationToIndex(e.getPoint());
                    Rectangle cellBounds = list.getCellBounds( index, index );
                    boolean inHitbox = cellBounds == null ? false : cellBounds.contains(e.getPoint());
                    if (index == -1 || !inHitbox) {
                        list.clearSelection();
                    }
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    JList<?> list = (JList<?>) e.getSource();
                    int index = list.locationToIndex(e.getPoint());
                    Rectangle cellBounds = list.getCellBounds( index, index );
                    boolean inHitbox = cellBounds == null ? false : cellBounds.contains(e.getPoint());
                    if (index == -1 || !inHitbox) {
                        list.clearSelection();
                    } else {
                        list.getComponentAt(e.getPoint());

                        DefaultListModel<Color> model = orderedListPanel.getListModel();
                        Color currentColor = model.get(index);
                        // A double click on a cell opens the chooser seeded with that cell's
                        // color. On OK the cell is replaced in place and the chosen color goes
                        // into the color editor's custom history; Cancel leaves the model
                        // untouched.
                        if (e.getClickCount() >= 2) {
                            colorChooser.setColor(currentColor);
                            boolean ok = NeoGui.showOkCancelDialog("Select a Color", colorChooser, false, null);
                            if (ok) {
                                Color chosenColor = colorChooser.getColor();
                                model.set(index, chosenColor);
                                NeoColorEditor.addToCustomHistory(chosenColor, false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds the selected color to the list of colors.
     */
    private class AddColorsAction extends AbstractAction {
        AddColorsAction() {
            super(ADD_ITEM, ADD_ITEM_ICON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // With no selection, the new color goes at the end and the chooser keeps whatever
            // color it last held. With a selection, the chooser starts from that color and the new
            // one is inserted at the selected index. For example, in a three-color list with index
            // 1 selected, the new color lands at 1 and the old entry moves to 2.
            int injectHere = orderedListPanel.getListComponent().getSelectedIndex();
            if (injectHere == -1) {
                injectHere = orderedListPanel.getListModel().size();
            } else {
                Color currentColor = orderedListPanel.getListModel().get(injectHere);
                colorChooser.setColor(currentColor);
            }
            boolean ok = NeoGui.showOkCancelDialog("Select a Color", colorChooser);
            if (ok) orderedListPanel.getListModel().add(injectHere, colorChooser.getColor());
        }
    }

    /**
     * An action to remove the selected color from the list of colors.
     */
    public class RemoveColorAction extends AbstractAction {

        RemoveColorAction() {
            super(REMOVE_ITEM, REMOVE_ITEM_ICON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing happens without a selection. After removal the same index is reselected,
            // which now holds the following color. Removing the last of three (index 2) selects
            // the new last, index 1, and emptying the list leaves no selection.
            int selected = orderedListPanel.getListComponent().getSelectedIndex();
            if (selected == -1) return;
            DefaultListModel<Color> listModel = orderedListPanel.getListModel();
            listModel.remove(selected);
            if (selected < listModel.size()) orderedListPanel.getListComponent().setSelectedIndex(selected);
            else if (listModel.size() > 0) orderedListPanel.getListComponent().setSelectedIndex(listModel.size() - 1);
        }
    }

    /**
     * Returns the order held by the list panel, including additions, removals, edits and any
     * reordering done there.
     */
    public List<Color> getColors() {
        return orderedListPanel.getElements();
    }

    public OrderedListPanel<Color> getListPanelComponent() {
        return orderedListPanel;
    }
}
