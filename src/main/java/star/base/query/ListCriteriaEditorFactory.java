/*
 * Builds a new ListCriteriaTypingEditor for each descriptor and context it is given.
 */
package star.base.query;

class ListCriteriaEditorFactory<T> implements CriteriaEditorFactory<T> {
  @Override
  public ListCriteriaEditor<T> create(CriteriaDescriptor<T> descriptor, QueryEditorContextBase context) {
    return new ListCriteriaTypingEditor<T>(descriptor, context);
  }

}
