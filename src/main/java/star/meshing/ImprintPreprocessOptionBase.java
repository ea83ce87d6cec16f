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
 * Use this class to specify the action taken before imprinting.
 *
 */
@StarBean(display = "Imprint Preprocess Specification", hint = "Imprint orientation specification")
public class ImprintPreprocessOptionBase extends EnumeratedOption<ImprintPreprocessOptionBase.Type> {

  /**
   * This constant holds the value of &quot;No Preprocess&quot; for the getValue method.
   */
  @Deprecated public static final int NO_PREPROCESS = 0;

  /**
   * This constant holds the value of &quot;Boolean Subtract&quot; for the getValue method.
   */
  @Deprecated public static final int BOOLEAN_SUBTRACT = 1;

  /**
   * This constant holds the value of &quot;Intersect Surfaces&quot; for the getValue method.
   */
  @Deprecated public static final int INTERSECT_SURFACES = 2;

  /**
   * Values 0 to 2 match the deprecated constants above. Callers still using those ints rely on
   * this numbering.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("No Preprocess") NO_PREPROCESS(0),
    @StarField("Boolean Subtract") BOOLEAN_SUBTRACT(1),
    @StarField("Intersect Surfaces") INTERSECT_SURFACES(2)
    ;

    private final int value;
    private final String presentationName;

    Type(int v) {
      value = v;
      // The localized name is resolved once, at enum initialisation, and cached in a final field.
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

  public ImprintPreprocessOptionBase(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the input holding the selected option.</p>
   *
   * @return the input holding the selected option.
   */
  @Override
  @StarBeanProperty(display = "Method", hint = "Action taken before imprinting.")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    // Overridden only to attach the "Method" display name and hint. The behaviour is unchanged.
    return super.getSelectedInput();
  }
}
