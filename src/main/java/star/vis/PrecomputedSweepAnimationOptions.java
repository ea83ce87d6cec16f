/*
 * Holds the step count for a precomputed sweep animation and reports itself as a graphics object.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Precompute Options", hint = "Options for precomputed sweep animation", visualId = "default" )
public class PrecomputedSweepAnimationOptions extends NamedObject
{

    /**
     * Inclusive bounds enforced by setNumberOfSteps.
     */
    private final int _minNumberOfSteps = 3;
    private final int _maxNumberOfSteps = 1000;

    private final String _numberOfSteps = "NumberOfSteps";

    public PrecomputedSweepAnimationOptions(ClientServerObjectKey host)
    {
        super(host);
    }

    @StarBeanProperty(display = "Number of Steps", hint = "Number of sweep animation steps to precompute")
    public int getNumberOfSteps()
    {
        return getInt(_numberOfSteps);
    }

    public void setNumberOfSteps(int t)
    {
        // Clamps into 3 to 1000, so 0 becomes 3, 5000 becomes 1000, and 250 is stored unchanged.
        t = Math.max(_minNumberOfSteps, Math.min(_maxNumberOfSteps,t));
        set(_numberOfSteps, t);
    }


    @Override
    public boolean isGraphicsObject()
    {
        return true;
    }

}
