/*
 * Base class for repair query predicates. It ties them to the editable repair criteria, names them
 * by their class, and combines two predicates into an Or compound.
 */
package star.meshing;

import java.util.Arrays;

import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.base.query.Predicate;
import star.common.ObjectNameFactory;

public abstract class RepairQueryPredicate extends Predicate
{
  @Override
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor()
  {
    return RepairEditableQueryPredicates.getInstance();
  }

  @Override
  protected NeoProperty toProperties()
  {
    return super.toProperties();
  }

  public String getPredicateName()
  {
    return ObjectNameFactory.getInstance().getPresentationName(this.getClass());
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    else if (obj == null)
      return false;
    else
      return true;
  }
  
  /**
   * The default returns the predicate unchanged; the tree model calls this before pasting
   * predicates copied under another root object.
   */
  protected RepairQueryPredicate removeReferences()
  {
    return this;
  }
  
  public RepairQueryPredicate merge(RepairQueryPredicate newPredicate)
  {
    // For example, A.merge(B) returns an Or compound whose operands are A and then B.
    return new RepairCompoundPredicate(RepairCompoundOperator.Or, Arrays.asList(this, newPredicate));
  }
}
