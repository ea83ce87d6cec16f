/*
 * Abstract predicate that compares an integer against a minimum and, for range operators, a
 * maximum, on top of the inherited grouping mechanism and value operator. Three nested descriptors
 * form a criteria chain: operator, then minimum, then a maximum only while the shared operator is
 * Between or NotBetween. The maximum is written, compared and journaled only when useMaxValue() is
 * true. The constructors read the maximum only if its key is present; otherwise it stays 0.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.IntegerCriteriaDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class IntegerValueTypePredicate extends ValueTypePredicate<RepairGroupingMechanismOperator> {

    private static final Integer DEFAULT_VALUE      = 0;

    /**
     * Every operator choice leads to a new minimum criterion.
     */
    protected static final class OperatorCriteriaDescriptor extends ValueTypePredicate.OperatorCriteriaDescriptorBase {
        @Override
        protected CriteriaDescriptor<?> createChildCriteria(Object value) {
            return new MinValueCriteriaDescriptor();
        }
    }

    private static final class MinValueCriteriaDescriptor extends IntegerCriteriaDescriptor {
        private CriteriaDescriptor<?> criteriaDescriptor;
        @Override
        public String getKey() { return KEY_MIN_VALUE; }
        @Override
        public Integer getDefaultValue() { return DEFAULT_VALUE; }

        /**
         * Ignores value and reads the operator statically from the base descriptor, so the chain
         * depends on that shared state. The max descriptor is created once and reused while a
         * range operator stays selected. It is dropped otherwise, so a later switch back builds a
         * fresh one.
         */
        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            if (ValueTypePredicate.OperatorCriteriaDescriptorBase.getOperator() == RepairValueOperator.Between || ValueTypePredicate.OperatorCriteriaDescriptorBase.getOperator() == RepairValueOperator.NotBetween) {
                if (criteriaDescriptor == null)
                    criteriaDescriptor = new MaxValueCriteriaDescriptor();
            }
            else {
                criteriaDescriptor = null;
            }
            return criteriaDescriptor;
        }
    }

    protected static class MaxValueCriteriaDescriptor extends IntegerCriteriaDescriptor {
        @Override
        public String getKey() { return KEY_MAX_VALUE; }
        @Override
        public Integer getDefaultValue() { return DEFAULT_VALUE; }
        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) { return null; }
    }

    //------------------------------------------------------------------------
    // Member variables and methods
    //------------------------------------------------------------------------

    @StarField("and ")
    private static final String AND = Localizer.getField("AND");

    protected static final String KEY_MIN_VALUE = "IntegerMinValue";
    protected static final String KEY_MAX_VALUE = "IntegerMaxValue";

    /**
     * Both default to 0, the same as DEFAULT_VALUE; maxValue keeps that default when no maximum is
     * supplied.
     */
    private int minValue = 0;
    private int maxValue = 0;

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------
    public IntegerValueTypePredicate(RepairGroupingMechanismOperator gmop, RepairValueOperator op, int minVal, int maxVal) {
        super(gmop, op);
        setMinValue(minVal);
        setMaxValue(maxVal);
    }

    @Internal
    public IntegerValueTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
        // Sets the grouping mechanism from the GroupingMechanism entry of the properties; the
        // minimum is required and the maximum optional.
        setGMOperator(properties.getEnum("GroupingMechanism", RepairGroupingMechanismOperator.class));
        setMinValue(properties.getInt(KEY_MIN_VALUE));
        if (properties.containsKey(KEY_MAX_VALUE))
            setMaxValue(properties.getInt(KEY_MAX_VALUE));
    }

    @Internal
    public IntegerValueTypePredicate(Map<String, Object> values) {
        super(values);
        setGMOperator((RepairGroupingMechanismOperator)values.get("GroupingMechanism"));
        // Unboxing a missing minimum entry throws NullPointerException; a value of another type
        // fails the cast.
        setMinValue((Integer) values.get(KEY_MIN_VALUE));
        if (values.containsKey(KEY_MAX_VALUE))
            setMaxValue((Integer) values.get(KEY_MAX_VALUE));
    }

    public int getMinValue() { return minValue; }
    private void setMinValue(int val) { minValue = val; }

    public int getMaxValue() { return maxValue; }
    private void setMaxValue(int val) { maxValue = val; }

    //------------------------------------------------------------------------
    // 'toString' implementation
    //------------------------------------------------------------------------

    @Override
    protected String toString(boolean includeChildren) {
        String maxValueName = "";
        // Example: name N, grouping string (G), operator O, min 3 and max 7 give "N (G) O 3 and
        // 7"; without a maximum the text ends in 3 followed by a trailing space.
        if (useMaxValue()) maxValueName = new String(AND + getMaxValue());
        return String.format("%1$s %2$s %3$s %4$s %5$s", getPredicateName(), getGroupingMechanismString(), getOperator().getPresentationName(), getMinValue(), maxValueName);
    }

    //------------------------------------------------------------------------
    // RepairQueryPredicate interface implementation
    //------------------------------------------------------------------------

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        properties.put(KEY_MIN_VALUE, getMinValue());
        // Writing the maximum only when it is used matches the containsKey check in the
        // constructors.
        if (useMaxValue()) properties.put(KEY_MAX_VALUE, getMaxValue());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put(KEY_MIN_VALUE, getMinValue());
        if (useMaxValue()) map.put(KEY_MAX_VALUE, getMaxValue());
        return map;
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash, then adds the value part.
        int result = super.hashCode();
        // the maximum only takes part when equals compares it
        result += useMaxValue() ? Objects.hash(getMinValue(), getMaxValue()) : Objects.hash(getMinValue());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        IntegerValueTypePredicate old = (IntegerValueTypePredicate)obj;
        if (getMinValue() != old.getMinValue())
            return false;
        // The minimum is always compared and the maximum only when this predicate uses it, as
        // decided by the receiver rather than by obj.
        if (useMaxValue() && getMaxValue() != old.getMaxValue())
            return false;
        return super.equals(obj);
    }

    @Override
    protected List<NeoJournableArgument> getJournalConstructorArgs() {
        // Capacity is 4 with a maximum and 3 without; inherited arguments come first, then min and
        // max, an order that must match a constructor's parameters.
        List<NeoJournableArgument> args = new ArrayList<>(useMaxValue() ? 4 : 3);
        super.getJournalConstructorArgs(args);
        args.add(new NeoIntArg(getMinValue()));
        if (useMaxValue()) args.add(new NeoIntArg(getMaxValue()));
        return args;
    }
}
