package star.coremodule.ui;

import java.util.Vector;

import star.base.neo.NeoNamedVerticalList;
import star.base.neo.NeoSelectorPanel;
import star.base.neo.NeoTransferPanel;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The TransferSelector class defines a NeoNamedVerticalList onto which a set of
 * items can be dropped or removed
 */

@Deprecated
public class TransferSelector extends NeoTransferPanel implements SimulationDependent {

    @StarField("Selected")
    private static final String SELECTED = Localizer.getField("SELECTED");
    
    /**
     * Constructs a TransferSelector with the supplied heading name
     *
     * @param name String name of the add listbox header
     * @param fromSelector NeoSelectorPanel the list of available items
     */
    public TransferSelector(String name, NeoSelectorPanel fromSelector) {
        // The target list must stay a NeoNamedVerticalList, because replaceItemsWith casts
        // getToSelector() to that type.
        super(name, fromSelector, new NeoNamedVerticalList(SELECTED, 83));
    }

    @Override
    public void update(Simulation newSimulation) {
        // The selected items are cleared before the source list is refreshed for the new
        // simulation. The from selector must implement SimulationDependent, or the cast fails.
        getToSelector().clear();
        ((SimulationDependent) getFromSelector()).update(newSimulation);
        reset();
    }

    /**
     * Gets all the items in the selected list.
     *
     * @return A Vector of the selected items.
     */
    @Override
    public Vector<?> getAllItems() {
        // Returns only the selected list, not the available items.
        return getToSelector().getAllItems();
    }

    /**
     * Replaces the current contents with a set of new objects
     *
     * @param selectedItems Vector of items to replace the current items with
     */
    public void replaceItemsWith(Vector<?> selectedItems) {
        ((NeoNamedVerticalList) getToSelector()).replaceItemsWith(selectedItems);
    }

}
