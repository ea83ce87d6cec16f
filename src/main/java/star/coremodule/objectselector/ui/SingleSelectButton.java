package star.coremodule.objectselector.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.UIManager;

import star.coremodule.objectselector.SelectorItemStates;
import star.coremodule.objectselector.actions.SelectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A select one object button used in a one object select
 * row.
 */
class SingleSelectButton extends SelectButton {

    private @StarField("Select or deselect a single item below") static final String SELECT_BELOW = Localizer.getField("SELECT_BELOW");

    /**
     * Create a single select row header button.
     * @param action the select action
     */
    public SingleSelectButton(SelectAction action) {
        super(action);
        setBorder(null);
        setContentAreaFilled(false);
        setFocusable(false);
        setBackground(UIManager.getColor("TableHeader.background"));
    }

    /*
     * Get the icon for the selected state for a single select object.
     */
    @Override
    protected Icon getIcon(SelectorItemStates.ItemSelectionState itemState) {
        // Recursive states collapse to two icons. Any selected child shows as selected, and none
        // shows as unselected.
        if (itemState.getChildSelectionState() == SelectorItemStates.TreeSelectionState.None) {
            itemState = SelectorItemStates.ItemSelectionState.UnselectedLeaf;
        } else {
            itemState = SelectorItemStates.ItemSelectionState.SelectedLeaf;
        }
        return itemState.getSingleSelectIcon();
    }

    /*
     * Gets the select below tool tip.
     */
    @Override
    protected String getToolTip(SelectorItemStates.ItemSelectionState itemState) {
        // The tool tip is the same whatever the state, because the button never changes the
        // selection.
        return SELECT_BELOW;
    }

    /**
     * Just updates the icon and tool tip. The action will be
     * performed using the cell editor.
     */
    @Override
    @SuppressWarnings ("deprecation")
    protected void fireActionPerformed(ActionEvent event) {
    }

}
