/*
 * Keeps diagnostic settings in two layers. The first is boolean vectors and scalar limits stored
 * as properties of this object. The second is per-check threshold objects held by a threshold
 * manager child. Index-based setters read a whole vector, change one slot and write it back
 * silently. Check indices 0 to 5 map to six default thresholds. The check enable methods and the
 * face quality and proximity limits work through those thresholds rather than the stored vectors,
 * and journal paths start from the widget's diagnostics controller.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Simulation;

/**
 * SurfaceMeshWidgetDiagnosticsOptions - Diagnostic settings for the diagnostic controller.
 */
public class SurfaceMeshWidgetDiagnosticsOptions extends SurfaceMeshWidgetOptions
{
  public SurfaceMeshWidgetDiagnosticsOptions(ClientServerObjectKey key)
  {
    super(key);
  }

  public SurfaceMeshWidgetThresholdManager getThresholdDiagnosticsManager(){
    return (SurfaceMeshWidgetThresholdManager)getClientServerObject("ThresholdManager");
  }

  public BooleanVector getFeatureChecksEnabled() {
    return getBooleanVector("CheckEnabled");
  }

  public BooleanVector getCheckFeatureOptions() {
    return getBooleanVector("CheckFeatureOptions");
  }

  public void setFeatureChecksEnabled(BooleanVector enabled) {
    setSilently("CheckEnabled", enabled);
  }

  public void setCheckFeatureOptions(BooleanVector val) {
    setSilently("CheckFeatureOptions", val);
  }

  public void setFeatureCheckEnabled(int check, boolean val) {
    // Read-modify-write with no bounds check, so the vector must already hold slot check for the
    // set to work.
    BooleanVector enabled = getFeatureChecksEnabled();

    enabled.set(check, val);
    setFeatureChecksEnabled(enabled);
  }

  public boolean getFeatureCheckEnabled(int check) {
    BooleanVector enabled = getFeatureChecksEnabled();
    return enabled.get(check);
  }

  public boolean getCheckFeatureOption(int check) {
    return getCheckFeatureOptions().get(check);
  }

  public void setCheckFeatureOption(int check, boolean val) {
    // Same read-modify-write as setFeatureCheckEnabled, applied to the CheckFeatureOptions vector.
    BooleanVector enabled = getCheckFeatureOptions();

    enabled.set(check, val);
    setCheckFeatureOptions(enabled);
  }

  public int getMinNumberEdges() {
    return getInt("MinFeatureNumberEdges");
  }

  public void setMinNumberEdges(int val) {
    setSilently("MinFeatureNumberEdges", val);
  }

  public double getMinFeatureLength() {
    return getDouble("MinFeatureLength");
  }

  public void setMinFeatureLength(double val) {
    setSilently("MinFeatureLength", val);
  }

  public double getMaxFeatureAngle() {
    return getDouble("MaxFeatureAngle");
  }

  public void setMaxFeatureAngle(double val) {
    setSilently("MaxFeatureAngle", val);
  }

  public double getMinRegionArea() {
    return getDouble("MinRegionArea");
  }

  public void setMinRegionArea(double val) {
    setSilently("MinRegionArea", val);
  }

  @Override
  public String asJournal()
  {
    // The path comes from the SurfaceMeshWidgetBase that sim.get returns, written as its
    // diagnostics controller's getOptions() call, not from this object's own key.
    Simulation sim = getManager().getSimulation();
    SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);
    return widget.getDiagnosticsController().asJournalSymbol() + ".getOptions()";
  }
  @Override
  public String journalChild(ClientServerObject child){
    // The prefix is asJournal() rather than asJournalSymbol(), so child paths start from the
    // getOptions() expression.
    String j = asJournal() + ".";

    if (child == getThresholdDiagnosticsManager()) {
      j += "getThresholdDiagnosticsManager()";
    } else {
      // Other children fall back to the superclass, whose result replaces the prefix built above.
      j = super.journalChild(child);
    }

    return j;
  }

  public void enableAllThresholdsSilently(boolean val) {
    Simulation sim = getManager().getSimulation();
    SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);
    SurfaceMeshWidgetThresholdManager manager = widget.getDiagnosticsController().getThresholdManager();
    // Reaches the manager through the widget's diagnostics controller, not
    // getThresholdDiagnosticsManager. Each child is cast to SurfaceMeshWidgetThresholdBase, so a
    // child of another type would throw ClassCastException.
    Vector<Object> allThresholds = new Vector<Object>(manager.getChildren());

    for(Object thresh : allThresholds) {
      ((SurfaceMeshWidgetThresholdBase)thresh).setIsEnabledSilently(val);
    }
  }

  // Maps a check index to its default threshold, or null for an unknown index
  SurfaceMeshWidgetThresholdBase getDefaultThreshold(int check) {
    SurfaceMeshWidgetThresholdManager tman = getThresholdDiagnosticsManager();

    // Indices 0 to 5 select the six default thresholds; for example, 2 returns the face proximity
    // threshold, while 6 or -1 match no case and give null.
    switch(check) {
      case 0:
        return tman.getDefaultPiercedFacesThreshold();
      case 1:
        return tman.getDefaultFaceQualityThreshold();
      case 2:
        return tman.getDefaultFaceProximityThreshold();
      case 3:
        return tman.getDefaultFreeEdgesThreshold();
      case 4:
        return tman.getDefaultNonManifoldEdgesThreshold();
      case 5:
        return tman.getDefaultNonManifoldVerticesThreshold();
    }

    return null;
  }

  public boolean getCheckEnabled(int check) {
    SurfaceMeshWidgetThresholdBase thresh = getDefaultThreshold(check);

    // An index with no threshold reports false instead of failing.
    if(thresh!=null)
      return thresh.getIsEnabled();

    return false;
  }

  public void setCheckEnabled(int check, boolean val) {
    SurfaceMeshWidgetThresholdBase thresh = getDefaultThreshold(check);

    // An index with no threshold is ignored, so the call does nothing.
    if(thresh!=null)
      thresh.setIsEnabled(val);
  }

  public void setAllChecksEnabled(boolean val) {
    // The inclusive bound 5 matches the six cases in getDefaultThreshold; adding a case there also
    // needs this bound raised.
    for(int i=0; i<=5; i++) {
      setCheckEnabled(i, val);
    }
  }

  public double getMinimumFaceQuality() {
    SurfaceMeshWidgetThresholdManager tman = getThresholdDiagnosticsManager();
    // The minimum face quality is the min value of the default face quality threshold, not a
    // stored property of this object.
    return tman.getDefaultFaceQualityThreshold().getMinValue();
  }

  public void setMinimumFaceQuality(double val) {
    SurfaceMeshWidgetThresholdManager tman = getThresholdDiagnosticsManager();
    tman.getDefaultFaceQualityThreshold().setMinValue(val);
  }

  public double getMinimumFaceProximity() {
    SurfaceMeshWidgetThresholdManager tman = getThresholdDiagnosticsManager();
    return tman.getDefaultFaceProximityThreshold().getMinValue();
  }

  public void setMinimumFaceProximity(double val) {
    SurfaceMeshWidgetThresholdManager tman = getThresholdDiagnosticsManager();
    tman.getDefaultFaceProximityThreshold().setMinValue(val);
  }
}
