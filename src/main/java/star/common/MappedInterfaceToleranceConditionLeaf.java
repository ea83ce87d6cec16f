/*
 * Holds the tolerance settings for a mapped interface's nearest-neighbor search: two check flags
 * and two numeric tolerances, each stored under a string key. Every setter goes through a guard
 * that skips the write while the simulation is iterating. The guard finds the simulation by
 * climbing to the owning tolerance condition and then to its condition manager. The leaf may sit
 * directly under the condition or deeper inside a by-part parameter structure, and
 * getMappedInterfaceToleranceCondition handles both cases.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Mapped Interface Tolerance",
          hint="Tolerances for nearest neighbor search for mapped interface",
          visualId="BoundaryConditionNodeIcon")
public class MappedInterfaceToleranceConditionLeaf extends ClientServerObject
{
    /**
     * CHECK_PROXIMITY and CHECK_NORMALS hold booleans, while PROX_TOLERANCE and NORM_TOLERANCE
     * hold doubles.
     */
    public final static String CHECK_PROXIMITY = "CheckProximity";
    public final static String PROX_TOLERANCE = "ProximityTolerance";
    public final static String CHECK_NORMALS = "CheckNormals";
    public final static String NORM_TOLERANCE = "NormalsTolerance";

    public MappedInterfaceToleranceConditionLeaf(ClientServerObjectKey key)
    {
        super(key);
    }

    public MappedInterfaceToleranceCondition getMappedInterfaceToleranceCondition()
    {
        // Case where the leaf is attached directly to the condition.
        if (getParent() instanceof MappedInterfaceToleranceCondition)
        {
            return (MappedInterfaceToleranceCondition) getParent();
        }
        else
        {
            // By-part case: the chain goes leaf holder, leaf manager, by-part method, then the
            // condition. Each cast throws ClassCastException if the structure differs.
            ParameterLeafHolder holder = (ParameterLeafHolder) getParent();
            ParameterLeafManager lMgr = (ParameterLeafManager) holder.getParent();
            ByPartParameterMethod method = (ByPartParameterMethod) lMgr.getParent();
            return (MappedInterfaceToleranceCondition) method.getParent();
        }
    }

    private boolean isIterating()
    {
        // The owning condition's parent must be a ConditionManager for the simulation lookup to
        // succeed.
        Simulation sim = ((ConditionManager)
                          getMappedInterfaceToleranceCondition().getParent()).getSimulation();
        return sim.getSimulationIterator().isIterating();
    }

    /**
     * The two overloads let double and boolean values reach the matching set overload.
     */
    private void setIfNotIterating(String tag, double value)
    {
        // While iterating, the value is skipped without any error and the stored value is kept.
        if (!isIterating()) set(tag, value);
    }

    private void setIfNotIterating(String tag, boolean value)
    {
        if (!isIterating()) set(tag, value);
    }

    public void setCheckProximity(boolean newValue)
    {
        setIfNotIterating(MappedInterfaceToleranceConditionLeaf.CHECK_PROXIMITY, newValue);
    }

    @StarBeanProperty(display = "Proximity Check",
                      hint = "Enforce proximity constraint.",
                      index = 1)
    public boolean getCheckProximity()
    {
        // Reads the flag directly and does not check whether the simulation is iterating.
        return getBoolean(MappedInterfaceToleranceConditionLeaf.CHECK_PROXIMITY);
    }

    public void setProximityTolerance(double newValue)
    {
        setIfNotIterating(MappedInterfaceToleranceConditionLeaf.PROX_TOLERANCE, newValue);
    }

    @StarBeanProperty(display = "Minimum Proximity",
                      hint = "Minimum proximity between source/target faces",
                      index = 2)
    public double getProximityTolerance()
    {
        // Minimum allowed proximity between source and target faces.
        return getDouble(MappedInterfaceToleranceConditionLeaf.PROX_TOLERANCE);
    }

    public void setCheckNormals(boolean newValue)
    {
        setIfNotIterating(MappedInterfaceToleranceConditionLeaf.CHECK_NORMALS, newValue);
    }

    @StarBeanProperty(display = "Normal Directions Check",
                      hint = "Enforce normal directions constraint.",
                      index = 3)
    public boolean getCheckNormals()
    {
        return getBoolean(MappedInterfaceToleranceConditionLeaf.CHECK_NORMALS);
    }

    public void setNormalsTolerance(double newValue)
    {
        setIfNotIterating(MappedInterfaceToleranceConditionLeaf.NORM_TOLERANCE, newValue);
    }

    @StarBeanProperty(display = "Minimum Angle",
                      hint = "Minimum angle between source/target face normals",
                      index = 4)
    public double getNormalsTolerance()
    {
        // Minimum angle between source and target face normals.
        return getDouble(MappedInterfaceToleranceConditionLeaf.NORM_TOLERANCE);
    }

    // Alias for setNormalsTolerance
    public void setNormalsCheckTolerance(double newValue)
    {
        // Older name for the same property; it writes NORM_TOLERANCE through the same iteration
        // guard.
        setNormalsTolerance(newValue);
    }
}
