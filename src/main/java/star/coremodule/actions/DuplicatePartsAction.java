/*
 * Duplicates the selected geometry parts through a SimulationLockOperation that calls the
 * simulation's GeometryPartManager. The action is enabled only when at least one part is selected
 * and no selected part lies below another selected part. Nesting is found by walking each part's
 * chain of manager parents up to the Simulation. As a composite part assembly action it is offered
 * only when every part in the assembly info is detached and none is a dummy part.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.common.CompositePart;
import star.common.GeometryPart;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="&Duplicate")
public class DuplicatePartsAction extends ActiveSimulationAction implements CompositePartAssemblyAction
{
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/CombineRegionsActionIcon.gif";
    }
    
    //////////////////////////////////////////////////
    // ASSEMBLY ACTION INTERFACE
    //////////////////////////////////////////////////

    @Override
    public boolean isAvailable(CompositePart.CompositePartAssemblyInfo info)
    {
        // A dummy part rules the action out even when every part is detached.
        if (info.containsDummyPart() == true) {
            return false;
        }

        if (info.areAllPartsDetached() == true) {
            return true;
        }
        return false;
    }
    
    //////////////////////////////////////////////////
    // ENABLED
    //////////////////////////////////////////////////

    /**
     * Disabled when a selected part is nested inside another selected part
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (enabled) {
            // Example: selecting a composite C together with its child P fails, because P's
            // manager parent is C, which is in the selection. Selecting two sibling parts whose
            // manager parent is the Simulation passes.
            Vector<GeometryPart> parts = new Vector<>(lookupObjects(GeometryPart.class));
            boolean failed = false;
            for (GeometryPart p : parts) {
                ClientServerObject managerParent = p.getManager().getParent();
                // Each parent that is not the Simulation is cast to GeometryPart, so the walk
                // relies on every manager parent up to the Simulation being a part.
                while (!(managerParent instanceof Simulation)) {
                    if (parts.contains(managerParent)) {
                        failed = true;
                        break;
                    }
                    managerParent = ((GeometryPart) managerParent).getManager().getParent();
                }
                // One nested pair is enough to disable the action, so the outer loop stops at the
                // first one.
                if (failed) {
                    break;
                }
            }
            if (parts.size() >= 1 && failed == false) {
                super.setEnabled(true);
            } else {
                super.setEnabled(false);
            }
        } else {
            super.setEnabled(enabled);
        }
    }
    
    /**
     * Execute the duplicate parts action
     */
    @Override
    public void performAction()
    {
        SimulationProcessObject sim = getSimulationProcessObject();
        Collection c = lookupObjects(star.common.GeometryPart.class);
        // keep the current node selected
        Node n = lookupObject(Node.class);
        if ( n != null ) {
            sim.getSimulationProcessNode().getSimulationView().selectNode(n);
        }
        
        new ApplyOperation(sim, c).execute();
    }

    ////////////////////////////////////////
    // APPLY OPERATION
    ////////////////////////////////////////
    
    @StarOperation(title="&Duplicating parts")
    private class ApplyOperation extends SimulationLockOperation
    {
        private Vector _parts;
        public ApplyOperation(SimulationProcessObject sim, Collection parts) 
        {
            super(sim);
            // Copied so that the operation works on the selection as it stood when the action ran.
            _parts = new Vector(parts);
        }

        @Override
        protected void performAction()
        {
            if ( _parts.size() >= 1 ) {
                try {
                    // Errors of any kind are reported through NeoErrorManager, and an empty copy
                    // skips the call.
                    getSimulation().getGeometryPartManager().duplicateParts(_parts);
                }
                catch(Throwable e) {
                    NeoErrorManager.getSingleton().notify(e);
                }
            }
        }
    }
}
