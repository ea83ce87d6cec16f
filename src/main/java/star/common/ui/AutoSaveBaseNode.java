/*
 * Base node for auto-save objects: it passes the bean to the superclass as both arguments, keeps a
 * typed reference for subclasses, and offers one context action, the simulation customize action.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AutoSaveBase;
import star.coremodule.actions.SimulationCustomizeAction;

public class AutoSaveBaseNode extends ClientServerObjectNode {

  private AutoSaveBase _autoSaveBase;

  public AutoSaveBaseNode(AutoSaveBase asb) throws IntrospectionException {
    super(asb, asb);
    _autoSaveBase = asb;
  }

  protected AutoSaveBase getAutoSaveBase() {
    return _autoSaveBase;
  }

  protected SystemAction[] createActions() {
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class)
    };
  }
}
