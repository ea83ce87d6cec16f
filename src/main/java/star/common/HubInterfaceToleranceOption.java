/*
 * Holds whether the hub interface tolerance is absolute or relative, and ignores selection changes
 * while the simulation is iterating.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Tolerance Option", hint = "Specify whether tolerance is absolute or relative", visualId = "BoundaryConditionNodeIcon")
public class HubInterfaceToleranceOption
    extends EnumeratedOption<HubInterfaceToleranceOption.Type> {

  public HubInterfaceToleranceOption(ClientServerObjectKey key) {
    super(key);
  }

  public enum Type implements Localizable, SerializableEnum {
    @StarField("Absolute") ABSOLUTE(0),
    @StarField("Relative") RELATIVE(1);

    private final int value;

    private final String presentationName;

    Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
      return value;
    }

    public String getPresentationName() {
      return presentationName;
    }
  }

  /**
   * Re-declared to give the selection property this class's display name and hint.
   */
  @Override
  @StarBeanProperty(display = "Tolerance Option", hint = "Specify whether tolerance is absolute or relative")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    return super.getSelectedInput();
  }

  private boolean isIterating() {
    // Casts the parent to ConditionManager. Any other parent throws ClassCastException here, and
    // so does every call to setSelectedInput.
    Simulation sim = ((ConditionManager) getParent()).getSimulation();
    return sim.getSimulationIterator().isIterating();
  }

  @Override
  public void setSelectedInput(EnumeratedOptionInput<Type> newValue) {
    // While iterating, the new value is ignored with no error, so the previous selection stays in
    // force.
    if (!isIterating()) {
      super.setSelectedInput(newValue);
    }
  }
}
