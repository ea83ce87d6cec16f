/*
 * Holds a layout pane's shares as a DoubleVector under the Value property; LayoutView reads it as
 * one fraction per child pane and uses it to divide the parent's width or height along its axis.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;

@StarBean(display="Proportions", hint="Proportions")
public class LayoutProportions 
extends ClientServerObject
{
    public static final String PROP_VALUE = "Value";

    public LayoutProportions(ClientServerObjectKey key) 
    {
        super(key);
    }

    public DoubleVector getValue()
    {
        return getDoubleVector(PROP_VALUE);
    }

    public void setValue(DoubleVector proportions)
    {
        set(PROP_VALUE, proportions);
    }
}
