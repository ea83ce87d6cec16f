/*
 * Lets the user choose a feature curve from a combo box whose choices are arranged by region, with
 * optional extra options such as NewFeatureCurveOption. The first constructor collects the curves
 * of every region in the simulation, while the second takes a caller-chosen collection. Setting,
 * selecting and indexing curves all go to the generic ClientServerObjectTreeComboBox base class.
 */
package star.coremodule.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.common.FeatureCurve;
import star.common.Region;
import star.common.RegionTreeSelectorModel;
import star.common.Simulation;
import star.coremodule.ui.treeselector.SelectorModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * For selecting feature curves.
 */
public class FeatureCurvesComboBox extends ClientServerObjectTreeComboBox<FeatureCurve>
{

  @StarField("New Feature Curve")
  private static final String NEW_FEATURE_CURVE = Localizer.getField("NEW_FEATURE_CURVE");
  
  /**
   * This shared option can be passed to a constructor to offer a "New Feature Curve" entry with
   * its icon alongside the curves.
   */
  public final static ExtraOption NewFeatureCurveOption = new ExtraOption(NEW_FEATURE_CURVE,new ImageIcon(
      ImageUtilities.loadImage("star/coremodule/icons/newFeatureCurveIcon.gif")));
  
  /**
   * The curves of all given regions are put into one list in region order. An empty region
   * collection gives an empty list.
   */
  private static Collection<FeatureCurve> getFeatureCurvesForRegions(Collection<? extends Region> regions){
	  ArrayList<FeatureCurve> curves = new ArrayList<FeatureCurve>();
	  for(final Region r : regions){
		  curves.addAll(r.getFeatureCurveManager().getFeatureCurves());
	  }
	  return curves;
  }
  
  private static SelectorModel[] makeModelArray(SelectorModel endModel,ExtraOption ...optionStrings){
	  ArrayList<SelectorModel> models = new ArrayList<SelectorModel>();
	  // The extra-options model is placed before the region model only when options are given;
	  // with none, the array holds just the region model.
	  if(optionStrings.length > 0){
		  models.add(new ExtraOptionsTreeSelectorModel(optionStrings));
	  }
	  models.add(endModel);
	  return models.toArray(new SelectorModel[models.size()]);
  }
  
  public FeatureCurvesComboBox(Simulation sim,ExtraOption ...opts){
	  this(sim,getFeatureCurvesForRegions(sim.getRegionManager().getRegions()),opts);
  }
  
  public FeatureCurvesComboBox(Simulation sim,Collection<? extends FeatureCurve> featureCurves,ExtraOption ...opts){
	  // Choices may be either FeatureCurve or ExtraOption objects, and the same options are also
	  // passed on to the base class.
	  super(
			  Arrays.asList(makeModelArray(new RegionTreeSelectorModel(sim),opts)), 
			  featureCurves, 
			  new Class[]{FeatureCurve.class,ExtraOption.class}, 
			  new Class[0],
			  opts);
  }
  
  public void setFeatureCurves(Collection<? extends FeatureCurve> parts){
	  setClientServerObjects(parts);
  }
  
  public void setSelectedFeatureCurve(FeatureCurve prt){
	  setSelectedClientServerObject(prt);
  }
  
  public FeatureCurve getFeatureCurveAtIndex(int index){
	  return getClientServerObjectAtIndex(index);
  }
}
