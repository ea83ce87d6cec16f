/*
 * Lists six filename postfix modes, from none through parameter, index, global index, iteration
 * and timestep. Each carries an integer code and a display name looked up from the localizer by
 * constant name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Filename postfix mode.
 */
public enum FilenamePostfixMode implements Localizable, SerializableEnum {

  @StarField("None")
  NONE(0),

  @StarField("Parameter")
  PARAMETER(1),

  @StarField("Index")
  INDEX(2),

  @StarField("Global Index")
  GLOBAL_INDEX(3),

  @StarField("Iteration")
  ITERATION(4),

  @StarField("Timestep")
  TIMESTEP(5);

  private FilenamePostfixMode(int value) {
    this.value = value;
    presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue() {
    // The codes run from 0 to 5 in declaration order, so each one currently equals the constant's
    // ordinal.
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }

  private final int value;
  private final String presentationName;
}
