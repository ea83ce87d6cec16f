package star.meshing;

import star.base.query.PredicateTreeNode;

public class RepairQueryPredicateTreeNode extends PredicateTreeNode<RepairQueryPredicate>
{
  /** Constructs a tree node for a null predicate. */
  public RepairQueryPredicateTreeNode()
  {
  }

  /** Constructs a tree node for the specified predicate. */
  public RepairQueryPredicateTreeNode(RepairQueryPredicate predicate)
  {
    super(predicate);
  }

  @Override
  public void setUserObject(Object userObject)
  {
    // Null is allowed, matching the no-argument constructor. Any other object that is not a
    // RepairQueryPredicate throws IllegalArgumentException.
    if (userObject != null && !(userObject instanceof RepairQueryPredicate))
    {
      throw new IllegalArgumentException("Only RepairQueryPredicates accepted.");
    }

    super.setUserObject(userObject);
  }
}
