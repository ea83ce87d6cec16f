/*
 * Tree selector model whose root is the simulation's SceneManager, shown under the localized "Cell
 * Sets" label. The root's children are the cell set parts that PartsProviderUtilities supplies for
 * the simulation. Each CellSet is a childless leaf whose parent is that root. Any other object
 * falls through to the superclass, which is built over the simulation's representation manager.
 */
package star.common;

import java.util.Collections;
import java.util.List;

import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.SceneManager;

/**
 * Tree selector model listing the cell sets of a simulation.
 */
public class CellSetsTreeSelectorModel extends ClientServerObjectTreeSelectorModel {
    /**
     * Kept so the root and the root's children can be looked up on each call, rather than only at
     * construction.
     */
    private Simulation _sim;

    @StarField("Cell Sets")
    private static final String CELL_SETS = Localizer.getField("CELL_SETS");

    public CellSetsTreeSelectorModel(Simulation sim) {
        super(sim.getRepresentationManager());
        _sim = sim;
    }

    @Override
    public Object getRoot() {
        return _sim.getSceneManager();
    }

    public Object getParentImpl(Object obj) {
        // The root reports no parent, and cell sets report the root, so the tree has exactly two
        // levels for these types.
        if (obj instanceof SceneManager) {
            return null;
        } else if (obj instanceof CellSet) {
            return getRoot();
        } else {
            // Delegates to the superclass getParent rather than getParentImpl.
            return super.getParent(obj);
        }
    }

    public boolean handlesObject(Object obj) {
        return super.handlesObject(obj) || (obj instanceof SceneManager) || (obj instanceof CellSet);
    }

    public String getName(Object obj) {
        if (obj instanceof SceneManager) {
            return CELL_SETS;
        } else {
            return super.getName(obj);
        }
    }

    public String getDisplayName(Object obj) {
        if (obj instanceof SceneManager) {
            return CELL_SETS;

        } else {
            return super.getDisplayName(obj);
        }
    }

    public List<? extends Object> getChildrenImpl(Object parent) {
        if (parent instanceof SceneManager) {
            // The children are recomputed on every call, so they track the simulation's current
            // cell sets.
            return PartsProviderUtilities.getCellSetParts(_sim);
        } else if (parent instanceof CellSet) {
            return Collections.emptyList();
        } else {
            return super.getChildrenImpl(parent);
        }
    }

    public boolean getAllowsChildren(Object obj) {
        if (obj instanceof SceneManager) {
            return true;
        } else if (obj instanceof CellSet) {
            return false;
        } else {
            return super.getAllowsChildren(obj);
        }
    }
}
