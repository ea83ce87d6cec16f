/*
 * Defines the five grouping mechanisms a repair predicate can use, each with an integer code and a
 * localized display name; unlike RepairGroupingMechanismAllOperator, it has no Individual entry.
 */
package star.meshing;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * 
 * for grouping mechanism operator
 *  Entries in the grouping mechanism features
 *
 */
public enum RepairGroupingMechanismOperator  implements GroupingMechanism {
  @StarField("Part") Part(0),
  @StarField("Part Surface") PartSurface(1),
  @StarField("Contiguous") Contiguous(2),
  @StarField("Volume Topology") VolumeTopology(3),
  @StarField("Surface Topology") SurfaceTopology(4);

  private final int value;
  /**
   * Looked up once per constant, using the constant's own name as the key.
   */
  private final String presentationName = Localizer.getField(name());
  
  /**
   * Name used for serialization / deserialization.
   */
  public static final String KEY_GM_OPERATOR = "GroupingMechanism"; //NON-NLS

  private RepairGroupingMechanismOperator(int val) {
    this.value = val;
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }
  
  @Override
  public String getKey() {
    // Every constant returns this same key, so getValue tells constants apart.
    return KEY_GM_OPERATOR;
  }
  
}
