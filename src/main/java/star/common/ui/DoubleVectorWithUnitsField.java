/*
 * Formatted text field holding a DoubleVectorWithUnits. Every constructor ends in the
 * formatter-taking one, which installs the formatter and a "value" listener. That listener feeds
 * two observables, one for edits and one for unit changes, and each is created lazily by its
 * getter. The setters copy the current value, change one aspect and pass the copy through
 * setValue, so every change reaches the listener. The getters read the held value and fail with a
 * NullPointerException when it is null.
 */
package star.common.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.DefaultFormatterFactory;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorWithUnitsFormatter;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoObservable;
import star.common.DoubleVectorWithUnits;
import star.common.Units;

public class DoubleVectorWithUnitsField extends NeoFormattedTextField<DoubleVectorWithUnits>
{
    private DoubleVectorWithUnitsFormatter formatter;
    private NeoObservable editedObservable;
    private NeoObservable unitsChangedObservable;

    public DoubleVectorWithUnitsField(Class<?> valueClass, DoubleVectorWithUnits initialValue)
    {
        this(new DoubleVectorWithUnitsFormatter(), valueClass, initialValue);
    }
    
    public DoubleVectorWithUnitsField(DoubleVectorWithUnits initialValue)
    {
        this(new DoubleVectorWithUnitsFormatter(), DoubleVectorWithUnits.class, initialValue);
    }

    public DoubleVectorWithUnitsField(DoubleVector initialValue, Units initialUnits, boolean deltaValue)
    {
        this(new DoubleVectorWithUnits(initialValue, initialUnits, deltaValue));
    }
    
    public DoubleVectorWithUnitsField(DoubleVector initialValue, Units initialUnits)
    {
        this(new DoubleVectorWithUnits(initialValue, initialUnits));
    }
    
    public DoubleVectorWithUnitsField(DoubleVectorWithUnitsFormatter formatter, Class<?> valueClass, DoubleVectorWithUnits initialValue)
    {
        this.formatter = formatter;
        // The value class is set before the factory is installed and the first value is set, so
        // the initial conversion already uses the requested class.
        formatter.setValueClass(valueClass);

        setFormatterFactory(new DefaultFormatterFactory(formatter));
        setValue(initialValue);

        // Every value change notifies the edited observers; the units observers hear only when the
        // units differ from the old value's, and they receive the new Units as the argument.
        addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                DoubleVectorWithUnits newValue = (DoubleVectorWithUnits)evt.getNewValue();

                // The observables exist only after their getters have been called, so no one is
                // notified before a caller has asked for an observable.
                if (editedObservable != null) {
                    editedObservable.notifyObservers();
                }

                if (unitsChangedObservable != null) {
                    DoubleVectorWithUnits oldValue = (DoubleVectorWithUnits)evt.getOldValue();
                    // A null new value sends no units notice.
                    if (newValue != null && !newValue.hasSameUnits(oldValue)) {
                        unitsChangedObservable.notifyObservers(newValue.getUnits());
                    }
                }
            }
        });
    }

    protected DoubleVectorWithUnitsFormatter getNumberFormatter() {
        return formatter;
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
    public void setValue(Object value) {
        // Null passes through to the base class; any other type is rejected with
        // IllegalArgumentException.
        if (value != null && !(value instanceof DoubleVectorWithUnits))
            throw new IllegalArgumentException("Expected a value of type DoubleVectorWithUnits");

        super.setValue(value);
    }

    public void set(DoubleVector value, Units units) {
        setValue(new DoubleVectorWithUnits(value, units));
    }

    public void set(DoubleVector value, Units units, boolean deltaValue) {
        setValue(new DoubleVectorWithUnits(value, units, deltaValue));
    }
    
    /**
     * The copy keeps the old value object untouched, so the listener's old and new values are
     * distinct objects and the units comparison can see the change.
     */
    public void setUnits(Units units) {
        DoubleVectorWithUnits newValue = new DoubleVectorWithUnits(getDoubleVectorWithUnits());
        newValue.setUnits(units, true);
        setValue(newValue);
    }

    public void setDoubleValues(DoubleVector value) {
        DoubleVectorWithUnits newValue = new DoubleVectorWithUnits(getDoubleVectorWithUnits());
        newValue.setRawValues(value);
        setValue(newValue);
    }
    
    public void setSIValues(DoubleVector value) {
        DoubleVectorWithUnits newValue = new DoubleVectorWithUnits(getDoubleVectorWithUnits());
        newValue.setSIValues(value);
        setValue(newValue);
    }

    public DoubleVectorWithUnits getDoubleVectorWithUnits() {
        return getValue();
    }

    public DoubleVector getDoubleValues() {
        return getDoubleVectorWithUnits().getRawValues();
    }
    
    public DoubleVector getSIValues() {
        return getDoubleVectorWithUnits().getSIValues();
    }

    public Units getUnits() {
        return getDoubleVectorWithUnits().getUnits();
    }

    /**
     * Counts the raw values, so it throws a NullPointerException if the field holds no value.
     */
    public int getDoubleVectorSize() {
        return getDoubleValues().size();
    }
}
