/*
 * Base for repair query predicates keyed on one grouping mechanism enum constant held in
 * gmOperator. That constant feeds every output: its key names the entry written by toProperties
 * and toMap, its value drives hashCode, its localized name builds the display strings, and it
 * becomes the first journal constructor argument. Only the single-argument constructor sets it;
 * the other two leave it null, so a subclass must call setGMOperator before any of those outputs
 * is used.
 */
package star.meshing;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class GroupingMechanismTypePredicate<T extends Enum<T> & GroupingMechanism> extends RepairQueryPredicate {

    private T gmOperator = null;
    /**
     * The map key comes from the operator itself, so this throws NullPointerException while
     * gmOperator is still unset.
     */
    private String getGMKey() {
        return gmOperator.getKey();
    }

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------
    public GroupingMechanismTypePredicate(T gmop) {
        setGMOperator(gmop);
    }

    @Internal
    public GroupingMechanismTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties) {
        super();
        Objects.requireNonNull(properties, "properties may not be null");
    }

    @Internal
    public GroupingMechanismTypePredicate(Map<String, Object> values) {
        super();
        Objects.requireNonNull(values, "values may not be null");
    }

    public T getGMOperator() {
        return gmOperator;
    }

    protected void setGMOperator(T val) {
        gmOperator = Objects.requireNonNull(val, "grouping mechanism operator may not be null");
    }

    @StarField("(")
    private static final String OPEN  = Localizer.getField("OPEN");
    @StarField(")")
    private static final String CLOSE = Localizer.getField("CLOSE");
    //------------------------------------------------------------------------
    // 'toString' implementation
    //------------------------------------------------------------------------

    @Override
    protected String toString(boolean includeChildren) {
        // Casts to Localizable, so T must also implement it or this throws ClassCastException.
        return ((Localizable) getGMOperator()).getPresentationName();
    }

    protected String getGroupingMechanismString() {
        // With the default field texts, an operator whose presentation name is X yields (X).
        return new String(OPEN + ((Localizable) getGMOperator()).getPresentationName() + CLOSE);
    }

    //------------------------------------------------------------------------
    // RepairQueryPredicate interface implementation
    //------------------------------------------------------------------------

    @Override
    protected NeoProperty toProperties() {
        NeoProperty properties = super.toProperties();
        // Properties hold the operator's int value, while toMap below holds the enum constant
        // itself.
        properties.put(getGMKey(), getGMOperator().getValue());
        return properties;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put(getGMKey(), getGMOperator());
        return map;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGMOperator().getValue());
    }

    @Override
    public boolean equals(Object obj) {
        GroupingMechanismTypePredicate old = (GroupingMechanismTypePredicate)obj;
        // Identity comparison is enough because enum constants are singletons; hashCode uses the
        // same operator, so equal predicates hash alike.
        if (getGMOperator() != old.getGMOperator())
            return false;

        return super.equals(obj);
    }

    protected void getJournalConstructorArgs(List<NeoJournableArgument> args) {
        // Appends rather than returns, so subclasses can add their own arguments after the
        // operator.
        args.add(new NeoEnumArg(getGMOperator()));
    }
}
