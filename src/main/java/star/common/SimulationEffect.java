/*
 * Lists the areas of a simulation an effect can apply to, each with a fixed int value for
 * serialization and a localized display name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SimulationEffect implements Localizable, SerializableEnum {
  /**
   * Values are spaced by 100, from 0 for unknown up to 300 for solver.
   */
  @StarField("Unknown") UNKNOWN(0),
  @StarField("Geometry") GEOMETRY(100),
  @StarField("Meshing") MESHING(200),
  @StarField("Solver") SOLVER(300);

  private final int _value;
  private final String _presentationName;

  SimulationEffect(int value) {
    _value = value;
    // The display name is looked up once per constant, from the constant's name, when the enum is
    // loaded.
    _presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue() {
    return _value;
  }

  @Override
  public String getPresentationName() {
    return _presentationName;
  }
}
