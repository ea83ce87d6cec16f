/*
 * Manages category channel objects and reports CategoryChannelBase as the type it holds.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.common.graph.CategoryChannelBase;
import star.locale.annotation.StarBean;

@StarBean(display = "Category Channel Manager", visualId = "defaultFolder")
public class CategoryChannelManager extends ClientServerObjectManager<CategoryChannelBase>
{
  public CategoryChannelManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * The reported type is the same class as the generic parameter, so the declared and reported
   * types agree.
   */
  public Class<? extends ClientServerObject> getManagedType()
  {
    return CategoryChannelBase.class;
  }
}
