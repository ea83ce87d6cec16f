package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This option is used to control whether the periodicity is set
 * up as rotational only, rotational+translational, or translational only.
 */
public class PeriodicityOption
  extends EnumeratedOption<PeriodicityOption.Type> {
  /**
   * Associates presentation names and objects with their enumerated values
   *
   */
  public enum Type implements Localizable, SerializableEnum {
    /**
     * @hidden
     */
    @StarField("Rotational")               ROTATION(0),
    /**
     * @hidden
     */
    @StarField("Rotational+Translational") ROTATION_TRANSLATION(1),
    /**
     * @hidden
     */
    @StarField("Translational")            TRANSLATION(2);

    /**
     * ROTATION 0, ROTATION_TRANSLATION 1 and TRANSLATION 2 match the deprecated int constants
     * below, so the two sets must change together.
     */
    private final int   value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      // Looked up once from the constant name, so renaming a constant changes the localisation
      // key.
      this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Gets the enumerated value associated with the current object.
     *
     * @return The enumerated value of the current object.
     */
    public int getValue() {
      return this.value;
    }

    /**
     * Gets the presentation name for the current object.
     *
     * @return The presentation name of the current object
     */
    public String getPresentationName() {
      return this.presentationName;
    }
  }

  /**
   * Constructs a PeriodicityOption object with the specified key.
   *
   * @param key         Key used to construct the proxy for this server object.
   */
  public PeriodicityOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @hidden
   * @do-not-document
   */
  @Deprecated
  public final static int ROTATION               = 0;
  /**
   * @hidden
   * @do-not-document
   */
  @Deprecated
  public final static int ROTATION_TRANSLATION   = 1;
  /**
   * @hidden
   * @do-not-document
   */
  @Deprecated
  public final static int TRANSLATION            = 2;
}
