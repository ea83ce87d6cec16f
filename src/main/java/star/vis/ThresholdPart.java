package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.ScalarRange;
import star.base.neo.SerializableEnum;
import star.common.ArrayPhysicalQuantity;
import star.common.ArrayPhysicalQuantityInput;
import star.common.FieldFunction;
import star.common.GeometryPart;
import star.common.Part;
import star.common.Region;
import star.common.Representation;
import star.common.Units;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.ThresholdCreatePanel;

/**
 * Part created by thresholding a scalar field function.  The threshold
 * mode selects whether the portion of the input parts between, above,
 * below or outside the given range is extracted.
 */
@StarBean(display="Threshold", hint="Threshold Part",
          visualId="PartThresholdNodeIcon")
public
class ThresholdPart extends Part
    implements RangeProvider, ScreenplayComponentNameProvider
{
    /**
     * Written only by setScalarRangeInput as scratch for building the vector; getRange reads
     * RangeQuantities, not this array, so it can hold an older range.
     */
    private double[] _range = {0, 0};

    /**
     * Integer codes for the deprecated getMode(int) and setMode(int) pair; they must keep the
     * order given in their docs.
     */
    public static final int BETWEEN = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int OUTSIDE = 3;
    /**
     * Property key for the mode; the "Mode" link on getModeEnum names the same property, so the
     * two must agree.
     */
    private static final String MODE_TAG = "Mode";

    public ThresholdPart(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns scalar used for threshold.
     *
     * @return The scalar field function used as threshold criteria.
     */
    @StarBeanProperty(display="Scalar Field", hint="Threshold scalar",
                 booleanValues = {
                             @StarBeanProperty.BooleanValue(key = "scalars", value=true)
                 })
    public FieldFunction getFieldFunction()
    {
        return (FieldFunction) getClientServerObject("FieldFunction");
    }

    /**
     * Sets scalar used for thresholding.
     *
     * @param fun Scalar field function used as threshold criteria.
     */
    public void setFieldFunction(FieldFunction fun)
    {
        set("FieldFunction", fun);
    }

    /**
     * Returns range used for threshold using universal units.
     *
     * @return Array of double where [ 0 ] is min and [ 1 ] is max.
     */
    public double[] getRange()
    {
        return getRangeQuantities().getArray().toDoubleArray();
    }

    /**
     * Sets range used for threshold.
     *
     * @param v New range in universal units.
     */
    public void setRange(DoubleVector v)
    {
        // A vector of any size other than 2 is dropped silently and the stored range is unchanged.
        if (v.size() == 2)
            getRangeQuantities().setArray(v);
    }

    /**
     * Sets range used by threshold.
     *
     * @param v New range value in units specified.
     * @param units units to perform range change.
     */
    public void setRange(DoubleVector v, Units units)
    {
        // Any size other than 2 is ignored: units and values both stay as they were, and no
        // exception is raised.
        if (v.size() == 2) {
            // Units are switched before the values are stored so that v is taken in the given
            // units; setUnits is skipped when they already match.
            if (!getUnits().equals(units))
                this.setUnits(units);
            getRangeQuantities().setArray(v);
        }
    }

    /**
     * Returns scalar range of some input scalar field function and representation.
     *
     * @param fun Input scalar field function.
     * @param rep Input representation.
     * @return Range in universal units.
     */
    private double[] getInputScalarRange(FieldFunction fun, Representation rep)
    { return getInputScalarRange(fun, rep, false); }

    /**
     * Returns the range of the threshold scalar field function on the
     * default finite volume representation, or on the newest representation
     * if there is no default one.
     *
     * @return Scalar range of the threshold field function.
     */
    public ScalarRange getRangeQuery()
    {
        // Reads the same representation and field function as getRangeDirect, so both return the
        // same range.
        Representation fvrep = getRepresentation();
        return new ScalarRange(getInputScalarRange(getFieldFunction(), fvrep));
    }

    /**
     * Returns the range of the threshold scalar field function.
     *
     * @return Scalar range of the threshold field function.
     */

    public ScalarRange getRangeDirect()
    {
        Representation fvrep = getRepresentation();
        return new ScalarRange(getInputScalarRange(getFieldFunction(), fvrep));
    }


    /**
     *  Returns the property for the range.
     *
     * @return Physical property representing the scalar range.
     */
    public ArrayPhysicalQuantity getRangeQuantities()
    {
        return (ArrayPhysicalQuantity)
                getClientServerObject("RangeQuantities");
    }

    /**
     * Returns units scalar range given in.
     *
     * @return Units of the scalar range.
     */
    public Units getUnits()
    {
        return getRangeQuantities().getUnits();
    }

    /**
     * Sets units for the scalar range.
     *
     * @param units New units the scalar range is given.
     */
    public void setUnits(Units units)
    {
        getRangeQuantities().setUnits(units);
    }

    /**
     * Returns the bean input for this scalar range.
     * 
     * @return The physical quantity input bean for this scalar data.
     */
    @StarBeanProperty(editor=ThresholdRangeEditor.class, display="Range",
            hint="Threshold range", link = "RangeQuantities")
    @StarBeanAnimationProperty(
            screenplayProperty = ScreenplayProperty.Threshold_ScalarRange)
    public ArrayPhysicalQuantityInput getRangeInput()
    {
        ArrayPhysicalQuantityInput input = getRangeQuantities().getInput();
        // Set on every fetch, so the editor given this input always accepts a single value as well
        // as a pair.
        input.setAcceptSingleValue(true);
        return input;
    }

    /**
     * Sets input for the scalar range.
     * 
     * @param v Input thats sets a new range for the scalar data.
     */
    public void setRangeInput(ArrayPhysicalQuantityInput v)
    {
        getRangeQuantities().setInput(v);
    }

    /**
     * Returns scalar range.
     *
     * @return Scalar range.
     */
    public ScalarRange getScalarRangeInput()
    {
        return new ScalarRange(getRangeQuantities().getArray());
    }

    /**
     * Sets range from a ScalarRange object.
     *
     * @param range ScalarRange object to extract the range from.
     */
    public void setScalarRangeInput(ScalarRange range)
    {
        // Min and max are stored as given, with no reordering; only ThresholdRangeEditor swaps a
        // reversed pair.
        _range[0] = range.getMin();
        _range[1] = range.getMax();
        getRangeQuantities().setArray(new DoubleVector(_range));
    }

    private Representation getRepresentation()
    {
        // The default finite volume representation is used when present; otherwise the newest one
        // is used.
        Representation fvrep =
            getSimulation().getRepresentationManager().getDefaultFvRepresentation();
        if (fvrep == null) {
            fvrep = getSimulation().getRepresentationManager().getNewestRep();
        }
        return fvrep;
    }

    /**
     * Check if the input to the current threshold is of volume
     * or surface type.
     * @return true if input is volume, and false otherwise.
     */
    public boolean isVolume()
    {
        // Volume if any input is a Region or GeometryPart, or a ThresholdPart that is itself
        // volume, checked recursively down a chain of thresholds. Inputs of other types never
        // decide the answer.
        for (NamedObject obj : getInputParts().getObjects()) {
            if (obj instanceof Region)
                return true;

            if (obj instanceof GeometryPart)
                return true;

            if (obj instanceof ThresholdPart) {
                ThresholdPart tp = (ThresholdPart)obj;
                if (tp.isVolume())
                    return true;
            }
        }

        // No inputs at all counts as volume; a non-empty list holding only other types gives
        // false.
        return getInputParts().getObjects().isEmpty();
    }

    /**
     * Returns threshold operation.
     *
     * @return Threshold operation.
     */
    @StarBeanProperty(display="Mode", hint="Threshold Mode", link = "Mode")
    public ThresholdMode getModeEnum()
    {
        return getEnum(MODE_TAG, ThresholdMode.class);
    }

    /**
     * Sets threshold operation.
     *
     * @param v Threshold operation
     */
    public void setMode(final ThresholdMode v)
    {
        set(MODE_TAG, v);
    }

    
    /**
     * Returns integer representing threshold operation.
     * <p> Possible values:
     * <ol>
     * <li> 0:    ThresholdPart.BETWEEN </li>
     * <li> 1:    ThresholdPart.ABOVE   </li>
     * <li> 2:    ThresholdPart.BELOW   </li>
     * <li> 3:    ThresholdPart.OUTSIDE </li>
     * </ol>
     *
     * @return Threshold operation in form of one of the integers listed
     * above.
     *
     * @deprecated Use getModeEnum() instead
     */
    @Deprecated
    public int getMode()
    {
        // The enum's integer value, matching the BETWEEN to OUTSIDE constants listed above.
        return getModeEnum().getValue();
    }

    /**
     * Sets integer representing threshold operation.
     * <p> Possible values:
     * <ol>
     * <li> 0:    ThresholdPart.BETWEEN </li>
     * <li> 1:    ThresholdPart.ABOVE   </li>
     * <li> 2:    ThresholdPart.BELOW   </li>
     * <li> 3:    ThresholdPart.OUTSIDE </li>
     * </ol>
     *
     * @param v Threshold operation in form of one of the integers listed
     * above.
     *
     * @deprecated Use setMode(ThresholdMode) instead
     */
    @Deprecated
    public void setMode(int v)
    {
        setMode(SerializableEnum.Utils.getElement(ThresholdMode.class, v));
    }

    /**
     * Returns the estimated number of cells.
     *
     * @return Estimated number of cells in threshold part.
     */
    @Deprecated
    public int getEstimatedNumberOfCells()
    {
        return getInt("EstimatedNumberOfCells");
    }

    /**
     * Create the content of the dialog when you right click a
     * threshold object
     * @return the content of the dialog
     */
    @Override
    protected SourceEditorPanel createEditor()
    {
        return new ThresholdCreatePanel(getSimulation());
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Identity test: only the RangeQuantities child gets a path built from this part. For any
        // other child the prefix built above is discarded and the superclass result is used.
        if (child == getRangeQuantities())
            j += "getRangeQuantities()";
        else
            j = super.journalChild(child);

        return j;
    }
}
