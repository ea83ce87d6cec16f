package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.DataSource;
import star.common.Part;
import star.common.Representation;
import star.common.Vector3;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The value mode selects which of four child value objects supplies this part's values.
 */
@StarBean(
    display = "Source",
    hint    = "Implicit Section",
    visualId="PartImplicitNodeIcon"
)
public abstract class ImplicitPart extends Part {

    /** A planar implicit part type. */
    public static final int PLANE = 0;
    /** A cylindrical implicit part type. */
    public static final int CYLINDER = 1;

    /** A spherical implicit part type. */
    public static final int SPHERE = 2;

    /** A constrained plane implicit part type. */
    public static final int CONSTRAINED_PLANE = 3;

    /** An arbitrary implicit part type. */
    public static final int ARBITRARY = 4;

    /**
     * These deprecated int constants equal the ValueMode values, for callers still using the int
     * API.
     */
    @Deprecated
    public static final int SINGLE = ValueMode.SINGLE.getValue();
    @Deprecated
    public static final int MULTI_RANGE = ValueMode.RANGE.getValue();
    @Deprecated
    public static final int MULTI_DELTA = ValueMode.DELTA.getValue();
    @Deprecated
    public static final int MULTI_ARBITRARY = ValueMode.ARBITRARY.getValue();

    private static final String VALUE_MODE_TAG = "ValueMode";

    public ImplicitPart(ClientServerObjectKey key) {
      super(key);
    }

    @StarBeanProperty(
        display = "Section Mode",
        hint    = "Single or Multiple Sections",
        link    = VALUE_MODE_TAG
    )
    public ValueMode getValueModeEnum() {
      return getEnum(VALUE_MODE_TAG, ValueMode.class);
    }

    public void setValueMode(ValueMode v) {
      set(VALUE_MODE_TAG, v);
    }

    @Deprecated
    public int getValueMode() {
      return getValueModeEnum().getValue();
    }

    @Deprecated
    public void setValueMode(int v) {
      setValueMode(SerializableEnum.Utils.getElement(ValueMode.class, v));
    }

    public abstract double[] getRange();

    public abstract double[] getInputRange();

    /**
     * Returns the eight corners of the axis-aligned box. Bounds are laid out as xmin, xmax, ymin,
     * ymax, zmin, zmax. They start inverted (min at MAX_VALUE, max at -MAX_VALUE), so the first
     * source sets them, and if nothing is merged they stay invalid.
     */
    public Vector3[] getPartBoundingBox() {
        double[] bounds = new double[] { Double.MAX_VALUE,-Double.MAX_VALUE, Double.MAX_VALUE,-Double.MAX_VALUE,
                                         Double.MAX_VALUE,-Double.MAX_VALUE };
        // With no selected scene, no data is examined and the box falls back to float limits.
        Scene s = VisRegistry.getDefault().getSelectedScene();
        if (s != null) {
            Representation fvrep = getSimulation().getRepresentationManager().getDefaultFvRepresentation();
            boolean hasInputs = getInputPartsCollection().size() > 0;
            Collection<DataSource> srcs = getInputDataSources(fvrep);

            // Source bounds are merged when sources exist or when the part has no inputs. With no
            // inputs and an empty collection, the loop merges nothing and the fallback applies. If
            // inputs exist but no sources do, the input extents are used.
            if (srcs != null && (srcs.size() != 0 || !hasInputs)) {
                for (DataSource ds : srcs) {
                    double[] dsBounds = ds.getBounds();
                    // When a source's own bounds fail the check, its region bounds are used
                    // instead.
                    if (!boundsValid(dsBounds)) {
                        dsBounds = ds.getRegionBounds();
                    }
                    // Index 2*i is the minimum and 2*i+1 the maximum of axis i.
                    for (int i = 0; i < 3; ++i) {
                        if (dsBounds[2*i] < bounds[2*i]) {
                            bounds[2*i] = dsBounds[2*i];
                        }
                        if (dsBounds[2*i+1] > bounds[2*i+1]) {
                            bounds[2*i+1] = dsBounds[2*i+1];
                        }
                    }
                }
            } else if (fvrep != null) {
                bounds = getInputExtents(fvrep);
            }
        }

        // Falls back to plus or minus the largest float value on every axis. This matches the
        // unbounded marker in ImplicitPartOffsetRangeProvider.
        if (!boundsValid(bounds)) {
            for (int i = 0; i < 3; ++i) {
                bounds[2*i] = -Float.MAX_VALUE;
                bounds[2*i+1] = Float.MAX_VALUE;
            }
        }

        // z varies fastest, then y, then x: index = 4*xBit + 2*yBit + zBit. For example, corner 5
        // is (xmax, ymin, zmax).
        return new Vector3[] {
            new Vector3(bounds[0], bounds[2], bounds[4]),
            new Vector3(bounds[0], bounds[2], bounds[5]),
            new Vector3(bounds[0], bounds[3], bounds[4]),
            new Vector3(bounds[0], bounds[3], bounds[5]),
            new Vector3(bounds[1], bounds[2], bounds[4]),
            new Vector3(bounds[1], bounds[2], bounds[5]),
            new Vector3(bounds[1], bounds[3], bounds[4]),
            new Vector3(bounds[1], bounds[3], bounds[5]),
        };
    }

    public ImplicitValue getValuesObject() {
      return getValuesObject(getValueMode());
    }

    /**
     * Maps the int mode to one of the four value children. Unmatched enum cases return null.
     */
    public ImplicitValue getValuesObject(int mode) {
      switch (SerializableEnum.Utils.getElement(ValueMode.class, mode)) {
        case SINGLE:
          return getSingleValue();
        case RANGE:
          return getRangeMultiValue();
        case DELTA:
          return getDeltaMultiValue();
        case ARBITRARY:
          return getArbitraryMultiValue();
        default:
          return null;
      }
    }

    /**
     * Only indices from -1 to one below the value count reach the server. Others are ignored
     * silently and nothing is journaled.
     */
    public void setValueIndex(int v) {
        if (v < getValuesObject().getNumberOfValues() &&
            v > -2) {

            NeoProperty args = new NeoProperty();
            args.put("Part", this);
            args.put("Index", v);
            execute("SetDisplayedIndex", args);
            // Journaled after the server command, so only accepted calls are recorded for replay.
            NeoJournableArgument [] argsArray = {new NeoIntArg(v)};
            methodToJournal("setValueIndex", argsArray);
        }
    }

    @StarBeanProperty(
        display = "Displayed Index",
        hint    = "Index of multiple section"
    )
    @StarBeanAnimationProperty(
        screenplayProperty = ScreenplayProperty.ImplicitPart_DisplayedIndex
    )
    public int getValueIndex() {
      // Read from the ValueIndex property. setValueIndex changes it through a server command, not
      // set().
      return getInt("ValueIndex");
    }

    /**
     * Sets the ExtractFaces state for this part
     *
     * @param v    true to turn on ExtractionFace, false to turn off
     */
    public void setExtractFaces(boolean v) {
      set("ExtractFaces", v);
    }

    /**
     * Gets the ExtractFaces state for this part
     *
     * @return true if ExtractionFace is on, false if it is off
     */
    public boolean getExtractFaces() {
      return getBoolean("ExtractFaces");
    }

    /**
     * Sets the FlipOrientation state for this part
     *
     * @param v    true to turn on FlipOrientation, false to turn off
     */
    public void setFlipOrientation(boolean v) {
      set("FlipOrientation", v);
    }

    /**
     * Gets the FlipOrientation state for this part
     *
     * @return true if FlipOrientation is on, false if it is off
     */
    public boolean getFlipOrientation() {
      return getBoolean("FlipOrientation");
    }

    /**
     * Returns the single value object
     * @return the single value object
     */
    public SingleValue getSingleValue() {
        return (SingleValue) getClientServerObject("SingleValue");
    }

    /**
     * Returns the data structure for handling multi-ranges.
     * @return the data structure for handling multi-ranges.
     */
    public RangeMultiValue getRangeMultiValue() {
        return (RangeMultiValue) getClientServerObject("RangeMultiValue");
    }

    /**
     * Returns the data structure for handling multi-deltas.
     * @return the data structure for handling multi-deltas.
     */
    public DeltaMultiValue getDeltaMultiValue() {
        return (DeltaMultiValue) getClientServerObject("DeltaMultiValue");
    }

    /**
     * Returns the data structure for handling arbitrary multi-values.
     * @return the data structure for handling arbitrary multi-values.
     */
    public MultiValue getArbitraryMultiValue() {
        return (MultiValue) getClientServerObject("ArbitraryMultiValue");
    }

    /**
     * Notifies observers modification to mode,
     *
     * @param args  arguments that should contain the new mode
     */
    public void modeChanged(NeoProperty args) {
        // args is ignored; observers are only notified.
        getChangedObservable().notifyObservers();
    }

    @Override
    public boolean isEmpty() {
        // An implicit part never reports itself as empty.
        return false;
    }

    /**
     * Holds only the value object for the current mode, not all four. A new Vector is built on
     * each call.
     */
    public Collection<Object> getChildren() {
        Vector<Object> objects = new Vector<Object>();
        objects.add(getValuesObject());
        return objects;
    }

    //
    // Journal
    public String journalChild(ClientServerObject child) {
        // Known value children are matched by identity and journaled through this part's getter.
        // Any other child gets the base class text.
        String j = asJournalSymbol() + ".";
        if(child == getSingleValue()) {
            j += "getSingleValue()";
        } else if (child == getRangeMultiValue()) {
            j += "getRangeMultiValue()";
        } else if (child == getDeltaMultiValue()) {
            j += "getDeltaMultiValue()";
        } else if (child == getArbitraryMultiValue()) {
            j += "getArbitraryMultiValue()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Requires exactly six values with min <= max per axis. NaN and the inverted start values
     * fail.
     */
    private boolean boundsValid (double[] bounds) {
        if (bounds != null &&
            bounds.length == 6 &&
            bounds[0] <= bounds[1] &&
            bounds[2] <= bounds[3] &&
            bounds[4] <= bounds[5]) {
            return true;
        } else {
            return false;
        }
    }
}
