/*
 * Creates an empty feature curve in the region of the selected part curves, names it from an input
 * dialog, and adds every selected curve to its part-curve group. The new feature curve is then
 * selected and expanded in the simulation tree on the event thread. Enabling requires only that a
 * region resolves from the selected part curves.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoGui;
import star.common.FeatureCurve;
import star.common.PartCurve;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="New...")
public class AssignPartCurveToNewFeatureCurveAction extends ActiveSimulationAction {

  @StarField("New Feature Curve")
  public final String NEW_FEATURE_CURVE = Localizer.getField("NEW_FEATURE_CURVE");

  @StarField("New Feature Curve Name")
  public final String NEW_FEATURE_CURVE_NAME = Localizer.getField("NEW_FEATURE_CURVE_NAME");

  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      super.setEnabled(PartCurve.getRegionFromCurves(lookupObjects(PartCurve.class)) != null);
    }
  }

  @Override
  public void performAction() {
    final List<PartCurve> curves = new ArrayList<PartCurve>(lookupObjects(PartCurve.class));
    Region region = PartCurve.getRegionFromCurves(curves);
    // Requires at least one selected curve, because the first curve's presentation name seeds the
    // dialog.
    String name = NeoGui.showInputDialog(NEW_FEATURE_CURVE, curves.get(0).getPresentationName(), null);
    if(region != null && !name.isEmpty()) {
      final FeatureCurve newCurve = region.getFeatureCurveManager().createEmptyFeatureCurve();
      newCurve.setPresentationName(name);
      // Adds all selected curves at once, not only the first one.
      newCurve.getPartCurveGroup().addObjects(curves);
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          StarBeanNode node = StarBeanNode.getNode(getSimulationProcessObject().getSimulationProcessNode(), newCurve);
          node.getSimulationView().selectAndExpandNode(node);
        }
      });
    }
  }
}
