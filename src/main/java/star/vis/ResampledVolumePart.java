/*
 * Defines a resampled volume as a simulation part: a box given by origin, size, rotation axis and
 * rotation angle, plus the resampling settings cell-to-voxel ratio, refinement metric and minimum
 * voxel size. Origin, size, rotation axis, rotation angle and minimum voxel size live in child
 * client-server objects looked up by tag. Each of them is exposed both as a raw value through
 * deprecated setters and as an Input object through the bean properties that the editor shows. The
 * ratio and the metric are plain tagged properties read and written directly on the part. The
 * deprecated value setters fire a change event named after the matching Input property, and
 * journalChild maps each child back to the accessor that reaches it.
 */
package star.vis;

import java.util.logging.Logger;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.ResampledVolumeCreatePanel;

@StarBean(display = "Resampled Volume", hint = "Uniformly resampled 3d region", visualId = "ResampledVolumeIcon")
public class ResampledVolumePart
        extends star.common.Part
        implements star.common.VolumeSelectable {

    //shortcut methods for accessing NamedObject methods on VolumeSelectable interface
    public NamedObject getVolumeObject() {
        // The part itself is the volume object, so code holding only the VolumeSelectable
        // interface reaches the NamedObject methods of this same instance.
        return this;
    }

    /**
     * Tags naming the stored properties and child objects; each child getter below casts whatever
     * is stored under its tag, so each tag must hold the type its getter expects or the cast
     * throws ClassCastException.
     */
    private static final String CELL_TO_VOXEL_RATIO_TAG = "CellToVoxelRatio";
    private static final String REFINEMENT_METRIC_TAG = "RefinementMetric";
    private static final String ORIGIN_TAG = "Origin";
    private static final String SIZE_TAG = "Size";
    private static final String ROTATION_AXIS_TAG = "RotationAxis";
    private static final String ROTATION_ANGLE_TAG = "RotationAngle";
    private static final String MINIMUM_VOXEL_SIZE_TAG = "MinimumVoxelSize";
    private static final Logger logger = Logger.getLogger(ResampledVolumePart.class.getName());

    public ResampledVolumePart(ClientServerObjectKey key) {
        super(key);

        // Turns off the legacy CoordinateSetAll behavior on all three coordinate children as soon
        // as the part exists, before any setter here can reach them.
        getOriginCoordinate().setLegacyBehaviorEnabled_CoordinateSetAll(false);
        getSizeCoordinate().setLegacyBehaviorEnabled_CoordinateSetAll(false);
        getRotationAxisCoordinate().setLegacyBehaviorEnabled_CoordinateSetAll(false);
    }

    @Override
    public SourceEditorPanel createEditor() {
        // The creation panel is built from the owning simulation alone; this part is not passed to
        // it.
        return new ResampledVolumeCreatePanel(getSimulation());
    }

    @Deprecated
    public void setOrigin(DoubleVector vals) {
        // Accepts only a vector of exactly three components; any other length, including an empty
        // vector, is dropped silently and no event fires. The event uses the OriginInput name, the
        // property the bean editor exposes, rather than the raw value's name.
        if (!vals.isEmpty() && vals.size() == 3) {
            getOriginCoordinate().setValue(vals);

            firePropertyChange("OriginInput");
        }
    }

    @Deprecated
    public DoubleVector getOrigin() {
        return getOriginCoordinate().getValue();
    }

    public final Coordinate getOriginCoordinate() {
        return (Coordinate)getClientServerObject(ORIGIN_TAG);
    }

    @StarBeanProperty(index=0, editor = star.common.CoordinateInputEditor.class, display = "Origin", hint = "Center of the 3D cube")
    public CoordinateInput getOriginInput() {
        return getOriginCoordinate().getInput();
    }

    public void setOriginInput(CoordinateInput v) {
        getOriginCoordinate().setInput(v);
    }

    @Deprecated
    public void setSize(DoubleVector vals) {
        // Same three-component rule as setOrigin; this path has no positivity check, so a vector
        // such as (0, -1, 2) is stored as given.
        if (!vals.isEmpty() && vals.size() == 3) {
            getSizeCoordinate().setValue(vals);

            firePropertyChange("SizeInput");
        }
    }

    @Deprecated
    public DoubleVector getSize() {
        return getSizeCoordinate().getValue();
    }

    public final Coordinate getSizeCoordinate() {
        return (Coordinate)getClientServerObject(SIZE_TAG);
    }

    @StarBeanProperty(index=0, editor = star.common.CoordinateInputEditor.class, display = "Size", hint = "Size of the 3D cube")
    public CoordinateInput getSizeInput() {
        return getSizeCoordinate().getInput();
    }

    public void setSizeInput(CoordinateInput v) {
        // Rejects the whole input when any of the first three components is zero or negative: (2,
        // 0, 1) logs a user warning and leaves the previous size untouched, while (2, 0.5, 1) is
        // stored.
        DoubleVector s = v.getVector();
        if (s.getComponent(0) <= 0 || s.getComponent(1) <= 0 || s.getComponent(2) <= 0) {
            logger.log(NeoErrorManager.USER_WARNING, "Resampled Volume: size vector components have to be positive!");
        } else {
            getSizeCoordinate().setInput(v);
        }
    }

    @Deprecated
    public void setRotationAxis(DoubleVector vals) {
        if (!vals.isEmpty() && vals.size() == 3) {
            getRotationAxisCoordinate().setValue(vals);

            firePropertyChange("RotationAxisInput");
        }
    }

    public DoubleVector getRotationAxis() {
        return getRotationAxisCoordinate().getValue();
    }

    public final Coordinate getRotationAxisCoordinate() {
        return (Coordinate)getClientServerObject(ROTATION_AXIS_TAG);
    }

    @StarBeanProperty(index=0, editor = star.common.CoordinateInputEditor.class, display = "Rotation Axis", hint = "Rotate along this axis")
    public CoordinateInput getRotationAxisInput() {
        return getRotationAxisCoordinate().getInput();
    }

    public void setRotationAxisInput(CoordinateInput v) {
        getRotationAxisCoordinate().setInput(v);
    }

    @Deprecated
    public void setRotationAngle(double angle) {
        // Writes the raw angle into the child quantity and then fires the Input property event, as
        // the vector setters do; no range check is made, so any angle is stored.
        getRotationAngle().setValue(angle);

        firePropertyChange("RotationAngleInput");
    }

    public ScalarPhysicalQuantity getRotationAngle() {
        return (ScalarPhysicalQuantity)getClientServerObject(ROTATION_ANGLE_TAG);
    }

    @StarBeanProperty(display = "Rotation Angle", hint = "Angle of the rotation along the specified axis")
    public ScalarPhysicalQuantityInput getRotationAngleInput() {
        return getRotationAngle().getInput();
    }

    public void setRotationAngleInput(ScalarPhysicalQuantityInput v) {
        getRotationAngle().setInput(v);
    }

    @StarBeanProperty(expert = true, display = "Cell Size to Voxel Ratio", hint = "Resampling resolution defined by the maximum cell size to voxel ratio")
    public double getCellToVoxelRatio() {
        return getDouble(CELL_TO_VOXEL_RATIO_TAG);
    }

    /**
     * Stored directly on the part under its tag with no range check, so a zero or negative ratio
     * is kept as given.
     */
    public void setCellToVoxelRatio(double r) {
        set(CELL_TO_VOXEL_RATIO_TAG, r);
    }

    @StarBeanProperty(expert = true, display = "Refinement Metric", hint = "Metric used when refining the octree")
    public RefinementMetric getRefinementMetric() {
        return getEnum(REFINEMENT_METRIC_TAG, RefinementMetric.class);
    }

    public void setRefinementMetric(RefinementMetric v) {
        set(REFINEMENT_METRIC_TAG, v);
    }

    @Deprecated
    public void setMinimumVoxelSize(double voxelSize) {
        getMinimumVoxelSize().setValue(voxelSize);

        firePropertyChange("MinimumVoxelSizeInput");
    }

    public ScalarPhysicalQuantity getMinimumVoxelSize() {
        return (ScalarPhysicalQuantity)getClientServerObject(MINIMUM_VOXEL_SIZE_TAG);
    }

    @StarBeanProperty(expert = true, display = "Minimum Voxel Size", hint = "Minimum size of a resampled volume element")
    public ScalarPhysicalQuantityInput getMinimumVoxelSizeInput() {
        return getMinimumVoxelSize().getInput();
    }

    public void setMinimumVoxelSizeInput(ScalarPhysicalQuantityInput v) {
        getMinimumVoxelSize().setInput(v);
    }

    @Deprecated
    public void startSilentUpdate() {
    }

    @Deprecated
    public void endSilentUpdate() {
    }

    /**
     * Builds the journal expression that reaches a child from this part; for example the size
     * coordinate becomes the part's journal symbol followed by ".getSizeCoordinate()". Children
     * are matched by identity against the current child objects, and anything else falls to the
     * superclass, whose result replaces the prefix built here.
     */
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getOriginCoordinate()) {
            j += "getOriginCoordinate()";
        } else if (child == getSizeCoordinate()) {
            j += "getSizeCoordinate()";
        } else if (child == getRotationAxisCoordinate()) {
            j += "getRotationAxisCoordinate()";
        } else if (child == getRotationAngle()) {
            j += "getRotationAngle()";
        } else if (child == getMinimumVoxelSize()) {
            j += "getMinimumVoxelSize()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
