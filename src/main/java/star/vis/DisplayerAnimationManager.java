/*
 * Holds the animation settings objects for a displayer and the animation mode stored under the
 * "Mode" tag. The mode decides both emptiness and which settings are exposed as children: OFF
 * reports empty, and the two sweep modes expose all settings or the non-iso ones. A mode change
 * notifies observers and then updates the vis registry. Bounding box corners are rebuilt from the
 * parent displayer on each request.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.Part;
import star.common.Vector3;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Animations", hint = "Animation Settings")
public class DisplayerAnimationManager extends ClientServerObjectManager<NamedObject> {

    @Deprecated
    public static final int OFF = VectorDisplayerAnimationMode.OFF.getValue();
    @Deprecated
    public static final int PULSE = VectorDisplayerAnimationMode.PULSE.getValue();
    @Deprecated
    public static final int SWEEP = VectorDisplayerAnimationMode.SWEEP.getValue();

    /**
     * Overwritten with a new array on every getBoundingBox call and not read anywhere else here.
     */
    private Vector3[] _boundingBox = null;

    protected final static String MODE_TAG = "Mode";

    public DisplayerAnimationManager(ClientServerObjectKey key) {
        super(key);
    }

    public boolean isEnabled(Part p) {
        for (NamedObject o : getObjects()) {
            // Every managed object is cast to AnimationSettings, so an object of another type
            // throws ClassCastException here.
            AnimationSettings as = (AnimationSettings) o;

            // Parts are compared by identity, and the method returns true at the first settings
            // object bound to that part.
            if (p == as.getPart())
                return true;
        }
        return false;
    }

    @StarBeanProperty(display = "Animation Mode", hint = "Method of Animation", link=MODE_TAG)
    public DisplayerAnimationMode getDisplayerAnimationModeEnum() {
        return getEnum(MODE_TAG, DisplayerAnimationMode.class);
    }

    public void setMode(DisplayerAnimationMode v) {
        set(MODE_TAG, v);
    }

    @Deprecated
    public int getMode() {
        return getDisplayerAnimationModeEnum().getValue();
    }

    @Deprecated
    public void setMode(int v) {
        setMode(SerializableEnum.Utils.getElement(DisplayerAnimationMode.class, v));
    }

    public void notifyModeChanged(NeoProperty args) {
        // Observers are notified before the registry update, matching the order in which the mode
        // change is handled.
        getChangedObservable().notifyObservers();
        VisRegistry.getDefault().update();
    }

    public boolean hasAnimationEnabled() {
        // True for both sweep modes, since only OFF counts as disabled.
        return getDisplayerAnimationModeEnum() != DisplayerAnimationMode.OFF;
    }

    /* Returns the eight corners of the parent displayer's bounding box. */
    public Vector3[] getBoundingBox() {
        // The parent must be a Displayer. Its bounds need at least six entries, read as pairs
        // (0,1), (2,3) and (4,5), one pair per coordinate.
        DoubleVector dv = ((Displayer) getParent()).getBoundingBox();
        double[] bounds = dv.toDoubleArray();
        _boundingBox = new Vector3[8];

        // Bits 2, 1 and 0 of the corner index pick the first or second value of each pair. For
        // example, corner 5 (binary 101) takes bounds[1], bounds[2] and bounds[5].
        _boundingBox[0] = new Vector3(bounds[0], bounds[2], bounds[4]);
        _boundingBox[1] = new Vector3(bounds[0], bounds[2], bounds[5]);
        _boundingBox[2] = new Vector3(bounds[0], bounds[3], bounds[4]);
        _boundingBox[3] = new Vector3(bounds[0], bounds[3], bounds[5]);
        _boundingBox[4] = new Vector3(bounds[1], bounds[2], bounds[4]);
        _boundingBox[5] = new Vector3(bounds[1], bounds[2], bounds[5]);
        _boundingBox[6] = new Vector3(bounds[1], bounds[3], bounds[4]);
        _boundingBox[7] = new Vector3(bounds[1], bounds[3], bounds[5]);

        return _boundingBox;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the mode, not on how many settings objects exist.
        if (getDisplayerAnimationModeEnum() == DisplayerAnimationMode.OFF)
            return true;

        return false;
    }

    @Override
    public Collection<Object> getChildren() {
        Vector<Object> objs = new Vector<Object>();

        // SWEEP exposes every object and SWEEPINDEX skips IsoAnimationSettings. OFF gets an empty
        // collection.
        if (getDisplayerAnimationModeEnum() == DisplayerAnimationMode.SWEEP)
            objs.addAll(getObjects());
        else if (getDisplayerAnimationModeEnum() == DisplayerAnimationMode.SWEEPINDEX) {
            for (Object obj : getObjects()) {
                if (!(obj instanceof  IsoAnimationSettings)) {
                    objs.add(obj);
                }
            }
        }

        return objs;
    }

    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return NamedObject.class;
    }
}
