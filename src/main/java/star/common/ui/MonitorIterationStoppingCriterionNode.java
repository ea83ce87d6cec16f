/*
 * Tree node for a MonitorIterationStoppingCriterion. On copy it adds a flavor carrying the
 * criterion bean to the superclass transferable, so a drop or paste target can receive the
 * criterion object itself.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.common.MonitorIterationStoppingCriterion;

public class MonitorIterationStoppingCriterionNode
    extends SolverStoppingCriterionNode
{
  public MonitorIterationStoppingCriterionNode(MonitorIterationStoppingCriterion
                                               aCriterion) throws
      IntrospectionException
  {
    super(aCriterion);
  }

  /**
   * The data is the node's bean, and getBean is read only when the flavor is requested, not when
   * copy is called.
   */
  public static final DataFlavor MONITOR_ITERATION_STOPPING_CRITERION_FLAVOR =
      new DataFlavor(MonitorIterationStoppingCriterion.class,
                     "MonitorIterationStoppingCriterion");

  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(
        MONITOR_ITERATION_STOPPING_CRITERION_FLAVOR)
    {
      protected Object getData()
      {
        return MonitorIterationStoppingCriterionNode.this.getBean();
      }
    });
    return et;
  }
}
