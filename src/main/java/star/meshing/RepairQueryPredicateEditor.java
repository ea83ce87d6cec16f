/*
 * Predicate editor for repair queries. The public constructor uses the shared criteria editor
 * registry and a reflection creator. That creator is bound to the registry reached from the
 * context's filter through its manager and root object. The protected constructor lets callers
 * supply both.
 */
package star.meshing;

import star.base.query.CriteriaEditorRegistry;
import star.base.query.PredicateEditor;

public class RepairQueryPredicateEditor extends PredicateEditor<RepairQueryPredicate>
{
  public RepairQueryPredicateEditor(RepairQueryEditorContext context)
  {
    this(CriteriaEditorRegistry.getInstance(), context, 
        new RepairReflectionPredicateCreator(context.getQueryFilter().getFilterManager().getRootObject().
            getObjectRegistry()));
  }

  protected RepairQueryPredicateEditor(CriteriaEditorRegistry registry, 
      RepairQueryEditorContext context, RepairQueryPredicateCreator creator)
  {
    super(registry, context, creator);
  }
}
