/*
 * Menu action grouping the new and existing feature-curve choices for selected part curves under
 * one "Set Feature Curve" entry. It enables only when a region can be resolved from the selected
 * part curves; the overrides supply the menu title and the two sub-actions as SystemAction
 * singletons, and performAction does nothing itself.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.PartCurve;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Set Feature Curve")
public class AssignPartCurveToFeatureCurveAction extends ObjectAssignmentMenuAction {

  @StarField("Set New Feature Curve...")
  private final String SET_NEW_FEATURE_CURVE = Localizer.getField("SET_NEW_FEATURE_CURVE");

  @Override
  public void performAction() {}

  @Override
  public void setEnabled(boolean v) {
    if(!v) {
      super.setEnabled(v);
    } else {
      // Unlike the segment menu, no manager check is made; resolving a region is enough.
      super.setEnabled(PartCurve.getRegionFromCurves(lookupObjects(PartCurve.class)) != null);
    }
  }

  @Override
  protected String getTitle() {
    return SET_NEW_FEATURE_CURVE;
  }

  @Override
  protected ActiveRootAction getNewAction() {
    return SystemAction.get(AssignPartCurveToNewFeatureCurveAction.class);
  }

  @Override
  protected AssignExistingObjectsAction getExistingAction() {
    return SystemAction.get(AssignPartCurveToExistingFeatureCurveAction.class);
  }
}
