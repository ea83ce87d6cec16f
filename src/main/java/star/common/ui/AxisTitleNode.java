/*
 * Tree node for an axis title in a plot. Its popup menu offers customize, apply chart defaults,
 * copy and paste, and the node refuses both rename and delete.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AxisTitle;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class AxisTitleNode extends ClientServerObjectNode implements PlotObjectNode {
  public AxisTitleNode(AxisTitle axisTitle)
    throws IntrospectionException
  {
    super(axisTitle, false);
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The null entries become menu separators in the popup, which splits the menu into customize,
    // defaults and clipboard groups.
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(ApplyChartDefaultsAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class)
    };
  }

  @Override
  public boolean canRename()
  {
    // Returning false means the title cannot be renamed from the tree, and canDestroy below keeps
    // it from being deleted as well.
    return false;
  }

  @Override
  public boolean canDestroy()
  {
    return false;
  }
}
