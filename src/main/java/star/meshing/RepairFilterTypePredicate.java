package star.meshing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.ModelDescriptorCriteriaDescriptor;
import star.base.query.QueryEditorContextBase;
import star.base.query.QueryFilterOperator;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Filter predicate
 *
 */
public abstract class RepairFilterTypePredicate extends MatchesOperatorTypePredicate {

  /**
   * After an operator is chosen, the child step selects a repair query filter.
   */
  protected static final class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
    @Override
    protected CriteriaDescriptor<?> createChildCriteria(Object key) {
      return new RepairQueryFilterCriteriaDescriptor();
    }
  }

  protected static class RepairQueryFilterCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<RepairQueryFilter> {

    /**
     * @return will return Filter object
     */
    @Override
    public String getKey() {
      return KEY_OBJ;
    }

    /**
     * Builds the single-selection descriptor of the repair query filters,
     * passing the context's filter along if there is one
     */
    @Override
    public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
      // The context must be a RepairQueryEditorContext. Any other type throws ClassCastException.
      NeoProperty props = new NeoProperty();
      RepairQueryFilter filter = ((RepairQueryEditorContext) context).getQueryFilter();
      // The filter goes into the context map only when the context has one.
      if (filter != null)
        props.put("RepairQueryFilter", filter); //NON-NLS
      SelectorDescriptor.Builder builder = new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.RepairQueryFilterFilterModel);
      // Single selection, matching the one filter this predicate stores.
      return builder.multiSelect(false).contextMap(props).build();
    }
  }

  @StarField(" %1$s")
  private static final String TO_STRING_FORMAT = Localizer.getField("TO_STRING_FORMAT"); //NON-NLS
  
  @StarField(" %1$s %2$s")
  private static final String TO_STRING_FORMAT2 = Localizer.getField("TO_STRING_FORMAT2"); //NON-NLS
  
  /**
   * Constant FILTER
   */
  static final String KEY_OBJ = "RepairFilterObject"; //NON-NLS
 
  private RepairQueryFilter filter = null;

  /**
   * @param operator
   * @param value
   */
  public RepairFilterTypePredicate(QueryFilterOperator operator, RepairQueryFilter value) {
    super(operator);
    setFilter(value);
  }

  /**
   * Creates the predicate from the supplied NeoProperty
   * @param creator
   * @param props
   */
  @Internal
  public RepairFilterTypePredicate(RepairQueryPredicateCreator creator, NeoProperty props) {
    super(creator, props);

    // Get the filter. The filter may be missing from the properties.
    if (props.containsKey(KEY_OBJ)) {
      // The stored value is resolved through the creator's object registry.
      RepairQueryFilter value = (RepairQueryFilter) props.getObject(KEY_OBJ, creator.getObjectRegistry());
      setFilter(value);
    } else {
      setFilter(null);
    }

  }

  /**
   * @param values
   */
  @Internal
  public RepairFilterTypePredicate(Map<String, Object> values) {
    super(values);
    // The map form stores the filter as a list. Only the first element is used, and a missing or
    // empty list gives no filter.
    ArrayList<RepairQueryFilter> filterObject = (ArrayList<RepairQueryFilter>) values.get(KEY_OBJ);
    if (filterObject != null && filterObject.size() != 0) {
      setFilter(filterObject.get(0));
    } else {
      setFilter(null);
    }
  }

  /**
   * @return the selected filter
   */
  public RepairQueryFilter getFilter() {
    return filter;
  }

  /**
   * Sets the selected filter.
   * @param value the selected filter
   */
  private void setFilter(RepairQueryFilter value) {
    filter = value;
  }

  /**
   * write the predicate as a string representation
   * @param childrenFirst whether to include the children in the string.
   * @return
   */
  @Override
  protected String toString(boolean childrenFirst) {
    // A filter without a PresentationName property is shown as if there were none; the predicate
    // itself keeps it.
    RepairQueryFilter shown = getFilter();
    if(shown != null) {
      boolean prop = shown.hasProperty("PresentationName"); //NON-NLS
      if(!prop) { 
        shown = null;
      }
    }
    if(shown == null) {
      // The predicate name is prefixed to the format. For example, name "Repair Filter", base text
      // "matches" and filter "F1" give "Repair Filter matches" here and "Repair Filter matches F1"
      // below.
      return String.format(getPredicateName()+TO_STRING_FORMAT, super.toString(childrenFirst));
    } else {
      return String.format(getPredicateName()+TO_STRING_FORMAT2, super.toString(childrenFirst), shown.getPresentationName());
    }
  }


  /**
   * @return return NeoProperty with Predicate
   */
  @Override
  protected NeoProperty toProperties() {
    NeoProperty props = super.toProperties();
    // The key is written even when the filter is null.
    props.put(KEY_OBJ, getFilter());
    return props;
  }

  /**
   * @return a Map of all the data on the object
   */
  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    ArrayList<RepairQueryFilter> filterObject = new ArrayList<RepairQueryFilter>() ;
    // With no filter, the key is left out, and the map constructor reads that back as no filter.
    if (getFilter() != null) {
      filterObject.add(getFilter());
      map.put(KEY_OBJ, filterObject);
    }
    return map;
  }
  
  /**
   * @param obj selected predicate
   * @return true if both predicates are equal
   */
  @Override
  public boolean equals(Object obj) {
    // Filters are compared by reference, not by equals. Subclass equals methods check the type
    // before calling this.
    RepairFilterTypePredicate prevPredicate = (RepairFilterTypePredicate) obj;
    if (getFilter() != prevPredicate.getFilter()) {
      return false;
    }

    return super.equals(obj);
  }
  /**
   * Return Hash code value
   * @return
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = super.hashCode();
    // Adds the filter's hash to the base hash. A null filter adds Objects.hash(null), which is 31.
    result += Objects.hash(getFilter());
    return result;
  }

  /**
   * @return the journal constructor arguments, including the filter
   */
  @Override
  protected List<NeoJournableArgument> getJournalConstructorArgs() {
    // Base arguments come first and the filter last, matching the constructor order (operator,
    // filter).
    List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>(2);
    super.getJournalConstructorArgs(args);

    ClientServerObject cso = getFilter();
    if (cso != null) {
      // The filter is declared in its journal before it is referenced as an argument. With no
      // filter, the string "null" takes its place.
      NeoJournal.getJournal(cso).declare(cso);
      args.add(new NeoJournalObjectArg(cso));
    } else {
      args.add(new NeoPrimitiveArgument("null")); //NON-NLS
    }

    return args;
  }
}
