/*
 * Extends the grouping-mechanism predicate with a required TypeOperator. The operator arrives by
 * one of three routes: direct constructor arguments, a stored NeoProperty, or an editor value map.
 * It goes out the same ways plus journaling: toProperties writes its enum value, toMap writes the
 * enum itself, and getJournalConstructorArgs appends it after the superclass arguments. Every
 * route goes through setOperator, so the operator is never null once construction succeeds;
 * equality and hashing combine it with superclass state.
 */
package star.meshing;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.TypeOperator;

/**
 * Filter out the meta-data items that match the <code>TypeOperator</code>
 * and <code>GroupingMechanismTypeOperator</code> specified by the user.
 */

public abstract class BooleanOperationTypePredicate<T extends Enum<T> & GroupingMechanism>
        extends GroupingMechanismTypePredicate<T> {

    /**
     * Shared by properties, maps and the criteria descriptor, so an editor's selection lands where
     * the Map constructor reads it.
     */
    static final String KEY_OPERATOR = "BooleanOperator";

    //==================================================================================================================
    // Attributes
    //==================================================================================================================
    private TypeOperator operator = null;

    /**
     * Its key equals KEY_OPERATOR, which ties the editor's operator choice to the map entry read
     * back by the Map constructor.
     */
    protected static class OperatorCriteriaDescriptorBase extends
            CachedEnumCriteriaDescriptor<TypeOperator> {
        public OperatorCriteriaDescriptorBase() {
            super(TypeOperator.class);
        }

        @Override
        public String getKey() {
            return KEY_OPERATOR;
        }
    }

    public BooleanOperationTypePredicate(T gmop, TypeOperator op) {
        super(gmop);
        setOperator(op);
    }

    @Internal
    public BooleanOperationTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties);
        // If the stored entry yields null, setOperator throws NullPointerException.
        setOperator(properties.getEnum(KEY_OPERATOR, TypeOperator.class));
    }

    @Internal
    public BooleanOperationTypePredicate(Map<String, Object> values) {
        super(values);
        // The entry must hold a TypeOperator, as toMap stores it.
        setOperator((TypeOperator) values.get(KEY_OPERATOR));
    }

    /**
     * Returns the <code>TypeOperator</code> for this predicate.
     */
    public TypeOperator getOperator() {
        return operator;
    }

    /**
     * Set the <code>TypeOperator</code> for this predicate.
     */
    private void setOperator(TypeOperator operator) {
        this.operator = Objects.requireNonNull(operator, "operator may not be null");
    }

    @Override
    protected String toString(boolean includeChildren) {
        // Shows only the operator's presentation name; includeChildren is not used.
        return getOperator().getPresentationName();
    }

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        // Stores the enum's value rather than the constant; the NeoProperty constructor turns it
        // back with getEnum.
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
        int result = 1;
        // The initial 1 is overwritten: the result is the superclass hash plus
        // Objects.hash(value), which equals 31 plus the value's hash.
        result = super.hashCode();
        result += Objects.hash(getOperator().getValue());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        @SuppressWarnings("rawtypes") 
        BooleanOperationTypePredicate old = (BooleanOperationTypePredicate) obj;
        // Identity comparison is enough for enum constants; the superclass then compares its own
        // state.
        if (getOperator() != old.getOperator()) return false;
        return super.equals(obj);
    }

    @Override
    protected void getJournalConstructorArgs(List<NeoJournableArgument> args) {
        super.getJournalConstructorArgs(args);
        // Superclass arguments come first and the operator last, matching the order of the (gmop,
        // op) constructor.
        args.add(new NeoEnumArg(getOperator()));
    }

}
