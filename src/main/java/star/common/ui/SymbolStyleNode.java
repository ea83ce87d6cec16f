/*
 * Plot style node for SymbolStyle objects with a fixed context menu of customize, apply chart
 * defaults, copy and paste, split by null separator entries; renaming and deleting are always
 * refused.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.SymbolStyle;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Visual node wrapper for the SymbolStyle class
 *
 */
public class SymbolStyleNode extends PlotStyleNode {

    /**
     * Constructor.
     * @param ss the bean for which this node represents
     */
    public SymbolStyleNode(SymbolStyle ss) throws IntrospectionException {
        super(ss);
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(ApplyChartDefaultsAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
        };
    }

    /**
     * Returning false here and in canDestroy overrides whatever the superclass allows, so the node
     * can be neither renamed nor deleted from the tree.
     */
    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

}
