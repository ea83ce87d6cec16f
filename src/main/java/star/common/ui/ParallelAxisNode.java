/*
 * Tree node for one parallel axis that can be copied, cut and deleted but not renamed. Cut and
 * copy both keep the superclass transferable and add the axis itself under the parallel axis
 * flavor. The axis manager node reads that flavor when it builds its paste options.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.common.ParallelAxis;

public class ParallelAxisNode extends AxisNode<ParallelAxis>  
{
  public ParallelAxisNode(ParallelAxis axis) throws IntrospectionException
  {
    super(axis);
  }

  /**
   * Public so the manager node can check transfers for this flavor.
   */
  public static final DataFlavor PARALLEL_AXIS_FLAVOR = new DataFlavor(ParallelAxis.class, "ParallelAxis");

  protected DataFlavor getDataFlavor()
  {
    return PARALLEL_AXIS_FLAVOR;
  }

  public boolean canCopy()
  {
    return true;
  }

  public boolean canRename()
  {
    return false;
  }

  public boolean canDestroy()
  {
    return true;
  }

  public Transferable clipboardCut() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCut());
    et.put(new ExTransferable.Single(getDataFlavor()) {
      protected Object getData() {
        // Fetched when the data is requested, so the axis is read at transfer time, not at the
        // moment of the cut.
        return getAxis();
      }
    });
    return et;
  }

  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);

    et.put(new ExTransferable.Single(getDataFlavor()) {
      protected Object getData() {
        // As with cut, the axis is read when the flavor is requested.
        return getAxis();
      }
    });
    return et;
  }

}
