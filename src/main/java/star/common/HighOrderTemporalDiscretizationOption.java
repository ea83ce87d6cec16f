/*
 * Selects the high-accuracy temporal discretization scheme from three enumerated choices, reusing
 * the generic enumerated-option machinery. Changing the selection also raises a property-change
 * event under this class's name, and visibility is read from a server-side flag.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(
    display = "High-Accuracy Temporal Discretization",
    hint = "Set option for high-accuracy temporal discretization scheme"
)
public class HighOrderTemporalDiscretizationOption extends EnumeratedOption<HighOrderTemporalDiscretizationOption.Type> {
  /**
   * Legacy integer codes that mirror the Type values: NONE is 0, BDF2_4 is 1 and BDF2_5 is 2.
   */
  @Deprecated
  public static final int NONE = 0;
  @Deprecated
  public static final int BDF2_4 = 1;
  @Deprecated
  public static final int BDF2_5 = 2;

  public HighOrderTemporalDiscretizationOption(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(
      display = "Option",
      hint = "High order temporal option"
  )
  public EnumeratedOptionInput<HighOrderTemporalDiscretizationOption.Type> getSelectedInput() {
    // Overridden only to attach the bean annotation; the value comes straight from the superclass.
    return super.getSelectedInput();
  }

  public void setSelectedInput(EnumeratedOptionInput typedInput) {
    // The event fires after the superclass has stored the input, so listeners read the new
    // selection.
    super.setSelectedInput(typedInput);
    this.firePropertyChange("HighOrderTemporalDiscretizationOption");
  }

  public boolean isVisible() {
    return this.getBoolean("VisibleToClient");
  }

  /**
   * Integer values here match the legacy constants above; display names come from the localizer by
   * constant name.
   */
  public static enum Type implements Localizable, SerializableEnum {
    @StarField("NONE")
    NONE(0),
    @StarField("Optimized 2nd-order (4)")
    BDF2_4(1),
    @StarField("Optimized 2nd-order (5)")
    BDF2_5(2);

    private final int value;
    private final String presentationName;

    private Type(int value) {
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
}
