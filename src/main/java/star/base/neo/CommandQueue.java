/*
 * Holds pending NeoProperty commands in two FIFO lists and gives out every "notifyDeleted" command
 * before any other, whatever order they arrived in. offer sorts each command by its "message"
 * entry. Change notifications are also recorded in a set so that an equal one is refused. poll and
 * peek both walk the composite iterator, which removes from whichever list produced the last
 * element.
 */
package star.base.neo;

import java.util.AbstractQueue;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * An unbounded {@link Queue} implementation that preprocesses certain
 * notification commands.
 */
class CommandQueue extends AbstractQueue<NeoProperty> {

  private List<NeoProperty> deletions = new LinkedList<>();
  /**
   * Used only as a duplicate filter, since these notifications are also stored in other. Only
   * clear() empties it, so an equal notification stays refused even after the first has been
   * polled.
   */
  private Set<NeoProperty> changeNotifications = new HashSet<>();
  private List<NeoProperty> other = new LinkedList<>();

  @Override
  public boolean offer(NeoProperty e) {
    if (e.containsKey("message")) {
      switch (e.getString("message")) {
        case "notifyDeleted":
          return deletions.add(e);
        case "firePropertyChange":
        case "notifyObjectsChanged":
          // An equal notification already recorded makes offer return false with nothing queued.
          if (!changeNotifications.add(e)) {
            return false;
          }
          break;
      }
    }
    return other.add(e);
  }

  @Override
  public boolean add(NeoProperty e) {
    return offer(e);
  }

  @Override
  public int size() {
    // changeNotifications is not counted because each of its entries also sits in other.
    return deletions.size() + other.size();
  }

  @Override
  public NeoProperty poll() {
    final Iterator<NeoProperty> it = iterator();
    NeoProperty result = null;
    if (it.hasNext()) {
      result = it.next();
      it.remove();
    }
    return result;
  }

  @Override
  public NeoProperty peek() {
    final Iterator<NeoProperty> it = iterator();
    if (it.hasNext()) {
      return it.next();
    } else {
      return null;
    }
  }

  @Override
  public void clear() {
    deletions.clear();
    changeNotifications.clear();
    other.clear();
  }

  @Override
  public Iterator<NeoProperty> iterator() {
    return new CompositeIterator();
  }

  /**
   * An {@link Iterator} that iterates over the deletions lazily followed by the
   * {@code other} commands lazily.
   */
  private class CompositeIterator implements Iterator<NeoProperty> {
    /**
     * The deletions iterator comes first. Exhausted iterators are dropped, so the head always has
     * an element. Offering A, then D ("notifyDeleted"), then B yields D, A, B.
     */
    private final Deque<Iterator<NeoProperty>> its = new LinkedList<>();
    private Iterator<NeoProperty> removeIt;

    public CompositeIterator() {
      its.add(deletions.iterator());
      its.add(other.iterator());
      its.removeIf(it -> !it.hasNext());
    }

    @Override
    public boolean hasNext() {
      return !its.isEmpty() && its.peekLast().hasNext();
    }

    @Override
    public NeoProperty next() {
      // Kept so remove() deletes from the list that produced the element, even after its exhausted
      // iterator has been popped below.
      removeIt = its.peekFirst();
      final NeoProperty next = its.peekFirst().next();
      if (!its.peekFirst().hasNext()) {
        its.pop();
      }
      return next;
    }

    @Override
    public void remove() {
      if (removeIt == null) {
        throw new IllegalStateException();
      }
      removeIt.remove();
    }
  }
}
