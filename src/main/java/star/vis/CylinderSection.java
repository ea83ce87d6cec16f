package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.DegenerateShapeChecker;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Vector3;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.CylinderSectionEditorPanel;

@StarBean(
        display = "Cylinder Section",
        hint = "Cylinder Section Part"
)
public class CylinderSection extends ImplicitPart implements ScreenplayComponentNameProvider {

    public CylinderSection(ClientServerObjectKey key) {

        super(key);
    }

    /**
     * set the origin position vector
     */

    public void setOrigin(DoubleVector vals) {
        // Vectors without exactly three components are ignored silently. The value is not set and
        // no change event fires.
        if (!vals.isEmpty() && vals.size() == 3) {
            getOriginCoordinate().setValue(vals);
            firePropertyChange("OriginInput");
        }
    }

    /**
     * returns the origin position vector
     */

    public DoubleVector getOrigin() {
        return getOriginCoordinate().getValue();
    }

    /**
     * returns the origin Coordinate
     */

    public Coordinate getOriginCoordinate() {
        return (Coordinate) getClientServerObject("Origin");
    }

    /**
     * returns the origin coordinate input
     */

    @StarBeanProperty(
            display = "Origin",
            hint = "Cylinder origin",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getOriginInput() {
        return getOriginCoordinate().getInput();
    }

    public void setOriginInput(CoordinateInput v) {
        getOriginCoordinate().setInput(v);
        firePropertyChange("OriginInput");
    }

    /**
     * set the orientation position vector
     */

    public void setOrientation(DoubleVector vals) {
        if (!vals.isEmpty() && vals.size() == 3) {
            getOrientationCoordinate().setValue(vals);
            firePropertyChange("OrientationInput");
        }
    }

    /**
     * returns the orientation position vector
     */

    public DoubleVector getOrientation() {
        return getOrientationCoordinate().getValue();
    }

    /**
     * returns the orientation Coordinate
     */

    public Coordinate getOrientationCoordinate() {
        return (Coordinate) getClientServerObject("Orientation");
    }

    /**
     * returns the orientation coordinate input
     */

    @StarBeanProperty(
            display = "Orientation",
            hint = "Orientation",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getOrientationInput() {
        return getOrientationCoordinate().getInput();
    }

    public void setOrientationInput(CoordinateInput v) {
        DoubleVector vector = v.getVector();
        CoordinateSystem csys = v.getCoordinateSystem();

        // An invalid orientation is dropped silently. The old input stays and no change event
        // fires.
        if (GeometryUtilities.isValidOrientation(vector, csys)) {
            getOrientationCoordinate().setInput(v);
            firePropertyChange("OrientationInput");
        }
    }

    /**
     * Set the coordinate system.
     */

    public void setCoordinateSystem(CoordinateSystem csys) {
        set("CoordinateSystem", csys);
    }

    /**
     * Get the coordinate system used.
     */

    @StarBeanProperty(
            display = "Coordinate System",
            hint = "Coordinate System"
    )
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    /**
     * Sets the real radius
     */

    public void setRadius(double radius) {
        // A radius rejected by checkInfiniteCylinder is ignored without an event.
        if (DegenerateShapeChecker.checkInfiniteCylinder(radius)) {
            getRadius().setValue(radius);
            firePropertyChange("RadiusInput");
        }
    }

    public ScalarPhysicalQuantity getRadius() {
        return (ScalarPhysicalQuantity) getClientServerObject("Radius");
    }

    /**
     * Returns the radius input
     */

    @StarBeanProperty(
            display = "Radius",
            hint = "Cylinder radius"
    )
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.CylinderSection_Radius
    )
    public ScalarPhysicalQuantityInput getRadiusInput() {
        return getRadius().getInput();
    }

    public void setRadiusInput(ScalarPhysicalQuantityInput v) {
        // A null constant means the input is not a constant. Such inputs are stored without the
        // radius check.
        Double value = v.isConstantValue();
        if (value == null || DegenerateShapeChecker.checkInfiniteCylinder(value)) {
            getRadius().setInput(v);
            firePropertyChange("RadiusInput");
        }
    }

    @Override
    protected SourceEditorPanel createEditor() {
        return new CylinderSectionEditorPanel(getSimulation());
    }

    @Override
    public double[] getRange() {
        return this.getRange(this.getPartBoundingBox());
    }

    public double[] getRange(Vector3[] boundingBox) {
        double[] range = this.getInputRange(boundingBox);

        // get the offset range from the values object
        double[] offsetRange = this.getValuesObject().getOffsetRange();

        // The offset range is subtracted crosswise so the result spans every reachable value.
        // Example: an input range of [-2, 5] and an offset range of [0, 1] give [-3, 5].
        double newMin = range[0] - offsetRange[1];
        double newMax = range[1] - offsetRange[0];

        return new double[]{newMin, newMax};
    }

    /**
     * Returns a meaningful name of the given client/server child, of the class hierarchy of this object.
     * If the child is not known to an object of this class, the base class implementation is returned.
     *
     * @param child Client/server child to be described.
     * @return Name of child.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        // Children are matched by identity against each accessor. Unknown children fall back to
        // the base class journal name.
        String j = asJournalSymbol() + ".";

        if (child == getOriginCoordinate())
            j += "getOriginCoordinate()";
        else if (child == getOrientationCoordinate())
            j += "getOrientationCoordinate()";
        else if (child == getCoordinateSystem())
            j += "getCoordinateSystem()";
        else if (child == getRadius())
            j += "getRadius()";
        else
            // backtrack to related cases
            j = super.journalChild(child);

        return j;
    }

    @Override
    public double[] getInputRange() {
        return this.getInputRange(this.getPartBoundingBox());
    }

    public double[] getInputRange(Vector3[] boundingBox) {
        // get the orientation of the cyclinder
        Vector3 line = new Vector3(this.getOrientationCoordinate().getInternalVector().toDoubleArray());

        // subtract the coordinate system offset from the orientation vector to convert to vector3 from origin
        line = line.sub(new Vector3(this.getCoordinateSystem().getOriginVector().toDoubleArray()), null);

        // get the origin position of the cylinder
        DoubleVector origin_ = this.getOriginCoordinate().getInternalVector();
        Vector3 origin = new Vector3(origin_.getComponent(0),
                origin_.getComponent(1),
                origin_.getComponent(2));

        // get the normalized normal for the line
        line = line.normalize(null);

        // get the cylinder radius and initialize the max distance to the lowest double value, because
        // we want to reset it to a more accurate (probably higher) value within the loop below
        double r = this.getRadius().getInternalValue();
        double max = -Double.MAX_VALUE;

        // loop over all the points in the bounding box
        Vector3 v;
        double h, angle, dist;
        // The bounding box must hold at least eight corners; a shorter array throws
        // ArrayIndexOutOfBoundsException. A corner lying exactly on the origin is skipped.
        for (int i = 0; i < 8; i++) {
            // get the vector between the origin and the point
            v = boundingBox[i].sub(origin, null);

            // get the straight distance from the origin to the point
            h = v.length();

            // if the origin and the point are different ...
            if (h > 0.) {
                // ... normalize and get the angle between the normal and the origin-point vector
                v = v.normalize(null);
                // The absolute dot product keeps the angle within 0 to pi/2, so the sign of the
                // axis direction does not matter. Then h*sin(angle) is the perpendicular distance
                // to the axis. Example: h = 5 and cos = 0.6 give sin = 0.8 and a distance of 4;
                // with r = 1 the offset is 3.
                angle = Math.acos(Math.abs(v.dot(line)));

                // get the distance between the point and the line
                dist = h * Math.sin(angle);

                // subtract the radius from the distance to get the offset
                dist -= r;

                // update the overall max offset if this offset is greater
                if (dist > max) {
                    max = dist;
                }
            }
        }

        // the minimum is the negative of the cylinder radius, since the minimum distance from the line
        // is 0, and the offset is dist - r
        return new double[]{-r, max};
    }
}
