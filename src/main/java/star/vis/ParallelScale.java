package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class is a child of <code>VisView</code>.  It is used to specify the scale
 * when using a parallel projection.  Since this is parallel, the scale straight forward
 * and stored in the <code>double</code> <i>value</i>.
 *
 */
@StarBean(display="Parallel Scale",
          hint="The scaling used for a parallel projection")
public class ParallelScale extends ClientServerObject
{
    /**
     * Creates an (internal use only) instance of the object
     *
     * @param key (internal use only) object key that contains server pointer
     */
    public ParallelScale(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the parallel scale.
     *
     * @return The value of the parallel scale property.
     */
    @StarBeanProperty(display="Parallel Scale", hint="Controls zoom when using parallel projection")
    @StarBeanBounded(min=0, includeMin = false)
    public double getValue()
    {
        // The bounds annotation accepts only values strictly above zero. setValue casts the parent
        // to VisView, so this object must sit under a VisView. It also updates that view's camera
        // state cache before storing the value.
        return getDouble("Value");
    }

    /**
     * Sets the parallel scale.
     *
     * @param v The new value (&gt; 0).
     */
    public void setValue(double v)
    {
        //needs to update the camera state cache data.
        ((VisView)getParent()).updataCameraStateParallelScale(v);

        set("Value", v);
    }
}
