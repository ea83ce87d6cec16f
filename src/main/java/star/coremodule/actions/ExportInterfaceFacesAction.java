/*
 * Exports the faces of each selected BoundaryInterface. It relabels the action as the child or
 * parent variant depending on whether an interface is intersected, and it keeps the action off in
 * parallel sessions.
 */
package star.coremodule.actions;

import star.common.BoundaryInterface;
import star.common.Simulation;
import star.locale.annotation.StarAction;

@StarAction(display = "Export Interface Boundary Faces")
public class ExportInterfaceFacesAction extends ActiveSimulationAction
{
    public void performAction()
    {
        for (BoundaryInterface bi : lookupObjects(BoundaryInterface.class)) {
            bi.exportInterfaceFaces();
        }
    }

    public void setEnabled( boolean enabled )
    {
        // Each interface overwrites the Name property, so with several selected the last one
        // visited decides the label; with none selected the name is left as it was.
        for (BoundaryInterface bi : lookupObjects(BoundaryInterface.class)) {
            if (bi.isIntersected()) {
                super.putProperty("Name", "Export Interface Child Boundary Faces");
            } else {
                super.putProperty("Name", "Export Interface Parent Boundary Faces");
            }
        }
        
        Simulation sim = getSimulationProcessObject().getSimulation();
        // In a parallel session the action is off regardless of the requested flag.
        if(sim.isParallel()){
            super.setEnabled(false);
        }
        else
            super.setEnabled( enabled );
    }
}
