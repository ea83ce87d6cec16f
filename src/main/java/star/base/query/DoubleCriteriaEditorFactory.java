/*
 * Factory for Double criteria, creating a new DoubleCriteriaEditor for each descriptor and
 * context.
 */
package star.base.query;

class DoubleCriteriaEditorFactory implements CriteriaEditorFactory<Double> {

    @Override
    public DoubleCriteriaEditor create(CriteriaDescriptor<Double> descriptor, QueryEditorContextBase context) {
        return new DoubleCriteriaEditor(descriptor, context);
    }
}
