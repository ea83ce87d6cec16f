/*
 * Keeps the MultiValue given to the constructor, which passes false to the superclass, and returns
 * it from getMultiValue.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.MultiValue;

/**
 * Represents MultiValue objects in the navigation tree.
 */
public class MultiValueNode extends ClientServerObjectNode {

    private MultiValue _value;
    
    public MultiValueNode(MultiValue value) throws IntrospectionException {
        super(value, false);        
        this._value = value;
    }

    public MultiValue getMultiValue() {
        return this._value;
    }
}
