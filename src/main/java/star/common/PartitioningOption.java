package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The PartitioningOption controls the behavior of the partitioning
 * model. It determines whether the domain is partitioned per region
 * or per continuum.
 */
@StarBean(display = "Partitioning option",
          hint = "Domain partitioning control")
public class PartitioningOption extends FlexibleEnumeratedOption<PartitioningOption.Type> {
  /**
   * Associates presentation names and objects with their enumerated values
   *
   */
  public enum Type implements Localizable, SerializableEnum {
    /**
     * @hidden
     */
    @StarField("Per-Region")                  PER_REGION(0),
    /**
     * @hidden
     */
    @StarField("Per-Continuum")               PER_CONTINUUM(1);

    /**
     * Integer sent for each constant. PER_REGION is 0 and PER_CONTINUUM is 1, matching the
     * deprecated int constants below, so the two sets must change together.
     */
    private final int   value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      // Looked up once from the constant name when the enum is initialised, so renaming a constant
      // changes the localisation key.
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
   * Constructs a PartitioningOption object with the specified key.
   *
   * @param key         Key used to construct the proxy for this server object.
   */
  public PartitioningOption(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @hidden
   * @do-not-document
   */
  @Deprecated
  public final static int PER_REGION      = 0;
  /**
   * @hidden
   * @do-not-document
   */
  @Deprecated
  public final static int PER_CONTINUUM   = 1;

  /**
   * Overridden only to attach the bean annotation; the behaviour is the superclass's.
   */
  @Override
  @StarBeanProperty(display = "Option", hint = "Partitioning option")
  public EnumeratedOptionInput<PartitioningOption.Type> getSelectedInput() {
    return super.getSelectedInput();
  }

}
