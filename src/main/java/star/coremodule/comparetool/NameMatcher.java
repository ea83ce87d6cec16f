/*
 * Matches candidates to primaries by a key of name plus exact runtime class. The constructor
 * indexes the candidates in insertion order. findMatch removes the entry it returns, so each
 * candidate is handed out at most once, and getUnmatched shows what is left. A NamedObject is
 * keyed by its qualified name when useUniqueName is set and by its presentation name otherwise.
 */
package star.coremodule.comparetool;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.NeoObjectManager;

class NameMatcher extends CandidateMatcher
{
  private Map<Key, Object> objectsByName;
  private boolean useUniqueName = false;
  
  public NameMatcher(Collection<?> objects, boolean useUniqueName)
  {
    objectsByName = new LinkedHashMap<>();
    this.useUniqueName = useUniqueName;
    for(Object object : objects)
    {
      // If two candidates share a key, the later one replaces the earlier one, which then can
      // neither match nor appear as unmatched.
      objectsByName.put(new Key(object, useUniqueName), object);
    }
  }
  
  @Override  
  public Object findMatch(Object primary)
  {
    // Non-manager primaries never match.
    if(!(primary instanceof NeoObjectManager))
      return null;
    return objectsByName.remove(new Key(primary, useUniqueName));
  }

  @Override
  Collection<Object> getUnmatched()
  {
    // A live view of the map, so it reflects any later findMatch removals.
    return objectsByName.values();
  }

  protected static String getName(NeoObjectManager obj)
  {
    return obj.getQualifiedName();
  }

  private static class Key 
  {
    private final String name;
    private final Class<?> type;
    
    public Key(Object object, boolean useUniqueName)
    {
      // A candidate that is not a NamedObject must be a NeoObjectManager, or the cast fails.
      if(object instanceof NamedObject)
      {
        if(useUniqueName)
          name = ((ClientServerObject)object).getQualifiedName();
        else
          name = ((ClientServerObject)object).getPresentationName();
      }
      else
        name = ((NeoObjectManager)object).getQualifiedName();
      type = object.getClass();
    }
    
    @Override
    public int hashCode()
    {
      return Objects.hash(name, type);
    }

    @Override
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof Key))
        return false;
      Key other = (Key) obj;
      return name.equals(other.name) && type.equals(other.type);
    }
  }
}
