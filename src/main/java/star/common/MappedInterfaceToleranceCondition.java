package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Tolerances for the mapped interface neighbor search, optionally set per part. The values live in
 * MappedInterfaceToleranceConditionLeaf.
 */
@StarBean(display="Mapped Interface Tolerance",
          hint="Tolerances for nearest neighbor search for mapped interface",
          visualId="BoundaryConditionNodeIcon")
public class MappedInterfaceToleranceCondition extends PhysicsParameter<MappedInterfaceToleranceConditionLeaf>
{
    public MappedInterfaceToleranceCondition(ClientServerObjectKey key)
    {
        super(key);
    }
    
    private boolean isIterating()
    {
        // Assumes the parent is a ConditionManager; any other parent fails the cast.
        Simulation sim = ((ConditionManager) getParent()).getSimulation();
        return sim.getSimulationIterator().isIterating();
    }

    @Override
    public void setSpecifiedByPart(boolean flag)
    {
        // Switching to per-part values is ignored while the simulation iterates.
        if (!isIterating()) super.setSpecifiedByPart(flag);
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public void setCheckProximity(boolean newValue)
    {
        // The deprecated accessors forward to the model part leaf. Its setters apply their own
        // iteration check, so writes made during a run are dropped there.
        getModelPartValue().setCheckProximity(newValue);
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public boolean getCheckProximity()
    {
        return getModelPartValue().getCheckProximity();
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public void setProximityTolerance(double newValue)
    {
        getModelPartValue().setProximityTolerance(newValue);
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public double getProximityTolerance()
    {
        return getModelPartValue().getProximityTolerance();
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public void setCheckNormals(boolean newValue)
    {
        getModelPartValue().setCheckNormals(newValue);
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public boolean getCheckNormals()
    {
        return getModelPartValue().getCheckNormals();
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public void setNormalsTolerance(double newValue)
    {
        getModelPartValue().setNormalsTolerance(newValue);
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public double getNormalsTolerance()
    {
        return getModelPartValue().getNormalsTolerance();
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public void setNormalsCheckTolerance(double newValue)
    {
        getModelPartValue().setNormalsCheckTolerance(newValue);
    }

    /** @deprecated Use the corresponding method in <b>MappedInterfaceToleranceConditionLeaf</b>
     *              instead.
     */
    @Deprecated
    public double getNormalsCheckTolerance()
    {
        // Reads the same NormalsTolerance value that setNormalsCheckTolerance writes.
        return getModelPartValue().getNormalsTolerance();
    }

    /** @deprecated Obsolete property
     */
    @Deprecated
    public boolean getUseBoundingBox()
    {
        // Always false, and the matching setter discards its value.
        return false;
    }

    /** @deprecated Obsolete property
     */
    @Deprecated
    public void setUseBoundingBox(boolean newValue)
    {
        // Do nothing
    }
}
