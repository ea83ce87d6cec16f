/*
 * Query predicate that matches or excludes a given set of client-server objects. The superclass
 * keeps the objects and stores the operator as its integer value, which is converted back to an
 * IdentityOperator on read. Editing uses one shared descriptor: an operator choice whose child is
 * an object picker. Merging with another identity predicate that has the same operator yields the
 * union of both object sets.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * A predicate that matches specific objects.
 */
@StarBean(display = "Objects (Static)", hint = "Specific objects to get or ignore")
public class IdentityPredicate extends ClientServerObjectPredicate<ClientServerObject> {

    /**
     * Operator-level descriptor; every operator value leads to the same lazily created
     * ObjectCriteriaDescriptor, keyed "Object".
     */
    private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<IdentityOperator> {

        private CriteriaDescriptor<?> criteriaDescriptor;

        public OperatorCriteriaDescriptor() {
            super(IdentityOperator.class);
        }

        @Override
        public String getKey() {
            return "Operator";
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            if (criteriaDescriptor == null) {
                criteriaDescriptor = new ObjectCriteriaDescriptor("Object");
            }
            return criteriaDescriptor;
        }
    }

    @StarField("Objects (Static) %1$s %2$s")
    private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

    /**
     * After the first call, returns the same descriptor instance every time.
     */
    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        if (criteriaDescriptor == null) {
            criteriaDescriptor = new OperatorCriteriaDescriptor();
        }
        return criteriaDescriptor;
    }

    // Shared criteria descriptor, created lazily on first use.
    private static CriteriaDescriptor<?> criteriaDescriptor;

    /**
     * @param operator the operator for this predicate
     * @param object the object that this predicate evaluates
     */
    public IdentityPredicate(IdentityOperator operator, ClientServerObject object) {
        // Wraps the single object in a mutable list before handing it to the superclass.
        super(operator.getValue(), new ArrayList<ClientServerObject>(Arrays.asList(object)));
    }

    /**
     * @param operator the operator for this predicate
     * @param objects the objects that this predicate evaluates
     */
    public IdentityPredicate(IdentityOperator operator, Collection<? extends ClientServerObject> objects) {
        super(operator.getValue(), objects);
    }

    IdentityPredicate(Map<String, Object> map) {
        super(map);
        // Sets the operator from the "Operator" entry that toMap writes; if that entry is missing,
        // the null check in setOperator throws.
        setOperator((IdentityOperator)map.get("Operator"));
    }
    
    IdentityPredicate(QueryPredicateCreator predicateCreator, NeoProperty p) {
        super(predicateCreator, p);
    }

    @Override
    protected Class<ClientServerObject> getObjectType() {
        return ClientServerObject.class;
    }

    @Deprecated
    public ClientServerObject getClientServerObject() {
        // Returns the first stored object, or null when there are none.
        return getObjects().isEmpty() ? null : (ClientServerObject) ((ArrayList<?>) getObjects()).get(0);
    }

    public IdentityOperator getOperator() {
        // Maps the stored integer back to its constant; for example, index 1 gives DoesNotEqual.
        return SerializableEnum.Utils.getElement(IdentityOperator.class, getOperatorIndex());
    }

    private void setOperator(IdentityOperator operator) {
        Objects.requireNonNull(operator, "operator may not be null");
        setOperatorIndex(operator.getValue());
    }

    @Override
    protected String toString(boolean descend) {
        return String.format(TO_STRING_FORMAT, getOperator().getPresentationName(), getObjectNames());
    }

    @Override
    protected Enum<IdentityOperator> getOperatorJournalArgument() {
        return getOperator();
    }

    @Override
    public boolean equals(Object o) {
        // The added type check keeps predicates of other subclasses from comparing equal even when
        // the superclass finds them equal.
        return super.equals(o) && o instanceof IdentityPredicate;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("Operator", getOperator());
        return map;
    }

    @Override
    protected QueryPredicate removeReferences() {
        // Keeps the operator but drops every object reference, leaving an empty object list.
        return new IdentityPredicate(getOperator(), new Vector<ClientServerObject>());
    }

    @Override
    public QueryPredicate merge(QueryPredicate newPredicate) {
        // Only an identity predicate with the same operator is merged here. The HashSet drops
        // duplicates, so merging {A,B} with {B,C} gives three objects, in no set order. Any other
        // predicate goes to the superclass merge.
        if (newPredicate instanceof IdentityPredicate 
            && ((IdentityPredicate)newPredicate).getOperator().equals(getOperator())) {
            Set<ClientServerObject> objects = new HashSet<>(this.getObjects());
            objects.addAll(newPredicate.getObjects());
            return new IdentityPredicate(getOperator(), new ArrayList<>(objects));
        }
        return super.merge(newPredicate);
    }
}
