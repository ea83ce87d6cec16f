/*
 * Pairs each primary with a candidate of exactly the same runtime class, in first-in, first-out
 * order within each class. For example, with candidates A1, B1, A2, two A primaries get A1 and
 * then A2, and a third gets null. A class whose queue empties is dropped from the map.
 */
package star.coremodule.comparetool;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

class TypeMatcher extends CandidateMatcher
{
  Map<Class<?>, Queue<Object>> objectsByType;
  
  public TypeMatcher(Collection<?> objects)
  {
    objectsByType = new LinkedHashMap<>();
    for(Object object : objects)
    {
      Class<?> type = object.getClass();
      Queue<Object> typedObjects = objectsByType.get(type);
      if(typedObjects == null)
      {
        typedObjects = new ArrayDeque<>();
        objectsByType.put(type, typedObjects);
      }
      typedObjects.add(object);
    }
  }

  @Override
  public Object findMatch(Object primary)
  {
    Class<?> type = primary.getClass();
    Queue<Object> typedObjects = objectsByType.get(type);
    if(typedObjects != null)
    {
      Object match = typedObjects.poll();
      if(typedObjects.isEmpty())
        objectsByType.remove(type);
      return match;
    }
    return null;
  }

  @Override
  public Collection<Object> getUnmatched()
  {
    // Returns a copy grouped by class, in the order each class first appeared.
    Collection<Object> unmatched = new ArrayList<>();
    for(Queue<Object> typedObjects : objectsByType.values())
      unmatched.addAll(typedObjects);
    return unmatched;
  }
}
