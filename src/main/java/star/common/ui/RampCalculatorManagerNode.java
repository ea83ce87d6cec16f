/*
 * Node for a RampCalculatorManager that uses its presentation name as both name and display name,
 * and asks to be expanded automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.RampCalculatorManager;

public class RampCalculatorManagerNode extends ClientServerObjectNode {

  public RampCalculatorManagerNode(RampCalculatorManager rampManager) throws IntrospectionException {
    super(rampManager, rampManager);
    setName(rampManager.getPresentationName());
    setDisplayName(rampManager.getPresentationName());
  }

  public boolean autoExpand() {
    return true;
  }
}
