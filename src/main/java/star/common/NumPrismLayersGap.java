package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Number of Prism Layers in Gap 
 * <br>
 * Specifies the minimal number of active prism cell layers 
 * between boundaries of overset regions. 
 * 
 * Notes: 
 * <br>
 * * Can only be set to a value greater than 1.
 * 
 */ 
@StarBean(display = "Number of Prism Layers in Gap",
  hint = "Specifies the minimal number of active prism cell layers "
   + "between boundaries of overset regions.")
public class NumPrismLayersGap extends ClientServerObject {

  @StarField(value = "Number of Prism Layers in Gap must be > 1")
  private static final String INVALID_NUMLAYERS =
      Localizer.getField("INVALID_NUMLAYERS");

  public NumPrismLayersGap(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Values of 1 and below are rejected with a UserException before storing, so the smallest value
   * this setter keeps is 2. This matches the bean bound min = 2: 2 is accepted, 1 is not.
   */
  public void setNumLayers(int newValue) {
    if (newValue <= 1) {
      throw new UserException(INVALID_NUMLAYERS);
    }
    this.set("NumLayers", newValue);
  }

  @StarBeanProperty(expert = true, display = "Number of Prism Layers in Gap",
      hint = "Specifies the minimal number of active prism cell "
          + "layers between boundaries of overset regions.")
  @StarBeanBounded(min = 2, includeMin = true)
  public int getNumLayers() {
    return this.getInt("NumLayers");
  }
}
