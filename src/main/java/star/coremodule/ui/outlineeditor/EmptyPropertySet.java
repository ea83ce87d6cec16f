/*
 * Supplies a property set holding exactly one placeholder property, a new
 * ModelProperty.EmptyProperty created on each call.
 */
package star.coremodule.ui.outlineeditor;

import org.openide.explorer.propertysheet.ModelProperty;
import org.openide.nodes.Node;

public final class EmptyPropertySet extends Node.PropertySet
{
    @Override
    public Node.Property<?>[] getProperties()
    {
        return new Node.Property<?>[]
        { (Node.Property) new ModelProperty.EmptyProperty() };
    }
}
