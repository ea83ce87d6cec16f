/*
 * Enumerated option with two intersector types, chosen by integer value through
 * FlexibleEnumeratedOption. nccEnabled turns the current selection into a yes/no answer.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Builtin direct intersector options.
 */
public class DirectIntersectorOption
    extends FlexibleEnumeratedOption<DirectIntersectorOption.Type> {

  public static enum Type implements Localizable, SerializableEnum {
    // Disable NCC
    @StarField("Geometry-Based (Legacy)")
    GEOMETRY_BASED(0),
    // Enable NCC
    @StarField("Topology-Based")
    TOPOLOGY_BASED(1);

    private final int value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      // The presentation name is looked up from the constant name once, when the enum is
      // initialized.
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

  public DirectIntersectorOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Any selection other than GEOMETRY_BASED (value 0) counts as enabled, so TOPOLOGY_BASED (value
   * 1) returns true.
   */
  public boolean nccEnabled() {
    return getSelected() != Type.GEOMETRY_BASED.getValue();
  }
}
