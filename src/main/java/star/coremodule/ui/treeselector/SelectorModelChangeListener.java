package star.coremodule.ui.treeselector;

import java.util.EventListener;

/**
 * Changes have been made to this Selector Model, should the UI be refreshed?
 */
interface SelectorModelChangeListener extends EventListener
{
    /**
     * parent is the object whose children changed in source.
     */
    public void structureChanged(SelectorModel source, Object parent);
}
