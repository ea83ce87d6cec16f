/*
 * Menu action that gathers the new-segment and existing-segment choices for selected part curves
 * under one "Set Segment" entry. It resolves a single region from the looked-up part curves and
 * enables itself only when that region's segment manager accepts new segments. performAction does
 * nothing itself; the overrides supply the menu title and the two sub-actions, each fetched as a
 * SystemAction singleton.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.PartCurve;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Set Segment")
public class AssignPartCurveToCurveSegmentAction extends ObjectAssignmentMenuAction {
  
  @StarField("Set New Segment...")
  public final String SET_NEW_SEGMENT = Localizer.getField("SET_NEW_SEGMENT");
  
  @Override
  public void performAction() {}
  
  /**
   * Disabling is passed through unchanged; only a request to enable is checked against the current
   * selection.
   */
  @Override
  public void setEnabled(boolean v) {
    if(!v) {
      super.setEnabled(v);
    } else {
      Region reg = PartCurve.getRegionFromGeometryObjects(lookupObjects(PartCurve.class));
      super.setEnabled(reg != null && reg.getSegmentManager().addSegmentIsValid());
    }
  }
  
  @Override
  protected String getTitle() {
    return SET_NEW_SEGMENT;
  }
  
  @Override
  protected ActiveRootAction getNewAction() {
    return SystemAction.get(AssignPartCurveToNewCurveSegmentAction.class);
  }
  
  @Override
  protected AssignExistingObjectsAction getExistingAction() {
    return SystemAction.get(AssignPartCurveToExistingCurveSegmentAction.class);
  }


}
