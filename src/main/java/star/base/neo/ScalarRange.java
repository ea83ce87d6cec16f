/*
 * Represents a numeric interval as a two-element vector with units, together with flags for
 * whether each end is included and whether the range is integral. Values that enter through the
 * constructors and the overridden value setters pass through sortedValues. That method turns a
 * missing end into negative or positive infinity and sorts the pair, so index 0 holds the lower
 * bound and index 1 the upper. An infinite end counts as "no bound": it drives hasMin/hasMax, the
 * closed/open tests and the bracket choice in the text forms. The inclusion and integral flags
 * also take part in contains, equals and hashCode.
 */
package star.base.neo;

import java.math.RoundingMode;
import java.util.Collections;
import java.util.Objects;
import java.util.Vector;

import star.common.DoubleVectorWithUnits;
import star.common.DoubleWithUnits;
import star.common.ReadableDecimalFormat;
import star.common.Units;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.IdentityCsoEqualityComparator;

public class ScalarRange extends DoubleVectorWithUnits
{
    /**
     * The upper end is excluded, so 0.0 is not contained; for the infinite lower end the inclusion
     * flag has no visible effect, because the text always shows "(" there and every finite value
     * passes the comparison.
     */
    public static final ScalarRange LESS_THAN_ZERO = new ImmutableScalarRange(Double.NEGATIVE_INFINITY, 0.0,
                                                                              true, false);
    public static final ScalarRange LESS_THAN_OR_EQUAL_TO_ZERO = new ImmutableScalarRange(Double.NEGATIVE_INFINITY, 0.0);
    public static final ScalarRange GREATER_THAN_ZERO = new ImmutableScalarRange(0.0, Double.POSITIVE_INFINITY,
                                                                                 false, true);
    public static final ScalarRange GREATER_THAN_OR_EQUAL_TO_ZERO = new ImmutableScalarRange(0.0, Double.POSITIVE_INFINITY);
    public static final ScalarRange GREATER_THAN_ONE = new ImmutableScalarRange(1.0, Double.POSITIVE_INFINITY,
                                                                                false, true);
    public static final ScalarRange GREATER_THAN_OR_EQUAL_TO_ONE = new ImmutableScalarRange(1.0, Double.POSITIVE_INFINITY);
    public static final ScalarRange ZERO_TO_ONE = new ImmutableScalarRange(0.0, 1.0);

    /**
     * Both templates hold only the two ends; formattedRangeString adds the brackets and units
     * afterwards.
     */
    private static final String REAL_RANGE = "%s, %s";

    private static final String INTEGRAL_RANGE = "%s .. %s";

    /**
     * Values stay doubles either way; this flag only changes how the ends are printed (rounded,
     * joined with "..") and takes part in equality.
     */
    private boolean isIntegral = false;

    private boolean includeMin = true;

    private boolean includeMax = true;

    /**
     * Backs the shared constants above; every mutator throws UnsupportedOperationException so
     * those instances cannot be changed. Construction still works because it goes through the
     * double constructors, which never call setIntegral; the Number-based path does call it and
     * would throw here.
     */
    private static class ImmutableScalarRange extends ScalarRange {

        public ImmutableScalarRange(double min, double max) {
            this(min, max, true, true);
        }

        public ImmutableScalarRange(double min, double max, boolean includeMin, boolean includeMax) {
            super(min, max, includeMin, includeMax);
        }

        @Override
        public void set(ScalarRange range) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void set(DoubleVector values, Units units) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void set(DoubleVector values, Units units, boolean deltaValue) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setDeltaValue(boolean deltaValue) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setIntegral(boolean _integral) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setMax(double max) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setMin(double min) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setRawValues(DoubleVector values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setSIValues(DoubleVector values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setUnits(Units units) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setUnits(Units v, boolean resetDimensions) {
            throw new UnsupportedOperationException();
        }
    }

    public ScalarRange(double min, double max)
    {
        this (min, max, true, true);
    }

    public ScalarRange(double min, double max, boolean includeMin, boolean includeMax)
    {
        this (min, max, includeMin, includeMax, null);
    }

    /**
     * A null end becomes an unbounded (infinite) end through the private Number constructor; the
     * range is not integral.
     */
    public ScalarRange(Double min, Double max)
    {
        this(min, max, true, true);
    }

    public ScalarRange(Double min, Double max, boolean includeMin, boolean includeMax)
    {
        this (min, max, includeMin, includeMax, false);
    }

    /**
     * Maps null min to negative infinity and null max to positive infinity, e.g. (null, 5.0)
     * stores [-Infinity, 5.0] with hasMin() false. The integral flag is set after delegation
     * because the delegated constructor leaves it false.
     */
    private ScalarRange(Number min, Number max, boolean includeMin, boolean includeMax, boolean integral)
    {
        this((min == null ? Double.NEGATIVE_INFINITY  : min.doubleValue()),
             (max == null ? Double.POSITIVE_INFINITY : max.doubleValue()),
              includeMin,
              includeMax);

        setIntegral(integral);
    }

    public ScalarRange(double min, double max, Units units)
    {
        this(min, max, true, true, units);
    }

    public ScalarRange(Double min, Double max, Units units)
    {
        this(min, max, true, true, units);
    }

    /**
     * Copies both raw ends, both inclusion flags and the units; isIntegral is assigned afterwards
     * because the delegated constructor does not carry it.
     */
    public ScalarRange(ScalarRange v)
    {
        this(v.getRawValues().get(0), v.getRawValues().get(1), v.isMinIncluded(), v.isMaxIncluded(), v.getUnits());
        isIntegral = v.isIntegral();
    }

    /**
     * Only the first two raw values are used; the result is inclusive at both ends and not
     * integral.
     */
    public ScalarRange(DoubleVectorWithUnits v)
    {
        this(v.getRawValues().get(0), v.getRawValues().get(1), v.getUnits());
    }

    public ScalarRange(DoubleVector v, Units units)
    {
        this(v.get(0), v.get(1), units);
    }

    /**
     * Element order does not matter here, because the values are sorted on construction.
     */
    public ScalarRange(double[] d)
    {
        this(d[0], d[1], true, true);
    }

    public ScalarRange(double[] d, boolean includeMin, boolean includeMax)
    {
        this(d[0], d[1], includeMin, includeMax);
    }

    /**
     * r.get returns Double, so this reaches the Double overload and null elements become infinite
     * ends.
     */
    public ScalarRange(Vector<Double> r)
    {
        this(r.get(0), r.get(1), true, true);
    }

    public ScalarRange(Vector<Double> r, boolean includeMin, boolean includeMax)
    {
        this(r.get(0), r.get(1), includeMin, includeMax);
    }

    /**
     * Integer, Long and long inputs produce integral ranges; null Integer or Long ends become
     * infinite ends.
     */
    public ScalarRange(Integer min, Integer max)
    {
        this(min, max, true, true, true);
    }

    public ScalarRange(Long min, Long max)
    {
        this(min, max, true, true, true);
    }

    public ScalarRange(long min, long max)
    {
        this(Long.valueOf(min), Long.valueOf(max), true, true, true);
    }

    /**
     * Reversed input is swapped by sortedValues, e.g. (5, 2) is stored as [2, 5]. The flags are
     * not swapped, so includeMin always applies to the smaller stored value.
     */
    public ScalarRange(double min, double max, boolean includeMin, boolean includeMax, Units units)
    {
        super(sortedValues(min, max), units);

        this.includeMin = includeMin;
        this.includeMax = includeMax;
    }

    @Override
    public void set(DoubleVector values, Units units)
    {
        super.set(sortedValues(values), units);
    }

    /**
     * Copies the raw values and units, then all three flags, directly from the other range.
     */
    public void set(ScalarRange range)
    {
        super.set(range.getRawValues(), range.getUnits());

        includeMin = range.isMinIncluded();
        includeMax = range.isMaxIncluded();
        isIntegral = range.isIntegral();
    }

    /**
     * Sorting here also covers setMin and setMax, which build their pairs and pass them through
     * this method.
     */
    @Override
    public void setRawValues(DoubleVector values)
    {
        super.setRawValues(sortedValues(values));
    }

    @Override
    public void setSIValues(DoubleVector values)
    {
        super.setSIValues(sortedValues(values));
    }

    public double[] getRange()
    {
        return getRawValues().toDoubleArray();
    }

    /**
     * Pairs the new minimum with the current maximum and sorts them, so a value above the maximum
     * swaps roles. For example, [0, 1] with setMin(3) becomes [1, 3].
     */
    public void setMin(double min)
    {
        setRawValues(sortedValues(min, getMax()));
    }

    public double getMin()
    {
        return getRawValues().get(0);
    }

    /**
     * Only an infinite value counts as no bound.
     */
    public boolean hasMin()
    {
        return ! Double.isInfinite(getMin());
    }

    public void setMax(double max)
    {
        setRawValues(sortedValues(getMin(), max));
    }

    public double getMax()
    {
        return getRawValues().get(1);
    }

    public boolean hasMax()
    {
        return ! Double.isInfinite(getMax());
    }

    public void setUnits(Units units)
    {
        super.setUnits(units, false);
    }

    /**
     * Null units and empty units both count as having no units.
     */
    public boolean hasUnits()
    {
        return (getUnits() != null && !getUnits().isEmpty());
    }

    /**
     * Returns this when no target is given or the units already match. Otherwise each end is first
     * taken to base values with the current units' convertInput and then into the target with
     * convertOutput. A range without units is treated as already holding base values, and the
     * result of that path carries null units. The inclusion flags are carried over.
     */
    public ScalarRange convertOutput(Units units)
    {
        if (units == null || (hasUnits() && getUnits().equals(units)))
        {
            return this;
        }

        if (hasUnits())
        {
            return new ScalarRange(units.convertOutput(getUnits().convertInput(getMin())),
                                   units.convertOutput(getUnits().convertInput(getMax())),
                                   isMinIncluded(),
                                   isMaxIncluded(),
                                   units);
        }
        return new ScalarRange(units.convertOutput(getMin()), units.convertOutput(getMax()), isMinIncluded(), isMaxIncluded(), null);
    }

    /**
     * Closed means both ends are finite, open means both are infinite, and open-ended means
     * exactly one end is finite.
     */
    public boolean isClosed()
    {
        return hasMin() && hasMax();
    }

    public boolean isOpen()
    {
        return !hasMin() && !hasMax();
    }

    public boolean isOpenEnded()
    {
        return hasMax() != hasMin();
    }

    /**
     * True for a one-sided range whose finite end is 0 or 1 at the bottom, or 0 or -1 at the top.
     * For example, [1, +inf) and (-inf, -1] qualify, while [2, +inf) does not.
     */
    public boolean isCommon()
    {
        return isOpenEnded() && (getMin() == 0.0 || getMin() == 1.0 || getMax() == 0.0 || getMax() == -1.0);
    }

    public void setIntegral(boolean _integral)
    {
        isIntegral = _integral;
    }

    public boolean isIntegral()
    {
        return isIntegral;
    }

    protected boolean isMinIncluded()
    {
        return includeMin;
    }

    protected boolean isMaxIncluded()
    {
        return includeMax;
    }

    /**
     * Each end uses <= when it is included and < when it is not. For example, GREATER_THAN_ZERO
     * rejects 0.0 and accepts 1e-9. NaN fails every comparison and is never contained.
     */
    public boolean contains(double value)
    {
        return (includeMin && getMin() <= value || !includeMin && getMin() < value) &&
               (includeMax && value <= getMax() || !includeMax && value < getMax());
    }

    /**
     * Null is never contained. A DoubleWithUnits is compared after converting this range into the
     * value's units, so both sides use the same scale.
     */
    public boolean contains(Number value)
    {
        if (value == null)
        {
            return false;
        }

        if (value instanceof DoubleWithUnits)
        {
            return convertOutput(((DoubleWithUnits)value).getUnits()).contains(value.doubleValue());
        }

        return contains(value.doubleValue());
    }

    /**
     * A fully unbounded range prints as an empty string. For example, GREATER_THAN_ZERO prints
     * "(0.0, Infinity)": the finite lower end is excluded, so it gets "(", and the infinite upper
     * end gets ")".
     */
    public String toString()
    {
        if (!isOpen())
        {
            String rangeString = isIntegral() ? String.format(INTEGRAL_RANGE, Math.round(getMin()), Math.round(getMax()))
                                              : String.format(REAL_RANGE, getMin(), getMax());

            return formattedRangeString(rangeString);
        }

        return "";
    }

    /**
     * Rounds the lower end up and the upper end down, so each displayed end lies on the inner side
     * of its true value.
     */
    public String toReadableString()
    {
        if (!isOpen())
        {
            ReadableDecimalFormat formatter = (isIntegral() ? new ReadableDecimalFormat(0) : new ReadableDecimalFormat());
            String minString = formatter.readableFormat(getMin(), RoundingMode.CEILING);
            String maxString = formatter.readableFormat(getMax(), RoundingMode.FLOOR);

            String formatString = (isIntegral() ? INTEGRAL_RANGE : REAL_RANGE);
            String rangeString = String.format(formatString, minString, maxString);

            return formattedRangeString(rangeString);
        }

        return "";
    }

    /**
     * "[" or "]" appear only for an end that is both included and finite; an infinite end always
     * gets a parenthesis, whatever its flag. Units, if present, are added last.
     */
    private String formattedRangeString(String rangeString)
    {
        if (includeMin && hasMin())
        {
            rangeString = "[" + rangeString;
        }
        else
        {
            rangeString = "(" + rangeString;
        }

        if (includeMax && hasMax())
        {
            rangeString += "]";
        }
        else
        {
            rangeString += ")";
        }

        if (hasUnits())
        {
            rangeString = DoubleWithUnits.formatWithUnits(rangeString, getUnits());
        }

        return rangeString;
    }

    /**
     * Mixes in the same three flags that equals compares, so ranges that are equal also have equal
     * hashes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
               + Objects.hash(this.isIntegral(), this.isMinIncluded(), this.isMaxIncluded());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        return this.equals(obj, new IdentityCsoEqualityComparator());
    }

    /**
     * Any object that is not a ScalarRange is unequal, even a plain DoubleVectorWithUnits holding
     * the same values.
     */
    @Override
    public boolean equals(Object obj, CsoEqualityComparator comparator)
    {
        if (obj instanceof ScalarRange)
        {
            ScalarRange sr = (ScalarRange)obj;
            return super.equals(obj, comparator) &&
                   this.isIntegral() == sr.isIntegral() &&
                   this.isMinIncluded() == sr.isMinIncluded() &&
                   this.isMaxIncluded() == sr.isMaxIncluded();
        }
        return false;
    }

    /**
     * A null or empty vector yields [-Infinity, +Infinity], and a single element v yields [v,
     * +Infinity]. Any elements past the second are dropped.
     */
    private static DoubleVector sortedValues(DoubleVector values)
    {
        if (values == null || values.size() <= 0)
        {
            return sortedValues(null, null);
        }

        if (values.size() > 1)
        {
            return sortedValues(values.get(0), values.get(1));
        }

        return sortedValues(values.get(0), null);
    }
    
    /**
     * Each null end is replaced by the matching infinity before sorting ascending. For example,
     * (7, 2) gives [2, 7] and (null, -2) gives [-Infinity, -2].
     */
    private static DoubleVector sortedValues(Double value1, Double value2)
    {
        DoubleVector sorted = new DoubleVector(2);
        sorted.add((value1 == null ? Double.NEGATIVE_INFINITY : value1));
        sorted.add((value2 == null ? Double.POSITIVE_INFINITY : value2));

        Collections.sort(sorted);

        return sorted;
    }
}
