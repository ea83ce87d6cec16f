/*
 * Reads a text resource of predicate class names, one per entry, and resolves each to a
 * RepairQueryPredicate subclass.
 */
package star.meshing;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoException;
import star.base.neo.NeoResource;
import star.base.query.QueryException;
import star.base.query.SerializationUtils;

public class RepairQueryPredicateListLoader 
{
  private static final String READ_ERROR = "Error reading the editable repair predicate list."; 

  public List<Class<? extends RepairQueryPredicate>> load(String resourcePath)
  {
    try
    {
      List<Class<? extends RepairQueryPredicate>> types = new ArrayList<>();
      for (String className : NeoResource.getSingleton().readTextResource(resourcePath))
      {
        // empty entries are kept as null
        Class<? extends RepairQueryPredicate> type = null;
        // Keeping a null for each empty entry preserves positions; for example, entries "a.X", "",
        // "b.Y" give [X, null, Y].
        if (!className.isEmpty())
        {
          type = SerializationUtils.classForName(className, RepairQueryPredicate.class);
        }
        types.add(type);
      }

      return types;
    }
    catch (NeoException e)
    {
      // A failure to read the resource surfaces as a QueryException that carries the original
      // NeoException.
      throw new QueryException(READ_ERROR, e);
    }
  }
}
