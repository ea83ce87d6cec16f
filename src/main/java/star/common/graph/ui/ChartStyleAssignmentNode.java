/*
 * Tree node for a chart style assignment, whose default action assigns colors.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;
import star.common.Simulation;
import star.common.graph.ChartStyleAssignment;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.AssignColorsAction;

public class ChartStyleAssignmentNode extends ClientServerObjectNode {
  public ChartStyleAssignmentNode(final ChartStyleAssignment chartStyleAssignment) throws IntrospectionException {
    super(chartStyleAssignment, chartStyleAssignment);
    // The Mode property is shown only when the object's root is a Simulation; for any other root,
    // or none, it is hidden.
    getProperty("Mode").setHidden(!isAssignmentModeAvailable());
  }

  private boolean isAssignmentModeAvailable() {
    final RootObject obj = ApplicationManager.getSingleton().getRootObject(getClientServerObject());

    return obj instanceof Simulation;
  }

  @Override
  protected SystemAction[] defaultActions() {
    return new SystemAction[]{SystemAction.get(AssignColorsAction.class)};
  }
}
