/*
 * Base for bean-backed settings nodes that offer no actions, since getActions always returns an
 * empty array.
 */
package star.coremodule;

import java.beans.IntrospectionException;

import javax.swing.Action;

public abstract class SettingsNode extends StarBeanNode {
  public SettingsNode(Object bean) throws IntrospectionException {
    super(bean);
  }

  @Override
  public Action[] getActions(boolean context) {
    return new Action[0];
  }
}
