/*
 * Property node for an axis's tick settings that mirrors the label node: its grid rows are hidden
 * when the parent is exactly a ParallelAxis, and it cannot be renamed or destroyed.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AxisTicks;
import star.common.ParallelAxis;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.beaninfo.ReflectiveProperty;

public class AxisTicksNode extends ClientServerObjectNode implements PlotObjectNode {
	/**
	 * Constructor for the AxisTicksNode.
	 * @param axisTicks - the axis data object
	 */
	public AxisTicksNode(AxisTicks axisTicks) throws IntrospectionException {
		super(axisTicks, false);

		// Exact class comparison, so subclasses of ParallelAxis still show the grid rows.
		boolean hideGridProps = (axisTicks.getParent().getClass() == ParallelAxis.class);
        setPropertyHidden("GridVisible", hideGridProps);
        setPropertyHidden("GridWidth", hideGridProps);
        setPropertyHidden("GridColor", hideGridProps);
        setPropertyHidden("GridLinePatternOption", hideGridProps);
	}

    /**
     * Acts only on ReflectiveProperty rows and ignores other types or a missing name. Every hide
     * call fires a property-sets change, so the constructor fires up to four.
     */
    private void setPropertyHidden(String propertyName, boolean hidden) {
      Node.Property<?> property = getProperty(propertyName);
      if (property instanceof ReflectiveProperty<?>) {
        ((ReflectiveProperty<?>)property).setHidden(hidden);
        firePropertySetsChange(null, null);
      }
    }

  protected SystemAction[] createActions() {
    // Customize, apply chart defaults, copy and paste, with the null entries acting as separators.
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
