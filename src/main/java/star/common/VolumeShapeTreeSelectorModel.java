/*
 * Tree selector rooted at the simulation's volume shape manager that also accepts shapes and
 * managers, and lets the manager show children.
 */
package star.common;

import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

public class VolumeShapeTreeSelectorModel extends ClientServerObjectTreeSelectorModel {
    public VolumeShapeTreeSelectorModel( Simulation sim ) {
        super(sim.getVolumeShapeManager());
    }

    
    @Override
    public boolean handlesObject( Object obj ) {
        return super.handlesObject(obj) || VolumeShape.class.isInstance(obj) || VolumeShapeManager.class.isInstance(obj);
    }


    
    @Override
    public boolean getAllowsChildren( Object obj ) {
        // Shapes allow children only if the base model says so.
        return super.getAllowsChildren(obj) || VolumeShapeManager.class.isInstance(obj);
    }

}
