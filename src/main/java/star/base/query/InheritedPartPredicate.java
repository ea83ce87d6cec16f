/*
 * A query predicate over ClientServerObjects that holds an InheritedPartOperator and a collection
 * of objects, with the operator kept in the base class as its integer value and read back by
 * index. It can be built from an operator and objects, from a value map that must hold the
 * operator under "Operator", or from a creator and neo properties. toMap writes the operator under
 * the same key the map constructor reads, so the two round-trip. Two predicates with the same
 * operator merge into one over the union of their objects.
 */
package star.base.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Inherited Parts", hint = "Objects that are derived from Geometry Parts")
public class InheritedPartPredicate extends ClientServerObjectPredicate<ClientServerObject> {

  /**
   * Created on the first call to getCriteriaDescriptor and reused by every later call.
   */
  private static CriteriaDescriptor<?> criteriaDescriptor;

  /**
   * Root of the criteria tree: an enum choice of operator whose child, for any chosen value, is
   * one shared descriptor keyed "Object".
   */
  private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<InheritedPartOperator> {

    private CriteriaDescriptor<?> criteriaDescriptor;

    public OperatorCriteriaDescriptor() {
      super(InheritedPartOperator.class);
    }

    @Override
    public String getKey() {
      return "Operator";
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value) {
      // The child is built once per descriptor instance and returned whatever value is passed.
      if (criteriaDescriptor == null) {
        criteriaDescriptor = new InheritedPartCriteriaDescriptor("Object");
      }
      return criteriaDescriptor;
    }
  }

  static CriteriaDescriptor<?> getCriteriaDescriptor() {
    if (criteriaDescriptor == null) {
      criteriaDescriptor = new OperatorCriteriaDescriptor();
    }
    return criteriaDescriptor;
  }

  public InheritedPartPredicate(InheritedPartOperator operator, Collection<? extends ClientServerObject> objects) {
    super(operator.getValue(), objects);
  }

  /**
   * Throws NullPointerException if the map holds no operator, and a value of another type fails
   * the cast.
   */
  InheritedPartPredicate(Map<String, Object> values) {
    super(values);
    setOperator((InheritedPartOperator) values.get("Operator"));
  }

  InheritedPartPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    super(creator, properties);
  }

  @Override
  protected Class<ClientServerObject> getObjectType() {
    return ClientServerObject.class;
  }

  public InheritedPartOperator getOperator() {
    return SerializableEnum.Utils.getElement(InheritedPartOperator.class, getOperatorIndex());
  }

  /**
   * Stores the enum's integer value; getOperator maps that index back to the constant through
   * SerializableEnum.
   */
  private void setOperator(InheritedPartOperator operator) {
    Objects.requireNonNull(operator, "operator may not be null");
    setOperatorIndex(operator.getValue());
  }

  @Override
  protected Enum<InheritedPartOperator> getOperatorJournalArgument() {
    return getOperator();
  }

  @StarField("Inherited Parts %1$s %2$s")
  private static final String OBJECTS_TO_STRING_FORMAT = Localizer.getField("OBJECTS_TO_STRING_FORMAT");

  @Override
  protected String toString(boolean includeChildren) {
    // The operator's presentation name fills the format's first slot and the object names fill the
    // second.
    return String.format(OBJECTS_TO_STRING_FORMAT, getOperator().getPresentationName(), getObjectNames());
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    map.put("Operator", getOperator());
    return map;
  }

  @Override
  public boolean equals(Object obj) {
    // Equal only when the base class finds the state equal and the other object is also an
    // InheritedPartPredicate.
    return super.equals(obj) && (obj instanceof InheritedPartPredicate);
  }

  @Override
  protected QueryPredicate removeReferences() {
    // Keeps the operator but drops every object reference.
    return new InheritedPartPredicate(getOperator(), Collections.emptyList());
  }

  @Override
  public QueryPredicate merge(QueryPredicate newPredicate) {
    // Objects are combined through a HashSet, so duplicates collapse and their order is not kept;
    // a different operator or predicate type falls through to the base merge.
    if (newPredicate instanceof InheritedPartPredicate && ((InheritedPartPredicate)newPredicate).getOperator().equals(getOperator())) {
      Set<ClientServerObject> objects = new HashSet<>(getObjects());
      objects.addAll(newPredicate.getObjects());
      return new InheritedPartPredicate(getOperator(), new ArrayList<>(objects));
    }
    return super.merge(newPredicate);
  }
}
