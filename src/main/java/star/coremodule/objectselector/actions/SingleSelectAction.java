package star.coremodule.objectselector.actions;

import java.util.Collection;
import java.util.Optional;

import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates.ItemSelectionState;

/** A single select action, unselects all other previously selected items.
 */
public class SingleSelectAction extends SelectAction {

    public SingleSelectAction(ObjectSelector selector) {
        super(selector);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    protected ItemSelectionState getTargetState(ItemSelectionState sourceState) {
        // If one of the selected is in a selected state, then target state is unselect state, otherwise it's selected state
        return sourceState.isSelected() ? ItemSelectionState.UnselectedLeaf : ItemSelectionState.SelectedLeaf;
    }

    @SuppressWarnings("unchecked") // items is a Collection<SelectorItem>
    @Override
    protected void updateSelection(Collection<SelectorItem> changedItems) {
        // Select the items in the list,
        // if not changing a selected item to unselected, then Also remove the other selections
        Optional<SelectorItem> existingSelection = getSelector().getSelected().stream().map(SelectorItem.class::cast).findFirst();
        boolean selected = getTargetState().isSelected();
        // existingSelection must be read before this call, because afterwards getSelected also
        // returns the items just selected.
        selectItems(selected, changedItems, false);
        int selectionCount = getSelector().getSelected().size();
        // More than one selected item means the earlier one is still selected next to the new one.
        // When unselecting, the earlier item is also cleared unless it is already among the
        // changed items.
        if (selectionCount > 1 || !selected) {
            existingSelection.ifPresent(s -> {
                    //If selection isn't already included, add it, so that UI updates too.
                    if (!changedItems.contains(s)) {
                        s.setSelected(false);
                        changedItems.add(s);
                    }
                });
        }
   }
}
