package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A constraint on the angle between source and target normals of a data set function.
 *
 */
@StarBean(display = "Normal Direction Constraint",
          hint = "Normal Direction Constraint"
)

public class NormalDirectionConstraintOnDataSetFunction extends ClientServerObject
{

    private static final String NORMALCY_TOLERANCE   = "NormalcyTolerance";
    private static final String ENABLED = "Enabled";

    public NormalDirectionConstraintOnDataSetFunction(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Enable the normal direction constraint.
     * @return The status of normal direction constraint.
     */
    @StarBeanProperty(display = "Enable",
                      hint = "Enable normal direction constraint")
    public boolean getEnabled() {
        return getBoolean(ENABLED);
    }

    /**
     * Enable the normal direction constraint.
     */
    public void setEnabled( boolean newValue ) {

        set(ENABLED , newValue);
    }

    /**
     * Lower limit for the angle between source and target normals.
     * @return Angle between surface normals.
     */
    @StarBeanProperty(display = "Minimum Angle(degrees)",
                      hint = "Specify a lower limit for allowable angle between source and target normals.")
    public double getNormalcyTolerance() {
        // The angle is in degrees, per the display name. No range is enforced here.
        return getDouble(NORMALCY_TOLERANCE);
    }

    /**
     * Sets the angle between source and target normals; ignored while the constraint is disabled.
     * @param newValue Angle between source and target normals.
     */
    public void setNormalcyTolerance(double newValue) {
        // While the constraint is disabled the call is silently ignored. Enable it before setting
        // the tolerance, or the value is lost.
        if ( getEnabled() )
        {
            set(NORMALCY_TOLERANCE, newValue);
        }
    }


}
