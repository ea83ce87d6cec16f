/*
 * Client-side bean for a quantity shown by a displayer. It reads and writes its function, units,
 * range modes and range values through tagged get/set calls on the shared object. Range getters
 * first refresh the displayer's scene while a macro is playing. A listener set up in the
 * constructor re-fires GlobalMin and GlobalMax whenever the GlobalRange or Units property changes,
 * so views of the Auto Min/Max properties re-read the unit-converted values. Deprecated int
 * accessors map to the enums through their serialized values. journalChild builds journal
 * references to child objects relative to this one.
 */
package star.vis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.base.neo.SerializableEnum;
import star.common.FieldFunction;
import star.common.FieldFunctionCreator;
import star.common.FieldFunctionTypeOption;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.SimulationProvider;
import star.common.Units;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Display Quantity", hint = "A Display Quantity")
public abstract class DisplayQuantity extends ClientServerObject implements DisplayerProvider, SimulationProvider, ScreenplayComponentNameProvider {

    /**
     * These deprecated ints equal the enums' getValue codes and are kept for int-based callers.
     */
    @Deprecated
    public final static int CLIP_NONE = ClipMode.NONE.getValue();
    @Deprecated
    public final static int CLIP_BOTH = ClipMode.BOTH.getValue();
    @Deprecated
    public final static int CLIP_MIN = ClipMode.MIN.getValue();
    @Deprecated
    public final static int CLIP_MAX = ClipMode.MAX.getValue();

    @Deprecated
    public static final int AUTO_NONE = AutoRangeMode.NONE.getValue();
    @Deprecated
    public static final int AUTO_BOTH = AutoRangeMode.BOTH.getValue();
    @Deprecated
    public static final int AUTO_MIN = AutoRangeMode.MIN.getValue();
    @Deprecated
    public static final int AUTO_MAX = AutoRangeMode.MAX.getValue();

    @Deprecated
    public static final int GLOBAL_PARTS_ONLY = GlobalRangeMode.PARTS.getValue();
    @Deprecated
    public static final int GLOBAL_PARTS_REGIONS = GlobalRangeMode.DISPLAYER_REGIONS.getValue();
    @Deprecated
    public static final int GLOBAL_ALL_REGIONS = GlobalRangeMode.ALL_REGIONS.getValue();

    /**
     * These tags are the property keys shared by the getters, setters, bean links and listeners,
     * so each must match the key used on the other side.
     */
    private final static String AUTO_RANGE_TAG = "AutoRange";
    private final static String CLIP_TAG = "Clip";
    private final static String GLOBAL_RANGE_TAG = "GlobalRange";
    private final static String GLOBAL_RANGE_MODE_TAG = "GlobalRangeMode";
    private final static String UNITS_TAG = "Units";
    private final static String MINIMUM_VALUE_TAG = "MinimumValue";
    private final static String MAXIMUM_VALUE_TAG = "MaximumValue";

    public DisplayQuantity(ClientServerObjectKey key) {
        super(key);
        // This listener field is initialized before this constructor body runs, because instance
        // initializers run right after super(key), so it is never null here.
        addPropertyChangeListener(GLOBAL_RANGE_TAG, globalRangePropertyChangeListener);
        // Units changes also trigger the re-fire, because Auto Min/Max are reported after
        // conversion through the current units.
        addPropertyChangeListener(UNITS_TAG, globalRangePropertyChangeListener);
    }

    @StarBeanProperty(display = "Function", hint = "The field function to display")
    public FieldFunction getFieldFunction() {
        return (FieldFunction) getClientServerObject("FieldFunction");
    }

    public void setFieldFunction(FieldFunction v) {
        set("FieldFunction", v);
    }

    public void setFieldFunctionSilently(FieldFunction v) {
        setSilently("FieldFunction", v);
    }

    public boolean getFieldValid() {
        // The flag is stored as an int, and only 1 counts as valid.
        return getInt("FieldValid") == 1;
    }

    public ScalarPhysicalQuantity getMinimumValue() {
        // Refreshing before the read lets a playing macro see a range that matches the current
        // scene.
        refreshRangeForMacro();
        return ((ScalarPhysicalQuantity) getClientServerObject(MINIMUM_VALUE_TAG));
    }

    public ScalarPhysicalQuantity getMaximumValue() {
        refreshRangeForMacro();
        return ((ScalarPhysicalQuantity) getClientServerObject(MAXIMUM_VALUE_TAG));
    }

    @StarBeanProperty(readOnly = true, editor = GlobalDisplayQuantityRangeEditor.class, display = "Auto Min", hint = "The minimum auto range value")
    public double getGlobalMin() {
        // Index 0 of the computed range is the minimum and index 1 is the maximum. Each is
        // converted for output through the current units.
        var r = getGlobalComputedRange();
        return getUnits().convertOutput(r[0]);
    }

    @StarBeanProperty(readOnly = true, editor = GlobalDisplayQuantityRangeEditor.class, display = "Auto Max", hint = "The maximum auto range value")
    public double getGlobalMax() {
        var r = getGlobalComputedRange();
        return getUnits().convertOutput(r[1]);
    }

    /**
     * Deprecated alias that returns the same value as getGlobalMax.
     */
    @Deprecated
    public double getGlobalMzax() {
        return getGlobalMax();
    }

    @StarBeanProperty(display = "Auto Range", hint = "Automatically set the range according to selected mode", link=AUTO_RANGE_TAG)
    public AutoRangeMode getAutoRangeEnum() {
        return getEnum(AUTO_RANGE_TAG, AutoRangeMode.class);
    }

    public void setAutoRange(AutoRangeMode v) {
        set(AUTO_RANGE_TAG, v);
    }

    public void setAutoRangeSilently(AutoRangeMode v) {
        setSilently(AUTO_RANGE_TAG, v);
    }

    @Deprecated
    public int getAutoRange() {
        return getAutoRangeEnum().getValue();
    }

    @Deprecated
    public void setAutoRange(int v) {
        // The int is mapped to the AutoRangeMode element with that serialized value.
        setAutoRange(SerializableEnum.Utils.getElement(AutoRangeMode.class, v));
    }

    public void setAutoRange(boolean v) {
        // true selects BOTH and false selects NONE, so MIN or MAX alone can't be chosen through
        // this overload.
        setAutoRange(v ? AutoRangeMode.BOTH : AutoRangeMode.NONE);
    }

    @StarBeanProperty(display = "Auto Range Mode", hint = "Set the considered parts/regions for auto range", link=GLOBAL_RANGE_MODE_TAG)
    public GlobalRangeMode getGlobalRangeModeEnum() {
        return getEnum(GLOBAL_RANGE_MODE_TAG, GlobalRangeMode.class);
    }

    public void setGlobalRangeMode(GlobalRangeMode v) {
        set(GLOBAL_RANGE_MODE_TAG, v);
    }

    @Deprecated
    public int getGlobalRangeMode() {
        return getGlobalRangeModeEnum().getValue();
    }

    @Deprecated
    public void setGlobalRangeMode(int v) {
        setGlobalRangeMode(SerializableEnum.Utils.getElement(GlobalRangeMode.class, v));
    }

    @StarBeanProperty(display = "Clip", hint = "Clip away values according to selected mode", link=CLIP_TAG)
    public ClipMode getClipEnum() {
        return getEnum(CLIP_TAG, ClipMode.class);
    }

    public void setClip(ClipMode v) {
        set(CLIP_TAG, v);
    }

    public void setClipSilently(ClipMode v) {
        setSilently(CLIP_TAG, v);
    }

    @Deprecated
    public int getClip() {
        return getClipEnum().getValue();
    }

    @Deprecated
    public void setClip(int v) {
        setClip(SerializableEnum.Utils.getElement(ClipMode.class, v));
    }

    public void setClip(boolean v) {
        setClip(v ? ClipMode.BOTH : ClipMode.NONE);
    }

    @Deprecated
    public double[] getRange() {
        // Returns SI values as [min, max]. Each getter refreshes the scene during macro playback,
        // so a refresh can run twice.
        return new double[]{getMinimumValue().getSIValue(), getMaximumValue().getSIValue()};
    }

    @Deprecated
    public void setRange(double[] range) {
        // Writes into the existing minimum and maximum quantity objects instead of replacing them.
        // The array needs at least two entries.
        getMinimumValue().setInternalValue(range[0]);
        getMaximumValue().setInternalValue(range[1]);
    }

    @Deprecated
    public void setRangeDirect(ScalarRange v) {
        setRange(v.getRange());
    }

    @Deprecated
    public void setRange(DoubleVector v) {
        setRange(v.toDoubleArray());
    }

    public void setRangeConvertInput(double[] v) {
        // Both entries are converted from the current display units to internal values before they
        // are stored.
        var rangeMin = getUnits().convertInput(v[0]);
        var rangeMax = getUnits().convertInput(v[1]);
        setRange(new double[]{rangeMin, rangeMax});
    }

    public double[] getGlobalRange() {
        refreshRangeForMacro();
        // getGlobalRange and getGlobalComputedRange read the same GlobalRange vector in the same
        // way.
        return getDoubleVector(GLOBAL_RANGE_TAG).toDoubleArray();
    }

    public double[] getGlobalComputedRange() {
        refreshRangeForMacro();
        return getDoubleVector(GLOBAL_RANGE_TAG).toDoubleArray();
    }

    @Override
    public Displayer getDisplayer() {
        return (Displayer) getClientServerObject("Displayer");
    }

    public String getFieldFunctionName() {
        FieldFunction ff = getFieldFunction();
        // Returns an empty string instead of null when no function is set.
        return ff != null ? ff.getFunctionName() : "";
    }

    public void notifyFunctionNameModified(NeoProperty args) {
        // Provides the ability to respond to function
        // name changes.
    }

    /**
     * Sends the creator's properties to the server command. displayQuantityFieldFunctionSet
     * handles a response that carries the created function.
     */
    public void setFieldFunctionTask(FieldFunctionCreator creator) {
        NeoProperty p = new NeoProperty();
        p.put("DisplayQuantity", this);
        p.put("CreatorArgs", creator.asProperty());
        execute("SetDisplayQuantityFieldFunction", p);
    }

    public void displayQuantityFieldFunctionSet(NeoProperty response) {
        // The created function's key is resolved through the object registry and journaled as a
        // plain setFieldFunction call, so the journal records the resulting function rather than
        // the creator.
        FieldFunction fieldFunction = (FieldFunction) response.getObjectKey("CreatedFieldFunction", getObjectRegistry()).getObject();
        methodToJournal("setFieldFunction", fieldFunction);
    }

    @Deprecated
    public void setFieldFunctionAndWait(FieldFunction v) {
        setFieldFunction(v);
    }

    /**
     * All four values go to the server in one command. The same values are then journaled as
     * wrapped arguments in the same order as the parameters.
     */
    public void setFieldFunction(FieldFunction v, int autoRange, int clip, DoubleVector r) {
        NeoProperty p = new NeoProperty();
        p.put("DisplayQuantity", this);
        p.put("FieldFunction", v);
        p.put("Range", r);
        p.put("Clip", clip);
        p.put("AutoRange", autoRange);
        execute("SetDisplayQuantityFieldFunctionArgs", p);

        NeoJournableArgument[] args = new NeoJournableArgument[]{v,
                new NeoIntArg(autoRange),
                new NeoIntArg(clip),
                new DoubleVectorArg(r)};
        methodToJournal("setFieldFunction", args);
    }

    @StarBeanProperty(display = "Units", hint = "Units the quantity is displayed in")
    public Units getUnits() {
        return (Units) getClientServerObject(UNITS_TAG);
    }

    public void setUnits(Units v) {
        set(UNITS_TAG, v);
    }

    @Override
    public String journalChild(ClientServerObject child) {

        // The object's symbol plus "." is extended with the getter that returns the child;
        // identity comparison picks the first match. When there is no match, the superclass result
        // replaces the whole string. Comparing against the min/max getters can refresh the scene
        // during macro playback.
        String j = asJournalSymbol() + "."; // prepare to return a reference relative to this object

        //
        // Attempt against self (this DisplayQuantity)
        //
        if (child == getFieldFunction())
            j += "getFieldFunction()";
        else if (child == getUnits())
            j += "getUnits()";

        else if (child == getMinimumValue())
            j += "getMinimumValue()";
        else if (child == getMaximumValue())
            j += "getMaximumValue()";

        //
        // Attempt against super class
        //
        else
            j = super.journalChild(child);

        return j;
    }

    @Override
    public boolean inlineJournalSymbol() {
        return true;
    }

    private void refreshRangeForMacro() {
        // The refresh runs only during macro playback and needs a displayer with a scene.
        if (macroPlaying()) {
            getDisplayer().getScene().refreshScene();
        }
    }

    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    protected abstract void rangePropertyChange();

    protected void globalRangePropertyChange() {
        // Both events are fired by name only, so listeners re-query the getters, which apply unit
        // conversion.
        firePropertyChange("GlobalMin");
        firePropertyChange("GlobalMax");
    }

    @Deprecated
    @Override
    public Simulation getSimulation() {
        // Delegates to the displayer, so a missing displayer ends in a NullPointerException.
        return getDisplayer().getSimulation();
    }


    /**
     * An inner (non-static) class, so each event calls globalRangePropertyChange on the owning
     * instance, including any subclass override.
     */
    private class GlobalRangePropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            globalRangePropertyChange();
        }
    }

    private GlobalRangePropertyChangeListener globalRangePropertyChangeListener =
            new GlobalRangePropertyChangeListener();

    /**
     * Builds a collection of field function types supported by the current display quantity type
     *
     * @return Collection of supported field function types.
     */
    public Collection<FieldFunctionTypeOption.Type> getAvailableFieldFunctionTypes() {
        // The base implementation supports no types, and subclasses can override it to list
        // theirs.
        return Collections.emptyList();
    }
}
