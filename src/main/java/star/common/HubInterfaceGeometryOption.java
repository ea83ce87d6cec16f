/*
 * Holds the choice between boundaries and part entities as the geometry source of a hub interface.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Geometry", hint = "Specify source of interface geometry")
public class HubInterfaceGeometryOption
    extends FlexibleEnumeratedOption<HubInterfaceGeometryOption.Type> {

  public HubInterfaceGeometryOption(ClientServerObjectKey key) {
    super(key);
  }

  public enum Type implements Localizable, SerializableEnum {
    /**
     * HubInterface's isBoundaryMode and isGeometryPartMode compare codes 0 and 1 against the
     * option's selected integer.
     */
    @StarField("Boundaries") BOUNDARIES(0),
    @StarField("Part Entities") PART_ENTITIES(1);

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

  /**
   * Overridden to attach this option's own display name and hint to the selection property.
   */
  @Override
  @StarBeanProperty(display = "Geometry", hint = "Specify source of interface geometry")
  public EnumeratedOptionInput<Type> getSelectedInput() {
    return super.getSelectedInput();
  }
}
