/*
 * Fixes the grouping mechanism type to RepairGroupingMechanismAllOperator and adds a required
 * MetaDataOperator. It follows the same pattern as the boolean predicate: three construction
 * routes, then properties, map and journal output, with setOperator rejecting null. Unlike that
 * predicate, both the NeoProperty and Map constructors also set the grouping mechanism again from
 * the GroupingMechanismAll entry after the superclass constructor has run. Equality and hashing
 * combine the operator with superclass state.
 */
package star.meshing;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.MetaDataOperator;

/**
 * Filter out the meta-data items that contain the <code>MetaDataOperator</code>
 * specified by the user.
 */

public abstract class ContainsOperatorTypePredicate
        extends GroupingMechanismTypePredicate<RepairGroupingMechanismAllOperator> {

    /**
     * Key for the operator in properties, maps and the criteria descriptor.
     */
    static final String KEY_OPERATOR = "ContainsOperator";

    //==================================================================================================================
    // Attributes
    //==================================================================================================================
    private MetaDataOperator operator = null;

    /**
     * Editor descriptor whose key matches KEY_OPERATOR, so the chosen operator ends up in the
     * values map.
     */
    protected static class OperatorCriteriaDescriptorBase extends
            CachedEnumCriteriaDescriptor<MetaDataOperator> {
        public OperatorCriteriaDescriptorBase() {
            super(MetaDataOperator.class);
        }

        @Override
        public String getKey() {
            return KEY_OPERATOR;
        }
    }

    public ContainsOperatorTypePredicate(RepairGroupingMechanismAllOperator gmop, MetaDataOperator op) {
        super(gmop);
        setOperator(op);
    }

    @Internal
    public ContainsOperatorTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
        // Sets the grouping mechanism again from the GroupingMechanismAll entry after the
        // superclass constructor, so this value is the one kept.
        setGMOperator(properties
                .getEnum("GroupingMechanismAll", RepairGroupingMechanismAllOperator.class));
        setOperator(properties.getEnum(KEY_OPERATOR, MetaDataOperator.class));
    }

    @Internal
    public ContainsOperatorTypePredicate(Map<String, Object> values) {
        super(values);
        // The entry must be a RepairGroupingMechanismAllOperator and the operator entry a
        // MetaDataOperator, or the casts throw ClassCastException.
        setGMOperator((RepairGroupingMechanismAllOperator) values.get("GroupingMechanismAll"));
        setOperator((MetaDataOperator) values.get(KEY_OPERATOR));
    }

    /**
     * Returns the <code>MetaDataOperator</code> for this predicate.
     */
    public MetaDataOperator getOperator() {
        return operator;
    }

    /**
     * Set the <code>MetaDataOperator</code> for this predicate.
     */
    private void setOperator(MetaDataOperator operator) {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    @Override
    protected String toString(boolean includeChildren) {
        // Only the operator name is shown; includeChildren is not used.
        return getOperator().getPresentationName();
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        // Stores the enum's value, which the NeoProperty constructor reads back with getEnum.
        properties.put(KEY_OPERATOR, getOperator().getValue());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put(KEY_OPERATOR, getOperator());
        return map;
    }

    @Override
    public int hashCode() {
        // Superclass hash plus Objects.hash(value), that is 31 plus the value's hash.
        int result = super.hashCode();
        result += Objects.hash(getOperator().getValue());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        ContainsOperatorTypePredicate old = (ContainsOperatorTypePredicate) obj;
        // Enum constants are compared by identity before the superclass check.
        if (getOperator() != old.getOperator()) return false;
        return super.equals(obj);
    }

    @Override
    protected void getJournalConstructorArgs(List<NeoJournableArgument> args) {
        super.getJournalConstructorArgs(args);
        // The operator follows the superclass arguments, matching the (gmop, op) constructor
        // order.
        args.add(new NeoEnumArg(getOperator()));
    }

}
