/*
 * Display quantity for a vector field function, whose min/max range applies to the vector
 * magnitude. The range is exposed both as physical-quantity inputs and as deprecated plain doubles
 * in display units. The deprecated setters keep the minimum no greater than the maximum by moving
 * the other bound when that bound is not an expression. Property change events are queued through
 * EdtUtils.invokeLater rather than fired at once. A function rename updates the legend and the
 * scene pipeline. Position, vector and array field functions are accepted.
 */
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
 * Encapsulates the information needed to display a vector field function
 * 
 */
@StarBean(display = "Vector Field", hint = "Vector field")
public class VectorDisplayQuantity extends DisplayQuantity
{
    @Override
    @Internal
    public String getNameForScreenplayProperty(ScreenplayProperty screenplayProperty)
    {
        // The screenplay scalar-range property is shown under the localized magnitude-range label;
        // every other property uses the inherited name.
        if(screenplayProperty == ScreenplayProperty.DisplayQuantity_ScalarRange)
            return SCREENPLAY_MAGNITUDE_RANGE_LABEL;

        return super.getNameForScreenplayProperty(screenplayProperty);
    }

    @StarField("Magnitude Range")
    private final static String SCREENPLAY_MAGNITUDE_RANGE_LABEL = Localizer.getField("SCREENPLAY_MAGNITUDE_RANGE_LABEL");

    public VectorDisplayQuantity(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Min Magnitude", hint = "The minimum range value to display")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.DisplayQuantity_MinimumValue)
    public ScalarPhysicalQuantityInput getMinimumValueInput()
    {
        // A new input wrapper around the current minimum value is made on each call; writes go to
        // the stored value through setInput.
        return new ScalarPhysicalQuantityInput(getMinimumValue());
    }

    public void setMinimumValueInput(ScalarPhysicalQuantityInput v)
    {
        getMinimumValue().setInput(v);
    }

    @StarBeanProperty(display = "Max Magnitude", hint = "The maximum range value to display")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.DisplayQuantity_MaximumValue)
    public ScalarPhysicalQuantityInput getMaximumValueInput()
    {
        return new ScalarPhysicalQuantityInput(getMaximumValue());
    }

    public void setMaximumValueInput(ScalarPhysicalQuantityInput v)
    {
        getMaximumValue().setInput(v);
    }

    @Deprecated
    public double getMinMagnitude()
    {
        // The stored SI value is converted to the display units.
        return getUnits().convertOutput(getMinimumValue().getSIValue());
    }

    @Deprecated
    public void setMinMagnitude(double d)
    {
        // Input is converted to SI first; for example, setting the min to 5 while the max is 3 in
        // the same units also raises the max to 5, unless the max is an expression, in which case
        // it is left alone.
        double newMin = getUnits().convertInput(d);

        getMinimumValue().setInternalValue(newMin);

        // If the new min is greater than the current max,
        // then set the max to equal the new min
        if (!getMaximumValue().getIsExpression())
        {
            if (newMin > getMaximumValue().getSIValue())
            {
                getMaximumValue().setInternalValue(newMin);
            }
        }
    }

    @Deprecated
    public double getMaxMagnitude()
    {
        return getUnits().convertOutput(getMaximumValue().getSIValue());
    }

    @Deprecated
    public void setMaxMagnitude(double d)
    {
        double newMax = getUnits().convertInput(d);

        // Mirror of setMinMagnitude: setting the max to 2 while the min is 4 also lowers the min
        // to 2, unless the min is an expression.
        getMaximumValue().setInternalValue(newMax);

        // If the new max is less than the current min,
        // then set the min to equal the new max
        if (!getMinimumValue().getIsExpression())
        {
            if (newMax < getMinimumValue().getSIValue())
            {
                getMinimumValue().setInternalValue(newMax);
            }
        }
    }

    /**
     * Forwards to getMaxMagnitude.
     */
    @Deprecated
    public double getMzaxMagnitude()
    {
        return getMaxMagnitude();
    }

    /**
     * Forwards to setMaxMagnitude, including its adjustment of the min.
     */
    @Deprecated
    public void setMzaxMagnitude(double d)
    {
        setMaxMagnitude(d);
    }

    @Override
    public void firePropertyChange(final String prop)
    {
        // Each notification is queued and fired later, so listeners do not receive it within the
        // caller's call.
        EdtUtils.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // The qualified super call reaches the inherited firing, which avoids calling this
                // override and queuing again.
                VectorDisplayQuantity.super.firePropertyChange(prop);
            }
        });
    }

    @Override
    @StarBeanProperty(display = "Function", hint = "The vector field function to display", editor = DisplayQuantityFieldFunctionEditor.class, booleanValues =
                                                { @StarBeanProperty.BooleanValue(key = "vectors", value = true),
                                                  @StarBeanProperty.BooleanValue(key = "arrays", value = true),
                                                  @StarBeanProperty.BooleanValue(key = "positions", value = true) })
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.VectorDisplayQuantity_FieldFunction)
    public FieldFunction getFieldFunction()
    {
        return super.getFieldFunction();
    }

    @Override
    public void notifyFunctionNameModified(NeoProperty args)
    {
        // The cast assumes the displayer is a VectorDisplayer; with no displayer or no legend, the
        // rename is ignored.
        VectorDisplayer vecDisp = (VectorDisplayer) getDisplayer();

        if(vecDisp != null && vecDisp.getLegend() != null)
        {
            String functionName = getFieldFunctionName();
            vecDisp.getLegend().setDataName(functionName);

            // The pipeline is refreshed only when the displayer belongs to a scene.
            if(vecDisp.getScene() != null) // warning: could be null!
                vecDisp.getScene().updatePipeline();
        }
    }

    @Override
    protected void rangePropertyChange()
    {
        // Range changes are reported under the deprecated magnitude property names.
        firePropertyChange("MinMagnitude");
        firePropertyChange("MaxMagnitude");
    }

    @Override
    public Collection<FieldFunctionTypeOption.Type> getAvailableFieldFunctionTypes()
    {
        // Limits the function choices to position, vector and array types.
        return Arrays.asList(FieldFunctionTypeOption.Type.POSITION, FieldFunctionTypeOption.Type.VECTOR, FieldFunctionTypeOption.Type.ARRAY);
    }
}
