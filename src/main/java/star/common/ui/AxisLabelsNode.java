/*
 * Property node for an axis's label settings; it cannot be renamed or destroyed and offers
 * customize, chart-defaults, copy and paste actions. Its grid properties are hidden when the
 * owning axis is a ParallelAxis.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AxisLabels;
import star.common.ParallelAxis;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.beaninfo.ReflectiveProperty;

public class AxisLabelsNode extends ClientServerObjectNode implements PlotObjectNode {

  public AxisLabelsNode(AxisLabels axisLabels) throws IntrospectionException {
    super(axisLabels, false);

    // Compares exact classes, so a subclass of ParallelAxis keeps the grid rows visible.
    boolean hideGridProps = (axisLabels.getParent().getClass() == ParallelAxis.class);
    setPropertyHidden("GridVisible", hideGridProps);
    setPropertyHidden("GridWidth", hideGridProps);
    setPropertyHidden("GridColor", hideGridProps);
    setPropertyHidden("GridLinePatternOption", hideGridProps);
  }

  /**
   * Only ReflectiveProperty rows can be hidden; other or missing properties are left alone. Each
   * change tells listeners that the property sets changed, so the sheet refreshes.
   */
  private void setPropertyHidden(String propertyName, boolean hidden) {
    Node.Property<?> property = getProperty(propertyName);
    if (property instanceof ReflectiveProperty<?>) {
      ((ReflectiveProperty<?>)property).setHidden(hidden);
      firePropertySetsChange(null, null);
    }
  }

  protected SystemAction[] createActions() {
    // The null entries act as menu separators.
    return new SystemAction[] {
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(ApplyChartDefaultsAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class)
    };
  }

  public boolean canRename() {
    return false;
  }

  public boolean canDestroy() {
    return false;
  }
}
