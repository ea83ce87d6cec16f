/*
 * An implicit sphere part whose origin, radius and coordinate system are server-side child
 * objects. The setters validate before writing: the origin needs exactly three components, and the
 * radius must pass the degenerate sphere check. Each setter then fires the matching input property
 * change. The range methods give the span of signed distances from the sphere surface over the
 * part's bounding box corners, shifted by the offset range.
 */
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
import star.common.SphereDataProvider;
import star.common.Vector3;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.SphereSectionEditorPanel;

/**
 * Class representing a SphereSection Part.
 */
@StarBean(display = "Sphere Section", hint = "Sphere Section Part")
public class SphereSection
        extends ImplicitPart
        implements SphereDataProvider, ScreenplayComponentNameProvider {

    public SphereSection(ClientServerObjectKey csok) {
        super(csok);
    }

    /**
     * Sets the center of the sphere.
     *
     * @param vals the three origin components
     */
    public void setOrigin(DoubleVector vals) {
        // A vector without exactly three components is ignored silently.
        if (!vals.isEmpty() && vals.size() == 3) {
            getOriginCoordinate().setValue(vals);
            // Reported under the input property, which is the bean property exposed for the
            // origin.
            firePropertyChange("OriginInput");
        }
    }

    @Override
    public Coordinate getOrigin() {
        return getOriginCoordinate();
    }

    public Coordinate getOriginCoordinate() {
        return (Coordinate) getClientServerObject("Origin");
    }

    /**
     * Gets the origin input
     *
     * @return the origin input
     */
    @StarBeanProperty(display = "Origin", hint = "Origin",
                        editor = CoordinateInputEditor.class)
    public CoordinateInput getOriginInput() {
        return getOriginCoordinate().getInput();
    }

    /**
     * Sets the origin input
     *
     * @param v the origin input
     */
    public void setOriginInput(CoordinateInput v) {
        getOriginCoordinate().setInput(v);
        firePropertyChange("OriginInput");
    }

    public void setCoordinateSystem(CoordinateSystem csys) {
        set("CoordinateSystem", csys);
    }

    @Override
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    /**
     * Sets the sphere radius in distance dimensions.
     *
     * @param radius the radius of the sphere
     */
    public void setRadius(double radius) {
        // A radius that fails the check keeps the current value and fires no event.
        if (DegenerateShapeChecker.checkSphere(radius)) {
            getRadius().setValue(radius);
            firePropertyChange("RadiusInput");
        }
    }

    @Override
    public ScalarPhysicalQuantity getRadius() {
        return (ScalarPhysicalQuantity) getClientServerObject("Radius");
    }

    @StarBeanProperty(display = "Radius", hint = "Sphere Radius")
    @StarBeanAnimationProperty(
                                 screenplayProperty = ScreenplayProperty.SphereSection_Radius)
    public ScalarPhysicalQuantityInput getRadiusInput() {
        return getRadius().getInput();
    }

    public void setRadiusInput(ScalarPhysicalQuantityInput input) {
        Double value = input.isConstantValue();
        // Only constant inputs are checked. A non-constant input has no single value here and is
        // always applied.
        if (value != null && !DegenerateShapeChecker.checkSphere(value)) {
            return;
        } else {
            getRadius().setInput(input);
            firePropertyChange("RadiusInput");
        }
    }

    @Override
    public SourceEditorPanel createEditor() {
        return new SphereSectionEditorPanel(getSimulation());
    }

    @Override
    public double[] getRange() {
        return getRange(getPartBoundingBox());
    }

    /**
     * Widens the input range by the offsets: the low end minus the largest offset, the high end
     * minus the smallest. Input [-1, 0.73] with offsets [0, 0.5] gives [-1.5, 0.73].
     */
    public double[] getRange(Vector3[] boundingBoxVertices) {
        // Shift the input range by the offset range
        double[] inputRange = getInputRange(boundingBoxVertices);
        double[] offRange = getValuesObject().getOffsetRange();
        return new double[]{ inputRange[0] - offRange[1],
                             inputRange[1] - offRange[0] };
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // Each child is matched by identity against its getter; any other child is journaled by
        // the parent class.
        if (child == getOriginCoordinate()) {
            j += "getOriginCoordinate()";
        } else if (child == getCoordinateSystem()) {
            j += "getCoordinateSystem()";
        } else if (child == getRadius()) {
            j += "getRadius()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    @Override
    public double[] getInputRange() {
        return getInputRange(getPartBoundingBox());
    }

    /**
     * Expects at least eight box vertices and uses the internal values of the origin and the
     * radius.
     */
    public double[] getInputRange(Vector3[] boundingBoxVertices) {
        DoubleVector origin_ = getOriginCoordinate().getInternalVector();
        Vector3 origin = new Vector3(origin_.getComponent(0), origin_.getComponent(1), origin_.getComponent(2));

        double r = getRadius().getInternalValue();

        // The low end is minus the radius, at the center. The high end is the farthest corner's
        // distance minus the radius: origin 0, radius 1 and corners (±1,±1,±1) give [-1, about
        // 0.732].
        double maxDist = -Double.MAX_VALUE;
        for (int i = 0; i < 8; ++i) {
            double dist = boundingBoxVertices[i].sub(origin, null).length() - r;
            if (dist > maxDist) {
                maxDist = dist;
            }
        }

        return new double[]{ -r, maxDist };
    }
}
