/*
 * Creates a HiddenCriteriaEditor for the descriptor and ignores the editor context.
 */
package star.base.query;

class HiddenCriteriaEditorFactory<T> implements CriteriaEditorFactory<T> {

    @Override
    public HiddenCriteriaEditor<T> create(CriteriaDescriptor<T> descriptor, QueryEditorContextBase context) {
        return new HiddenCriteriaEditor<>(descriptor);
    }
}
