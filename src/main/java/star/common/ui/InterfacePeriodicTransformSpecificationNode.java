/*
 * Tree node for an InterfacePeriodicTransformSpecification, passing the specification as both
 * superclass constructor arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.InterfacePeriodicTransformSpecification;

public class InterfacePeriodicTransformSpecificationNode extends ClientServerObjectNode
{
    public InterfacePeriodicTransformSpecificationNode(InterfacePeriodicTransformSpecification x) throws IntrospectionException
    {
        super(x, x);
    }
}
