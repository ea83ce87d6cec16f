package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@StarBean(display="Available Types", hint="Available types")


/**
 * This manager contains the set of
 * ConditionTypes available for this
 * simulation.
 *
 */
public class AvailableTypes extends ClientServerObjectManager<ConditionType>
{

  /**
   * Constructor.
   *
   * @param key The <code>ClientServerObjectKey</code> instance.
   */
  public AvailableTypes(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // This must match the generic parameter ConditionType so that the manager only holds condition
    // types.
    return ConditionType.class;
  }

}
