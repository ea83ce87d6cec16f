package star.coremodule.objectselector.ui;

import javax.swing.Icon;

import star.coremodule.objectselector.SelectorItemStates;

/** 
 * Renderer used by a single select table column or row to indicate the selected 
 * state on rows or columns that contain single select key items.
 */
class SingleSelectSelectedStateTableCellRenderer extends SelectedStateTableCellRenderer {

    /*
     * Gets the single select version of icon for the state.
     * @param iconProv the knowledge of the state
     * @return the single select icon
     */
    @Override
    protected Icon getIcon(SelectorItemStates.IconProvider iconProv) {
        // Same as the base renderer, but with the single-select icon set.
        return iconProv.getSingleSelectIcon();
    }
}
