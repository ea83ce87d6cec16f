/*
 * Holds a scalar input whose definition is either a numeric constant or an expression, together
 * with its own ScalarRange of bounds. setDefinition keeps _value and the expression flag in step
 * with the text, setValue works by writing a definition, and setUnits rescales the range before
 * the units change.
 */
package star.common;

import star.base.neo.ScalarRange;
import star.locale.annotation.StarBean;

/**
 * A ScalarPhysicalQuantityInput with a range. The range has a lower and upper bound,
 * and a constant definition is also kept as a numeric value.
 */
@StarBean(hint = "value", display = "Value")
public class BoundedScalarInput extends ScalarPhysicalQuantityInput
{
    /**
     * NaN whenever the definition is not a plain constant, so callers of getValue must check for
     * NaN before using the result as a number.
     */
    private double _value = Double.NaN;
    private ScalarRange _range = null;

    public BoundedScalarInput(ScalarRange range, ScalarPhysicalQuantity quantity)
    {
        // Java requires the super call first, so a null quantity fails there or at
        // quantity.getDefinition() before the range check runs.
        super(quantity);

        if (range == null)
        {
            throw new IllegalArgumentException("Range cannot be null.");
        }

        setRange(range);
        setDefinition(quantity.getDefinition());
    }

    /**
     * Copy constructor.
     */
    public BoundedScalarInput(BoundedScalarInput copy)
    {
        super(copy);

        this.setRange(copy.getRange());
        setDefinition(copy.getDefinition());
    }

    /**
     * Set the equation/value for this input.
     *
     * @param v The equation/value.
     */
    @Override
    public void setDefinition(String v)
    {
        // Stored before parsing, so the text is kept whether it turns out to be a constant or an
        // expression.
        _definition = v;

        // E.g. "2.5" yields 2.5 and marks a constant; text for which parseAsConstant returns null
        // leaves NaN and marks an expression.
        Double parsedDouble = PhysicalQuantityParser.parseAsConstant(v);

        if (parsedDouble != null)
        {
            _value = parsedDouble;
            this.setIsExpression(false);
        }
        else
        {
            _value = Double.NaN;
            this.setIsExpression(true);
        }
    }

    public double getValue()
    {
        return _value;
    }

    public void setValue(double value)
    {
        // Goes through text: setValue(3) stores the definition "3.0", which parses back to 3.0.
        setDefinition(Double.toString(value));
    }

    private void setRange(ScalarRange range)
    {
        // A new ScalarRange is built, so the caller's object is not the one setUnits later
        // changes; getRange, by contrast, returns this internal instance.
        _range = new ScalarRange(range);
    }

    /**
     * Return the range to be used.
     *
     * @return the range
     */
    public ScalarRange getRange()
    {
        return _range;
    }

    @Override
    public void setUnits(Units newUnits)
    {
        // Each bound passes through the current _units' convertInput and then newUnits'
        // convertOutput; this runs before super.setUnits, so _units is still the old unit when it
        // is read.
        _range.setMin(newUnits.convertOutput(_units.convertInput(_range.getMin())));
        _range.setMax(newUnits.convertOutput(_units.convertInput(_range.getMax())));
        super.setUnits(newUnits);
    }

    @Override
    public void setUnitsNoRescale(Units newUnits)
    {
        // Only the units change; the range bounds keep their numbers.
        super.setUnitsNoRescale(newUnits);
    }

    @Override
    public boolean equals(Object other)
    {
        if (!super.equals(other))
            return false;

        if (this == other)
            return true;

        // Exact class comparison means a subclass instance never equals a BoundedScalarInput, even
        // with an equal range.
        if (other != null && other.getClass() == BoundedScalarInput.class)
        {
            final BoundedScalarInput otherv = (BoundedScalarInput) other;
            // Beyond what super.equals checks, only the range is compared; _value is not.
            if (! _range.equals(otherv.getRange()))
                return false;

            return true;
        }

        return false;
    }

}
