/*
 * Criteria editor for long values, built on a NeoLongField input with its parent's number-editing
 * behaviour.
 */
package star.base.query;

import star.base.neo.NeoLongField;

class LongCriteriaEditor extends NumberCriteriaEditor<Long, NeoLongField> {

    public LongCriteriaEditor(CriteriaDescriptor<Long> criterionDescription, QueryEditorContextBase queryEditorContext) {
        super(new NeoLongField(), criterionDescription);
    }
}
