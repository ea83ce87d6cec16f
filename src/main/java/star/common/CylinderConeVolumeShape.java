/*
 * Acts as the client-side view of a cylinder or cone volume shape, whose geometry lives in child
 * objects fetched by property name: start and end coordinates and start and end radii. Setting a
 * coordinate first passes the proposed point, the other current point and both radii to
 * DegenerateShapeChecker.checkCone. When that returns false, nothing changes and no event fires.
 * Radius setters skip this check. Each accepted change fires a property-change event named after
 * the matching Input property so listeners reread it, and journalChild maps each child object to
 * the getter that reaches it.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.vis.Scene;

/**
 * Defines a volume shape that is either a cone or a cylinder.
 */
@StarBean(display = "Cylinder/Cone",
          hint = "Cylinder/cone volume shape")
public class CylinderConeVolumeShape extends VolumeShape {
    public static final String START_RADIUS = "StartRadius";

    public CylinderConeVolumeShape(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public SourceEditorPanel getEditor(Scene s) {
        // Returns null for any scene, so callers get no source editor panel for this shape.
        return null;
    }

    /**
     * Both coordinate input properties are announced so that listeners reread them after the
     * coordinate system is replaced.
     */
    public void setCoordinateSystem(CoordinateSystem name) {
        set("CoordinateSystem", name);
        firePropertyChange("StartCoordinateInput");
        firePropertyChange("EndCoordinateInput");
    }

    @Override
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    /**
     * Returns the start coordinate.
     * 
     * @return The start coordinate
     */
    public Coordinate getStartCoordinate() {
        return (Coordinate) getClientServerObject("StartCoordinate");
    }

    /**
     * Return the input of the start coordinate.
     * 
     * @return The input of the start coordinate
     */
    public CoordinateInput getStartCoordinateInput() {
        return getStartCoordinate().getInput();
    }

    /**
     * Set the start coordinate, unless it would make the shape degenerate.
     * 
     * @param v
     *            the value of the start coordinate
     */
    public void setStartCoordinateInput(final CoordinateInput v) {
        // The check uses the proposed start with the current end and radii; if it fails, the input
        // is discarded silently and no event is fired.
        if (DegenerateShapeChecker.checkCone(v.getVector(),
                                             getEndCoordinate().getValue(),
                                             getStartRadius().getValue(),
                                             getEndRadius().getValue())) {
            getStartCoordinate().setInput(v);
            firePropertyChange("StartCoordinateInput");
        }
    }

    /**
     * Set the start coordinate, unless it would make the shape degenerate.
     * 
     * @param pt
     *            Start coordinate value
     */
    public void setStartCoordinate(final DoubleVector pt) {
        // This works like setStartCoordinateInput but takes a raw vector, and it fires the same
        // "StartCoordinateInput" event.
        if (DegenerateShapeChecker.checkCone(pt,
                                             getEndCoordinate().getValue(),
                                             getStartRadius().getValue(),
                                             getEndRadius().getValue())) {
            getStartCoordinate().setValue(pt);
            firePropertyChange("StartCoordinateInput");
        }
    }

    /**
     * No degeneracy check is made here, unlike the coordinate setters.
     */
    public void setStartRadius(final double radius) {
        getStartRadius().setValue(radius);
        firePropertyChange("StartRadiusInput");
    }

    public void setEndCoordinate(DoubleVector pt) {
        // The proposed end point is checked against the current start point and both radii before
        // anything is stored.
        if (DegenerateShapeChecker.checkCone(getStartCoordinate().getValue(),
                                             pt,
                                             getStartRadius().getValue(),
                                             getEndRadius().getValue())) {
            getEndCoordinate().setValue(pt);
            firePropertyChange("EndCoordinateInput");
        }
    }

    public void setEndRadius(double radius) {
        getEndRadius().setValue(radius);
        firePropertyChange("EndRadiusInput");
    }

    public ScalarPhysicalQuantity getStartRadius() {
        return (ScalarPhysicalQuantity) getClientServerObject(START_RADIUS);
    }

    public ScalarPhysicalQuantityInput getStartRadiusInput() {
        return getStartRadius().getInput();
    }

    public ScalarPhysicalQuantity getEndRadius() {
        return (ScalarPhysicalQuantity) getClientServerObject("EndRadius");
    }

    public Coordinate getEndCoordinate() {
        return (Coordinate) getClientServerObject("EndCoordinate");
    }

    public CoordinateInput getEndCoordinateInput() {
        return getEndCoordinate().getInput();
    }

    public void setEndCoordinateInput(CoordinateInput v) {
        if (DegenerateShapeChecker.checkCone(getStartCoordinate().getValue(),
                                             v.getVector(),
                                             getStartRadius().getValue(),
                                             getEndRadius().getValue())) {
            getEndCoordinate().setInput(v);
            firePropertyChange("EndCoordinateInput");
        }
    }

    /**
     * @return Input of the radius at the end of the shape.
     */
    public ScalarPhysicalQuantityInput getEndRadiusInput() {
        return getEndRadius().getInput();
    }

    @Override
    public double[] getCaptionAttachmentPoint() {
        // Captions attach at the start coordinate, using its internal vector.
        return getStartCoordinate().getInternalVector().toDoubleArray();
    }

    @Override
    public String journalChild(final ClientServerObject child) {
        // Builds a journal expression by appending the getter for the matched child; for the end
        // radius this gives the shape's symbol followed by ".getEndRadius()". Unmatched children
        // are passed to the superclass, whose result replaces the prefix.
        String j = asJournalSymbol() + ".";

        if (child == getStartCoordinate()) {
            j += "getStartCoordinate()";
        } else if (child == getStartRadius()) {
            j += "getStartRadius()";
        } else if (child == getEndCoordinate()) {
            j += "getEndCoordinate()";
        } else if (child == getEndRadius()) {
            j += "getEndRadius()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
