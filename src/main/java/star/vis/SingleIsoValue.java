/*
 * Represents one isovalue as a child ScalarPhysicalQuantity stored under the ValueQuantity key,
 * and its value, unit and input accessors all forward to that child. getInput pairs the child with
 * the cached bounds, converted into the child's units, to give the editor a slider range.
 * getValues wraps the single value in a length-one vector. journalChild names the child by its
 * getter when recording it. When the cached bounds change, a property change on ValueQuantity
 * makes the linked input be read again.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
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
    display = "Value",
    hint = "Single Isovalue"
)
public class SingleIsoValue
    extends IsoValue
    implements ScreenplayComponentNameProvider
{

    protected static final String VALUE_QUANTITY = "ValueQuantity";

    public SingleIsoValue(ClientServerObjectKey key)
    {
        super(key);
    }

    public ScalarPhysicalQuantity getValueQuantity()
    {
        return (ScalarPhysicalQuantity) this.getClientServerObject(SingleIsoValue.VALUE_QUANTITY);
    }

    @Override
    public Units getUnits()
    {
        return this.getValueQuantity().getUnits();
    }

    @Override
    public void setUnits(Units units)
    {
        this.getValueQuantity().setUnits(units);
    }

    @Override
    public void setValue(double value)
    {
        this.getValueQuantity().setValue(value);
    }

    public double getValue()
    {
        return this.getValueQuantity().getValue();
    }

    @StarBeanProperty
    (
        editor = IgnoreBoundsScalarInputEditor.class,
        display = "Isovalue",
        hint = "Isosurface Value",
        link = SingleIsoValue.VALUE_QUANTITY,
        booleanValues =
        {
            @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true)
        }
    )
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.SingleIsoValue_Offset)
    public BoundedScalarInput getInput()
    {
        // The bounds are converted to the quantity's current units so that the slider limits and
        // the value are expressed alike. A new BoundedScalarInput is built on each call, so it
        // always reflects the latest cached bounds.
        return new BoundedScalarInput(this.getCachedBounds().convertOutput(this.getUnits()),
                                      this.getValueQuantity());
    }

    public void setInput(BoundedScalarInput v)
    {
        this.getValueQuantity().setInput(v);
    }

    @Override
    public DoubleVector getValues()
    {
        return new DoubleVector(new double[]{this.getValue()});
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = this.asJournalSymbol() + ".";

        // This is an identity comparison: only the exact child returned by getValueQuantity gets
        // the symbol-plus-getValueQuantity() path. For any other child, the prefix built above is
        // discarded and the base-class result is returned.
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
    protected void cachedBoundsChanged()
    {
        // The event is fired under the name the Isovalue property links to, so the bounded input
        // is rebuilt with the new range.
        this.firePropertyChange(SingleIsoValue.VALUE_QUANTITY);
    }
}
