/*
 * Holds a choice of left, center or right alignment as an enumerated option over its nested Type
 * enum.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class HorizontalAlignmentOption
    extends EnumeratedOption<HorizontalAlignmentOption.Type> {

  /**
   * The deprecated int constants carry the same codes as Type (LEFT 0, CENTER 1, RIGHT 2), so
   * comparing them with Type.getValue() gives matching results.
   */
  @Deprecated
  public final static int LEFT = 0;

  @Deprecated
  public final static int CENTER = 1;

  @Deprecated
  public final static int RIGHT = 2;

  public enum Type implements Localizable, SerializableEnum {
    @StarField("Left") LEFT(0),
    @StarField("Center") CENTER(1),
    @StarField("Right") RIGHT(2);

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

  public HorizontalAlignmentOption(ClientServerObjectKey key) {
    super(key);
  }
}
