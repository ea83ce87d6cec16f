/*
 * Edits double properties in place with a slider editor; its text field parses doubles, and the
 * slider's value is used directly as the property value.
 */
package star.common;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoNumberField;

/**
 * Property editing support for double fields
 */
public class DoubleEditor extends NumberEditor<Double>
{
    protected InplaceEditor createInplaceEditor()
    {
        return new AbstractSliderInplaceEditor()
        {
            protected Double fromSliderValue(double value) { return value;  }

            protected NeoNumberField<Double> createTextField() { return new NeoDoubleField(); }
        };
    }
}
