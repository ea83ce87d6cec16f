/*
 * Adds a vertical column of buttons that reorder the selected item of a JList, whose model must be
 * a DefaultListModel. Each of the four move buttons wraps a MoveSelectedAction that computes a
 * destination from the current selection and its direction, removes the item, reinserts it there
 * and reselects it. Optional add and remove buttons supplied by the caller are appended below the
 * move buttons. The panel does not enable or disable buttons on its own; callers pass the current
 * selection and edit permission to updateButtons.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OrderableListButtonPanel<E> extends JPanel{

    private JList<E> list;

    private static final String MOVE_TO_TOP_ACTION_NAME = "MoveToTop";
    private static final String MOVE_UP_ACTION_NAME = "MoveUp";
    private static final String MOVE_DOWN_ACTION_NAME = "MoveDown";
    private static final String MOVE_TO_BOTTOM_ACTION_NAME = "MoveToBottom";
    /**
     * Hint texts come from Localizer, with the annotation giving the default wording; the icons
     * are loaded once, when the class is initialized.
     */
    @StarField("Move to top")
    private final static String MOVE_TO_TOP_HINT = Localizer.getField("MOVE_TO_TOP_HINT");
    private static final ImageIcon MOVE_TO_TOP_ICON = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/ToTop.png"));
    @StarField("Move up")
    private final static String MOVE_UP_HINT = Localizer.getField("MOVE_UP_HINT");
    private static final ImageIcon MOVE_UP_ICON = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/Up.png"));
    @StarField("Move down")
    private final static String MOVE_DOWN_HINT = Localizer.getField("MOVE_DOWN_HINT");
    private static final ImageIcon MOVE_DOWN_ICON = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/Down.png"));
    @StarField("Move to bottom")
    private final static String MOVE_TO_BOTTOM_HINT = Localizer.getField("MOVE_TO_BOTTOM_HINT");
    private static final ImageIcon MOVE_TO_BOTTOM_ICON = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/ToBottom.png"));


    /**
     * Created in setupButtons, which the constructor calls, so updateButtons can rely on all four
     * being present.
     */
    private Button moveToTopButton ;
    private Button moveUpButton;
    private Button moveDownButton;
    private Button moveToBottomButton;
    /**
     * Null until setAddRemoveButtons supplies them; updateButtons skips a null button.
     */
    private Button removeItemButton = null;
    private Button addItemButton = null;

    private enum MoveDirection {TOP, UP, DOWN, BOTTOM}


    public OrderableListButtonPanel(JList<E> list) {
        this.list = list;
        NeoGui.setVerticalLayout(this, 6);
        setBorder(NeoGui.createSpacedBorder());
        setupButtons();
    }

    /**
     * Tooltips are set directly on each button, and the order of the add calls fixes the
     * top-to-bottom order: top, up, down, bottom.
     */
    protected void setupButtons() {
        MoveSelectedAction moveToTopAction = new MoveSelectedAction(MOVE_TO_TOP_ACTION_NAME, MOVE_TO_TOP_ICON,
                MoveDirection.TOP, MOVE_TO_TOP_HINT);
        MoveSelectedAction moveUpAction = new MoveSelectedAction(MOVE_UP_ACTION_NAME, MOVE_UP_ICON,
                MoveDirection.UP, MOVE_UP_HINT);
        MoveSelectedAction moveDownAction = new MoveSelectedAction(MOVE_DOWN_ACTION_NAME, MOVE_DOWN_ICON,
                MoveDirection.DOWN, MOVE_DOWN_HINT);
        MoveSelectedAction moveToBottomAction = new MoveSelectedAction(MOVE_TO_BOTTOM_ACTION_NAME, MOVE_TO_BOTTOM_ICON,
                MoveDirection.BOTTOM,  MOVE_TO_BOTTOM_HINT);


        this.moveToTopButton = new Button(moveToTopAction);
        moveToTopButton.setToolTipText(MOVE_TO_TOP_HINT);
        this.moveUpButton = new Button(moveUpAction);
        moveUpButton.setToolTipText(MOVE_UP_HINT);
        this.moveDownButton = new Button(moveDownAction);
        moveDownButton.setToolTipText(MOVE_DOWN_HINT);
        this.moveToBottomButton = new Button(moveToBottomAction);
        moveToBottomButton.setToolTipText(MOVE_TO_BOTTOM_HINT);


        this.add(moveToTopButton);
        this.add(moveUpButton);
        this.add(moveDownButton);
        this.add(moveToBottomButton);
    }

    private DefaultListModel<E> getListModel() {
        // Raw cast: a list backed by any other model type throws ClassCastException on the first
        // move.
        return (DefaultListModel) this.list.getModel();
    }



    private class MoveSelectedAction extends AbstractAction {
        private MoveDirection moveDirection;
        public MoveSelectedAction(String actionName, Icon icon, MoveDirection moveDir, String toolTip) {
            super(actionName, icon);
            this.moveDirection = moveDir;
        }

        /**
         * Example: with 5 items and selection 2, UP gives 1, DOWN 3, TOP 0 and BOTTOM 4; moving
         * past an end yields -1 or size, which the validity check rejects.
         */
        private int getNewIndex(int selected, int size) {
            int newIndex = selected;

            switch (this.moveDirection) {
                case UP:
                    newIndex--;
                    break;
                case DOWN:
                    newIndex++;
                    break;
                case TOP:
                    newIndex = 0;
                    break;
                case BOTTOM:
                    newIndex = size - 1;
                    break;
                default:
                    break;
            }
            return newIndex;
        }

        /**
         * Also rejects a missing selection, which JList reports as -1.
         */
        private boolean isValidMoveIndices(DefaultListModel<?> model, int indexToMove, int destinationIndex) {
            return (indexToMove >= 0 && destinationIndex >= 0 && indexToMove < model.size() &&
                    destinationIndex < model.size());
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            DefaultListModel<E> model = OrderableListButtonPanel.this.getListModel();
            int selectedIndex = OrderableListButtonPanel.this.list.getSelectedIndex();
            int destinationIndex = getNewIndex(selectedIndex, model.size());
            if(isValidMoveIndices(model, selectedIndex, destinationIndex)) {
                // Removing first shrinks the list, so BOTTOM's index, computed from the original
                // size, equals the new size and add appends the item at the end. Example: with 5
                // items, moving index 1 to the bottom leaves 4 after the removal, then add(4,
                // item) places it last.
                E objectToMove = model.remove(selectedIndex);
                model.add(destinationIndex, objectToMove);
                // Reselecting keeps the moved item selected, so repeated clicks keep moving the
                // same item.
                OrderableListButtonPanel.this.list.setSelectedIndex(destinationIndex);
            }
        }
    }


    public void setAddRemoveButtons(Button addItemButton, Button removeItemButton) {

        // Previous add and remove buttons are taken out before the new ones go in, so repeated
        // calls do not stack duplicates; passing null clears a slot.
        if(this.removeItemButton != null) {
            this.remove(this.removeItemButton);
        }
        if(this.addItemButton != null) {
            this.remove(this.addItemButton);
        }

        this.removeItemButton = removeItemButton;
        this.addItemButton = addItemButton;
        if(removeItemButton != null) {
            // Remove is added before add, so it appears above it.
            this.add(removeItemButton);
        }
        if(addItemButton != null) {
            this.add(addItemButton);
        }
    }


    public void updateButtons(int indexSelected, boolean allowEdits) {
        // An index of -1 counts as no selection even if the list itself still reports a selection.
        boolean isSelectionEmpty = this.list.isSelectionEmpty() || indexSelected == -1;
        int numListItems = this.list.getModel().getSize();
        // Example: with 3 items and index 0 selected, top and up are disabled while down and
        // bottom stay enabled; at index 2 the reverse holds.
        boolean disableButton = (!allowEdits || isSelectionEmpty || numListItems <= 1 ||
                indexSelected == 0);
        this.moveToTopButton.setEnabled(!disableButton);
        this.moveUpButton.setEnabled(!disableButton);

        disableButton = (!allowEdits || isSelectionEmpty || numListItems <=1 ||
                indexSelected == numListItems - 1);
        this.moveDownButton.setEnabled(!disableButton);
        this.moveToBottomButton.setEnabled(!disableButton);

        if(this.addItemButton != null) {
            // Add depends only on edit permission, while remove also needs a selection.
            this.addItemButton.setEnabled(allowEdits);
        }
        if(this.removeItemButton != null) {
            this.removeItemButton.setEnabled(allowEdits && !isSelectionEmpty);
        }
    }
}
