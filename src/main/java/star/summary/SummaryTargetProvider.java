package star.summary;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;

/**
 * Any object that can provide a reference to its target object should implement
 * this interface.  If the type of the target object can be determined
 * generically, then this interface should be parameterized with that type.
 * 
 */
@Internal
public interface SummaryTargetProvider <T extends ClientServerObject> {
    
    //  Gets the target object
    public T getTargetObject();
}
