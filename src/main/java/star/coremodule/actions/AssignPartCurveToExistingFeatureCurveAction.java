/*
 * Assigns the selected part curves to a single existing feature curve chosen in a selector, or
 * detaches them when nothing is chosen. getDescriptor builds a single-selection selector over the
 * region's feature curves and preselects the one all selected curves share. applySelection stores
 * the picked feature curves, and performAction then selects the first of them in the tree on the
 * event thread.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.FeatureCurve;
import star.common.FilterModel;
import star.common.PartCurve;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display="Existing...")
public class AssignPartCurveToExistingFeatureCurveAction extends AssignExistingObjectsAction<PartCurve> {

  /**
   * Starts empty so performAction's isEmpty check works before any selection has been applied.
   */
  private List<FeatureCurve> featureCurves = new ArrayList<FeatureCurve>();

  @Override
  public void setEnabled(boolean v) {
    if(!v) {
      super.setEnabled(v);
    } else {
      Region region = PartCurve.getRegionFromCurves(getObjects());
      // Enabled only if the region already contains some feature curve.
      super.setEnabled(region != null
        && !region.getFeatureCurveManager().getFeatureCurves().isEmpty());
    }
  }

  @Override
  public void performAction() {
    super.performAction();
    if(!featureCurves.isEmpty()) {
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          StarBeanNode node = StarBeanNode.getNode(getRootProcessObject().getRootProcessNode(), featureCurves.get(0));
          node.getRootObjectView().selectAndExpandNode(node);
        }
      });
    }
  }

  @Override
  public SelectorDescriptor getDescriptor() {
    if(super.getDescriptor() == null) {
      Collection<PartCurve> curves = getObjects();
      Region region = PartCurve.getRegionFromCurves(curves);
      if(region != null) {
        FilterModel filterModel = FilterModel.FeatureCurvePartCurvesAvailableForStaticAssignementFilterModel;
        FeatureCurve selected = null;

        // Preselects the feature curve only if every curve has the same one. A, A gives A; A, B
        // gives null; a first curve with none stops at null; A followed by none also gives null.
        for(PartCurve curve : curves) {
          FeatureCurve featureCurve = curve.hasFeatureCurve();
          if(selected == null) {
            selected = featureCurve;
            if(selected != null)
              continue;
          } else {
            if(selected == featureCurve)
              continue;
            selected = null;
          }
          break;
        }

        super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(), filterModel)
          .context(region)
          .selected(selected)
          .selectionType(ModelDescriptor.SelectionType.Single)
          .build());
      }
    }

    return super.getDescriptor();
  }

  @Override
  protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
    featureCurves = SelectorUtils.createObjects(getRootObject(), keyProviders);
    // An empty pick means "none", so each curve's feature curve is cleared.
    if(featureCurves.isEmpty()) {
      for(PartCurve curve : getObjects()) {
        curve.setFeatureCurve(null);
      }
    } else {
      // The selection type is single, so only the first entry is used.
      featureCurves.get(0).getPartCurveGroup().addObjects(getObjects());
    }
  }

  @Override
  protected Collection<PartCurve> getObjects() {
    return lookupObjects(PartCurve.class);
  }
}
