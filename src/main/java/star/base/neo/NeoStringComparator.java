/*
 * Orders objects case-insensitively by their toString text, e.g. "apple" before "Banana".
 */
package star.base.neo;

import java.util.Comparator;

public class NeoStringComparator<T>
  implements Comparator<T>
{
  public int compare(T obj1, T obj2)
  {
    String s1 = obj1.toString();
    String s2 = obj2.toString();
    return s1.compareToIgnoreCase(s2);
  }
}
