package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.OptionalEnum;
import star.base.neo.SerializableEnum;
import star.common.graph.IModel;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Represents a plot axis.
 */
@StarBean(display = "Axis", hint = "Axis properties", visualId = "defaultFolder")
public abstract class Axis extends NamedObject implements IModel, Selectable {

    /**
     * Flag of whether axis is active.
     */
    @Internal
    public static final String AXIS_ACTIVE_TAG = "AxisActive";

    /**
     * These strings are the property keys behind the getters and setters. A getter and its setter
     * must use the same constant.
     */
    private static final String ALL_AXIS_REFERENCES = "AllAxisReferences";
    private static final String AXIS_LABELS = "AxisLabels";

    /**
     * Tag for how axis range values are calculated.
     */
    @Internal
    public static final String AXIS_RANGE_MODE_TAG = "AxisRangeMode";
    private static final String AXIS_TICKS = "AxisTicks";
    private static final String AXIS_TITLE = "AxisTitle";
    private static final String LOCK_MAXIMUM_TAG = "LockMaximum";
    private static final String LOCK_MINIMUM_TAG = "LockMinimum";

    /**
     * Flag for enabling logarithmic axis scaling.
     */
    private static final String LOGARITHMIC_TAG = "Logarithmic";
    private static final String MAXIMUM_TAG = "Maximum";
    private static final String MINIMUM_TAG = "Minimum";
    private static final String REVERSE_TAG = "Reverse";

    private static final String SLIDING_WINDOW_RANGE_MODE_TAG = "SlidingWindowRangeMode";
    private static final String VISIBLE_TAG = "Visible";

    /**
     * DataFlavor of axis objects.
     */
    public static final DataFlavor AXIS_FLAVOR = new DataFlavor(Axis.class, "Axis");

    /**
     * @return The data flavor for this class.
     */
    public DataFlavor getDataFlavor() {
        return AXIS_FLAVOR;
    }

    /**
     * Keys of the axis properties.
     */
    public enum AxisKeys {

        /**
         * getKeys returns exactly these values.
         */
        Logarithmic, Visible, Vertical
    }

    /**
     * Specifies how axis range values are calculated.
     */
    public enum RangeMode implements Localizable, SerializableEnum, OptionalEnum {

        /**
         * The number given to each constant is its serialized value, looked up by
         * findOptionForValue. It must stay unique and unchanged whatever the declaration order.
         */
        @StarField(value = "Data Bounds")
        DataBounds(0),

        @StarField(value = "Sliding Window")
        SlidingWindow(1);

        private final int _value;
        private final String _presentationName;

        private RangeMode(final int value) {
            _value = value;
            // The presentation name is resolved once, from name(), when the constant is created.
            // Renaming a constant changes the localization key.
            _presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue() {
            return _value;
        }

        @Override
        public String getPresentationName() {
            return _presentationName;
        }

        @Override
        public boolean isValid(final Object context, final String propertyKey) {
            // Both modes are offered only for a Cartesian2DAxis whose manager's plot is a
            // MonitorPlot. Any other context, including null, gets false.
            if (context instanceof Cartesian2DAxis) {
                if (((Cartesian2DAxis) context).getManager().getPlot() instanceof MonitorPlot) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Gets the enumerated value for the given value.
         *
         * @param value The value of the enumeration
         * @return The enumeration for the value
         */
        static RangeMode findOptionForValue(final int value) {
            return SerializableEnum.Utils.getElement(RangeMode.class, value);
        }
    }

    /**
     * Creates a new Axis associated with the given client/server key.
     *
     * @param key the client/server key
     */
    public Axis(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Obtains the {@link AxisManager} for this axis.
     *
     * @return The manager for this axis
     */
    @Internal
    public final <T extends AxisManager> T getManager() {
        // Unchecked cast: the T chosen by the caller is not verified here. A wrong choice surfaces
        // as a ClassCastException where the result is assigned.
        return (T) getParent();
    }

    /**
     * Gets a list of axis keys.
     *
     * @return the list keys
     */
    @Override
    public Object[] getKeys() {
        return AxisKeys.values();
    }

    /**
     * Determines whether the axis is currently active.
     *
     * @return return Whether the axis is active
     */
    @Internal
    public boolean getActive() {
        return getBoolean(AXIS_ACTIVE_TAG);
    }

    /**
     * Gets a flag of whether axis is visible.
     *
     * @return return Whether the axis is visible
     */
    @StarBeanProperty(
            display = "Visible",
            hint = "Visibility of axis")
    public boolean getVisible() {
        return getBoolean(VISIBLE_TAG);
    }

    /**
     * Sets a flag of whether the axis is visible.
     *
     * @param visible The visibility of the axis
     */
    public void setVisible(final boolean visible) {
        set(VISIBLE_TAG, visible);
    }

    /**
     * Returns whether the axis is logarithmic or not.
     *
     * @return The logarithmic state of the axis
     */
    @StarBeanProperty(
            display = "Logarithmic",
            hint = "Logarithmic axis")
    public boolean getLogarithmic() {
        return getBoolean(LOGARITHMIC_TAG);
    }

    /**
     * Sets logarithmic state for the axis.
     *
     * @param l The logarithmic state of the axis
     */
    public void setLogarithmic(final boolean l) {
        set(LOGARITHMIC_TAG, l);
        // Unlike the other setters, this one also notifies the changed observers directly.
        getChangedObservable().notifyObservers();
    }

    /**
     * Get the axis minimum value.
     *
     * @return the minimum value of axis
     */
    @StarBeanProperty(
            display = "Minimum",
            hint = "Axis' minimum value (Setting larger than the maximum reverses the axis orientation).",
                           expert = true)
    public double getMinimum() {
        return getDouble(MINIMUM_TAG);
    }

    /**
     * Set the axis min value.
     *
     * @param min the minimum value of axis
     */
    public void setMinimum(final double min) {
        set(MINIMUM_TAG, min);
        // Setting a minimum always locks it. The lock is stored silently and then announced once,
        // so listeners see one lock event. Call setLockMinimum(false) afterwards to release it.
        setSilently(LOCK_MINIMUM_TAG, true);
        firePropertyChange(LOCK_MINIMUM_TAG);
    }

    /**
     * Flag for locking minimum value on axis.
     *
     * @return return Whether the minimum value on the axis is locked
     */
    @StarBeanProperty(
            display = "Lock Minimum",
            hint = "Lock the axis' minimum to the defined value.",
                           expert = true)
    public boolean getLockMinimum() {
        return getBoolean(LOCK_MINIMUM_TAG);
    }

    /**
     * Flag for locking minimum value on axis.
     *
     * @param lock Whether the axis minimum is locked
     */
    public void setLockMinimum(final boolean lock) {
        set(LOCK_MINIMUM_TAG, lock);
    }

    /**
     * Get the axis maximum value.
     *
     * @return the maximum value on the axis
     */
    @StarBeanProperty(
            display = "Maximum",
            hint = "Axis' maximum value (Setting smaller than minimum reverses the axis orientation).",
                           expert = true)
    public double getMaximum() {
        return getDouble(MAXIMUM_TAG);
    }

    /**
     * Set the axis maximum value.
     *
     * @param max The maximum value on the axis
     */
    public void setMaximum(final double max) {
        set(MAXIMUM_TAG, max);
        // Same pattern as setMinimum: the maximum becomes locked, with a single change event for
        // the lock.
        setSilently(LOCK_MAXIMUM_TAG, true);
        firePropertyChange(LOCK_MAXIMUM_TAG);
    }

    /**
     * Flag for locking maximum value on axis.
     *
     * @return return Whether the maximum value on the axis is locked
     */
    @StarBeanProperty(
            display = "Lock Maximum",
            hint = "Lock the axis' maximum to the defined value.",
                           expert = true)
    public boolean getLockMaximum() {
        return getBoolean(LOCK_MAXIMUM_TAG);
    }

    /**
     * Flag for locking maximum value on axis.
     *
     * @param lock Whether the axis maximum is locked
     */
    public void setLockMaximum(final boolean lock) {
        set(LOCK_MAXIMUM_TAG, lock);
    }

   /**
    * Gets the range mode used to calculate the axis bounds in case the axis bounds are not locked.
    *
    * @return return Range mode for axis
    */
    @StarBeanProperty(
        display = "Range Mode",
        hint = "Sets how axis range values are calculated.",
                       expert = true)
    public RangeMode getAxisRangeMode() {
        return getEnum(AXIS_RANGE_MODE_TAG, RangeMode.class);
    }

    /**
     * Sets the range mode used to calculate the axis bounds in case the axis bounds are not locked.
     *
     * @param option Type of range mode to set
     */
    public void setAxisRangeMode(final RangeMode option) {
        set(AXIS_RANGE_MODE_TAG, option);
    }

    /**
     * @return The axis title.
     */
    public AxisTitle getTitle() {
        return (AxisTitle) getClientServerObject(AXIS_TITLE);
    }

    /**
     * @return The labels for the axis.
     */
    public AxisLabels getLabels() {
        return (AxisLabels) getClientServerObject(AXIS_LABELS);
    }

    /**
     * @return The ticks for the axis.
     */
    public AxisTicks getTicks() {
        return (AxisTicks) getClientServerObject(AXIS_TICKS);
    }

    /**
     * Journaling method for generating script.
     *
     * @param child The child element of this object
     * @return the Java script snippet associated with the child object of this object.
     */
    @Override
    public String journalChild(final ClientServerObject child) {
        // Children are matched by identity against each accessor's result, so this relies on the
        // getters returning the same instance on every call. Unrecognised children fall back to
        // super.journalChild.
        String j = asJournalSymbol() + ".";
        if (child == getTitle()) {
            j += "getTitle()";
        } else if (child == getLabels()) {
            j += "getLabels()";
        } else if (child ==  getTicks()) {
            j += "getTicks()";
        } else if (child == getSlidingWindowRangeMode()) {
            // Checked whatever the current range mode is, so a sliding-window child can still be
            // journaled even when getChildren omits it.
            j += "getSlidingWindowRangeMode()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * @return The sliding window bounds for the axis.
     */
    public SlidingWindowRangeMode getSlidingWindowRangeMode() {
        return (SlidingWindowRangeMode) getClientServerObject(SLIDING_WINDOW_RANGE_MODE_TAG);
    }

    /**
     * @return A list of children of this axis.
     */
    @Override
    public Collection<Object> getChildren() {
        final Vector<Object> keys = new Vector<Object>();
        keys.add(getTitle());
        keys.add(getLabels());
        keys.add(getTicks());
        // The sliding-window child is listed only while the range mode is SlidingWindow. With
        // DataBounds or null it is left out.
        RangeMode selectedType = getAxisRangeMode();
        if (selectedType == RangeMode.SlidingWindow) {
            keys.add(getSlidingWindowRangeMode());
        }
        return keys;
    }

    /**
     * @return false
     */
    @Override
    public boolean isEmpty() {
        // An axis always reports itself as non-empty.
        return false;
    }

    /**
     * Flag of whether axis orientation is switched.
     *
     * @return return Axis reverse
     */
     @StarBeanProperty(
             display = "Reverse",
             hint = "Axis orientation.",
                            expert = true)
    public boolean getReverse() {
        return getBoolean(REVERSE_TAG);
    }

    /**
     * Set the flag for axis reverse.
     *
     * @param reverse Whether the axis reverses
     */
    public void setReverse(final boolean reverse) {
        set(REVERSE_TAG, reverse);
    }

    /**
     * Informs the object that the children have changed.
     *
     * @param args The arguments for the notification
     */
    public void notifyChildrenChanged(final NeoProperty args) {
        // args is not used. Any children change produces the same plain notification.
        getChangedObservable().notifyObservers();
    }

    /**
     * @return A list of all objects referencing the axis.
     */
    @Internal
    public Vector<ClientServerObject> getAllReferences() {
        return getObjectVector(ALL_AXIS_REFERENCES);
    }

    /**
     * Copies the properties from the "from" object to this object.
     *
     * @param from the parent object
     */
    @Override
    public void copyProperties(final ClientServerObject from) {
        // The axis is declared to the journal before the inherited copy runs, so anything
        // journaled during the copy can refer to it.
        getJournal().declare(this);
        super.copyProperties(from);
    }

    /** @return The grid associated with the axis.*/
    @Deprecated
    public AxisGrid getGrid() {
        // A new wrapper is made on every call. It holds only the labels, so all grid reads and
        // writes land on the axis labels.
        return new AxisGrid(getLabels());
    }

    /**
     * Gets whether the layout of this axis is horizontal or vertical.
     *
     * @return return Whether the axis is vertical
     */
    @Deprecated
    public boolean isVertical() {
        return doIsVertical();
    }

    /**
     * Sets whether the layout of this axis is horizontal or vertical.
     *
     * @param vertical Whether the axis is vertical
     */
    @Deprecated
    public void setVertical(final boolean vertical) {
        doSetVertical(vertical);
    }

    /**
     * Returns the simulation that loads this axis.
     *
     * @return null if it's not loaded by a simulation.
     */
    @Deprecated
    public Simulation getSimulation() {
        // Null whenever the root object is not a Simulation, including when there is no root.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        if (root instanceof Simulation) {
            return (Simulation) root;
        } else {
            return null;
        }
    }

    /**
     * @return whether the axis is horizontal or vertical.
     */
    abstract boolean doIsVertical();

    /**
     * Sets whether the layout of this axis is horizontal or vertical.
     *
     * @param vertical Whether the axis is vertical
     */
    @Deprecated
    abstract void doSetVertical(boolean vertical);
}
