/*
 * Tree node for a constrained plane section part: it appends import and export of bounded sections
 * to the inherited part actions and turns animation off.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import org.openide.util.actions.SystemAction;

import star.common.ui.PartNode;
import star.coremodule.actions.ExportBoundedSectionAction;
import star.coremodule.actions.ImportBoundedSectionAction;
import star.vis.ConstrainedPlaneSection;

public class ConstrainedPlaneSectionNode extends PartNode
{
    public ConstrainedPlaneSectionNode(ConstrainedPlaneSection aPart) 
    throws IntrospectionException
    {
        super(aPart, aPart);
    }

    @Override
    protected SystemAction[] createActions() {
        SystemAction[] acts = super.createActions();

        // Copies the inherited actions first, so the two section actions come after them.
        LinkedList actions = new LinkedList();

        for (int i =0; i < acts.length; i++) {
            actions.add(acts[i]);
        }

        // A null entry, by the NetBeans action convention, shows as a menu separator before the
        // import and export actions.
        actions.add(null);
        actions.add(SystemAction.get(ImportBoundedSectionAction.class));
        actions.add(SystemAction.get(ExportBoundedSectionAction.class));

        SystemAction result[] = new SystemAction[actions.size()];
        return (SystemAction[])actions.toArray(result);
    }

    @Override
    public boolean canAnimate() {
        return false;
    }
}
