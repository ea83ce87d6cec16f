package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Use this class to restrict imprinting based on face orientation.
 *
 */
@StarBean(display = "Imprint Face Orientation Specification", hint = "Imprint face orientation specification")
public class ImprintFaceOrientationOption extends EnumeratedOption<ImprintFaceOrientationOption.Type> {

  /**
   * This constant holds the value of &quot;Opposing and Aligned&quot; for the getValue method.
   */
  @Deprecated public static final int OPPOSING_AND_ALIGNED = 0;

  /**
   * This constant holds the value of &quot;Opposing Outward&quot; for the getValue method.
   */
  @Deprecated public static final int MATCH_OPPOSING = 1;

  /**
   * This constant holds the value of &quot;Aligned Outward&quot; for the getValue method.
   */
  @Deprecated public static final int MATCH_ALIGNED = 2;

  /**
   * getValue returns these numbers, which match the deprecated int constants above. A stored
   * selection depends on them, so keep them unchanged.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Opposing and Aligned") OPPOSING_AND_ALIGNED(0),
    @StarField("Opposing Outward") MATCH_OPPOSING(1),
    @StarField("Aligned Outward") MATCH_ALIGNED(2)
    ;

    private final int value;
    private final String presentationName; 

    Type(int v) {
      value = v;
      // The localized name is looked up by constant name once, when the enum is initialised, and
      // then cached.
      presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  public ImprintFaceOrientationOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the input holding the selected option.</p>
   *
   * @return the input holding the selected option.
   */
  @Override
  @StarBeanProperty(display = "Method", hint = "Method used to restrict imprinting based on orientation.")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    // Overridden only so the display and hint annotations can be attached. The behaviour is the
    // superclass's.
    return super.getSelectedInput();
  }
}
