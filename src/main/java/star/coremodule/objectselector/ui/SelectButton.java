package star.coremodule.objectselector.ui;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemStates;
import star.coremodule.objectselector.actions.SelectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Button to display selection state for all visible (filtered) children of
 * a particular key selector item and set all children to the next state.
 */
class SelectButton extends JButton {

    private @StarField("Select All") static final String SELECT_ALL = Localizer.getField("SELECT_ALL");
    private @StarField("Deselect All") static final String DESELECT_ALL = Localizer.getField("DESELECT_ALL");
    private SelectorItem keyItem;

    /**
     * Multi-select actions get a button that sets all children. Single-select actions get a button
     * that only shows state.
     */
    public static SelectButton create(SelectAction action) {
        if(action.isMultiSelect()) {
            return new SelectButton(action);
        } else {
            return new SingleSelectButton(action);
        }
    }

    /**
     * Create a standard button with the provided select action.
     * @param action the action that will be used to update the state
     * of the key selector item.
     */
    protected SelectButton(SelectAction action) {
        super(action);
        setBackground(UIManager.getColor("TableHeader.background"));
    }        

    /**
     * @return the select action used by this button.
     */
    public SelectAction getSelectAction() {
        return (SelectAction) getAction();
    }

    /**
     * @return the key selector item.
     */
    public SelectorItem getKeyItem() {
        return keyItem;
    }

    /**
     * Set the key selector item and update the state of the button. 
     * @param keyItem the new key selector item
     * @param highlighted currently not used
     */
    public void setKeyItem(SelectorItem keyItem, boolean highlighted) {
        this.keyItem = keyItem;
        updateState();
    }

    /**
     * Updates the icon and tool tip for the button based on the selection
     * state of the key selector item and its children.
     */
    public void updateState() {
        // With no key item, the button is disabled. Icon and tool tip keep their previous values.
        setEnabled(getKeyItem() != null);
        if (!isEnabled()) {
            return;
        }
        SelectorItemStates.ItemSelectionState itemState = getKeyItemDisplayState();
        setIcon(getIcon(itemState));
        setToolTipText(getToolTip(itemState));
    }

    /*
     * Returns the display state for the key selector item including its children.
     */
    private SelectorItemStates.ItemSelectionState getKeyItemDisplayState() {
        return ViewUtils.getItemDisplayState(getKeyItem(), true);
    }

    /*
     * Get the icon associated with the provided state.
     */
    protected Icon getIcon(SelectorItemStates.ItemSelectionState itemState) {
        return itemState.getMultiSelectIcon();
    }

    /*
     * Get the tool tip associated with the provided state.
     */
    protected String getToolTip(SelectorItemStates.ItemSelectionState itemState) {
        // Offers "Deselect All" only when the whole tree is selected. Partial or empty selections
        // offer "Select All".
        return SelectorItemStates.TreeSelectionState.All == itemState.getTreeSelectionState() ? DESELECT_ALL : SELECT_ALL;
    }

    /**
     * Set the items on the action and the target states and fire an action event.
     */
    @Override
    @SuppressWarnings ("deprecation")
    protected void fireActionPerformed(ActionEvent event) {
        SelectAction selectAction = getSelectAction();
        selectAction.setItems(Collections.singletonList(getKeyItem()));
        selectAction.setIncludeChildren(true);
        SelectorItemStates.ItemSelectionState sourceState = ViewUtils.getItemTransitionState(getKeyItem(), true);
        // The target state is the next state after the current one. Subclasses can change this
        // through `getTargetState`.
        selectAction.setTransitionStates(sourceState, getTargetState(sourceState));
        super.fireActionPerformed(event);
    }

    protected SelectorItemStates.ItemSelectionState getTargetState(SelectorItemStates.ItemSelectionState sourceState) {
        return sourceState.getNextState();
    }
}
