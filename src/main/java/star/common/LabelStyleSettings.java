/*
 * Exposes a label's visibility, font, percentage and quantity display, and placement as bean
 * properties. Each property is stored in the inherited client-server property store, where its
 * getter reads and its setter writes the value under one string key.
 */
package star.common;

import java.awt.Font;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Label Settings",
          hint    = "Label and callout setting style.")
public class LabelStyleSettings extends ClientServerObject {
  /**
   * A property's getter and setter share one key, so changing a key changes which stored value
   * both of them address.
   */
  private static final String VISIBLE_TAG = "Visible";
  private static final String FONT = "Font";
  private static final String DISPLAY_PERCENTAGE_TAG = "DisplayPercentage";
  private static final String DISPLAY_QUANTITY_TAG = "DisplayQuantity";
  private static final String LABEL_PLACEMENT_TAG = "LabelPlacement";

  /**
   * Construct a new LabelStyleSettings linked to a serverType
   *
   * @param key the associated primary keys for this object.
   */
  public LabelStyleSettings(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return Whether or not the label is visible
   */
  @StarBeanProperty(display = "Visible",
                    hint    = "Control label visibility.")
  public boolean getVisible() {
    return getBoolean(VISIBLE_TAG);
  }

  /**
   * Change the visible status of the label
   */
  public void setVisible(boolean visible) {
    set(VISIBLE_TAG, visible);
  }

  /**
   * This property, like Display Quantity, Font and Label Placement, is marked expert; Visible is
   * not.
   */
  @StarBeanProperty(display = "Display Percentage",
                    hint    = "Displays contribution as a percentage of the total.",
                    expert  = true)
  public boolean getDisplayPercentage() {
    return getBoolean(DISPLAY_PERCENTAGE_TAG);
  }

  public void setDisplayPercentage(boolean displayPercentage) {
    set(DISPLAY_PERCENTAGE_TAG, displayPercentage);
  }

  @StarBeanProperty(display = "Display Quantity",
                    hint    = "Displays contribution as a value quantity of contribution.",
                    expert  = true)
  public boolean getDisplayQuantity() {
    return getBoolean(DISPLAY_QUANTITY_TAG);
  }

  public void setDisplayQuantity(boolean displayQuantity) {
    set(DISPLAY_QUANTITY_TAG, displayQuantity);
  }

  @StarBeanProperty(display = "Font",
                    hint    = "Label font.",
                    expert  = true)
  public Font getFont() {
    // Calls the inherited getFont(String) overload with the "Font" key, not this method.
    return getFont(FONT);
  }

  /**
   * Set the Font
   */
  public void setFont(Font font) {
    set(FONT, font);
  }

  @StarBeanProperty(display = "Label Placement",
                    hint    = "Sets where Labels shall be placed.",
                    expert  = true)
  public LabelPlacement getLabelPlacement() {
    // Reads the stored value back as a LabelPlacement constant by passing the enum's class.
    return getEnum(LABEL_PLACEMENT_TAG, LabelPlacement.class);
  }

  public void setLabelPlacement(LabelPlacement option) {
    set(LABEL_PLACEMENT_TAG, option);
  }
}
