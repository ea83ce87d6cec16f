/*
 * Offers a mesh generation action that stays enabled and launches a volume meshing operation,
 * whose work runs on a newly created thread after the operation's start step.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Generate Mesh")
public class JoinGenerateMeshAction extends GenerateMeshAction
{
   
    @Override
    public void setEnabled(boolean enabled) 
    { 
        // Always enabled, regardless of the requested state.
        super.setEnabled(true); 
    }
    
    @Override
    public void performAction()
    {
        // Launch the operation
        new JoinGenerateMeshOperation(getSimulationProcessObject()).execute();
    }
    @StarOperation(title = "Generating Volume Mesh")
    private class JoinGenerateMeshOperation extends GenerateMeshOperation
    {
        public JoinGenerateMeshOperation(SimulationProcessObject simObj) {
            super(simObj);
        }

        // Run the operation on a separate thread
        @Override 
        public void execute() {
            
            // start runs on the caller's thread before the worker thread exists, so it finishes
            // before startMeshing begins; execute then returns without waiting for meshing.
            super.start(); 
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                         performAction();
                    } catch (Exception e) {
                        // Exceptions thrown while meshing go to onError instead of ending the
                        // thread silently.
                        onError(e);
                    }
                }
            }
            ).start();
        }

        @Override
        protected void performAction() {
            startMeshing();
        }
    }
}
