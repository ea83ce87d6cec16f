/*
 * Extends a boolean-operation type predicate with one topology criterion and carries it through
 * every form the predicate takes. It can be built from arguments, from a property set or from a
 * map, and it goes back out as text, properties, a map, a hash, an equality test and journal
 * constructor arguments. The property set and the map both name the criterion with KEY_VALUE, so
 * whatever toProperties and toMap write, the matching constructors read back. The nested
 * descriptor exposes the criterion as an enum choice.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.EnumCriteriaDescriptor;
import star.base.query.TypeOperator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class TopologyTypePredicate<T extends Enum<T> & GroupingMechanism> extends BooleanOperationTypePredicate
{
  /**
   * Offers the TopologyCriteriaOperator constants as the choices under KEY_VALUE.
   */
  protected static class ValueCriteriaDescriptor extends EnumCriteriaDescriptor<TopologyCriteriaOperator>
  {
    public ValueCriteriaDescriptor()
    {
      super(TopologyCriteriaOperator.class);
    }

    @Override
    public String getKey()
    {
      return KEY_VALUE;
    }

    @Override
    public CriteriaDescriptor<?> getChildCriteria(Object value)
    {
      // No further criteria follow from any chosen topology value.
      return null;
    }
  }

  /**
   * Positional slots, in order: predicate name, grouping mechanism, operator, criterion.
   */
  @StarField("%1$s %2$s %3$s %4$s")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT");

  /**
   * Shared by the descriptor, the property set and the map, so all three refer to the same entry.
   */
  static final String KEY_VALUE = "TopologyCriteria";

  private TopologyCriteriaOperator value = null;

  public TopologyTypePredicate(T gmop, TypeOperator op, TopologyCriteriaOperator val)
  {
    super(gmop, op);

    setValue(val);
  }

  @Internal
  public TopologyTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties)
  {
    super(creator, properties);

    setValue(properties.getEnum(KEY_VALUE, TopologyCriteriaOperator.class));
  }

  @Internal
  public TopologyTypePredicate(Map values)
  {
    super(values);

    setValue((TopologyCriteriaOperator) values.get(KEY_VALUE));
  }

  public TopologyCriteriaOperator getValue()
  {
    return this.value;
  }

  public void setValue(TopologyCriteriaOperator val)
  {
    this.value = val;
  }
  
  @Override
  protected String toString(boolean includeChildren)
  {
    return String.format(TO_STRING_FORMAT, getPredicateName(), getGroupingMechanismString(), getOperator().getPresentationName(), getValue().getPresentationName());
  }

  @Override
  protected NeoProperty toProperties()
  {
    NeoProperty properties = super.toProperties();

    // Stores the enum constant itself, the same form the map constructor casts it back from.
    properties.put(KEY_VALUE, getValue());

    return properties;
  }

  @Override
  protected Map<String, Object> toMap()
  {
    Map<String, Object> map = super.toMap();

    map.put(KEY_VALUE, getValue());

    return map;
  }

  @Override
  public int hashCode()
  {
    int result = super.hashCode();

    // Adding the criterion's hash lets predicates that differ only in criterion usually hash
    // apart.
    result += Objects.hash(getValue());

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    TopologyTypePredicate old = (TopologyTypePredicate) obj;

    // Enum constants are singletons, so reference comparison is enough for the criterion before
    // the parent's checks run.
    if (this.getValue() != old.getValue())
    {
      return false;
    }
    if (!super.equals(obj))
    {
      return false;
    }

    return true;
  }

  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs()
  {
    // The criterion goes after the parent's arguments, matching the constructor order gmop, op,
    // val; the capacity of 3 fits those three.
    List<NeoJournableArgument> args = new ArrayList<>(3);
    super.getJournalConstructorArgs(args);
    args.add(new NeoEnumArg(getValue()));
    return args;
  }

}
