/*
 * Abstract base in which subclasses supply the parameter link and the scalar quantity, and
 * `getQuantity` simply returns that quantity. `setDimensions` changes nothing and only logs, since
 * dimensions come from the parameter.
 */
package star.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import star.automation.AutomationBlock;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.beaninfo.StarBeanInfo;

public abstract class SetScalarParameterAutomationBlock extends AutomationBlock {
  /**
   * The logger is named after `StarBeanInfo`, so its messages follow that logger's configuration.
   */
  private static final Logger logger = Logger.getLogger(StarBeanInfo.class.getName());


  public SetScalarParameterAutomationBlock(ClientServerObjectKey key) {
    super(key);
  }

  public abstract GlobalParameterBase getParameter();
  public abstract void setParameter(GlobalParameterBase value);

  /**
   * The dimensions is inherited from the underlying global parameter. Setting this property has no effect on it.
   */
  @Deprecated
  public void setDimensions(Dimensions dimensions) {
    logger.log(Level.INFO, getPresentationName() + ": The Dimensions is inherited from the global parameter. Calling setDimensions(Dimensions v) has no effection on the Dimensions.");
  }

  public ScalarPhysicalQuantity getQuantity() {
    return getScalarQuantity();
  }

  protected abstract ScalarPhysicalQuantity getScalarQuantity();
}
