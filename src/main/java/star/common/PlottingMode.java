/*
 * Enumerates plotting modes, each with a stored integer and a localized display name that also
 * serves as toString, plus a validity check that defers to the context object.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.OptionalEnum;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum PlottingMode implements Localizable, OptionalEnum, SerializableEnum {

  @StarField("Default")
  DEFAULT(0),
  
  @StarField("Pareto")
  PARETO(1),
  
  @StarField("Bubble")
  BUBBLE(2),
  
  @StarField("Bar") 
  BAR(3),

  @StarField("Histogram")
  HISTOGRAM(4),

  @StarField("Cumulative Distribution")
  CUMULATIVE_DIST(5);

  private final int value;
  private final String presentationName;

    PlottingMode(int value) {

    this.value = value;
    this.presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue() {

    return this.value;
  }

  @Override
  public String getPresentationName() {

    return this.presentationName;
  }

  @Override
  public String toString() {

    // String conversion yields the localized name instead of the constant name.
    return this.getPresentationName();
  }

  @Override
  public boolean isValid(Object context, String propertyKey) {

    // A mode is invalid for any context that is not a PlottingModeValidator, including null;
    // otherwise the validator decides.
    boolean validPlottingMode = false;

    if (context instanceof PlottingModeValidator) {

      validPlottingMode = ((PlottingModeValidator)context).isValidPlottingMode(this);
    }

    return validPlottingMode;
  }
}
