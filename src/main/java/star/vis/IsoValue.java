package star.vis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * The value used in the Iso Surface object to define the iso-surface.
 */
@StarBean(display = "Value", hint = "Iso value")
public abstract class IsoValue extends ClientServerObject implements RangeProvider {
    /**
     * Property key under which the server stores the bounds as a two-element vector of min and
     * max.
     */
    private static final String CACHED_BOUNDS = "CachedBounds";

    /**
     * Forwards every change of the CachedBounds property to cachedBoundsChanged.
     */
    private CachedBoundsPropertyChangeListener _cachedBoundsPropertyChangedListener = new CachedBoundsPropertyChangeListener();

    /**
     * Instantiates a new Iso value.
     *
     * @param key the key
     */
    public IsoValue(ClientServerObjectKey key) {
        super(key);
        // Registered at construction so a subclass hears of bound updates even when they land
        // after a non-blocking query has already returned.
        addPropertyChangeListener(CACHED_BOUNDS, _cachedBoundsPropertyChangedListener);
    }

    /**
     * Gets the units used to specify the value of the iso-surface.
     * 
     * @return The units used to specify the value of the iso-surface.
     */
    public abstract Units getUnits();

    /**
     * Sets the units used to specify the value of the iso-surface.
     * 
     * @param v
     *            The units used to specify the value of the iso-surface.
     */
    public abstract void setUnits(Units v);

    /**
     * Gets the values of this iso-surface.
     * 
     * @return The values of this iso-surface.
     */
    public abstract DoubleVector getValues();

    /**
     * Set value.
     * 
     * @param v
     *            The value of this iso-surface.
     */
    public abstract void setValue(double v);
    
    /** The Constant DEFAULT_MIN. */
    public static final double DEFAULT_MIN = (double) -Float.MAX_VALUE;
    
    /** The Constant DEFAULT_MAX. */
    public static final double DEFAULT_MAX = (double) Float.MAX_VALUE;

    // cache of the bounds that is returned by the range queries
    private ScalarRange _cachedBounds = new ScalarRange(DEFAULT_MIN, DEFAULT_MAX);

    @Override
    public ScalarRange getRangeQuery() {
        // Range queries block: ComputeScalarRange runs before CachedBounds is read, so the result
        // reflects the current data.
        return getCachedBounds(true /* isBlocking */);
    }

    @Override
    public ScalarRange getRangeDirect() {
        return getCachedBounds(true /* isBlocking */);
    }

    /**
     * Gets cached bounds.
     *
     * @return the cached bounds
     */
    protected ScalarRange getCachedBounds() {
        // Starts the computation in the background and returns at once with whatever bounds are
        // stored now. Newer bounds arrive later through cachedBoundsChanged.
        return getCachedBounds(false);
    }

    /**
     * Gets cached bounds.
     *
     * @param blocking the blocking
     * @return the cached bounds
     */
    private ScalarRange getCachedBounds(boolean blocking) {
        if (blocking) {
            NeoProperty args = new NeoProperty();
            args.put("IsoValue", this);
            execute("ComputeScalarRange", args);
        } else {
            // Runs the same command as the blocking path, but off the calling thread.
            SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
                public Void doInBackground() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
                    NeoProperty args = new NeoProperty();
                    args.put("IsoValue", IsoValue.this);
                    IsoValue.this.execute("ComputeScalarRange", args);
                    return null;
                } 
            };
            worker.execute();    
        }
        
        Vector<Double> currentCachedBounds = getVector(CACHED_BOUNDS);
        // Anything other than exactly min and max falls back to the full float range,
        // -Float.MAX_VALUE to Float.MAX_VALUE.
        if (currentCachedBounds.size() != 2) { // set to default values as a safety
            currentCachedBounds.clear();
            currentCachedBounds.add(DEFAULT_MIN);
            currentCachedBounds.add(DEFAULT_MAX);
        }
        
        // The same ScalarRange instance is updated and returned on every call, so a caller holding
        // it sees later values.
        _cachedBounds.setMin(currentCachedBounds.get(0));
        _cachedBounds.setMax(currentCachedBounds.get(1));
        return _cachedBounds;
    }

    /**
     * Cached bounds changed.
     */
    protected abstract void cachedBoundsChanged();

    /**
     * Gets part.
     *
     * @return the part
     */
    @Deprecated
    public IsoPart getPart() {
        ClientServerObject parentCSO = getParent();
        // Null when there is no parent or the parent is not an IsoPart.
        if (parentCSO != null && parentCSO instanceof IsoPart) {
            return (IsoPart) parentCSO;
        }
        return null;
    }

    private class CachedBoundsPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            IsoValue.this.cachedBoundsChanged();
        }

    }
}
