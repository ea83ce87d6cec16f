/*
 * Tree node for a MultiColLegend. Its menu offers customize, apply chart defaults, copy and paste,
 * and has no delete or rename entries.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.MultiColLegend;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * <p>A MultiColLegendNode.</p>
 */
public class MultiColLegendNode extends ClientServerObjectNode implements PlotObjectNode {

  public MultiColLegendNode(MultiColLegend legend) throws IntrospectionException {
    super(legend, false);
  }

  @Override
  protected SystemAction[] createActions() {
    // Each null is a separator, splitting the menu into a customize group, a defaults group and a
    // clipboard group.
    return new SystemAction[]{
              SystemAction.get(SimulationCustomizeAction.class),
              null,
              SystemAction.get(ApplyChartDefaultsAction.class),
              null,
              SystemAction.get(CopyAction.class),
              SystemAction.get(PasteAction.class),};
  }
}
