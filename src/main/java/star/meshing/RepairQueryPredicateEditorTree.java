/*
 * Tree view for editing repair predicates, telling the base tree to use
 * RepairQueryPredicateTreeNode as its node type.
 */
package star.meshing;

import star.base.query.PredicateCellEditor;
import star.base.query.PredicateEditorTree;

public class RepairQueryPredicateEditorTree extends PredicateEditorTree<RepairQueryPredicate, RepairCompoundOperator>
{
  public RepairQueryPredicateEditorTree(RepairQueryPredicateTreeModel treeModel,
      PredicateCellEditor<RepairQueryPredicate> cellEditor)
  {
    super(treeModel, cellEditor);
  }

  @Override
  protected Class<RepairQueryPredicateTreeNode> getNodeType()
  {
    return RepairQueryPredicateTreeNode.class;
  }

  /**
   * The body is empty, so this tree never updates rollover help text.
   */
  @Override
  protected void updateRolloverHelpText()
  {
  }
}
