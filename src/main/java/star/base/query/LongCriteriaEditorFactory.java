/*
 * Factory that makes a LongCriteriaEditor for each long-valued criterion descriptor and passes
 * both arguments through.
 */
package star.base.query;

class LongCriteriaEditorFactory implements CriteriaEditorFactory<Long> {
    @Override
    public LongCriteriaEditor create(CriteriaDescriptor<Long> criterionDescription, QueryEditorContextBase queryEditorContext) {
        return new LongCriteriaEditor(criterionDescription, queryEditorContext);
    }
}
