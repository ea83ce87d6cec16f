package star.common;

import star.base.neo.NeoException;
import star.base.neo.NeoProperty;

/**
 * Helper class use to create old AdjointCostFunction in a compatible manner
 */
public class AdjointCostFunctionCompatibilityCreator<T extends AdjointCostFunction>
{
  public AdjointCostFunctionCompatibilityCreator(Class<T> clazz, String presentationName)
  {
    _clazz = clazz;
    _presentationName = presentationName;
  }

  /**
   * Asks the server to build the cost function with this manager as its parent, then resolves it
   * through the manager's registry and journals it like a normal creation. Any failure is rethrown
   * as NeoException.
   */
  public T create(AdjointCostFunctionManager mgr)
  {
    try
    {
      NeoProperty args = new NeoProperty();
      args.put("ClassName", _clazz.getName());
      args.put("Manager", mgr); // We provide an explicit parent for the created cost function.

      NeoProperty response = mgr.execute("CreateDeadCostFunction", args);

      T result = (T) response.getObjectKey("Created", mgr.getObjectRegistry()).getObject();

      mgr.journalAdjointCostFunctionCreation(result);

      return result;
    }
    catch (Exception e)
    {
      throw new NeoException(e);
    }
  }

  private Class<T> _clazz;
  private String _presentationName;

}
