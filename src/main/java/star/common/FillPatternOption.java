package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Options for fill patterns. This object has deprecated methods
 * continue to permit documented usages. It should not be used for
 * newly created objects.
 */
public class FillPatternOption extends EnumeratedOption<FillPatternOption.Type>  {
  /** Object key */
  public FillPatternOption(ClientServerObjectKey key) {
    // The deprecated int constants and Type share the numbering 0 to 10, name for name.
    super(key);
  }

  /**
   * Constant for the no-fill option.
   */
  @Deprecated
  public static final int NONE = 0;

  /**
   * Constant for the solid fill option.
   */
  @Deprecated
  public static final int SOLID = 1;

  /**
   * Constant for the 25 percent dotted fill option.
   */
  @Deprecated
  public static final int DOT_25_PERCENT = 2;

  /**
   * Constant for the 50 percent dotted fill option.
   */
  @Deprecated
  public static final int DOT_50_PERCENT = 3;

  /**
   * Constant for the 75 percent dotted fill option.
   */
  @Deprecated
  public static final int DOT_75_PERCENT = 4;

  /**
   * Constant for the horizontal striped fill option.
   */
  @Deprecated
  public static final int HORIZONTAL_STRIPE = 5;

  /**
   * Constant for the vertical striped fill option.
   */
  @Deprecated
  public static final int VERTICAL_STRIPE = 6;

  /**
   * Constant for the 45 degree striped fill option.
   */
  @Deprecated
  public static final int DEGREE_45_STRIPE = 7;

  /**
   * Constant for the 135 degree striped fill option.
   */
  @Deprecated
  public static final int DEGREE_135_STRIPE = 8;

  /**
   * Constant for the diagonally hatched fill option.
   */
  @Deprecated
  public static final int DIAGONAL_HATCH = 9;

  /**
   * Constant for the cross hatched fill option.
   */
  @Deprecated
  public static final int CROSS_HATCH = 10;

  /**
   * Pattern type
   */
  public enum Type implements Localizable, SerializableEnum {
    /** None */
    @StarField("None") NONE(0),
    /** Solid  */
    @StarField("Solid")SOLID(1),
    /** 25 Percent  */
    @StarField("25 Percent") DOT_25_PERCENT(2),
    /** 50 Percent  */
    @StarField("50 Percent") DOT_50_PERCENT(3),
    /** 75 Percent  */
    @StarField("75 Percent")DOT_75_PERCENT(4),
    /** Horizontal Stripe  */
    @StarField("Horizontal Stripe")HORIZONTAL_STRIPE(5),
    /** Vertical Stripe  */
    @StarField("Vertical Stripe") VERTICAL_STRIPE(6),
    /** 45 Degree Stripe  */
    @StarField("45 Degree Stripe") DEGREE_45_STRIPE(7),
    /** 135 Degree Stripe  */
    @StarField("135 Degree Stripe") DEGREE_135_STRIPE(8),
    /** Diagonal Hatch  */
    @StarField("Diagonal Hatch") DIAGONAL_HATCH(9),
    /** Cross Hatch  */
    @StarField("Cross Hatch")  CROSS_HATCH(10);

    /** Constructor
     * @param value enum value
     */
    Type(int value) {
      // Each Type value equals the deprecated int constant of the same name, so FillStyle's
      // int-based setters map onto it one to one.
      this.value = value;
      // The presentation name is localized by the constant's name, so renaming a constant changes
      // its key.
      presentationName = Localizer.getField(name());
    }

    /** Get enum value
     * @return value
     */
    @Override
    public int getValue() {
      // These numbers must stay equal to the deprecated int constants, which FillStyle passes to
      // setSelected.
      return value;
    }

    /** Presentation name
     *
     * @return Presentation name
     */
    @Override
    public String getPresentationName() {
      return presentationName;
    }

    private final int value;
    private final String presentationName;
  }

}
