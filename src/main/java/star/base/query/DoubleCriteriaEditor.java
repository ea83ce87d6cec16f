/*
 * Number criteria editor for Double values, backed by a new NeoDoubleField for each editor.
 */
package star.base.query;

import star.base.neo.NeoDoubleField;

class DoubleCriteriaEditor extends NumberCriteriaEditor<Double, NeoDoubleField> {

    public DoubleCriteriaEditor(CriteriaDescriptor<Double> descriptor, QueryEditorContextBase context) {
        super(new NeoDoubleField(), descriptor);
    }
}
