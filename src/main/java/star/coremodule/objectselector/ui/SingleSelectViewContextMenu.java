package star.coremodule.objectselector.ui;

import javax.swing.Icon;

import org.jdesktop.swingx.JXTable;

import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates;
import star.coremodule.objectselector.actions.ClipboardCopySelectionAction;
import star.coremodule.objectselector.actions.ClipboardPasteSelectionAction;
import star.coremodule.objectselector.actions.SelectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Context menu for single select row header.
 */
class SingleSelectViewContextMenu extends ViewContextMenu {

    private @StarField("Clear Selection") static final String CLEAR_SELECTION = Localizer.getField("CLEAR_SELECTION");

    protected SingleSelectViewContextMenu(JXTable sourceTable,
            SelectAction selectAction, ClipboardPasteSelectionAction clipboardPasteSelection,
            ClipboardCopySelectionAction clipboardCopySelection) {
        super(sourceTable, selectAction, clipboardPasteSelection, clipboardCopySelection);
    }

    /*
     * Adds the selection sub-menu with the correct state values taking single select
     * rules into account.
     * @param keyItemState the state of the clicked row or column
     */
    @Override
    protected void addSelectionItems(SelectorItemStates.ItemSelectionState keyItemState) {
        // Unselectable rows get no selection items.
        if (!keyItemState.isSelectable()) {
            return;
        }
        // reduce recursive states to the matching leaf state
        if (keyItemState.getChildSelectionState() != null) {
            keyItemState = keyItemState.isSelected() ? SelectorItemStates.ItemSelectionState.SelectedLeaf: SelectorItemStates.ItemSelectionState.UnselectedLeaf;
        }
        ModelDescriptor.SelectionType selectionType = selectAction.getSelectionType();
        // only add the selection menu option if not selected
        // or if optional select
        if (keyItemState == SelectorItemStates.ItemSelectionState.SelectedLeaf && selectionType == ModelDescriptor.SelectionType.SingleRequired) {
            return;
        }

        super.addSelectionItems(keyItemState);
    }

    /*
     * Adds the single select clear selection menu item.
     */
    @Override
    protected void addSelectAllItems(SelectorItem root) {
        addGlobalSelectionMenuItem(CLEAR_SELECTION, SelectorItemStates.ItemSelectionState.UnselectedLeaf, root);
    }

    /*
     * Gets the single select version of the icon.
     */
    @Override
    protected Icon getIcon(SelectorItemStates.ItemSelectionState targetState) {
        return targetState.getSingleSelectIcon();
    }
}
