/*
 * Warp transform for viewing a surface of revolution in (m', theta); it adds a tangential axis to
 * the rotation axis and origin it inherits. The tangential axis is a child Coordinate found by its
 * tag. The constructor caches that coordinate and listens to its Value property, and disconnect
 * removes the listener before the parent disconnects. Getters return the axis in lab or local
 * coordinates, and setters take lab values, explicit units or a CoordinateInput. journalChild
 * journals the axis through its own getter.
 */
package star.vis;

import java.util.Comparator;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.Units;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Creates a transform for mapping (x,y,z) Cartesian coordinates to (m, theta) and back.
 */
@StarBean(
        display = "(m', theta) Transform",
        hint = "A transform to view a surface of revolution in (m',theta)"
)
public class MPrimeThetaTransform extends WarpTransform {

    private static String tangentialAxisTag = "TangentialAxis";
    /**
     * Listener keyed to the tangential axis tag; it is attached in the constructor and detached in
     * cleanUp.
     */
    private VisTransform.DependentListener _tangentialAxisListener = new VisTransform.DependentListener(tangentialAxisTag);

    /**
     * Cached so cleanUp detaches the listener from the same object it was added to.
     */
    private Coordinate _tangentialAxis;

    private static enum TransformState {INITIALIZE, ERROR, VALID}

    @StarField(value = "Transform Error")
    private final String TRANSFORM_ERROR = Localizer.getField("TRANSFORM_ERROR");

    @StarField(value = "Unable to calculate valid transform")
    private final String TRANSFORM_ERROR_MSG = Localizer.getField("TRANSFORM_ERROR_MSG");

    public MPrimeThetaTransform(ClientServerObjectKey key) {
        super(key);
        _tangentialAxis = getTangentialAxisCoordinate();
        _tangentialAxis.addPropertyChangeListener("Value", _tangentialAxisListener);
    }

    @Override
    public void disconnect() {
        // Removes the listener first, then lets the parent disconnect.
        cleanUp();
        super.disconnect();
    }

    private void cleanUp() {
        _tangentialAxis.removePropertyChangeListener("Value", _tangentialAxisListener);
    }

    private void showTransformError() {
        ErrorDialog dlg = new ErrorDialog(TRANSFORM_ERROR_MSG);
        dlg.show(TRANSFORM_ERROR);
    }

    public void setTangentialAxis(DoubleVector vec) {
        // The given vector is taken as lab coordinates; the overload with units sets it in the
        // given units instead.
        setCoordinateInLab(getTangentialAxisCoordinate(),vec);
    }

    @StarBeanProperty(
            display = "Coordinate System",
            hint = "Coordinate system properties are specified in"
    )
    @Override
    public CoordinateSystem getCoordinateSystem() {
        // Overridden only to attach the display annotation; the behavior is the parent's.
        return super.getCoordinateSystem();
    }

    /** Coordinate system changes of the surface are ignored by this transform. */
    @Override
    @Deprecated
    @Internal
    public void notifyCoordinateSystemChanged(NeoProperty properties) {
    }



    @Override
    @StarBeanProperty(
            display = "Rotation Axis",
            hint = "Axis of Rotation",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getRotationAxisInput() {
        // Both rotation input getters are overridden only to carry the display and editor
        // annotations.
        return super.getRotationAxisInput();
    }

    @Override
    @StarBeanProperty(
            display = "Rotation Origin",
            hint = "Axis of Rotation Origin",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getRotationOriginInput() {
        return super.getRotationOriginInput();
    }

    @StarBeanProperty(
            display = "Tangential Axis",
            hint = "Tangential Axis",
            editor = CoordinateInputEditor.class
    )
    public CoordinateInput getTangentialAxisInput() {
        return getTangentialAxisCoordinate().getInput();
    }

    public void setTangentialAxisInput(CoordinateInput v) {
        getTangentialAxisCoordinate().setInput(v);
    }

    public DoubleVector getTangentialAxis() {
        // Returns the lab-frame value, the same frame that equals compares.
        return getTangentialAxisInLab();
    }

    public void setTangentialAxis(DoubleVector vec, Units[] units) {
        setCoordinate(getTangentialAxisCoordinate(), vec, units);
    }

    public Coordinate getTangentialAxisCoordinate() {
        return (Coordinate) getClientServerObject(tangentialAxisTag);
    }

    public DoubleVector getTangentialAxisInLab() {
        Coordinate c = getTangentialAxisCoordinate();
        // Converts the coordinate to the lab frame through the parent's helper;
        // getTangentialAxisInLocal returns the raw stored value instead.
        return coordinateAsVectorInLab(c);
    }

    public DoubleVector getTangentialAxisInLocal() {
        return getTangentialAxisCoordinate().getValue();
    }

    /** Compare values of two (m', theta) transforms, including properties.  */
    public boolean equals(MPrimeThetaTransform o) {
        // Overloads Object.equals rather than overriding it, so it is chosen only when the
        // argument's static type is this class. It compares the rotation axis, then the origin,
        // then the tangential axis in the lab frame, and stops at the first mismatch.
        boolean ans = this.getRotationAxis().equals(o.getRotationAxis());
        if(!ans) return ans;

        ans = this.getRotationOrigin().equals(o.getRotationOrigin());
        if(!ans) return ans;

        ans = this.getTangentialAxis().equals(o.getTangentialAxis());
        return ans;
    }



    /**
     * A comparator class which compares the string forms of the object keys,
     * ignoring case, to provide a standardized capacity for sorting.
     */
    private static class KeyComparator implements Comparator<NamedObject> {
        public int compare(NamedObject obj1, NamedObject obj2) {
            String s1 = obj1.getObjectKey().toString();
            String s2 = obj2.getObjectKey().toString();
            return s1.compareToIgnoreCase(s2);
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol()+".";
        // Identity test against the current child; any other child is journaled by the parent.
        if(child == getTangentialAxisCoordinate())
            j+="getTangentialAxisCoordinate()";
        else
            j=super.journalChild(child);

        return j;
    }

    private void whereAmI(int depth) {
        StackTraceElement[] stack =  Thread.currentThread().getStackTrace();
        int i=0;
        depth++;
        System.out.println("");
        System.out.println("******** Trace start ************");
        for(StackTraceElement element:stack) {
            if(i>depth)
                break;
            if(i>1)
                System.out.println(element.toString());
            i++;
        }
        depth--;
        System.out.println("******** Trace end ************");
    }

}
