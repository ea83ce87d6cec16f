/*
 * Criteria whose value is picked from a fixed list held by the descriptor. The default is the
 * first listed value, or null when the list is empty, so setValues must have been called before
 * getDefaultValue. Hints, the custom other-item provider and child criteria all default to empty
 * or null for subclasses to override.
 */
package star.base.query;

import java.util.List;
import java.util.function.Function;

import star.annotation.Internal;
import star.base.neo.ObjectLocalizer;

@Internal
public abstract class ListCriteriaDescriptor<E> extends LocalizableCriteriaDescriptor<E, ObjectLocalizer<? super E>> {

  private List<E> values;

  public Function<QueryEditorContextBase, E> getOtherItemProvider() {
    return null;
  }

  @Override
  public Class<?> getEditorType() {
    return List.class;
  }

  public List<E> getValues() {
    return values;
  }

  @Override
  public E getDefaultValue() {
    return getValues().isEmpty() ? null : getValues().iterator().next();
  }

  /**
   * Null is rejected so getValues stays non-null once set; the list is stored as given, not
   * copied.
   */
  protected final void setValues(List<E> values) {
    if (values == null) {
      throw new NullPointerException("values may not be null");
    }
    this.values = values;
  }

  public String getHint(E value) {
    return "";
  }

  public String getOtherItemHint() {
    return "";
  }

  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object value) {
    return null;
  }

}
