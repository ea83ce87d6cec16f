/*
 * Creates a new StringCriteriaEditor for each request, passing descriptor and context through
 * unchanged.
 */
package star.base.query;

class StringCriteriaEditorFactory implements CriteriaEditorFactory<String> {
    @Override
    public StringCriteriaEditor create(CriteriaDescriptor<String> descriptor, QueryEditorContextBase context) {
        return new StringCriteriaEditor(descriptor, context);
    }
}
