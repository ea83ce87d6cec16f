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
 *
 */
@StarBean(display = "Imprint Resulting Mesh Type Specification", hint = "Imprint resulting mesh type specification")
public class ImprintResultingMeshTypeOption extends
    EnumeratedOption<ImprintResultingMeshTypeOption.Type> {

  /**
   * This constant holds the value of &quot;Conformal&quot; for the getValue method.
   */
  @Deprecated public static final int CONFORMAL = 0;

  /**
   * This constant holds the value of &quot;Non-Conformal&quot; for the getValue method.
   */
  @Deprecated public static final int NONCONFORMAL = 1;

  /**
   * CONFORMAL is 0 and NONCONFORMAL is 1, matching the deprecated constants above, so keep both in
   * step.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Conformal") CONFORMAL(0),
    @StarField("Non-Conformal") NONCONFORMAL(1)
    ;

    private final int value;
    private final String presentationName; 

    Type(int v) {
      value = v;
      // The presentation name is looked up once per constant and cached.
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

  public ImprintResultingMeshTypeOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the input holding the selected option.</p>
   *
   * @return the input holding the selected option.
   */
  @Override
  @StarBeanProperty(display = "Resulting Mesh Type", hint = "Type of mesh created")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    // Overridden only for the "Resulting Mesh Type" display annotation.
    return super.getSelectedInput();
  }
}
