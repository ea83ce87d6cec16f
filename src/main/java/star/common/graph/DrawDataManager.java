/*
 * Keeps the DrawData children of one data set, reporting DrawData.class as the managed type; the
 * key passes unchanged to the base manager.
 */
package star.common.graph;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * Manager of the DrawData of a data set.
 */
public class DrawDataManager extends ClientServerObjectManager<DrawData>
{
  public DrawDataManager(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return DrawData.class;
  }
}
