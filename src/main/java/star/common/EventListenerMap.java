package star.common;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners kept by listener type, in the order they were added.
 */
public class EventListenerMap
{
  private final Map<Class<?>, List<EventListener>> _listeners = new HashMap<>();

  public synchronized <T extends EventListener> void add(Class<T> type, T listener)
  {
    _listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
  }

  public synchronized <T extends EventListener> void remove(Class<T> type, T listener)
  {
    List<EventListener> list = _listeners.get(type);
    if (list != null)
      list.remove(listener);
  }

  /**
   * A copy of the listeners of that type; empty when there are none.
   */
  public synchronized <T extends EventListener> List<T> getListeners(Class<T> type)
  {
    List<T> result = new ArrayList<>();
    List<EventListener> list = _listeners.get(type);
    if (list != null)
      for (EventListener l : list)
        result.add(type.cast(l));
    return result;
  }
}
