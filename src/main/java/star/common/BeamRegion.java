/*
 * Region whose continuum is edited through an object selector and which never reports itself
 * empty.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Beam Region", hint = "A Beam Region")

public class BeamRegion extends Region implements ObjectWithConditions.VisibleConditionManager{

    public BeamRegion(ClientServerObjectKey key) {
        super(key);
    }

    
    @StarBeanProperty(display = "Continuum", hint = "Continuum associated with this region", index = 2)
    public ObjectSelectorInput getContinuumInput(){
        // Delegates to the inherited physics continuum selector, shown here under the Continuum
        // label.
        return super.getPhysicsContinuumInput();
    }
    
    /**
     * Only the first selected continuum is used; an empty selection clears the continuum by
     * passing null.
     */
    public void setContinuumInput(ObjectSelectorInput i){
        PhysicsContinuum pc = null;
        Collection<PhysicsContinuum> sel = i.getSelectedInstances();
        if(!sel.isEmpty())
            pc = sel.iterator().next();
        setContinuum(pc);
    }
    
    public Continuum getContinuum(){
        return super.getPhysicsContinuum();
    }
    
    /**
     * Returns false whatever the region contains.
     */
    @Override
    public boolean isEmpty(){
        return false;
    }
    
}
