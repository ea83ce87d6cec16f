package star.coremodule.actions;

import star.locale.annotation.StarAction;

/**
 * New-object action that always presents its entries in a submenu.
 */
@StarAction(display = "New")
public class NewObjectForcedSubMenuAction extends NewObjectAction {

    /**
     * Always force the subMenu, even when not required.
     * @return true
     */
    @Override
    public boolean forceSubMenu() {
        // Even a single new type appears as a one-entry submenu instead of a plain item.
        return true;
    }

}
