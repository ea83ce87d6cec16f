/*
 * Duplicates the selected filters. The action is enabled when the selection holds at least one
 * ClientServerObjectFilter. Running it re-selects the current node in the simulation view, then
 * hands a copy of the selected filters to a SimulationLockOperation, which asks the simulation's
 * filter manager to duplicate them.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.common.ClientServerObjectFilter;
import star.common.ClientServerObjectFilterManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="&Duplicate")
public class DuplicateFiltersAction extends ActiveSimulationAction
{
    @Override
    public void setEnabled(boolean enabled)
    {
        if (enabled == false) {
            super.setEnabled(enabled);
            return;
        }

        // A selection with zero filters, for example only geometry nodes, leaves the action
        // disabled.
        Collection c = lookupObjects(ClientServerObjectFilter.class);
        if (c.size() >= 1) {
            super.setEnabled(true);
        }
        else {
            super.setEnabled(false);
        }
    }
    
    /**
     * Execute the duplicate filters action
     */
    @Override
    public void performAction()
    {
        SimulationProcessObject sim = getSimulationProcessObject();
        Collection c = lookupObjects(ClientServerObjectFilter.class);
        // keep the current node selected
        Node n = lookupObject(Node.class);
        if (n != null) {
            sim.getSimulationProcessNode().getSimulationView().selectNode(n);
        }
        
        new ApplyOperation(sim, c).execute();
    }
    
    @StarOperation(title="&Duplicating parts")
    private class ApplyOperation extends SimulationLockOperation
    {
        private Vector _filters;
        public ApplyOperation(SimulationProcessObject sim, Collection filters) 
        {
            super(sim);
            // The selection is copied into a Vector when the action runs, so later selection
            // changes do not alter what is duplicated.
            _filters = new Vector(filters);
        }

        @Override
        protected void performAction()
        {
            if ( _filters.size() >= 1 ) {
                try {
                    // Any Throwable from the manager call is reported through NeoErrorManager
                    // rather than escaping the operation. An empty list skips the call entirely.
                    getSimulation().get(ClientServerObjectFilterManager.class).duplicateFilters(_filters);
                }
                catch(Throwable e) {
                    NeoErrorManager.getSingleton().notify(e);
                }
            }
        }
    }
}
