package star.meshing;

import java.util.List;
import java.util.Objects;

import star.annotation.Internal;
import star.base.query.CriteriaDescriptor;
import star.base.query.ListCriteriaDescriptor;
import star.common.ObjectNameFactory;

/**
 * This class contains the list of Meshing Queryable Classes that can be validated using the RepairQueryEditor
 *
 */
@Internal
public class RepairEditableQueryPredicates extends ListCriteriaDescriptor<Class<? extends RepairQueryPredicate>> {

  /**
   * Path of the resource the loader reads the editable predicate classes from, on the first
   * getValues call.
   */
  private static final String RESOURCE_PATH = "star/meshing/ui/resources/RepairEditablePredicates.txt"; //NON-NLS
  private static RepairEditableQueryPredicates instance;
  private star.meshing.RepairQueryPredicateListLoader loader;

  /**
   * Static Method used to get the instance of the class.
   * @return instance of the class
   */
  public static RepairEditableQueryPredicates getInstance() {
    // Built on the first call with a default loader. Later calls return that same object, which
    // the editor context uses as its default criteria descriptor.
    if (instance == null) {
      instance = new RepairEditableQueryPredicates(new RepairQueryPredicateListLoader());
    }
    return instance;
  }

  /**
   * @param value will be instance of loader
   */
  public RepairEditableQueryPredicates(RepairQueryPredicateListLoader value) {
    loader = Objects.requireNonNull(value);
  }

  /**
   * @return will return the Predicate key
   */
  @Override
  public String getKey() {
    return "ClassName"; //NON-NLS
  }

  /**
   * @return will return the default class
   */
  @Override
  public Class<? extends RepairQueryPredicate> getDefaultValue() {
    // No default class. Null is returned rather than a predicate type.
    return null;
  }

  /**
   * @param object the selected predicate class
   * @return the criteria descriptor of the selected predicate class
   */
  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object object) {
    // The object must be a Class. Anything else throws ClassCastException here.
    Class<? extends RepairQueryPredicate> selectedClass = (Class<? extends RepairQueryPredicate>) object;
    return CriteriaDescriptor.Utils.getCriteriaDescriptorFor(selectedClass);
  }

  /**
   * Loads the predicate classes from the resource file on first use.
   * @return the editable predicate classes
   */
  @Override
  public List<Class<? extends RepairQueryPredicate>> getValues() {
    // The resource is read only while no values are set. If setValues ran earlier, the loader is
    // never used. The localizer is installed in the same step.
    if (super.getValues() == null) {
      setValues(loader.load(RESOURCE_PATH));
      setLocalizer(ObjectNameFactory.getInstance());
    }
    return super.getValues();
  }

  /**
   * method to check the predicate is editable
   * @param value the predicate to check
   * @return true if the predicate is null or has a root criteria descriptor
   */
  public boolean isPredicateEditable(RepairQueryPredicate value) {
    // A null predicate counts as editable, so an empty root can still be edited.
    return value == null || value.getRootCriteriaDescriptor() != null;
  }
  
  /**
   * @param value the predicate class
   * @return the hint for the predicate class
   */
  @Override
  public String getHint(Class<? extends RepairQueryPredicate> value) {
    // The localizer is set only once getValues has loaded the list. Before that, hints come from
    // the base class.
    if (getLocalizer() != null) {
      return getLocalizer().getHint(value);
    }
    return super.getHint(value);
  }
}
