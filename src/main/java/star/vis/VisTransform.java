/*
 * Defines an abstract visualization transform kept as a named client-server object, whose rotation
 * axis, origin, angle, translation, scale and coordinate system are child objects looked up by
 * string tag. Construction hooks a listener onto the "Value" property of four of those children,
 * so that a change to any of them runs a subclass hook and then re-fires two property changes on
 * the transform itself. Getters come in lab and local forms: lab getters read internal vectors,
 * and for the axis and translation subtract the coordinate system origin, while local getters
 * return the coordinate's own value. The nine is* predicates all return false here, and isEmpty
 * combines them with the children list.
 */
package star.vis;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Simulation;
import star.common.TransformManager;
import star.common.Units;
import star.locale.annotation.StarBean;

@StarBean(
display="Transform",
hint="Visualization transform")
public abstract class VisTransform extends NamedObject
{
    /**
     * These tags are the keys passed to getClientServerObject and set, and they are also the names
     * given to the DependentListeners, so the re-fired property names match them.
     */
    private static String coordinateSystemTag   = "CoordinateSystem";
    private static String rotationAxisTag       = "RotationAxis";
    private static String rotationOriginTag     = "RotationOrigin";
    private static String rotationAngleTag      = "RotationAngle";
    private static String translationTag        = "Translation";
    private static String scaleTag               = "Scale";

    // local object listeners
    private DependentListener  _rotationAxisListener   = new DependentListener(rotationAxisTag  );
    private DependentListener  _translationListener    = new DependentListener(translationTag   );
    private DependentListener  _rotationOriginListener = new DependentListener(rotationOriginTag);
    private DependentListener  _rotationAngleListener  = new DependentListener(rotationAngleTag );

    /**
     * Protected so subclasses can fire events under cameraAdaptNotification; a listener registered
     * through attachListenerToCameraAdaptChanges receives only events carrying that property name.
     */
    protected PropertyChangeSupport _cameraAdaptChanges = new PropertyChangeSupport(this);
    protected static String cameraAdaptNotification = "CameraAdapt";

    public void attachListenerToCameraAdaptChanges(PropertyChangeListener pcl)
    {
        _cameraAdaptChanges.addPropertyChangeListener(cameraAdaptNotification, pcl);
    }

    /**
     * Removal matches the listener registered under the same property name, so the same listener
     * instance must be passed.
     */
    public void removeListenerFromCameraAdaptChanges(PropertyChangeListener pcl)
    {
        _cameraAdaptChanges.removePropertyChangeListener(cameraAdaptNotification, pcl);
    }

    public VisTransform(ClientServerObjectKey key)
    {
        super(key);
        // Field initializers run before this body, so the four DependentListeners already exist
        // here; the child coordinate and angle objects must already be resolvable, because each
        // getter casts the looked-up object and then calls a method on it.
        attachListeners();
    }

    private void attachListeners()
    {
        // Only "Value" changes are watched, so changes to a child's other properties are not
        // forwarded.
        getRotationAxisCoordinate().addPropertyChangeListener(      "Value", _rotationAxisListener);
        getTranslationCoordinate().addPropertyChangeListener(       "Value", _translationListener);
        getRotationOriginCoordinate().addPropertyChangeListener(    "Value", _rotationOriginListener);
        getRotationAngleQuantity().addPropertyChangeListener(       "Value", _rotationAngleListener);
    }

    public TransformManager getTransformManager() {
        // The cast assumes the parent is a TransformManager and throws ClassCastException
        // otherwise.
        return (TransformManager) getParent();
    }

    /**
     * Subclasses override these flags; isEmpty reads isIdentity, isFilterTransform and
     * isUserTransform, so with these defaults isEmpty always returns true.
     */
    public boolean isSimple() { return false; }
    public boolean isPeriodic() { return false; }
    public boolean isSymmetric() { return false; }
    public boolean isFlipped() { return false; }
    public boolean isIdentity() { return false; }
    public boolean isWarp() { return false; }
    public boolean isMotionTransform() { return false;}
    public boolean isFilterTransform() { return false;}
    public boolean isUserTransform() { return false;}

    @Deprecated
    @Internal
    public void notifyCoordinateSystemChanged(NeoProperty prop) {}

    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject(coordinateSystemTag);
    }

    public void setCoordinateSystem(CoordinateSystem csys) {
        setSilently(coordinateSystemTag, csys);
    }

    public double getRotationAngle() {
        // reported in degrees when those units are available
        Simulation sim = Simulation.getInstance(this);
        // hasUnits returns null when no "deg" units exist, and the angle is then returned in the
        // quantity's current units rather than converted.
        Units deg = sim.getUnitsManager().hasUnits("deg");

        if (deg != null) {
            return deg.convertOutput(((ScalarPhysicalQuantity)getClientServerObject(rotationAngleTag)).getInternalValue());
        }

        return ((ScalarPhysicalQuantity)getClientServerObject(rotationAngleTag)).getValue();
    }

    /**
     * When degrees are available the quantity is switched to them first, so setRotationAngle(90)
     * means 90 degrees; otherwise d is taken in whatever units the quantity already uses.
     */
    public void setRotationAngle(double d) {
        ScalarPhysicalQuantity angle = getRotationAngleQuantity();
        Simulation sim = Simulation.getInstance(this);
        Units deg = sim.getUnitsManager().hasUnits("deg");

        if (deg != null) {
            angle.setUnits(deg);
        }

        angle.setValue(d);
    }

    /**
     * Unlike the axis and translation lab getters, the origin is returned as the raw internal
     * vector without subtracting the coordinate system origin.
     */
    public DoubleVector getRotationOrigin() {
        return(getRotationOriginInLab());
    }

    /**
     * The lab setters go through setCoordinateInLab, which silently ignores any vector that does
     * not have exactly three components.
     */
    public void setRotationOrigin(DoubleVector vec) {
        setCoordinateInLab(getRotationOriginCoordinate(), vec);
    }

    public DoubleVector getRotationAxis() {
        return(getRotationAxisInLab());
    }

    public void setRotationAxis(DoubleVector vec) {
        setCoordinateInLab(getRotationAxisCoordinate(), vec);
    }

    public DoubleVector getTranslation() {
        return(getTranslationInLab());
    }

    public void setTranslation(DoubleVector vec) {
        setCoordinateInLab(getTranslationCoordinate(), vec);
    }

    public ScalarPhysicalQuantity getRotationAngleQuantity() {
        return (ScalarPhysicalQuantity) getClientServerObject(rotationAngleTag);
    }

    /**
     * The given units are applied before the value, so d is interpreted in those units.
     */
    public void setRotationAngle(double d, Units unit) {
        ScalarPhysicalQuantity angle = getRotationAngleQuantity();
        angle.setUnits(unit);
        angle.setValue(d);
    }

    /**
     * Returns the angle in the quantity's current units, with no degree conversion as in
     * getRotationAngle.
     */
    public double getRotationAngleValue() {
        ScalarPhysicalQuantity angle = getRotationAngleQuantity();
        return angle.getValue();
    }

    public ScalarPhysicalQuantityInput getRotationAngleInput() {
        ScalarPhysicalQuantity angle = getRotationAngleQuantity();
        return angle.getInput();
    }

    public void setRotationAngleInput(ScalarPhysicalQuantityInput angleInput) {
        ScalarPhysicalQuantity angle = getRotationAngleQuantity();
        angle.setInput(angleInput);
    }

    // local
    public void setRotationOrigin(DoubleVector vec, Units[] units) {
        // setCoordinate leaves the coordinate unchanged unless both vec and units have exactly
        // three entries.
        setCoordinate(getRotationOriginCoordinate(), vec, units);
    }

    public void setRotationOriginInput(CoordinateInput v) {
        Coordinate c = getRotationOriginCoordinate();
        c.setInput(v);
    }

    public Coordinate getRotationOriginCoordinate() {
        return (Coordinate) getClientServerObject(rotationOriginTag);
    }

    // lab
    public DoubleVector getRotationOriginInLab() {
        Coordinate c = getRotationOriginCoordinate();
        return(c.getInternalVector());
    }

    public CoordinateInput getRotationOriginInput() {
        Coordinate c = getRotationOriginCoordinate();
        return c.getInput();
    }

    // local
    public void setRotationAxis(DoubleVector vec, Units[] units) {
        setCoordinate(getRotationAxisCoordinate(), vec, units);
    }

    public void setRotationAxisInput(CoordinateInput v) {
        getRotationAxisCoordinate().setInput(v);
    }

    public Coordinate getRotationAxisCoordinate() {
        return (Coordinate) getClientServerObject(rotationAxisTag);
    }

    // lab
    public DoubleVector getRotationAxisInLab() {
        Coordinate c = getRotationAxisCoordinate();
        // For example, an internal axis of (5,2,1) in a coordinate system with origin (1,1,1) is
        // returned as (4,1,0).
        return(coordinateAsVectorInLab(c));
    }

    // local
    public DoubleVector getRotationAxisInLocal() {
        Coordinate c = getRotationAxisCoordinate();
        // The local form skips the origin subtraction and returns the coordinate's own value.
        return c.getValue();
    }

    public CoordinateInput getRotationAxisInput() {
        Coordinate c = getRotationAxisCoordinate();
        return c.getInput();
    }

    // local
    public void setTranslation(DoubleVector vec, Units[] units) {
        setCoordinate(getTranslationCoordinate(), vec, units);
    }

    public void setTranslationInput(CoordinateInput v) {
        getTranslationCoordinate().setInput(v);
    }

    public Coordinate getTranslationCoordinate() {
        return (Coordinate) getClientServerObject(translationTag);
    }

    public CoordinateInput getTranslationInput() {
        Coordinate c = getTranslationCoordinate();
        return c.getInput();
    }

    // lab
    public DoubleVector getTranslationInLab() {
        Coordinate c = getTranslationCoordinate();
        return coordinateAsVectorInLab(c);
    }

    // local
    public DoubleVector getTranslationInLocal() {
        Coordinate c = getTranslationCoordinate();
        return c.getValue();
    }

    public void setScale(DoubleVector vals) {
        // only a three-component scale is accepted
        if (vals.isEmpty() || vals.size() != 3) {
            // A scale with any other component count, such as (2,2), is ignored and the previous
            // scale stays in place.
            return;
        }

        set(scaleTag, vals);
    }

    public DoubleVector getScale() {
        return getDoubleVector(scaleTag);
    }

    protected void update() {
        NeoProperty args = new NeoProperty();
        args.put("VisTransform", this);
        // The transform is sent to the "UpdateTransform" command under the "VisTransform" argument
        // key.
        execute("UpdateTransform", args);
    }

    protected DoubleVector coordinateAsVectorInLab(Coordinate c) {
        // subtract the origin of the coord sys from the coordinate value
        DoubleVector vec = c.getInternalVector();
        DoubleVector origin = c.getCoordinateSystem().getOriginVector();

        // Only three components are computed, so both the coordinate and the origin vectors need
        // at least three.
        double[] result = new double[3];

        for (int i = 0; i < 3; i++) {
            result[i] = vec.getComponent(i) - origin.getComponent(i);
        }

        return new DoubleVector(result);
    }

    /**
     * Each unit applies to the component at the same index, so units[0] governs vec's first
     * component.
     */
    protected void setCoordinate(Coordinate c, DoubleVector vec, Units[] units) {
        // this is for local coords
        if (vec.size() == 3 && units.length == 3) {
            c.setCoordinate(units[0], units[1], units[2], vec);
        }
    }

    protected void setCoordinateInLab(Coordinate c, DoubleVector vec) {
        if (vec.size() == 3) {
            // Lab values are set through setValue and carry no units argument, unlike the local
            // form.
            c.setValue(vec);
        }
    }

    /**
     * Runs before the two property changes are re-fired, so an override sees the new child value
     * before listeners on the transform are notified.
     */
    protected void dependentChangedPropListenerHook() { }

    /**
     * Translates a change on one child object into change events on the owning transform, named
     * after the tag it was built with.
     */
    protected class DependentListener implements PropertyChangeListener
    {
        private String _name;

        public DependentListener(String dependentName) {
            _name = dependentName;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Rename events on a child are dropped so that they do not look like a value change.
            if ("PresentationName".equals(evt.getPropertyName())) {
                return;
            }

            dependentChangedPropListenerHook();
            // For the rotation angle this fires "RotationAngle" and then "RotationAngleInput".
            VisTransform.this.firePropertyChange(_name);
            VisTransform.this.firePropertyChange(_name+"Input");
        }
    }

    @Override
    public boolean isEmpty() {
        // Because getChildren as written always adds one element, the last check is true only when
        // a subclass overrides getChildren.
        return isIdentity() || isFilterTransform() || !isUserTransform() || getChildren().isEmpty();
    }

    @Override
    public Collection<Object> getChildren() {
        // The superposing manager is added even when the lookup returns null, because Vector
        // accepts null elements.
        Vector<Object> objects = new Vector<Object>();
        objects.add(getSuperposingTransformManager());
        return objects;
    }

    public TransformManager getSuperposingTransformManager() {
        return (TransformManager) getClientServerObject("SuperposingTransformManager");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // For a recognised child this yields an accessor expression such as
        // "<symbol>.getTranslationCoordinate()"; children are matched by identity, and any other
        // child gets the superclass journal string, which replaces the prefix.
        String j = this.asJournalSymbol() + ".";
        if (child == this.getRotationOriginCoordinate()) {
            j += "getRotationOriginCoordinate()";
        }
        else if (child == this.getRotationAngleQuantity()) {
            j += "getRotationAngleQuantity()";
        }
        else if (child == this.getTranslationCoordinate()) {
            j += "getTranslationCoordinate()";
        }
        else if (child == this.getRotationAxisCoordinate()) {
            j += "getRotationAxisCoordinate()";
        }
        else if (child == this.getSuperposingTransformManager()) {
            j += "getSuperposingTransformManager()";
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }

    public static final DataFlavor VISTRANSFORM_FLAVOR = new DataFlavor(VisTransform.class, "VisTransform");
}
