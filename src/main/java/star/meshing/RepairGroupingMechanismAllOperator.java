package star.meshing;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * 
 * Entries in the grouping mechanism features
 *
 */
public enum RepairGroupingMechanismAllOperator implements GroupingMechanism {
  /**
   * Values 0 to 4 match RepairGroupingMechanismOperator, and Individual(5) exists only here.
   * getValue returns these numbers, not the ordinal, so keep them when reordering.
   */
  @StarField("Part") Part(0),
  @StarField("Part Surface") PartSurface(1),
  @StarField("Contiguous") Contiguous(2),
  @StarField("Volume Topology") VolumeTopology(3),
  @StarField("Surface Topology") SurfaceTopology(4),
  @StarField("Individual") Individual(5);

  private final int value;
  /**
   * Looked up by constant name, so renaming a constant changes the localized field it uses.
   */
  private final String presentationName = Localizer.getField(name());

  /**
   * Name used for serialization / deserialization.
   */
  public static final String KEY_GM_OPERATOR = "GroupingMechanismAll"; //NON-NLS

  /**
   * Constructs a grouping mechanism operator
   * @param val an integer value to corresponding to the selection
   */
  private RepairGroupingMechanismAllOperator(int val) {
    this.value = val;
  }

  /**
   * @return an integer value related to the operator selection
   */
  @Override
  public int getValue() {
    return value;
  }

  /**
   * @return string name of operator selection
   */
  @Override
  public String getPresentationName() {
    return presentationName;
  }

  /**
   * @return constant string name of operator
   */
  @Override
  public String getKey() {
    // Differs from RepairGroupingMechanismOperator's key, so the two enums serialize under
    // separate names.
    return KEY_GM_OPERATOR;
  }

}
