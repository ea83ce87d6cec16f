/*
 * Lists vector animation modes, each with a stable integer code and a display name localized once
 * at construction.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VectorDisplayerAnimationMode implements Localizable, SerializableEnum
{
    /**
     * OFF is what the animation manager returns when no Mode property exists, and it leaves the
     * manager empty; PULSE shows vector settings, and both sweeps show inherited children.
     */
    @StarField("Off") OFF(0),
    @StarField("Pulse") PULSE(1),
    @StarField("Continuous Sweep") SWEEP(2),
    @StarField("Discrete Sweep") SWEEPINDEX(3);
    
    private final int value;
    private final String presentationName;
    
    VectorDisplayerAnimationMode(int value) {
        this.value = value;
        presentationName = Localizer.getField(name());
    }
    
    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String getPresentationName()
    {
        return presentationName;
    }

}
