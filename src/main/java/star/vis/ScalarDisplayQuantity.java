package star.vis;

import java.util.Arrays;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.ScalarPhysicalQuantityInput;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Defines the scalar display quantity for scalar displayer.
 */
@StarBean(display = "Scalar Field", hint = "Scalar field")
public class ScalarDisplayQuantity extends DisplayQuantity
{
 
    @StarField(value = "Range")
    private static final String SCREENPLAY_RANGE_LABEL = Localizer.getField("SCREENPLAY_RANGE_LABEL"); // screenplay range label

    /**
     * @param screenplayProperty the property.
     * @return String representation of the given property.
     */
    @Override
    @Internal
    public String getNameForScreenplayProperty(ScreenplayProperty screenplayProperty)
    {
        // Only the scalar range property gets the localized Range label. Every other screenplay
        // property keeps the base class name.
        if (screenplayProperty == ScreenplayProperty.DisplayQuantity_ScalarRange)
            return SCREENPLAY_RANGE_LABEL;
        else
            return super.getNameForScreenplayProperty(screenplayProperty);
    }

    public ScalarDisplayQuantity(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * The minimum value of the range.
     * 
     * @return The minimum value of the range that is being used.
     */
    @StarBeanProperty(display = "Min", hint = "The minimum range value to display")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.DisplayQuantity_MinimumValue)
    public ScalarPhysicalQuantityInput getMinimumValueInput()
    {
        // Each call wraps the current minimum value object in a new input, so the bean editor
        // reads and writes the live value.
        return new ScalarPhysicalQuantityInput(this.getMinimumValue());
    }

    /**
     * Sets the minimum value of the range.
     * 
     * @param input Input on the internal values min value of the range being used.
     */
    public void setMinimumValueInput(ScalarPhysicalQuantityInput input)
    {
        getMinimumValue().setInput(input);
    }

    /**
     * @return The minimum range value.
     */
    // TO DO: Validate that this should be public.
    public double getRangeMin()
    {
        // The minimum is stored in SI and reported in whatever units getUnits returns at the time
        // of the call.
        return this.getUnits().convertOutput(this.getMinimumValue().getSIValue());
    }

    /**
     * Sets the minimum range value.
     * 
     * @param value Minimum range value
     */
    // TO DO Validate that this should be public.
    public void setRangeMin(double value)
    {
        // The value is taken in the current display units and converted before it is stored. It
        // round-trips with getRangeMin only while the units stay the same.
        final double newMin = this.getUnits().convertInput(value);
        this.getMinimumValue().setInternalValue(newMin);
    }


    /**
     * The maximum value of the range used.
     * 
     * @return The maximum value of the range that is being used.
     */
    @StarBeanProperty(display = "Max", hint = "The maximum range value to display")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.DisplayQuantity_MaximumValue)
    public ScalarPhysicalQuantityInput getMaximumValueInput()
    {
        return new ScalarPhysicalQuantityInput(this.getMaximumValue());
    }

    /**
     *
     * @param input Input on the internal values max of the range being used.
     */
    public void setMaximumValueInput(ScalarPhysicalQuantityInput input)
    {
        this.getMaximumValue().setInput(input);
    }

    /**
     * @return The maximum range value.
     */
    // TO DO Validate that this should be public.
    public double getRangeMax()
    {
        // Same conversion as getRangeMin, applied to the maximum.
        return this.getUnits().convertOutput(this.getMaximumValue().getSIValue());
    }

    /**
     * Sets the maximum range value.
     * 
     * @param value Maximum range value
     */
    // TO DO Validate that this should be public.
    public void setRangeMax(double value)
    {
        final double newMax = this.getUnits().convertInput(value);
        this.getMaximumValue().setInternalValue(newMax);
    }

    /**
     * Deprecated alias that forwards to setRangeMin. Removing it breaks any callers that still use
     * the bean name.
     */
    @Deprecated
    public void setBeanMin(double value)
    {
        setRangeMin(value);
    }

    @Deprecated
    public double getBeanMin()
    {
        return getRangeMin();
    }

    /**
     * Deprecated alias that forwards to getRangeMax. The name is kept exactly as it is.
     */
    @Deprecated
    public double getBeanMzax()
    {
        return getRangeMax();
    }

    @Deprecated
    public void setBeanMzax(double value)
    {
        setRangeMax(value);
    }

    @Override
    @StarBeanProperty(display = "Function", hint = "The scalar field function to display", editor = DisplayQuantityFieldFunctionEditor.class, booleanValues = @StarBeanProperty.BooleanValue(key = "scalars", value = true))
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.ScalarDisplayQuantity_FieldFunction)
    public FieldFunction getFieldFunction()
    {
        return super.getFieldFunction();
    }

     /**
     * Sets the field function.
     * 
     * @param function the value to set.
     */
    @Override
    public void setFieldFunction(FieldFunction function)
    {
        // The change goes through the SetDisplayQuantityFieldFunction command instead of a local
        // field. The argument keys are what that command receives.
        NeoProperty args = new NeoProperty();
        args.put("DisplayQuantity", this);
        args.put("FieldFunction", function);
        this.execute("SetDisplayQuantityFieldFunction", args);
    }

    /**
     * Perform the necessary tasks required when this display quantities
     * function name is modified.
     * 
     * The function name is now found in the legend. 
     */
    @Override
    public void notifyFunctionNameModified(NeoProperty args)
    {
        // The cast assumes the owning displayer is a ScalarDisplayer; any other displayer type
        // throws here. A null displayer passes the cast and is skipped.
        ScalarDisplayer scalarDisp = (ScalarDisplayer) this.getDisplayer();

        if (scalarDisp != null && scalarDisp.getLegend() != null)
        {
            // The legend shows the function name, so it must be refreshed on rename. The pipeline
            // is rebuilt only when a scene is attached.
            scalarDisp.getLegend().setDataName(getFieldFunctionName());

            if (scalarDisp.getScene() != null)
                scalarDisp.getScene().updatePipeline();
        }
    }

    /**
     * When the range changes, we also need to signal that the RangeMax and RangeMin
     * properties have changed.
     */
    @Override
    protected void rangePropertyChange()
    {
        // Both bound properties are fired whichever end changed, so editors showing either one
        // refresh.
        firePropertyChange("RangeMin");
        firePropertyChange("RangeMax");
    }

    @Override
    public Collection<FieldFunctionTypeOption.Type> getAvailableFieldFunctionTypes()
    {
        // Only scalar field functions may be picked for this quantity. The returned list is
        // fixed-size.
        return Arrays.asList(FieldFunctionTypeOption.Type.SCALAR);
    }
}
