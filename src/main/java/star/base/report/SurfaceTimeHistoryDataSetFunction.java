package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Data set function that provides surface time history data from imported derived data.
 */
@StarBean(display = "Surface Time History Data Function",
          hint = "Surface Time History Data Function",
          visualId = "UserFieldFunctionNodeIcon")
public class SurfaceTimeHistoryDataSetFunction extends Multi3DDataSetFunction
{
    /**
     * The key names both the stored property and the bean property link, so renaming it changes
     * both.
     */
    public static final String INTERPOLATION_METHOD_KEY = "InterpolationMethod";

    /**
     * Gets the scheme used to evaluate the interpolation stencil and weights.
     *
     * @see InterpolationMethod
     */
    @StarBeanProperty(display = "Interpolation Method",
                      hint = "Choose a scheme for evaluating interpolation stencil and weights",
                      link = INTERPOLATION_METHOD_KEY)
    public InterpolationMethod getInterpolationMethodEnum() {
        return getEnum(INTERPOLATION_METHOD_KEY, InterpolationMethod.class);
    }

    /**
     * Children are notified because getChildren shows different constraint objects depending on
     * the interpolation method.
     */
    public void setInterpolationMethod(final InterpolationMethod v) {
        super.set(INTERPOLATION_METHOD_KEY, v);
        notifyChildrenChanged();
    }



    /**
     * The deprecated int accessors go through the enum's serializable value.
     * getInterpolationMethodAsInt and getInterpolationMethod return the same number.
     */
    @Deprecated
    public int getInterpolationMethodAsInt() {
        return getInterpolationMethodEnum().getValue();
    }

    @Deprecated
    public void setInterpolationMethodAsInt(final int v) {
        setInterpolationMethod(SerializableEnum.Utils.getElement(InterpolationMethod.class, v));
    }

    @Deprecated
    public int getInterpolationMethod() {
        return getInterpolationMethodEnum().getValue();
    }

    @Deprecated
    public void setInterpolationMethod(final int newValue) {
        setInterpolationMethod(SerializableEnum.Utils.getElement(InterpolationMethod.class, newValue));
    }

    public static final String EXPORT_DATA_LOCATION_KEY = "ExportDataLocation";

    /**
     * Value that controls the location of the data to export.
     */
    @StarBeanProperty(display = "Export Data Location",
                      hint = "Choose data location for export",
                      link = EXPORT_DATA_LOCATION_KEY)
    public ExportDataLocation getExportDataLocationEnum() {
        return getEnum(EXPORT_DATA_LOCATION_KEY, ExportDataLocation.class);
    }

    /**
     * There is no notifyChildrenChanged call here because the child list does not depend on the
     * export location.
     */
    public void setExportDataLocation(final ExportDataLocation v) {
        super.set(EXPORT_DATA_LOCATION_KEY, v);
    }

    @Deprecated
    public int getExportDataLocationAsInt() {
        return getExportDataLocationEnum().getValue();
    }

    @Deprecated
    public void setExportDataLocationAsInt(final int v) {
        setExportDataLocation(SerializableEnum.Utils.getElement(ExportDataLocation.class, v));
    }

    @Deprecated
    public int getExportDataLocation() {
        return getExportDataLocationEnum().getValue();
    }

    @Deprecated
    public void setExportDataLocation(final int newValue) {
        setExportDataLocation(SerializableEnum.Utils.getElement(ExportDataLocation.class, newValue));
    }


    /**
     * Gets the Export Frequency.
     *
     * @return The Export Frequency
     */
    @StarBeanProperty(display = "Export Frequency",
            hint = "Number of time steps between exports.")
    public int getExportFrequency() {
        return getInt("ExportFrequency");
    }

    /**
     * Sets the Export Frequency.
     *
     * @param n An integer value
     */
    public void setExportFrequency(int n) {
        // Values below 1 are clamped to 1. For example, 0 or -5 both become an export every time
        // step.
        if (n < 1) n = 1;
        super.set("ExportFrequency", n);
    }

    /**
     * Gets the maximum distance to target within which points are projected
     *
     * @return The maximum distance to target.
     */
    @StarBeanProperty(display = "Max Distance To Target",
                      hint = "Maximun distance to target for which projection is done.")
    public double getMaxDistToTarget() {
        return getDouble("MaxDistToTarget");
    }

    /**
     * Sets the maximum distance to target to perform the projection.
     *
     * @param n The desired maximum distance
     */
    public void setMaxDistToTarget(final double n) {
        super.set("MaxDistToTarget", n);
    }


    /**
     * Gets a boolean value controlling whether to interpolate based on the original mesh instead of the
     * current deformed/morphed mesh.
     *
     * @return A boolean value
     */
    @StarBeanProperty(expert = true,
                      display = "Use Original Mesh",
                      hint = "Interpolate based on the original mesh instead of the current deformed/morphed mesh.")
    public boolean getUseOriginalMesh() { return getBoolean("UseOriginalMesh"); }

    /**
     * Sets a boolean value controlling whether to interpolate based on the original mesh instead of the
     * current deformed/morphed mesh.
     *
     * @param newValue A boolean value
     */
    public void setUseOriginalMesh(final boolean newValue) { super.set("UseOriginalMesh", newValue); }



    public static final String PROXIMITY_CONSTRAINT_KEY = "ProximityConstraint";

    /**
     * Returns the proximity constraint object.
     *
     * @return The proximity constraint object
     */
    public ProximityConstraintOnDataSetFunction getProximityConstraint() {
        // The child is stored under PROXIMITY_CONSTRAINT_KEY and cast on each call. The two
        // getters below follow the same pattern.
        return (ProximityConstraintOnDataSetFunction) getClientServerObject(PROXIMITY_CONSTRAINT_KEY);
    }

    public static final String NORMAL_DIRECTION_CONSTRAINT_KEY = "NormalDirectionConstraint";

    /**
     * Returns the normal direction constraint object.
     *
     * @return The NormalDirectionConstraint object
     */
    public NormalDirectionConstraintOnDataSetFunction getNormalDirectionConstraint() {
        return (NormalDirectionConstraintOnDataSetFunction) getClientServerObject(NORMAL_DIRECTION_CONSTRAINT_KEY);
    }

    public static final String DIRECTIONAL_CONSTRAINT_KEY = "DirectionalConstraint";

    /**
     *
     * @return The object holding the directional constraint
     */
    public DirectionalConstraintOnDataSetFunction getDirectionalConstraint() {
        return (DirectionalConstraintOnDataSetFunction) getClientServerObject(DIRECTIONAL_CONSTRAINT_KEY);
    }

    /**
     * These ints mirror the ExportDataLocation values and stay in step with the enum.
     */
    @Deprecated
    public static final int VERTEX = ExportDataLocation.VERTEX.getValue();

    @Deprecated
    public static final int FACE = ExportDataLocation.FACE.getValue();


    /**
     * Each constraint is matched by identity against its getter, for example
     * "<symbol>.getProximityConstraint()". Any other child is journaled by the superclass.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getProximityConstraint()) {
            j += "getProximityConstraint()";
        } else if (child == getNormalDirectionConstraint()) {
            j += "getNormalDirectionConstraint()";
        } else if (child == getDirectionalConstraint()) {
            j += "getDirectionalConstraint()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    public SurfaceTimeHistoryDataSetFunction(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Collection<Object> getChildren() {
        // Children are added to a new list, not to the collection returned by super.
        final Collection<Object> children = new ArrayList<>(super.getChildren());
        children.add(getImportedDerivedDataGroup());
        // Both imprint methods show only the directional constraint. Every other method shows the
        // proximity and normal-direction constraints, so the setter must notify children.
        if (getInterpolationMethodEnum() != InterpolationMethod.EXACT_IMPRINT &&
            getInterpolationMethodEnum() != InterpolationMethod.APPROX_IMPRINT
                ) {
            children.add(getProximityConstraint());
            children.add(getNormalDirectionConstraint());
        } else {
            children.add(getDirectionalConstraint());
        }
        return children;
    }

}
