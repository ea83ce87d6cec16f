package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Use this class to interact with the operator attributes.
 *
 */
public class ImprintPartCurvesOption extends EnumeratedOption<ImprintPartCurvesOption.Type> {

  /**
   * This constant holds the value of &quot;Input Part Curves&quot; for the getValue method.
   */
  public static final int USE_INPUT = 0;

  /**
   * This constant holds the value of &quot;New Part Curves&quot; for the getValue method.
   */
  public static final int CREATE_NEW = 1;

  /**
   * The values 0 and 1 equal the public constants USE_INPUT and CREATE_NEW. Those constants are
   * not deprecated here, unlike in the sibling options.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Input Part Curves") USE_INPUT(0),
    @StarField("New Part Curves") CREATE_NEW(1)
    ;

    private final int value;
    private final String presentationName; 

    Type(int v) {
      value = v;
      // The localized text is resolved once per constant and cached.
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

  public ImprintPartCurvesOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the input holding the selected option.</p>
   *
   * @return the input holding the selected option.
   */
  @Override
  public EnumeratedOptionInput<Type> getSelectedInput() {
    // Delegates unchanged. This class carries no display annotation, unlike the sibling options.
    return super.getSelectedInput();
  }

}
