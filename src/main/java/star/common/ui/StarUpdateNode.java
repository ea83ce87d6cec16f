/*
 * Tree node for a StarUpdate object, which it passes in both superclass constructor slots and
 * keeps in a typed field for getStarUpdate(); its context menu offers customize, copy and paste.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.StarUpdate;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Visual node wrapper for the StarUpdate class
 *
 */
public class StarUpdateNode extends ClientServerObjectNode {

  private StarUpdate _starUpdate;
  /**
   * Constructor.
   * @param sa the bean for which this node represents
   */
  public StarUpdateNode(StarUpdate sa) throws IntrospectionException {
    super(sa,sa);
    _starUpdate = sa;
  }
  protected StarUpdate getStarUpdate() {
    return _starUpdate;
  }
  @Override
  protected SystemAction[] createActions() {
    // The null entry is the menu separator between customize and the clipboard actions.
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
    };
  }
}
