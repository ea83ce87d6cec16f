package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** Manual specification of the prism layer shrinkage related to a
 * boundary.
 * 
 * @see PrismLayerShrinkageBehaviour
 */
@StarBean(display = "Prism Layer Shrinkage Specification"
, hint = "Manual specification of the prism layer shrinkage behaviour related to the boundary."
, visualId = "BoundaryConditionNodeIcon")
public class PrismLayerShrinkageBoundarySpecification extends ClientServerObject {

    /**
     * Create a PrismLayerShrinkageBoundarySpecification object
     * 
     * @param key key
     */
    public PrismLayerShrinkageBoundarySpecification(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Controls if the boundary takes place in prism layer shrinkage.
     * 
     * @return {@code true} if the shrinkage is allowed
     */
    @StarBeanProperty(display = "Treat Prism Layers", hint = "Controls if the boundary takes place in prism layer shrinkage.")
    public boolean getAllowShrinkage() {
        // Reads "AllowShrinkage", the same key setAllowShrinkage writes.
        return getBoolean("AllowShrinkage");
    }

    /**
     * @param newValue - {@code true} if the boundary need to take place in prism layer shrinkage, otherwise {@code false}
     * 
     * @see #getAllowShrinkage()
     */
    public void setAllowShrinkage(boolean newValue) {
        set("AllowShrinkage", newValue);
    }        
        
    /**
     * Deprecated. It is stored separately under "TriggerShrinkage", and this class does not link
     * it to AllowShrinkage in either direction.
     */
    @Deprecated
    public boolean getTriggerShrinkage() {
        return getBoolean("TriggerShrinkage");
    }    
    
    @Deprecated
    public void setTriggerShrinkage(boolean newValue) {
        set("TriggerShrinkage", newValue);
    }            
}
