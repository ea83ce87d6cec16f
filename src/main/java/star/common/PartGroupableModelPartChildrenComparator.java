package star.common;

import java.util.Comparator;

/**
 * Orders the children of a part-groupable model part so that one object, matched by identity
 * (the part grouping manager, when there is one), comes last. All other children keep their
 * order.
 */
public class PartGroupableModelPartChildrenComparator implements Comparator<Object> {

  private final Object _last;

  public PartGroupableModelPartChildrenComparator(Object last) {
    _last = last;
  }

  @Override
  public int compare(Object o1, Object o2) {
    if (o1 == o2 || _last == null) {
      return 0;
    } else if (o1 == _last) {
      return 1;
    } else if (o2 == _last) {
      return -1;
    }
    return 0;
  }
}
