/*
 * Tree selector model that accepts only DFBI grouping and displayer objects. Grouping objects are
 * branches whose children are their nested grouping objects followed by their displayer objects,
 * and displayers are leaves. Parents come from each object's own parent link.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;
import star.vis.DfbiDisplayerObject;
import star.vis.DfbiGroupingObject;

public class DfbiTreeSelectorModel extends ClientServerObjectTreeSelectorModel {
    public DfbiTreeSelectorModel(ClientServerObject root) {
        super(root);
    }

    @Override
    public boolean handlesObject(Object obj) {
        // This does not defer to the base class, so any other type is rejected.
        return obj instanceof DfbiGroupingObject || obj instanceof DfbiDisplayerObject;
    }

    @Override
    public String[] getStringsForNameFilter(Object obj) {
        if (obj instanceof DfbiDisplayerObject) {
            ClientServerObject parent =
                ((DfbiDisplayerObject)obj).getCollectiveDisplayerObjectParent();
            if (parent != null) {
                // Example: a displayer under a collective parent yields both names, so filtering
                // by the parent's name also matches it.
                return new String[]{ getName(obj), getName(parent) };
            }
            return new String[]{ getName(obj) };
        } else {
            return super.getStringsForNameFilter(obj);
        }
    }

    @Override
    public boolean getAllowsChildren(Object obj) {
        if (obj instanceof DfbiGroupingObject) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getParentImpl(Object obj) {
        if (obj instanceof DfbiGroupingObject) {
            return ((DfbiGroupingObject)obj).getGroupingObjectParent();
        } else if (obj instanceof DfbiDisplayerObject) {
            return ((DfbiDisplayerObject)obj).getDirectDisplayerObjectParent();
        } else {
            return super.getParentImpl(obj);
        }
    }

    @Override
    public List<? extends Object> getChildrenImpl(Object parent) {
        if (parent instanceof DfbiGroupingObject) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.addAll(((DfbiGroupingObject)parent).getGroupingObjects());
            list.addAll(((DfbiGroupingObject)parent).getDisplayerObjects());
            return list;
        }
        // Displayers and any other object get an empty list.
        return Collections.emptyList();
    }

    @Override
    public Icon getIcon(Object obj) {
        if (obj instanceof DfbiDisplayerObject) {
            // Displayers use getDefaultIcon instead of the base getIcon.
            return getDefaultIcon(obj);
        } else {
            return super.getIcon(obj);
        }
    }
}
