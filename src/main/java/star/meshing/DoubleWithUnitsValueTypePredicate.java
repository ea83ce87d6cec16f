package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.DoubleWithUnitsArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.DoubleWithUnitsCriteriaDescriptor;
import star.common.DoubleWithUnits;

/**
 * Base class for predicates that involve double with units as filters
 *
 * @param <T> An enum representing the Grouping criteria.
 */
public abstract class DoubleWithUnitsValueTypePredicate<T extends Enum<T> & GroupingMechanism> extends ValueTypePredicate<T> {

    /**
     * Describes the minimum-value criterion. Only Between and NotBetween need a second bound, so
     * those operators get a max-value child criterion.
     */
    protected abstract static class MinValueCriteriaDescriptorBase extends DoubleWithUnitsCriteriaDescriptor {

        @Override
        public String getKey() {
            return KEY_MIN_VALUE;
        }

        /**
         * Keeps the same child while the operator stays Between or NotBetween. Any other operator
         * drops it, so switching back builds a new one.
         */
        @Override
        public CriteriaDescriptor<?> getChildCriteria(final Object groupingMechanism) {
            // If we had a delegate, update it as needed.
            // If we don't, check if we need create one.
            if ((OperatorCriteriaDescriptorBase.getOperator() == RepairValueOperator.Between
                    || OperatorCriteriaDescriptorBase.getOperator() == RepairValueOperator.NotBetween)) {
                if (criteriaDescriptor == null) {
                    criteriaDescriptor = createMaxValueCriteriaDescriptor(groupingMechanism);
                }
            } else {
                criteriaDescriptor = null;
            }

            return criteriaDescriptor;
        }

        /**
         * Creates the child criteria for the maximum value.
         *
         * @param groupingMechanism The grouping mechanism.
         * @return The child criteria.
         */
        CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(final Object groupingMechanism) {
            // Returns null in this class, so no child appears unless a subclass overrides this.
            return null;
        }

        private CriteriaDescriptor<?> criteriaDescriptor;
    }

    /**
     * Describes the maximum-value criterion. It is the last level, so it never has a child
     * criterion.
     */
    protected abstract static class MaxValueCriteriaDescriptorBase extends DoubleWithUnitsCriteriaDescriptor {

        @Override
        public String getKey() {
            return KEY_MAX_VALUE;
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(final Object groupingMechanism) {
            return null;
        }
    }

    /**
     * Constructor for this class where the predicate is specified
     *
     * @param type     An enum which represents the option for the predicate
     * @param operator An enum which represents the type of comparison method
     *                 used
     * @param minVal   A threshold value which will be used in the comparison.
     * @param maxVal   The higher threshold value which will be used in the
     *                 comparison.
     */
    public DoubleWithUnitsValueTypePredicate(final T type, final RepairValueOperator operator, final DoubleWithUnits minVal, final DoubleWithUnits maxVal) {
        super(type, operator);
        setMinValue(minVal);
        // maxVal may be null for operators that use only one bound.
        setMaxValue(maxVal);
    }

    /**
     * For internal use only.
     */
    @Internal
    public DoubleWithUnitsValueTypePredicate(final RepairQueryPredicateCreator creator, final NeoProperty properties) {
        super(creator, properties);
        // The min value must be present in the stored properties. The max is written only when
        // used, so it is read only if its key exists.
        setMinValue(new DoubleWithUnits(properties.getNeoProperty(KEY_MIN_VALUE), creator.getObjectRegistry()));
        if (properties.containsKey(KEY_MAX_VALUE)) {
            setMaxValue(new DoubleWithUnits(properties.getNeoProperty(KEY_MAX_VALUE), creator.getObjectRegistry()));
        }
    }

    /**
     * For internal use only.
     */
    @Internal
    public DoubleWithUnitsValueTypePredicate(final Map<String, Object> values) {
        super(values);
        // The map must hold a DoubleWithUnits under each key. A missing max key leaves _maxValue
        // null.
        setMinValue((DoubleWithUnits) values.get(KEY_MIN_VALUE));
        if (values.containsKey(KEY_MAX_VALUE)) {
            setMaxValue((DoubleWithUnits) values.get(KEY_MAX_VALUE));
        }
    }

    /**
     * Get method for the minimum value in this predicate.
     *
     * @return The minimum value in this predicate
     */
    public DoubleWithUnits getMinValue() {
        return _minValue;
    }

    private void setMinValue(final DoubleWithUnits val) {
        _minValue = val;
    }

    /**
     * Get method for the maximum value in this predicate, if required by this predicate.
     *
     * @return The maximum value in this predicate
     */
    public DoubleWithUnits getMaxValue() {
        return _maxValue;
    }

    private void setMaxValue(final DoubleWithUnits val) {
        _maxValue = val;
    }

    @Override
    protected String toString(boolean includeChildren) {
        // string is : "predicateName fieldName operatorName minVal maxVal"
        String maxValueName = "";
        // The max appears only when the operator uses it and it is set. Otherwise the fifth field
        // is empty.
        if (useMaxValue() && getMaxValue() != null) {
            maxValueName = new String(DoubleWithUnitsValueTypePredicate.AND + getMaxValue());
        }
        final String TOSTRING_PATTERN = "%1$s %2$s %3$s %4$s %5$s";
        return String.format(TOSTRING_PATTERN, getPredicateName(), getGroupingMechanismString(), getOperator().getPresentationName(), getMinValue(), maxValueName);
    }

    @Override
    protected NeoProperty toProperties() {
        final NeoProperty properties = super.toProperties();
        // The min value must be set here, because toProperties() is called on it.
        properties.put(KEY_MIN_VALUE, getMinValue().toProperties());
        // This matches the containsKey check in the restoring constructor. A missing key means the
        // predicate has no max value.
        if (useMaxValue() && getMaxValue() != null) {
            properties.put(KEY_MAX_VALUE, getMaxValue().toProperties());
        }
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        final Map<String, Object> map = super.toMap();
        map.put(KEY_MIN_VALUE, getMinValue());

        if (useMaxValue() && getMaxValue() != null) {
            map.put(KEY_MAX_VALUE, getMaxValue());
        }

        return map;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the min value is hashed, because equals may ignore the max value.
        result += Objects.hash(getMinValue());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        final DoubleWithUnitsValueTypePredicate old = (DoubleWithUnitsValueTypePredicate) obj;

        if (!getMinValue().equals(old.getMinValue())) return false;
        // The max is compared only when it is used and both sides have one. A null max on either
        // side does not make them unequal.
        if (useMaxValue() && getMaxValue() != null && old.getMaxValue() != null && !getMaxValue().equals(old.getMaxValue())) {
            return false;
        }

        // The base comparison runs last, after the cheaper value checks.
        return super.equals(obj);
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // The capacity has room for one more argument when the max value is journaled.
        final List<NeoJournableArgument> args = new ArrayList<>(useMaxValue() ? 4 : 3);
        super.getJournalConstructorArgs(args);
        args.add(new DoubleWithUnitsArg(getMinValue()));
        // Arguments follow the public constructor order: base arguments, then min, then max.
        if (useMaxValue()) {
            args.add(new DoubleWithUnitsArg(getMaxValue()));
        }
        return args;
    }

    /**
     * These keys name the stored properties and map entries. Renaming them stops saved predicates
     * from being read back.
     */
    protected static final String KEY_MIN_VALUE = "DoubleMinValue";
    protected static final String KEY_MAX_VALUE = "DoubleMaxValue";

    private DoubleWithUnits _minValue = null;
    private DoubleWithUnits _maxValue = null;
}
