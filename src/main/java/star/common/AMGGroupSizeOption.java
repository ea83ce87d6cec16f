/*
 * Chooses whether the AMG group size is set automatically or by the user. The constants carry
 * fixed integers and localized names, which deprecated int constants repeat. When USER_SPECIFIED
 * is selected, the solver adds its group-size object to the children it lists.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AMGGroupSizeOption extends EnumeratedOption<AMGGroupSizeOption.Type> {
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Auto") AUTO(0),
    @StarField("Specified") USER_SPECIFIED(1);

    private final int value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(name());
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

  @Deprecated static public final int AUTO = 0;

  @Deprecated static public final int USER_SPECIFIED = 1;


  public AMGGroupSizeOption(ClientServerObjectKey key) {
    super(key);
  }
}
