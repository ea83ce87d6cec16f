/*
 * Tree selector model rooted at the simulation's part manager, with the manager as the branch and
 * its parts as leaves. The manager's children are copied into a new list, each part's parent comes
 * from the part, the manager has no parent, and any other object falls through to the base model.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

public class DerivedPartsTreeSelectorModel extends ClientServerObjectTreeSelectorModel {
    public DerivedPartsTreeSelectorModel(Simulation sim) {
        super(sim.getPartManager());
    }

    @Override
    public boolean handlesObject(Object obj) {
        if (obj instanceof PartManager || obj instanceof Part) {
            return true;
        }
        return super.handlesObject(obj);
    }

    @Override
    public boolean getAllowsChildren(Object obj) {
        if (obj instanceof PartManager) {
            return true;
        }
        if (obj instanceof Part) {
            return false;
        }

        return super.getAllowsChildren(obj);
    }

    @Override
    public Object getParentImpl(Object obj) {
        if (obj instanceof Part) {
            return ((Part)obj).getParent();
        }
        if (obj instanceof PartManager) {
            return null;
        }
        return super.getParent(obj);
    }

    @Override
    public List<? extends Object> getChildrenImpl(Object parent) {
        if (parent instanceof PartManager) {
            // A fresh ArrayList, so changes to the returned list do not touch the manager's own
            // collection.
            return new ArrayList<Object>(((PartManager)parent).getChildren());
        }
        if (parent instanceof Part) {
            return Collections.emptyList();
        }
        return super.getChildrenImpl(parent);
    }
}
