/*
 * Menu action grouping the new and existing boundary choices under one "Set Boundary" entry. It
 * enables only when the selection is all part surfaces or all shell perimeter curves, and those
 * objects resolve to a region. The overrides supply the menu title and the two sub-actions as
 * SystemAction singletons.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.GeometryObject;
import star.common.PartSurface;
import star.common.ShellPerimeterCurve;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Set Boundary")
public class AssignPartEntityToBoundaryAction extends ObjectAssignmentMenuAction {

  @StarField("Set New Boundary...")
  public final String SET_NEW_BOUNDARY = Localizer.getField("SET_NEW_BOUNDARY");

  @Override
  public void performAction() {}

  @Override
  public void setEnabled(boolean v) {
    if(!v) {
      super.setEnabled(v);
    } else {
      Collection<PartSurface> surfaces = lookupObjects(PartSurface.class);
      Collection<ShellPerimeterCurve> curves = lookupObjects(ShellPerimeterCurve.class);

      // Mixing kinds disables the action. For example, two surfaces and one perimeter curve fail
      // both branches and fall through to false, and so does an empty selection.
      if(!surfaces.isEmpty() && curves.isEmpty()) {
        super.setEnabled(GeometryObject.getRegionFromGeometryObjects(surfaces) != null);

      } else if(surfaces.isEmpty() && !curves.isEmpty()) {
        super.setEnabled(GeometryObject.getRegionFromGeometryObjects(curves) != null);
      } else
        super.setEnabled(false);
    }
  }

  @Override
  protected String getTitle() {
    return SET_NEW_BOUNDARY;
  }

  @Override
  protected ActiveRootAction getNewAction() {
    return SystemAction.get(AssignPartEntityToNewBoundaryAction.class);
  }

  @Override
  protected AssignExistingObjectsAction getExistingAction() {
    return SystemAction.get(AssignPartEntityToExistingBoundaryAction.class);
  }
}
