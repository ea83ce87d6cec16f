package star.coremodule.objectselector;

import star.base.neo.Localizable;
import star.locale.Localizer;
import star.locale.annotation.StarField;

enum NamedFilter implements Localizable {
  /** Sensitivity Parameters (Name field is for the localizer) */
  @StarField("Sensitivity Parameters") SensitivityParameters;

  @Override
  public String getPresentationName() {
    // The localized text is looked up by the constant's name, for example "SensitivityParameters".
    return Localizer.getField(this.name());
  }
}
