/*
 * Tree model for repair predicates that supplies the base PredicateTreeModel with a node
 * converter, a compound creator and a clipboard. Nodes are created as
 * RepairQueryPredicateTreeNode. Compounds are created as RepairCompoundPredicate, with Pipe as the
 * default operator and Or as the alternate. The clipboard is static, so copies made in one model
 * can be pasted into any other. Pasted predicates go through removeReferences when the clipboard
 * was filled under a different root object.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;

import star.base.query.CompoundCreator;
import star.base.query.PredicateClipboard;
import star.base.query.PredicateTreeModel;
import star.base.query.PredicateTreeNode;
import star.base.query.PredicateTreeNodeConverter;
import star.common.RootObject;

public class RepairQueryPredicateTreeModel 
extends PredicateTreeModel<RepairQueryPredicate, RepairCompoundOperator>
{
  private static class Converter extends PredicateTreeNodeConverter<RepairQueryPredicate>
  {
    @Override
    protected PredicateTreeNode<RepairQueryPredicate> createNodeFor(RepairQueryPredicate predicate)
    {
      return new RepairQueryPredicateTreeNode(predicate);
    }
  }

  private static class RepairCompoundPredicateCreator
  extends CompoundCreator<RepairQueryPredicate, RepairCompoundOperator>
  {
    @Override
    public RepairQueryPredicate create(RepairCompoundOperator operator, List<RepairQueryPredicate> predicates)
    {
      return new RepairCompoundPredicate(operator, predicates);
    }

    @Override
    protected RepairCompoundOperator getDefaultOperator()
    {
      return RepairCompoundOperator.Pipe;
    }

    @Override
    protected RepairCompoundOperator getAlternateOperator()
    {
      return RepairCompoundOperator.Or;
    }
  }

  /**
   * Shared by every instance of this model, whatever its root object.
   */
  private static PredicateClipboard<RepairQueryPredicate> pasteCache =
    new PredicateClipboard<>();

  public RepairQueryPredicateTreeModel(RepairQueryPredicate root, RootObject rootObject)
  {
    super(root, new Converter(), new RepairCompoundPredicateCreator(), rootObject);
  }

  @Override
  protected PredicateClipboard<RepairQueryPredicate> getPasteCache()
  {
    return pasteCache;
  }

  @Override
  protected List<RepairQueryPredicate> getPasteCachePredicates()
  {
    List<RepairQueryPredicate> cachedPredicates = new ArrayList<>(pasteCache.getPredicates());
    // Root objects are compared by reference; when they match, the clipboard's predicates are
    // returned unchanged in a new list.
    if (getRootObject() != pasteCache.getRootObject())
    {
      // cached predicates are associated with a different root object, so we need to remove 
      // references
      cachedPredicates.clear();
      for (RepairQueryPredicate predicate : pasteCache.getPredicates())
      {
        cachedPredicates.add(predicate.removeReferences());
      }
    }

    return cachedPredicates;
  }
}
