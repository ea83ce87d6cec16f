/*
 * Builds a new IntegerCriteriaEditor for each descriptor and context it is given.
 */
package star.base.query;

class IntegerCriteriaEditorFactory implements CriteriaEditorFactory<Integer> {

  @Override
  public IntegerCriteriaEditor create(CriteriaDescriptor<Integer> descriptor, QueryEditorContextBase context) {
    return new IntegerCriteriaEditor(descriptor, context);
  }

}
