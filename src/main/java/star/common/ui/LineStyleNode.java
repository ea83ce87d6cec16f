/*
 * Tree node for a LineStyle whose context menu offers customize, apply chart defaults, copy and
 * paste, and which cannot be renamed or deleted.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.LineStyle;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class LineStyleNode extends PlotStyleNode
{
  public LineStyleNode(LineStyle ls) throws IntrospectionException
  {
    super(ls);
  }

  protected SystemAction [] createActions()
  {
    // A null entry in a NetBeans action array is drawn as a menu separator, so this menu has three
    // groups.
    return new SystemAction [] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(ApplyChartDefaultsAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class)
    };
  }

  public boolean canRename()
  {
    return false;
  }

  public boolean canDestroy()
  {
    return false;
  }
}
