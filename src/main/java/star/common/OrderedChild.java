/*
 * Gives managers a visibility flag and an integer order, and sorts them by that order with
 * NumericNameComparator breaking ties.
 */
package star.common;

import java.util.Comparator;

import star.base.neo.NeoObjectManager;
import star.base.neo.NumericNameComparator;

public interface OrderedChild extends NeoObjectManager
{
  /**
   * Lower childOrder values sort first, and equal orders fall back to the name comparison.
   */
  public static final Comparator<OrderedChild> COMPARATOR =
      Comparator.comparingInt(OrderedChild::childOrder).thenComparing(new NumericNameComparator());

  public boolean childVisible();

  public int childOrder();

  @Deprecated
  public static class ChildComparator implements Comparator<OrderedChild>
  {

    @Override
    public int compare(OrderedChild o1, OrderedChild o2)
    {
      return COMPARATOR.compare(o1, o2);
    }

  }
}
