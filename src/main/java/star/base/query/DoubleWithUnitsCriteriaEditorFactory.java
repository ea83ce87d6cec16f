/*
 * Supplies a DoubleWithUnitsCriteriaEditor, passing the descriptor and context straight through.
 */
package star.base.query;

import star.common.DoubleWithUnits;

/**
 * {@link CriteriaEditorFactory} for the {@link DoubleWithUnitsCriteriaEditor}.
 */
class DoubleWithUnitsCriteriaEditorFactory implements CriteriaEditorFactory<DoubleWithUnits> {

  @Override
  public DoubleWithUnitsCriteriaEditor create(CriteriaDescriptor<DoubleWithUnits> criteriaDescriptor, QueryEditorContextBase context) {
    // Each call builds a new editor; none is cached.
    return new DoubleWithUnitsCriteriaEditor(criteriaDescriptor, context);
  }
}
