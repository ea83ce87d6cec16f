/*
 * Number field for long values whose convenience constructors all end in the four-argument form,
 * which builds a range from optional bounds and optionally sets the column width.
 */
package star.base.neo;

public class NeoLongField extends NeoNumberField<Long> {

    public NeoLongField(Long initialValue, ScalarRange range) { super(Long.class, initialValue, range); }

    public NeoLongField() { this(null, null, null, null); }
    public NeoLongField(long initialValue) { this(null, null, null, Long.valueOf(initialValue)); }
    public NeoLongField(long min, long max, long initialValue) { this(Long.valueOf(min), Long.valueOf(max), null, Long.valueOf(initialValue)); }
    /**
     * A null min or max goes into the range as is; a null width leaves the column count as the
     * base field set it.
     */
    public NeoLongField(Long min, Long max, Integer width, Long initialValue) {
        this(initialValue, new ScalarRange(min, max));
        if (width != null)
            setColumns(width);
    }

    public void setValue(long val) { setValue(Long.valueOf(val)); }
    public long getLongValue() { return ((Number) getValue()).longValue(); }

}
