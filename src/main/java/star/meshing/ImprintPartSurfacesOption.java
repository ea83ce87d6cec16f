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
 * Use this class to interact with the operator attributes.
 */
@StarBean(display = "Imprint Resulting Part Surfaces Specification", hint = "Imprint resulting part surfaces specification")
public class ImprintPartSurfacesOption extends EnumeratedOption<ImprintPartSurfacesOption.Type> {

  /**
   * This constant holds the value of &quot;Input Part Surfaces&quot; for the getValue method.
   */
  @Deprecated public static final int USE_INPUT = 0;

  /**
   * This constant holds the value of &quot;New Part Surfaces&quot; for the getValue method.
   */
  @Deprecated public static final int CREATE_NEW = 1;

  /**
   * Values 0 and 1 match the deprecated constants USE_INPUT and CREATE_NEW, so any change must
   * keep the two in step.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Input Part Surfaces") USE_INPUT(0),
    @StarField("New Part Surfaces") CREATE_NEW(1)
    ;

    private final int value;
    private final String presentationName; 

    Type(int v) {
      value = v;
      // The presentation name is looked up by constant name once, at enum initialisation.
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

  public ImprintPartSurfacesOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the input holding the selected option.</p>
   *
   * @return the input holding the selected option.
   */
  @Override
  @StarBeanProperty(display = "Resulting Part Surfaces", hint = "Part surfaces to contain imprinting results")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    // Overridden only so "Resulting Part Surfaces" can be attached as the display name.
    return super.getSelectedInput();
  }
}
