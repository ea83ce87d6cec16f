/*
 * Extracts the table of every selected TableProvider within one SimulationLockOperation, looping
 * over the providers collected when the action was performed.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.TableProvider;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="Extract")
public class ExtractTabularAction extends ActiveSimulationAction
{
        
    public ExtractTabularAction() {}
    
    public void performAction()
    {
        Collection<TableProvider> providers = lookupObjects(TableProvider.class);
        SimulationProcessObject process = getSimulationProcessObject();
        ExtractTablesOperation operation = new ExtractTablesOperation(process, providers);
        operation.execute();
    }
    
    @StarOperation(title="Extracting table(s)...")
    private class ExtractTablesOperation extends SimulationLockOperation 
    {
        private final Collection<TableProvider> _providers;
        
        public ExtractTablesOperation(SimulationProcessObject process, Collection<TableProvider> providers)
        {
            super(process);
            _providers = providers;
        }
        
        protected void performAction()
        {
            // Providers are extracted in the collection's order; an empty selection leaves the
            // operation with nothing to do.
            for(TableProvider provider : _providers)
            {
                provider.getTable().extract();
            }
        }
    }
    
}
