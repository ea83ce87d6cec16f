/*
 * Adds a required value operator to a grouping-mechanism predicate and threads it through the
 * property, map, hash, equality and journal forms, next to the parent's own state. Every
 * construction path passes the operator through a null check, so later methods dereference it
 * without checking. useMaxValue reports true only for the Between and NotBetween operators. The
 * nested descriptor records the last non-null operator it processes in a static slot.
 */
package star.meshing;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class ValueTypePredicate<T extends Enum<T> & GroupingMechanism> extends GroupingMechanismTypePredicate<T>
{
  protected static class OperatorCriteriaDescriptorBase extends CachedEnumCriteriaDescriptor<RepairValueOperator>
  {
    /**
     * Static, so one slot serves every descriptor instance; the most recent non-null value wins.
     */
    private static RepairValueOperator operator = null;

    public OperatorCriteriaDescriptorBase()
    {
      super(RepairValueOperator.class);
    }

    @Override
    public String getKey() {
      return KEY_OPERATOR;
    }

    @Override
    protected void processValue(Object value)
    {
      // A null value leaves the previously recorded operator in place.
      if (value != null)
        operator = (RepairValueOperator) value;
    }

    protected static RepairValueOperator getOperator()
    {
      return operator;
    }
  }
  
   /*
     Public Level
   */
  public ValueTypePredicate(T gmop, RepairValueOperator op)
  {
    super(gmop);

    setOperator(op);
  }

  @Internal
  public ValueTypePredicate(RepairQueryPredicateCreator creator, NeoProperty properties)
  {
    super(creator, properties);

    setOperator(properties.getEnum(KEY_OPERATOR, RepairValueOperator.class));
  }

  @Internal
  public ValueTypePredicate(Map<String, Object> values)
  {
    super(values);

    setOperator((RepairValueOperator) values.get(KEY_OPERATOR));
  }

  @StarField("and ")
  protected static final String AND = Localizer.getField("AND");

  protected static final String KEY_OPERATOR = "ValueOperator";

  private RepairValueOperator operator = null;

  public RepairValueOperator getOperator()
  {
    return operator;
  }

  private void setOperator(RepairValueOperator operator)
  {
    // Throws NullPointerException with this message when no operator is given.
    this.operator = Objects.requireNonNull(operator, "operator may not be null");
  }

  protected boolean useMaxValue()
  {
    return getOperator() == RepairValueOperator.Between || getOperator() == RepairValueOperator.NotBetween;
  }

  @Override
  protected NeoProperty toProperties()
  {
    NeoProperty properties = super.toProperties();

    // Writes the operator's integer code here, while toMap below stores the enum constant itself.
    properties.put(KEY_OPERATOR, getOperator().getValue());

    return properties;
  }

  @Override
  protected Map<String, Object> toMap()
  {
    Map<String, Object> map = super.toMap();

    map.put(KEY_OPERATOR, getOperator());

    return map;
  }

  @Override
  public int hashCode()
  {
    int result = super.hashCode();

    // Hashes the integer code rather than the constant, added onto the parent's hash.
    result += Objects.hash(getOperator().getValue());

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    ValueTypePredicate old = (ValueTypePredicate) obj;

    // Identity comparison of the enum operator, checked before the parent's equality.
    if (getOperator() != old.getOperator())
    {
      return false;
    }

    return super.equals(obj);
  }

  /**
   * Appends the operator after the parent's arguments, in the same order as the constructor
   * parameters gmop, op.
   */
  protected void getJournalConstructorArgs(List<NeoJournableArgument> args)
  {
    super.getJournalConstructorArgs(args);

    args.add(new NeoEnumArg(getOperator()));
  }
}
