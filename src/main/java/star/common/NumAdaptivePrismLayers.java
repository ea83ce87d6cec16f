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
 * Number of Adaptive Prism Layers 
 * <br>
 * Specifies the maximum number of prism cell layers that participates
 * in the prism layer shrinkage. 
 * 
 * Notes: 
 * <br>
 * * Can only be set to a value greater than 3.
 * 
 */ 
@StarBean(display = "Number of Adaptive Prism Layers",
 hint = "Specifies the maximum number of prism cell layers "
 + "that participates in the prism layer shrinkage.")
 public class NumAdaptivePrismLayers extends ClientServerObject {

  @StarField(value = "Number of Prism Layers in Gap must be > 3")
  private static final String INVALID_NUMLAYERS =
      Localizer.getField("INVALID_NUMLAYERS");

  public NumAdaptivePrismLayers(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Values of 3 and below are rejected with a UserException before anything is stored, so this
   * setter never stores less than 4. This matches the bean bound min = 4: 4 is accepted, 3 is not.
   */
  public void setNumLayers(int newValue) {
    if (newValue <= 3) {
      throw new UserException(INVALID_NUMLAYERS);
    }
    this.set("NumLayers", newValue);
  }

  @StarBeanProperty(expert = true, display = "Number of Adaptive Prism Layers",
      hint = "Specifies the maximum number of prism cell layers that "
          + "participates in the prism layer shrinkage.")
  @StarBeanBounded(min = 4, includeMin = true)
  public int getNumLayers() {
    return this.getInt("NumLayers");
  }
}
