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
@StarBean(display = "Imprint Merge/Imprint Method Specification", hint = "Imprint merge/imprint method specification")
public class ImprintMergeImprintMethodOption extends EnumeratedOption<ImprintMergeImprintMethodOption.Type> {

  /**
   * This constant holds the value of &quot;Discrete Imprint Surfaces&quot; for the getValue method.
   */
  @Deprecated public static final int DISCRETE_IMPRINT = 0;

  /**
   * This constant holds the value of &quot;Exact Face Match&quot; for the getValue method.
   */
  @Deprecated public static final int EXACT_FACE_MATCH = 1;

  /**
   * This constant holds the value of &quot;CAD Imprint&quot; for the getValue method.
   */
  @Deprecated public static final int CAD_IMPRINT = 2;

  /**
   * This constant holds the value of &quot;Discrete Imprint Curves&quot; for the getValue method.
   */
  @Deprecated public static final int EDGE_IMPRINT = 3;

  /**
   * The numbers 0 to 3 match the deprecated constants above. EDGE_IMPRINT is presented as
   * "Discrete Imprint Curves" even though its name says edge.
   */
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Discrete Imprint Surfaces") DISCRETE_IMPRINT(0),
    @StarField("Exact Face Match") EXACT_FACE_MATCH(1),
    @StarField("CAD Imprint") CAD_IMPRINT(2),
    @StarField("Discrete Imprint Curves") EDGE_IMPRINT(3)
    ;

    private final int value;
    private final String presentationName; 

    Type(int v) {
      value = v;
      // The name is fetched once per constant, at enum initialisation, and kept in a final field.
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

  public ImprintMergeImprintMethodOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the input holding the selected option.</p>
   *
   * @return the input holding the selected option.
   */
  @Override
  @StarBeanProperty(display = "Method", hint = "Method used for finding matching faces.")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    // Adds only the "Method" display name and hint. Selection handling stays in the superclass.
    return super.getSelectedInput();
  }
}
