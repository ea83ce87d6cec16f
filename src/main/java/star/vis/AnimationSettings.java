/*
 * Base for part animation settings: it resolves its Part through the Part reference, reports
 * itself as a graphics object, and gives subclasses a clamp keeping cycle times between 0.1 and
 * 86400.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Part;
import star.locale.annotation.StarBean;

@StarBean(display = "Animation settings base class", hint = "")
public class AnimationSettings extends NamedObject {
    public static final double MinCycleTime = 0.1;
    public static final double MaxCycleTime = 86400.0;
    
    AnimationSettings(ClientServerObjectKey key) {
        super(key);
    }

    Part getPart()
    {
        return (Part) this.getClientServerObject("Part");
    }

    public boolean isGraphicsObject() {
        return true;
    }

    /**
     * For example 0.05 becomes 0.1 and 90000 becomes 86400; values inside the range pass through
     * unchanged.
     */
    protected static double clampCycleTime(double t) {
        if (t < MinCycleTime) { t = MinCycleTime; }
        if (t > MaxCycleTime) { t = MaxCycleTime; }
        return t;
    }
}
