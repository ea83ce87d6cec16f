/*
 * Part describing an (m', theta) mapping through four child objects looked up by tag: a coordinate
 * system, a rotation origin, a rotation axis and a tangential axis. Each of the three Coordinates
 * can be set from a CoordinateInput or from a three-component vector with three units.
 * journalChild journals each coordinate through its own getter and leaves other children to the
 * parent.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.Part;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
        display = "(m',theta) Warp",
        hint = "(m',theta) Mapping of Part",
        visualId = "MPrimeThetaWarpSurfaceNodeIcon"
)
public class MPrimeThetaWarpSurface extends Part {

    //  Tags of the child objects
    private static String coordinateSystemTag = "CoordinateSystem";
    /**
     * Each getter fetches its child by one of these tags and casts it.
     */
    private static String tangentialAxisTag = "TangentialAxis";
    private static String rotationAxisTag = "RotationAxis";
    private static String rotationOriginTag = "RotationOrigin";

    public MPrimeThetaWarpSurface(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public SourceEditorPanel createEditor(){
        return null;
    }

    @StarBeanProperty(
            display = "Coordinate System",
            hint = "Coordinate system properties are specified in"
    )
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem)getClientServerObject(coordinateSystemTag);
    }

    /**
     * Replaces the coordinate system child stored under its tag.
     */
    public void setCoordinateSystem(CoordinateSystem csys) {
        set(coordinateSystemTag, csys);
    }



    @StarBeanProperty(
            display = "Rotation Origin",
            hint = "Axis of rotation origin",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getRotationOriginInput() {
            Coordinate c = getRotationOrigin();
            // Returns the input object of the rotation origin coordinate, which is what the editor
            // named in the annotation edits.
            return c.getInput();
     }

    public void setRotationOriginInput(CoordinateInput v) {
        Coordinate c = getRotationOrigin();
        c.setInput(v);
    }

    public void setRotationOrigin(DoubleVector vec, Units[] units) {
        setCoordinate(getRotationOrigin(), vec, units);
    }

    public Coordinate getRotationOrigin() {
        return (Coordinate) getClientServerObject(rotationOriginTag);
    }

    @StarBeanProperty(
            display = "Rotation Axis",
            hint = "Rotation Axis",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getRotationAxisInput() {
        Coordinate c = getRotationAxis();
        return c.getInput();
    }

    public void setRotationAxis(DoubleVector vec, Units[] units) {
        setCoordinate(getRotationAxis(), vec, units);
    }

    public void setRotationAxisInput(CoordinateInput v) {
        getRotationAxis().setInput(v);
    }

    public Coordinate getRotationAxis() {
        return (Coordinate) getClientServerObject(rotationAxisTag);
    }

    @StarBeanProperty(
            display = "Tangential Axis",
            hint = "Tangential Axis",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getTangentialAxisInput() {
        return getTangentialAxis().getInput();
    }


    public void setTangentialAxisInput(CoordinateInput v) {
        getTangentialAxis().setInput(v);
    }

    public void setTangentialAxis(DoubleVector vec, Units[] units) {
        setCoordinate(getTangentialAxis(), vec, units);
    }

    public Coordinate getTangentialAxis() {
        return (Coordinate) getClientServerObject(tangentialAxisTag);
    }


    /** Sets the coordinate when a value and units for all three components are given.
     *  @param c the coordinate to be edited
     *  @param vec Value of the coordinate.
     *  @param units The units of vec.
    */
    protected void setCoordinate(Coordinate c, DoubleVector vec, Units[] units) {
        // Both the vector and the units must have exactly three entries; otherwise the call does
        // nothing, so a two-value vector leaves the coordinate unchanged.
        if(vec.size()==3 && units.length==3) {
            c.setCoordinate(units[0], units[1], units[2], vec);
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol()+".";
        // Checks the origin, then the tangential axis, then the rotation axis by identity; the
        // coordinate system and any other child fall through to the parent.
        if(child==getRotationOrigin()) {
            j+="getRotationOrigin()";
        } else {
            if(child==getTangentialAxis()) {
                j+="getTangentialAxis()";
            } else {
                if(child==getRotationAxis()) {
                    j+="getRotationAxis()";
                } else {
                j = super.journalChild(child);
                }
            }
        }
        return j;
    }
}
