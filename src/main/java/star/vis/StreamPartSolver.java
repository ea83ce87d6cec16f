/*
 * Lists the integration schemes a streamline part can use: second-order, fourth-order and
 * adaptive-step Runge-Kutta, with codes 0, 1 and 2. StreamPart's deprecated RK2, RK4 and RK45
 * constants copy these codes, and presentation names come from Localizer keyed by constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum StreamPartSolver implements Localizable, SerializableEnum {
  @StarField("2nd-Order RK") RK2(0),
  @StarField("4th-Order RK") RK4(1),
  @StarField("Adaptive-Step RK") SRK_ADAPTIVE(2);

  private final int value;
  private final String presentationName;

  StreamPartSolver(int value) {
    this.value = value;
    this.presentationName = Localizer.getField(this.name());
  }

  public int getValue() {
    return this.value;
  }

  public String getPresentationName() {
    return this.presentationName;
  }
}
