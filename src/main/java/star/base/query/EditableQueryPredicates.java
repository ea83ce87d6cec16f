/*
 * Provides one lazily created list of the QueryPredicate classes editable in the Query GUI, read
 * from a resource file named after the active application type. Each getValues call reloads the
 * list and sets the localizer again, and each listed class maps to its child criteria through
 * CriteriaDescriptor.Utils.
 */
package star.base.query;

import java.util.List;
import java.util.Objects;

import org.openide.util.Utilities;

import star.common.ObjectNameFactory;
import star.coremodule.RootProcessObject;

/**
 * Singleton {@link ListCriteriaDescriptor list-criteria-descriptor} of {@link QueryPredicate}s which are (totally or
 * partially) editable in the Query GUI.
 */
class EditableQueryPredicates extends ListCriteriaDescriptor<Class<? extends QueryPredicate>> {
  
  /**
   * The application type fills %1$s; for example, Simulation gives
   * star/base/query/resources/SimulationEditablePredicates.txt.
   */
  private static final String RESOURCE_PATH = "star/base/query/resources/%1$sEditablePredicates.txt";

  public static EditableQueryPredicates getInstance()
  {
    if (instance == null)
    {
      instance = new EditableQueryPredicates(new QueryPredicateListLoader());
    }
    return instance;
  }

  EditableQueryPredicates(QueryPredicateListLoader loader) {
    // A null loader fails here at construction rather than on the first getValues call.
    this.loader = Objects.requireNonNull(loader);
  }

  @Override
  public String getKey() {
    return "ClassName";
  }

  @Override
  public Class<? extends QueryPredicate> getDefaultValue() {
    return null;
  }

  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object value) {
    Class<? extends QueryPredicate> type = (Class<? extends QueryPredicate>) value;
    return CriteriaDescriptor.Utils.getCriteriaDescriptorFor(type);
  }

  @Override
  public List<Class<? extends QueryPredicate>> getValues() {
    // Falls back to Simulation when no RootProcessObject is in the global action context.
    String applicationType = "Simulation";
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    if (rpo != null) {
      applicationType = rpo.getApplication().getApplicationType();
    }
    setValues(loader.load(String.format(RESOURCE_PATH, applicationType)));
    setLocalizer(ObjectNameFactory.getInstance());
    return super.getValues();
  }
  
  @Override
  public String getHint(Class<? extends QueryPredicate> value) {
    // getValues sets the localizer, so after it has run hints come from ObjectNameFactory.
    if (getLocalizer() != null) {
      return getLocalizer().getHint(value);
    }
    return super.getHint(value);
  }
  
  private QueryPredicateListLoader loader;
  private static EditableQueryPredicates instance;
}
