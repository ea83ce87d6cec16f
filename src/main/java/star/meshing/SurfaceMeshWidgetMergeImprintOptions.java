package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.StringHelper;
import star.common.DoubleWithUnits;
import star.common.ScalarPhysicalQuantity;

/**
 * Merger hierarchy options controller for Merge/Imprint.
 * This holds options that are inputs to the subtree.
 */
public class SurfaceMeshWidgetMergeImprintOptions 
  extends SurfaceMeshWidgetSubsetOptions
{
  /**
   * String constants for imprint method names. Nothing in this class reads them.
   */
  static public final String kNormalImprintMethod = "NormalImprintMethod";
  static public final String kMergeCoincidentImprintMethod = "MergeCoincidentImprintMethod";

  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetMergeImprintOptions(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Set the action to take on merged Face Destinations.
   * 
   * @param action The option to set
   */
  public void setMergeAction(SurfaceMeshWidgetMergedFaceOption action) { 
    // Journals the option as its class name, a dot and its journal symbol, so a replay can rebuild
    // the enum constant rather than an opaque int.
    String argStr = StringHelper.getJustClassName(action)+"."+action.getJournalSymbol();
    // The change is journalled before it is stored, and only once. The store below is the silent
    // variant.
    journalPropertyChange("MergeAction", new NeoPrimitiveArgument(argStr));
    // Only the ordinal is stored, and getMergeAction decodes it with toEnum. Reordering the enum
    // constants changes what existing stored values mean.
    setSilently("MergeAction", action.ordinal()); 
  }

  /**
   * Set the tolerance length.
   * 
   * @param value The tolerance distance in Meters
   */
  public void setTolerance(double value) {
    // Units are switched to meters before the value is written, so the double is taken as meters
    // whatever units the quantity held before. Swapping these two steps would apply the value in
    // the old units.
    getToleranceQuantity().setUnits(getToleranceQuantity().getUnits().getUnitsManager().getObject("m"));
    getToleranceQuantity().setValue(value);
  }

  /**
   * Set the tolerance length.
   * 
   * @param valueWithUnits The tolerance distance value with units.
   */
  public void setToleranceQuantity(DoubleWithUnits valueWithUnits) { 
    // The caller's units are copied first so the plain double that follows is read in those units.
    // For example, 5 mm gives units mm and then value 5.
    getToleranceQuantity().setUnits(valueWithUnits.getUnits());
    getToleranceQuantity().setValue(valueWithUnits.doubleValue());
  }

  /**
   * Sets whether the Boolean subtract pre-process is used (pre-process index 1) or no pre-process (index 0).
   *
   * @deprecated Use getPreProcessType().setSelected(int index) instead.
   */
  @Deprecated
  public void setUseBooleanSubtract(boolean value) { 
    // Maps true to index 1 and false to index 0. getUseBooleanSubtract treats only index 1 as
    // true, so any other selected pre-process index reads back as false.
    if (value)
      getPreProcessType().setSelected(1 /*UseBoolSubtractPreProcess := 1*/);
    else
      getPreProcessType().setSelected(0 /*NonePreProcess := 0*/);

  }

  /**
   * Use face cells below opposing boundary orientation. Also, use boundary face cells above this Boundary's orientation.
   *
   * @deprecated Use getFaceOrientation().setSelected(int index) instead.
   */
  @Deprecated
  public void setUseFaceOrientation(boolean value) { 
    // Maps true to index 1 and false to index 0. getUseFaceOrientation reads back true only for
    // index 1.
    if (value)
      getFaceOrientation().setSelected(1 /*ReverseOrientationFaceOrientation := 1*/);
    else
      getFaceOrientation().setSelected(0 /*NormalOrientationFaceOrientation := 0*/);
  }

  /**
   * Angle threshold when sizing transition prisms near a stitch. Source face cells adjacent to a Destination boundary
   * are only considered for transition prisms if the surface angle between the source face and the Destination
   * boundary is below this threshold.
   *
   * @param value The angle in radians
   */
  public void setMergeAngle(double value) { 
    // Units are forced to radians before the value is written, as in setTolerance. The double is
    // therefore always radians.
    getMergeAngleQuantity().setUnits(getMergeAngleQuantity().getUnits().getUnitsManager().getObject("radian"));
    getMergeAngleQuantity().setValue(value);
  }

  /**
   * Angle threshold when sizing transition prisms near a stitch. Source face cells adjacent to a Destination boundary
   * are only considered for transition prisms if the surface angle between the source face and the Destination
   * boundary is below this threshold.
   *
   * @param valueWithUnits The angle value with units.
   */
  public void setMergeAngleQuantity(DoubleWithUnits valueWithUnits) { 
    // Units are copied before the value so the value is read in the caller's angle units.
    getMergeAngleQuantity().setUnits(valueWithUnits.getUnits());
    getMergeAngleQuantity().setValue(valueWithUnits.doubleValue());
  }

  /**
   * Sets the optional Region name for the resulting Part surface. By default, the resulting Part surface is assigned
   * the region and boundary of the 'Destination' Part surface.
   *
   * @param name The region name
   */
  public void setRegionName(String name) { 
    set("RegionName", name);
  }

  /**
   * Sets the optional Boundary name for the resulting Part surface. By default, the resulting Part surface is assigned
   * the region and boundary of the 'Destination' Part surface.
   *
   * @param name The boundary name
   */
  public void setBoundaryName(String name) { 
    set("BoundaryName", name);
  }

  /**
   * Sets the imprint method to be used; invalid for Merge/Imprint.
   *
   * @deprecated Use getMergeImprintMethod().setSelected(int index) instead.
   */
  @Deprecated
  public void setImprintMethod(String method) { 
    set("ImprintMethod", method);
  }

  /**
   * Child option objects are looked up by name. The *Input setters and getters below, and
   * journalChild, all go through these getters.
   */
  public ImprintResultingMeshTypeOption getResultingMeshType() { return (ImprintResultingMeshTypeOption) getClientServerObject("ResultingMeshType"); }

  public ImprintMergeImprintMethodOption getMergeImprintMethod() { return (ImprintMergeImprintMethodOption) getClientServerObject("MergeImprintMethod"); }

  public ImprintPreprocessOptionBase getPreProcessType() { return (ImprintPreprocessOptionBase) getClientServerObject("PreProcessType"); }

  public ImprintPartSurfacesOption getResultingPartSurfaces() { return (ImprintPartSurfacesOption) getClientServerObject("ResultingPartSurfaces"); }

  public ImprintFaceOrientationOption getFaceOrientation() { return (ImprintFaceOrientationOption) getClientServerObject("FaceOrientation"); }

  public void setResultingMeshTypeInput(int type) { this.getResultingMeshType().setSelected(type);
  }

  public void setMergeImprintMethodInput(int type) { this.getMergeImprintMethod().setSelected(type);
  }

  public void setPreProcessTypeInput(int type) { this.getPreProcessType().setSelected(type);
  }

  /**
   * This is the only *Input setter that also fires a property change after selecting. The other
   * option children change without this extra notification.
   */
  public void setResultingPartSurfacesInput(int type) { this.getResultingPartSurfaces().setSelected(type);
  firePropertyChange("ResultingPartSurfaces"); }

  public void setFaceOrientationInput(int type) { this.getFaceOrientation().setSelected(type);
  }

  /**
   * Same journal-then-store pattern as setMergeAction. The stored value is the enum ordinal.
   */
  public void setMetricTableRowSelectionOption(ReviewTableRowSelectOption opt) { 
    String argStr = StringHelper.getJustClassName(opt)+"."+opt.getJournalSymbol();
    journalPropertyChange("MetricTableRowSelectionOption", new NeoPrimitiveArgument(argStr));
    setSilently("MetricTableRowSelectionOption", opt.ordinal()); 
  }

  public PartContactQueryMetricOption getPartContactQueryMetric() { 
    // The stored int is used directly as an index into values(). A value outside
    // 0..values().length-1 throws ArrayIndexOutOfBoundsException, unlike getMergeAction, which
    // falls back to a default.
    int val = getInt("ImprintQueryMetricOption");
    return PartContactQueryMetricOption.values()[val];
  }

  /**
   * Writes the ordinal to the same key that getPartContactQueryMetric reads. Enum order must
   * therefore stay fixed.
   */
  public void setImprintQueryMetricOption(PartContactQueryMetricOption opt) { 
    String argStr = StringHelper.getJustClassName(opt)+"."+opt.getJournalSymbol();
    journalPropertyChange("ImprintQueryMetricOption", new NeoPrimitiveArgument(argStr));
    setSilently("ImprintQueryMetricOption", opt.ordinal()); 
  }

  public void setUseImprintReviewInputParts(boolean active) { 
    set("UseImprintReviewInputParts", active);
  }

  public int getResultingMeshTypeInput() { return this.getResultingMeshType().getSelected();
  }

  public int getMergeImprintMethodInput() { return this.getMergeImprintMethod().getSelected();
  }

  public int getPreProcessTypeInput() { return this.getPreProcessType().getSelected();
  }

  public int getResultingPartSurfacesInput() { return this.getResultingPartSurfaces().getSelected();
  }

  public int getFaceOrientationInput() { return this.getFaceOrientation().getSelected();
  }

  /**
   * Get the stored action to take on merged Face Destinations.
   * 
   * @return The option to get
   */
  public SurfaceMeshWidgetMergedFaceOption getMergeAction() { 
    int value = getInt("MergeAction");
    // Any value that is not a known ordinal decodes to MAINTAIN_DEST_BOUNDARY rather than failing.
    return SurfaceMeshWidgetMergedFaceOption.toEnum(value); 
  }

  /**
   * Gets the imprint method to be used; invalid for Merge/Imprint.
   */
  public String getImprintMethod() { 
    return getString("ImprintMethod");
  }

  /**
   * Gets the tolerance length for face merging.
   * 
   * @return The tolerance distance in Meters
   */
  public double getTolerance() {
    // Returns the internal value rather than the number in the quantity's current units. The
    // result does not depend on what units setToleranceQuantity left behind.
    return getToleranceQuantity().getInternalValue(); 
  }

  /**
   * Gets the tolerance length for face merging.
   * 
   * @return The tolerance distance value with units.
   */
  public ScalarPhysicalQuantity getToleranceQuantity() { 
    return (ScalarPhysicalQuantity) getClientServerObject("ToleranceQuantity");
  }

  /**
   * Return whether the Boolean subtract pre-process (pre-process index 1) is selected.
   *
   * @deprecated Use getPreProcessType().getSelected() instead.
   */
  @Deprecated
  public boolean getUseBooleanSubtract() {
    // Only pre-process index 1 counts as true. Index 0 or any other index gives false.
    int val = getPreProcessTypeInput();
    if (val == 1 /*UseBoolSubtractPreProcess*/)
      return true;
    else
      return false;
  }

  /**
   * Return the setting for whether to use face cells below opposing boundary orientation. Also, use boundary face
   * cells above this Boundary's orientation.
   *
   * @deprecated Use getFaceOrientation().getSelected() instead.
   */
  @Deprecated
  public boolean getUseFaceOrientation() {
    // Only face orientation index 1 counts as true. All other indices give false.
    int val = getFaceOrientationInput();
    if (val == 1 /*ReverseOrientationFaceOrientation*/)
      return true;
    else
      return false;
  }

  /**
   * Return the angle threshold when sizing transition prisms near a stitch. Source face cells adjacent to a Destination boundary
   * are only considered for transition prisms if the surface angle between the source face and the Destination
   * boundary is below this threshold.
   */
  public double getMergeAngle() {
    // Returns the internal value, so the result is independent of the units set on the quantity.
    return getMergeAngleQuantity().getInternalValue(); 
  }

  /**
   * Return the angle threshold when sizing transition prisms near a stitch. Source face cells adjacent to a Destination boundary
   * are only considered for transition prisms if the surface angle between the source face and the Destination
   * boundary is below this threshold.
   */
  public ScalarPhysicalQuantity getMergeAngleQuantity() { 
    return (ScalarPhysicalQuantity) getClientServerObject("MergeAngleQuantity");
  }

  /**
   * Return the optional Region name for the resulting Part surface. By default, the resulting Part surface is assigned
   * the region and boundary of the 'Destination' Part surface.
   */
  public String getRegionName() { 
    return getString("RegionName");
  }

  /**
   * Return the optional Boundary name for the resulting Part surface. By default, the resulting Part surface is assigned
   * the region and boundary of the 'Destination' Part surface.
   */
  public String getBoundaryName() { 
    return getString("BoundaryName");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Builds a journal path of the form "<this symbol>.getXxx()" so a replay reaches the child
    // through its getter. Children are matched by identity.
    String j = asJournalSymbol() + ".";
    if (child == getToleranceQuantity())
      j += "getToleranceQuantity()";
    else if (child == getMergeAngleQuantity())
      j += "getMergeAngleQuantity()";
    else if (child == getResultingMeshType())
      j += "getResultingMeshType()";
    else if (child == getMergeImprintMethod())
      j += "getMergeImprintMethod()";
    else if (child == getPreProcessType())
      j += "getPreProcessType()";
    else if (child == getResultingPartSurfaces())
      j += "getResultingPartSurfaces()";
    else if (child == getFaceOrientation())
      j += "getFaceOrientation()";
    else
    j = super.journalChild(child);
    return j;

  }

}
