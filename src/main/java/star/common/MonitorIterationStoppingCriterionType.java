package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The kind of test a monitor stopping criterion applies to the monitor values.
 */
@StarBean(display = "Criterion Type", hint = "Monitor criterion type")
public class MonitorIterationStoppingCriterionType extends ClientServerObject
{
  public MonitorIterationStoppingCriterionType(ClientServerObjectKey key)
  {
    super(key);
  }
}
