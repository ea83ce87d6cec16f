/*
 * Tree node for an axis type that keeps the write access of its "Axis" property in step with the
 * bean's AxisModifiable flag. The constructor applies the flag once, then listens for changes to
 * it, so the property sheet locks or unlocks while the node is shown. Rename and delete are
 * refused.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.AxisTypeBase;
import star.coremodule.actions.SimulationCustomizeAction;

public class AxisTypeBaseNode extends NamedObjectNode implements PlotObjectNode {
  public AxisTypeBaseNode(AxisTypeBase aBase)
    throws IntrospectionException
  {
    super(aBase, aBase);
    // The flag is applied here right away because the listener registered below fires only on
    // later changes.
    updateAxisReadOnly();

    aBase.addPropertyChangeListener("AxisModifiable", pce -> updateAxisReadOnly());
  }

  @Override
  protected SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class)
    };
  }

  @Override
  public boolean canRename() {
    return false;
  }

  @Override
  public boolean canDestroy() {
    return false;
  }

  /**
   * The flag is read from the bean on every call, so the write permission always follows the
   * bean's latest value.
   */
  private void updateAxisReadOnly() {
    AxisTypeBase aBase = (AxisTypeBase)getBean();

    setPropertyWriteAllowed("Axis", aBase.getAxisModifiable());
  }
}
