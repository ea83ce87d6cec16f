package star.coremodule.utils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

/**
 * An unmodifiable list whose indexOf and contains take constant time: the index of each element is
 * kept in a hash map, so large lists can be searched often (a tree model asks for the index of a
 * child on every repaint).
 *
 * @param <T> element type
 */
public class FastIndexingList<T> extends AbstractList<T> implements RandomAccess {

  private final List<T> elements = new ArrayList<>();

  /** The first index of each element. */
  private final Map<Object, Integer> indexes = new HashMap<>();

  public FastIndexingList(Iterator<? extends T> it) {
    while (it.hasNext()) {
      T t = it.next();
      indexes.putIfAbsent(t, elements.size());
      elements.add(t);
    }
  }

  @Override
  public T get(int index) {
    return elements.get(index);
  }

  @Override
  public int size() {
    return elements.size();
  }

  @Override
  public int indexOf(Object o) {
    Integer i = indexes.get(o);
    return i == null ? -1 : i;
  }

  @Override
  public boolean contains(Object o) {
    return indexes.containsKey(o);
  }
}
