/*
 * Holds one section offset for an implicit part as a child ScalarPhysicalQuantity under
 * ValueQuantity, and its value and unit accessors forward to that child. The value count is fixed
 * at one, and the offset range collapses to that value at both ends. The editable input is bounded
 * by an offset range provider that is built lazily from the part. partChanged marks that provider
 * as changed, and the next input request reads the range again.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.BoundedScalarInput;
import star.common.ScalarPhysicalQuantity;
import star.common.Units;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.common.ui.IgnoreBoundsScalarInputEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean
(
    display = "Single section",
    hint = "Position of Section"
)
public class SingleValue extends ImplicitValue implements ScreenplayComponentNameProvider
{
    // This stays null until getValueQuantityInput first runs, and partChanged does nothing while
    // it is null.
    private ImplicitPartOffsetRangeProvider _offsetRangeProvider = null;

    public SingleValue(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public int getNumberOfValues()
    {
        return 1;
    }

    @Override
    public double[] getOffsetRange()
    {
        // Both ends equal the current offset; for example, a value of 0.25 gives {0.25, 0.25}.
        double val = this.getValue();
        return new double[]{val, val};
    }

    public ScalarPhysicalQuantity getValueQuantity()
    {
        return (ScalarPhysicalQuantity) this.getClientServerObject("ValueQuantity");
    }

    public Units getUnits()
    {
        return this.getValueQuantity().getUnits();
    }

    public void setUnits(Units units)
    {
        this.getValueQuantity().setUnits(units);
    }

    public double getValue()
    {
        return this.getValueQuantity().getValue();
    }

    public void setValue(double value)
    {
        this.getValueQuantity().setValue(value);
    }

    @StarBeanProperty
    (
        display = "Offset",
        editor = IgnoreBoundsScalarInputEditor.class,
        hint = "Offset from section definition",
        link = "ValueQuantity",
        booleanValues =
        {
            @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true)
        }
    )
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.SingleValue_Offset)
    public BoundedScalarInput getValueQuantityInput()
    {
        if (_offsetRangeProvider == null)
        {
            // The provider is created on the first request, from the part current at that moment,
            // and is reused afterward.
            _offsetRangeProvider = new ImplicitPartOffsetRangeProvider(getPart());
        }

        // The base-class check runs before the range is read, so the bounds below come after it.
        checkOffsetRangeChanged();
        // The provider's range is converted into the quantity's units so that the slider limits
        // match the displayed offset.
        BoundedScalarInput scalarInput = new BoundedScalarInput(_offsetRangeProvider
            .getRangeDirect().convertOutput(this.getUnits()), this.getValueQuantity());
        return scalarInput;
    }

    public void setValueQuantityInput(BoundedScalarInput v)
    {
        this.getValueQuantity().setInput(v);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = this.asJournalSymbol() + ".";

        // As in the isovalue class, only this exact child gets the getValueQuantity() path; any
        // other child is journaled by the base class.
        if (child == getValueQuantity())
        {
            j += "getValueQuantity()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void partChanged()
    {
        if (_offsetRangeProvider != null)
        {
            // This only raises a flag; nothing is recomputed here.
            _offsetRangeProvider.setPartChanged(true);
        }
    }
}
