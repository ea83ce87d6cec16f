/*
 * Animation settings for vector fields that add a pulse cycle length, stored under "CycleTime".
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Settings", hint = "Vector field animation settings", visualId = "AnimationNodeIcon")
public class VectorAnimationSettings extends AnimationSettings
{
    public VectorAnimationSettings(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Cycle Time (sec)", hint = "Length of time for a pulse cycle")
    public double getCycleTime()
    {
        return getDouble("CycleTime");
    }

    /**
     * The value goes through the inherited clampCycleTime before it is stored, so getCycleTime can
     * return something other than what was set.
     */
    public void setCycleTime(double t)
    {
        set("CycleTime", clampCycleTime(t));
    }
}
