/*
 * Integer input field: the convenience constructors chain into the four-argument form, which
 * builds a ScalarRange from possibly-null bounds and passes it, with Integer as the value type, to
 * the number-field base class.
 */
package star.base.neo;

/**
 * A {@link NeoFormattedTextField} subclass that is specialized to integer input.
 */
public class NeoIntegerField extends NeoNumberField<Integer> {
    public NeoIntegerField() {
        this(null, null, null, null);
    }

    public NeoIntegerField(int initialValue) {
        this(null, null, null, initialValue);
    }

    public NeoIntegerField(int min, int max, int initialValue) {
        this(min, max, null, initialValue);
    }

    public NeoIntegerField(Integer min, Integer max, Integer width, Integer initialValue) {
        this(initialValue, new ScalarRange(min, max));
        // Columns change only when a width is given; otherwise the base class default stays.
        if (width != null) {
            setColumns(width);
        }
    }

    public NeoIntegerField(Integer initialValue, ScalarRange range) {
        super(Integer.class, initialValue, range);
    }

    public void setValue(int val) {
        setValue(Integer.valueOf(val));
    }

    @Override
    public void setValue(Object value) {
        // Any value other than an Integer or null throws ClassCastException here.
        super.setValue((Integer) value);
    }

    public int getIntegerValue() {
        // Throws NullPointerException while the value is null, as after the no-argument
        // constructor.
        return ((Number) getValue()).intValue();
    }
}
