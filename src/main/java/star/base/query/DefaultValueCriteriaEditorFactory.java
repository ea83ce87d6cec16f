/*
 * Creates editors that show the descriptor's default value; the context is not passed on.
 */
package star.base.query;

final class DefaultValueCriteriaEditorFactory<T> implements CriteriaEditorFactory<T> {

    @Override
    public DefaultValueCriteriaEditor<T> create(CriteriaDescriptor<T> descriptor, QueryEditorContextBase context) {
        return new DefaultValueCriteriaEditor<T>(descriptor);
    }
}
