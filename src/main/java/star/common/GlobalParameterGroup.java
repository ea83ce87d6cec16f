package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
    display = "Parameter Group",
    hint = "Parameter group"
)
public class GlobalParameterGroup extends ManagerWithFilterModel<GlobalParameterBase>
{

  public GlobalParameterGroup(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * <p>Returns the Global parameter with the specified name.</p>
   *
   * @param name Name of requested Global parameter.
   *
   * @return the Global parameter with the specified name.
   */
  public GlobalParameterBase getGlobalParameter(String name)
  {
    // Lookup is by name through the manager's getObject.
    return getObject(name);
  }

  public Class<? extends ClientServerObject> getManagedType()
  {
    // Only global parameters are managed by this group.
    return GlobalParameterBase.class;
  }

}
