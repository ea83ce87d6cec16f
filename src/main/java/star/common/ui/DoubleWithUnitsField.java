/*
 * Number field holding a DoubleWithUnits, with an optional ScalarRange. The convenience
 * constructors all funnel into the three-argument one. That constructor aligns the range's units
 * with the value and installs a "value" listener, which feeds lazily created edit and
 * units-changed observables. The deprecated silent setters record the value object in silentValue,
 * and the listener then skips all notices for exactly that object. Other setters copy the current
 * value, change one aspect and go through setValue.
 */
package star.common.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.DoubleWithUnitsNumberFormatter;
import star.base.neo.NeoNumberField;
import star.base.neo.NeoObservable;
import star.base.neo.ScalarRange;
import star.common.DoubleWithUnits;
import star.common.Units;

public class DoubleWithUnitsField extends NeoNumberField<DoubleWithUnits>
{
    private NeoObservable editedObservable;
    private NeoObservable unitsChangedObservable;
    private DoubleWithUnits silentValue;

    public DoubleWithUnitsField(DoubleWithUnits initialValue, ScalarRange range,
                                DoubleWithUnitsNumberFormatter formatter)
    {
        super(formatter, DoubleWithUnits.class, initialValue, range);

        // A range given without units is copied and given the initial value's units, leaving the
        // caller's range unchanged; this branch requires a non-null initial value. A null range
        // skips the step.
        if (range != null && !range.hasUnits()) {
            ScalarRange newRange = new ScalarRange(range);
            newRange.setUnits(initialValue.getUnits(), true);
            setRange(newRange);
        }
        
        addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                DoubleWithUnits newValue = (DoubleWithUnits)evt.getNewValue();
                // This is an identity test: only the exact object handed to setValueSilently is
                // muted, and an equal value built elsewhere still notifies. silentValue is not
                // cleared afterwards.
                if (newValue == silentValue)
                    return;
                
                if (editedObservable != null) {
                    editedObservable.notifyObservers();
                }
                
                // A null new value sends no units notice.
                if (unitsChangedObservable != null) {
                    DoubleWithUnits oldValue = (DoubleWithUnits)evt.getOldValue();
                    if (newValue != null && !newValue.hasSameUnits(oldValue)) {
                        unitsChangedObservable.notifyObservers(newValue.getUnits());
                    }
                }
            }
        });
    }

    public DoubleWithUnitsField(DoubleWithUnits initialValue, ScalarRange range) {
        this(initialValue, range, new DoubleWithUnitsNumberFormatter());
    }

    /**
     * For example, (2.0, u, 0.0, 10.0) gives the value 2.0 in u with a range from 0 to 10, also in
     * u.
     */
    public DoubleWithUnitsField(double initialValue, Units initialUnits, double min, double max) {
        this(new DoubleWithUnits(initialValue, initialUnits), new ScalarRange(min, max, initialUnits));
    }

    public DoubleWithUnitsField(double initialValue, Units initialUnits) {
        this(new DoubleWithUnits(initialValue, initialUnits), null);
    }

    public DoubleWithUnitsField(double initialValue, Units initialUnits, boolean deltaValue) {
        this(new DoubleWithUnits(initialValue, initialUnits, deltaValue), null);
    }

    @Deprecated
    public DoubleWithUnitsField(double min, double max, int decimals, double initialValue, Units initialUnits) {
        this(initialValue, initialUnits, min, max);
    }

    @Deprecated
    public DoubleWithUnitsField(int decimals, double initialValue, Units initialUnits) {
        this(initialValue, initialUnits);
    }

    /**
     * Created on first request; changes made before this call notify no one here.
     */
    public NeoObservable getEditedObservable() {
        if (editedObservable == null)
            editedObservable = new NeoObservable();
        return editedObservable;
    }

    public NeoObservable getUnitsChangedObservable() {
        if (unitsChangedObservable == null)
            unitsChangedObservable = new NeoObservable();
        return unitsChangedObservable;
    }

    @Override
    public void setValue(Object value)
    {
        // Null passes through; any other non-DoubleWithUnits value is rejected with
        // IllegalArgumentException.
        if (value != null && !(value instanceof DoubleWithUnits))
            throw new IllegalArgumentException("Expected a value of type DoubleWithUnits");

        super.setValue(value);
    }

    @Deprecated
    public void setValueSilently(DoubleWithUnits value) {
        // Null is refused because a null silentValue would match, and so mute, every later change
        // to null.
        if (value == null)
            throw new IllegalArgumentException("value cannot be null");
        silentValue = value;
        setValue(silentValue);
    }
    
    public void set(double value, Units units) {
        setValue(new DoubleWithUnits(value, units));
    }

    /**
     * Working on a copy keeps the old value intact, so the listener's units comparison sees the
     * difference.
     */
    public void setUnits(Units units) {
        DoubleWithUnits newValue = new DoubleWithUnits(getDoubleWithUnits());
        newValue.setUnits(units, true);
        setValue(newValue);
    }

    @Deprecated
    public void setDoubleValueSilently(double value) {
        // Same copy-and-modify path as setDoubleValue, but the new object is muted through
        // setValueSilently.
        DoubleWithUnits newValue = new DoubleWithUnits(getDoubleWithUnits());
        newValue.setRawValue(value);
        setValueSilently(newValue);
    }

    public void setDoubleValue(double value) {
        DoubleWithUnits newValue = new DoubleWithUnits(getDoubleWithUnits());
        newValue.setRawValue(value);
        setValue(newValue);
    }
    
    public void setSIValue(double value) {
        DoubleWithUnits newValue = new DoubleWithUnits(getDoubleWithUnits());
        newValue.setSIValue(value);
        setValue(newValue);
    }

    @Deprecated
    public void setSIValueSilently(double value) {
        DoubleWithUnits newValue = new DoubleWithUnits(getDoubleWithUnits());
        newValue.setSIValue(value);
        setValueSilently(newValue);
    }

    public DoubleWithUnits getDoubleWithUnits() {
        return getValue();
    }

    /**
     * Dereferences the held value, so it throws a NullPointerException when the field has no
     * value.
     */
    public double getDoubleValue() {
        return getDoubleWithUnits().getRawValue();
    }
    
    public double getSIValue() {
        return getDoubleWithUnits().getSIValue();
    }

    public Units getUnits() {
        return getDoubleWithUnits().getUnits();
    }
}
