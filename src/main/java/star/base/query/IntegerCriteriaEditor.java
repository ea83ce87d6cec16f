package star.base.query;

import star.base.neo.NeoIntegerField;

/**
 * Criteria editor for integers.
 */
class IntegerCriteriaEditor extends NumberCriteriaEditor<Integer, NeoIntegerField> {

  /**
   * Creates a new <code>IntegerCriteriaEditor</code>.
   */
  public IntegerCriteriaEditor(CriteriaDescriptor<Integer> descriptor, QueryEditorContextBase context) {
    // Edits through a new integer field. The context is not used.
    super(new NeoIntegerField(), descriptor);
  }
}
