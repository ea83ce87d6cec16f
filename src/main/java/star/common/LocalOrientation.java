/*
 * Models a named orientation made of two principal axes and a coordinate system, each stored as a
 * server-side child object looked up by key. The generic axis accessors required by the base class
 * delegate to the typed orientation-axis getters. getChildren lists those same two axis objects,
 * journalChild names them and getNameForComponent labels them, and each of these matches an axis
 * by reference identity.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Local Orientation",
          hint = "A region-local orientation",
          visualId = "BoundaryConditionNodeIcon")
public class LocalOrientation extends LocalOrientationBase implements ComponentNameProvider {
    public LocalOrientation(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Axis labels are resolved through the localizer once, when the class loads, and are returned
     * by getNameForComponent.
     */
    @StarField("Principal Axis 1")
    public final static String AXIS1_LABEL = Localizer.getField("AXIS1_LABEL");
    @StarField("Principal Axis 2")
    public final static String AXIS2_LABEL = Localizer.getField("AXIS2_LABEL");

    /** {@inheritDoc} */
    @Override
    public VectorProfile getAxis1() {
        return getOrientationAxis1();
    }

    /** {@inheritDoc} */
    @Override
    public VectorProfile getAxis2() {
        return getOrientationAxis2();
    }

    public OrientationAxisProfile getOrientationAxis1() {
        return (OrientationAxisProfile) getClientServerObject("Axis1");
    }

    public OrientationAxisProfile getOrientationAxis2() {
        return (OrientationAxisProfile) getClientServerObject("Axis2");
    }

    @StarBeanProperty(display = "Coordinate System",
                      hint = "Coordinate system the local orientation is defined in")
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem v) {
        set("CoordinateSystem", v);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEmpty() {
        // Always reports non-empty because getChildren always adds both axes.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<Object> getChildren() {
        // Axis 1 is added first and axis 2 second, so consumers see them in that order.
        Vector<Object> objects = new Vector<>();
        objects.add(getAxis1());
        objects.add(getAxis2());
        return objects;
    }

    /** {@inheritDoc} */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Matching is by reference, so only the exact objects returned by the axis getters take
        // these branches.
        if (child == getOrientationAxis1()) {
            j += "getOrientationAxis1()";
        } else if (child == getOrientationAxis2()) {
            j += "getOrientationAxis2()";
        } else {
            // Any other child is journaled by the superclass, and that result is returned
            // unchanged.
            return super.journalChild(child);
        }
        return j;
    }

    @Override
    public String getNameForComponent(Object obj) {
        // Anything that is not one of the two axis objects gets an empty name.
        if (obj == getAxis1())
        {
            return AXIS1_LABEL;
        }
        else if (obj == getAxis2())
        {
            return AXIS2_LABEL;
        }
        else
            return "";
    }
}
